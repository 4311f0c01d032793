/*
 * A header view that inflates an avatar image, a content text and an expand arrow, and collapses
 * long text to two ellipsized lines. setText stores the text and raises isToSet. The next onLayout
 * counts the text's lines through a helper and, if the text runs past two lines while collapsed,
 * truncates it and shows the arrow. Tapping the arrow toggles between unlimited lines and two
 * ellipsized lines, and rotates the arrow. The content field is shared by the click handler,
 * setText and onLayout, and each of them does nothing while it is empty.
 */
package zalverio.com.hbase.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.hbase.R;

/**
 * 文章详情头部布局
 */
public class ArticleHeader extends FrameLayout {

    private static final int MAX_LINE_COUNT = 2;//最大可设置的行数

    private ImageView headImage;//头像图片

    private TextView headContent;//内容文本

    private ImageView touchView;//触摸展开的View

    private boolean expandText = false;//是否展开文本

    private boolean isToSet = false;//标识是否手动设置展开或合闭本文

    /**
     * Last text passed to setText; while it is null or empty, both the arrow click and the layout
     * check return early.
     */
    private String content;

    /*
     *是否需要显示下拉View
     */
    private boolean needToShowTouchView;

    public ArticleHeader(Context context) {
        super(context);
        initAddViews(context);
    }

    public ArticleHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAddViews(context);
    }

    public ArticleHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAddViews(context);
    }

    /**
     * 初始化添加View 到FrameLayout
     */
    private void initAddViews(Context mContext) {
        // With attachToRoot true, the layout is added to this FrameLayout and rootView is this
        // view itself, so the lookups search its new children.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.article_header_layout, this, true);
        headImage = (ImageView) rootView.findViewById(R.id.img_head_icon);
        headContent = (TextView) rootView.findViewById(R.id.tv_head_content);
        touchView = (ImageView) rootView.findViewById(R.id.img_expand_icon);
        touchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchView == null)
                    return;
                if (TextUtils.isEmpty(content))
                    return;
                // Raised so the next onLayout re-checks the collapsed state and the arrow
                // visibility.
                isToSet = true;
                if (!expandText) {
                    expandText = true;
                    headContent.setMaxLines(Integer.MAX_VALUE);
                    headContent.setEllipsize(null);
                    // The arrow's rotation mirrors the state: 270 degrees when expanded, 90 when
                    // collapsed, each over 200 ms.
                    ViewCompat.animate(touchView).rotation(270f).setDuration(200).start();
                } else {
                    expandText = false;
                    headContent.setMaxLines(MAX_LINE_COUNT);
                    // valueOf("END") yields TextUtils.TruncateAt.END, placing the ellipsis at the
                    // end of the second line.
                    headContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ViewCompat.animate(touchView).rotation(90f).setDuration(200).start();
                }
            }
        });
    }

    /**
     * 设置图片
     *
     * @param resId
     */
    public void setImageResource(@DrawableRes int resId) {
        if (headImage == null)
            return;
        headImage.setImageResource(resId);

    }

    /**
     * 设置触摸展开View 的图片
     *
     * @param resId
     */
    public void setExpandIconResource(@DrawableRes int resId) {
        if (touchView == null)
            return;
        touchView.setImageResource(resId);
    }

    /**
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        if (headContent == null)
            return;
        // Identical text returns early, leaving content and isToSet as they were, so no new layout
        // check is triggered.
        if (headContent.getText().toString().equals(text))
            return;
        isToSet = true;
        this.content = text;
        headContent.setText(text);
    }

    // 判断Text 文本行数，决定是否显示展开View
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (TextUtils.isEmpty(content))
            return;

        if (headContent == null)
            return;
        /*
         * 加载完View，判断长度显示更多查看
         */
        int lineCount = zalverio.com.utilscollection.op.TextUtils.getLineCount(headContent, content);
        needToShowTouchView = lineCount > MAX_LINE_COUNT;

        // isToSet is cleared only here, so truncation runs once per setText or arrow tap rather
        // than on every layout pass. For example, five lines of freshly set text become two lines
        // with an ellipsis, and the arrow shows.
        if (lineCount > MAX_LINE_COUNT && !expandText && isToSet) {//大于最大行数，且未展开，且手动设置文本
            isToSet = false;
            headContent.setMaxLines(MAX_LINE_COUNT);
            headContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            touchView.setVisibility(VISIBLE);
        }

        // Exactly two lines matches neither branch, so the arrow keeps its previous visibility;
        // with fewer than two lines it is hidden only while isToSet is still raised.
        if (lineCount < MAX_LINE_COUNT) {
            if (isToSet)
                touchView.setVisibility(GONE);
        }

    }

    /**
     * 获取回弹的高度
     *
     * @return
     */
    public int getReboundHeaderViewHeight() {

        if (headImage == null)
            return 0;

        // Is 0 until the image has been measured and laid out.
        return headImage.getHeight();
    }


}
