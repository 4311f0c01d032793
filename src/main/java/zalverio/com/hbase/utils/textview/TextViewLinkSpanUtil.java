/*
 * Builds styled, clickable text for TextViews. Each method assembles a SpannableStringBuilder,
 * attaches ColorClickSpan or ForegroundColorSpan ranges and sets the result on the view. It then
 * installs LinkMovementMethod; without it the spans would draw but never receive taps. Taps go to
 * ARouter pages, to web-link spans or to the SimpleOnClickListener and SimpleOnTopicClickListener
 * callbacks the caller supplies, and every method replaces the view's whole text.
 */
package zalverio.com.hbase.utils.textview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.hbase.cons.RouterConfig;

import java.util.List;

/**
 * TextView中可点击的文字: 用户名, 话题和网页链接
 */
public class TextViewLinkSpanUtil {

    /**
     * 把TextView中的网页链接换成在应用内网页打开的链接
     */
    public static void interceptHyperLink(TextView tv) {
        // Set before the early returns, so even text without links gets tap handling.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        if (urlSpans.length == 0) {
            return;
        }
        // URL spans are rebuilt in a new mutable builder, which then replaces the view's text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (URLSpan urlSpan : urlSpans) {
            // The start and end are read before removeSpan, so the replacement keeps the same
            // range and URL; only the span type changes.
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new WebSpanWrapper(urlSpan.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
    }

    /**
     * text中第一次出现的每个targets文字显示为color, 点击打开userId的个人主页 (userId为null时不打开)
     */
    public static void linkSpanTextViewToMain(TextView tv, final Integer userId, String text, String[] targets, int color) {
        // Null text shows as empty, and a null targets array just sets the text without styling.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int from = 0;
        if (targets != null) {
            for (String target : targets) {
                if (TextUtils.isEmpty(target)) {
                    continue;
                }
                // Searching from the end of the previous match makes targets match in order: for
                // "Ann replied to Ann" with targets {"Ann","Ann"}, the second span lands on the
                // second Ann. A target found nowhere after that point is skipped without moving
                // from.
                int start = builder.toString().indexOf(target, from);
                if (start < 0) {
                    continue;
                }
                int end = start + target.length();
                builder.setSpan(new ColorClickSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        // userId is captured when the span is built, so a null id gives a colored
                        // span that does nothing on tap.
                        if (userId == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId_key", userId);
                        ARouter.getInstance().build(RouterConfig.CIRCLE_PERSON_HOME_ACTIVITY).with(bundle).navigation(widget.getContext());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示 colorText + content, colorText为linkColor且可点击, content为textColor
     */
    public static void linkSpanTextView(Context context, TextView tv, String colorText, String content,
                                        String linkColor, String textColor, final SimpleOnClickListener listener) {
        String link = colorText == null ? "" : colorText;
        SpannableStringBuilder builder = new SpannableStringBuilder(link);
        // linkColor must be a string Color.parseColor accepts, such as "#576b95"; otherwise it
        // throws IllegalArgumentException.
        builder.setSpan(new ColorClickSpan(Color.parseColor(linkColor)) {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClickLinkContent();
                }
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appendPlain(builder, content, textColor);
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示每个话题("#话题#")再接content; 点击话题时把内容相同的TopicBean交给listener
     */
    public static void topicLinkSpanTextViews(final Context context, TextView tv, List<String> topics, String content,
                                              String linkColor, String textColor, final List<TopicBean> topicBeans,
                                              final SimpleOnTopicClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int color = Color.parseColor(linkColor);
        if (topics != null) {
            for (final String topic : topics) {
                if (TextUtils.isEmpty(topic)) {
                    continue;
                }
                // Topics already starting with # are used as given and others are wrapped, so
                // "read" shows as "#read#". Because start is taken before the append, each span
                // covers exactly the appended text.
                String shown = topic.startsWith("#") ? topic : "#" + topic + "#";
                int start = builder.length();
                builder.append(shown);
                builder.setSpan(new ColorClickSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            // The bean is looked up at tap time using the raw topic string,
                            // without any added #s, against TopicBean.content.
                            listener.onClickTopic(context, findTopic(topicBeans, topic));
                        }
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        appendPlain(builder, content, textColor);
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the first bean whose content equals the string exactly. A null list, no match or
     * only null entries give null, which SimpleOnTopicClickListener ignores.
     */
    private static TopicBean findTopic(List<TopicBean> topicBeans, String content) {
        if (topicBeans == null) {
            return null;
        }
        for (TopicBean bean : topicBeans) {
            if (bean != null && content.equals(bean.content)) {
                return bean;
            }
        }
        return null;
    }

    private static void appendPlain(SpannableStringBuilder builder, String content, String textColor) {
        // Empty or null content adds nothing, and textColor is then never parsed.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int start = builder.length();
        builder.append(content);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Click span that paints its text in a fixed color without the default underline; subclasses
     * supply onClick.
     */
    private abstract static class ColorClickSpan extends ClickableSpan {
        private final int color;

        ColorClickSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
