/*
 * Shows a row of string titles as selectable buttons, marking the one whose position equals the
 * stored selection and optionally hiding one specific title. Neither setter refreshes the views,
 * so callers must trigger a rebind after changing the selection or the hide flag.
 */
package com.zalverio.mine.mycourse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CourseLearnTitleAdapter extends CommonAdapter<String> {


    private int pos = 0;

    private boolean mType = false;

    public CourseLearnTitleAdapter(Context context, List<String> data) {
        super(context, R.layout.item_course_learn_title, data);
    }

    @Override
    public void convert(ViewHolder holder, String title, int position) {
        TextView textView = holder.getView(R.id.button);
        textView.setText(title);
        // With the flag on, only the entry equal to this exact literal is hidden. The else branch
        // restores visibility because a recycled view may still be GONE from an earlier item.
        if (mType && title.equals("绘本领读")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        if (position == pos) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

    }

    public void setSelectItem(int position) {
        pos = position;
    }

    public void setType(boolean b) {
        mType = b;
    }
}
