/*
 * Colors a hot-topic string so that its first and last characters use the app green and the text
 * between them a dark text color, matching topics written as #text#.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.TopicsHotBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class TopicsHotAdapter extends CommonAdapter<TopicsHotBean> {
    public TopicsHotAdapter(Context mContext, List<TopicsHotBean> mList) {
        super(mContext, mList, R.layout.item_frag_book_detail_topics_hot);
    }

    @Override
    public void convert(ViewHolder holder, TopicsHotBean item, int position) {
        String content = item.content;
        TextView tv_topic = (TextView) holder.getView(R.id.tv_topic);
        // Everything runs inside a try whose catch swallows exceptions, so a failing resource
        // lookup or span range, such as a middle span from 1 to 0 for one-character content,
        // leaves the text view unchanged.
        try {
            if (TextUtils.isEmpty(content)) {
                // Empty content returns before any text is set on the view.
                return;
            }
            int ForegroundColorId = mContext.getResources().getColor(R.color.app_green);
            // For "#abc#" (length 5), the spans cover 0–1 in green, 1–4 in dark and 4–5 in green;
            // every boundary uses the length of "#", so each marker is taken as a single
            // character.
            SpannableStringBuilder style = new SpannableStringBuilder
                    (content);
            style.setSpan(new ForegroundColorSpan
                            (ForegroundColorId),
                    0, "#".length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan
                            (mContext.getResources().getColor(R.color.text_black_14171a)),
                    "#".length(), content.length() - "#".length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan
                            (ForegroundColorId),
                    content.length() - "#".length(), content.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_topic.setText(style);
        } catch (Exception e) {
        }
    }
}
