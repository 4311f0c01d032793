/*
 * Fills a grid of resource entries. It turns each type key "audio", "video" or "practice" into a
 * top icon and a label, and reports taps through an optional listener using the item's position.
 */
package com.zalverio.ui.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.zalverio.R;

import java.util.List;

public class ResourceGridViewAdapter extends CommonAdapter<String> {

    private OnClickTextView mOnClickTextView;

    public ResourceGridViewAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.item_frg_section_resource);
    }


    @Override
    public void convert(ViewHolder holder, String item, final int position) {
        TextView resourceTv = holder.getView(R.id.resource_tv);

        // The listener field is read at click time, so setOnClickTextView can be called after the
        // grid has been bound.
        resourceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickTextView != null) {
                    mOnClickTextView.onClickTextView(position);
                }
            }
        });

        // Any other key leaves the icon and text as they already were on the view.
        switch (item) {
            case "audio":
                resourceTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_section_audio2, 0, 0);
                resourceTv.setText("听音频");
                break;

            case "video":
                resourceTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_section_video2, 0, 0);
                resourceTv.setText("看视频");
                break;

            case "practice":
                resourceTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_section_exercise2, 0, 0);
                resourceTv.setText("做练习");
                break;
        }
    }

    public void setOnClickTextView(OnClickTextView onClickTextView) {
        mOnClickTextView = onClickTextView;
    }

    /**
     * Receives the position of the tapped entry, which is its index in the adapter's data list.
     */
    public interface OnClickTextView {
        void onClickTextView(int position);

    }
}
