/*
 * Renders a channel page as one header row followed by a flat list in which stage headings and
 * courses are interleaved. Row 0 shows the channel introduction and book-list link from mData.
 * Every later row maps to mListData at position minus one, and the sign of course_id chooses
 * between a stage row and a course row. Course rows load an optional illustration asynchronously
 * and tag the view, so a late result lands only on the row that requested it. updataData swaps
 * both sources and redraws everything.
 */
package com.zalverio.ui.school.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.basesdk.data.response.ChannelTheory;
import com.base.basesdk.data.response.Course;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.FrescoUtil;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.listener.SimpleBitmapListener;
import com.zalverio.ui.school.mvp.view.ChannelTheoryActivity;

import java.util.List;

public class ChannelTheoryAdapter extends RecyclerView.Adapter<ChannelTheoryAdapter.ViewHolder> {

    private ChannelTheory mData;
    private List<Course> mListData;
    /**
     * Held as the concrete activity because the header's click handler calls its pausePlay before
     * starting the next screen.
     */
    private ChannelTheoryActivity mContext;

    public ChannelTheoryAdapter(ChannelTheoryActivity context, ChannelTheory data, List<Course> listData) {
        this.mData = data;
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2; // 栏目简介
        } else if (mListData.get(position - 1).getCourse_id() < 0) {
            return 0; // 课程阶段
        } else {
            return 1; // 课程
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_act_channel_theory_stage, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_act_channel_theory_header, parent, false);
                break;
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_act_channel_theory, parent, false);
                break;
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (getItemViewType(position) != 2) {

            final Course item = mListData.get(position - 1);

            if (item.getCourse_id() > 0) { // 课程
                // The connector line is hidden above the first course of a group. With the example
                // list, position 2 follows a stage and gets INVISIBLE, while position 3 gets
                // VISIBLE.
                if (position == 1 || mListData.get(position - 2).getCourse_id() < 0) {// 第一个child或者上面是个课程阶段
                    holder.v_line.setVisibility(View.INVISIBLE);
                } else {
                    holder.v_line.setVisibility(View.VISIBLE);
                }
                holder.tv_title.setText(item.getCourse_name());
                holder.tv_index.setText(String.valueOf(item.getCourse_number()));
                holder.tv_index.setTypeface(ZalveRioApplication.typeFace);
                holder.tv_content.setText(item.getIntroduce().trim());
                // Clears any illustration left on a recycled view before the new one, if any,
                // arrives.
                holder.tv_content.setCompoundDrawables(null, null, null, null);
                // The tag records which course this view currently shows, for the identity check
                // in the callback.
                holder.tv_content.setTag(item);
                if (!TextUtils.isEmpty(item.getIntroduce_img())) {
                    FrescoUtil.getBitmap(item.getIntroduce_img(), new SimpleBitmapListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // If the holder was rebound to another course before the bitmap
                            // arrived, the result is dropped so it does not appear under the wrong
                            // item.
                            if (holder.tv_content.getTag() != item) {
                                return;
                            }
                            Drawable drawable = new BitmapDrawable(bitmap);
                            holder.tv_content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }
                    });
                }
            } else {
                holder.tv_stage.setText(item.getCourse_name());
            }

        } else {
            // With a null mData the header row is still counted and shown, but its texts and click
            // listener stay as they were.
            if (mData != null) {
                holder.tv_channel_introduce.setText(mData.getIntroduce());
                holder.tv_book_list.setText(mData.getBooklist_name());
                holder.tv_book_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is paused before the book-list page opens in WebViewActivity.
                        // That screen receives the URL, title, share link, cover and the source
                        // name as extras.
                        mContext.pausePlay();
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("it_url", mData.getBooklist_url());
                        intent.putExtra("it_title", mData.getBooklist_name());
                        intent.putExtra("it_from_where", "ChannelTheoryActivity");
                        intent.putExtra("it_share_url", mData.getShare_url());
                        intent.putExtra("it_share_img", mData.getBooklist_cover());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty course list still yields a single row.
        return mListData.size() + 1;
    }

    public void updataData(ChannelTheory data, List<Course> listData) {
        this.mData = data;
        mListData = listData;
        notifyDataSetChanged();
    }

    /**
     * Every id is looked up regardless of which layout was inflated. Ids missing from that layout
     * leave their fields null, so each row type touches only its own fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_index;
        TextView tv_stage;
        TextView tv_title;
        TextView tv_content;
        TextView tv_channel_introduce;
        TextView tv_book_list;
        View v_line;

        public ViewHolder(View v) {
            super(v);
            tv_index = (TextView) v.findViewById(R.id.tv_item_act_channel_theory_index);
            tv_stage = (TextView) v.findViewById(R.id.tv_item_act_channel_theory_stage);
            tv_title = (TextView) v.findViewById(R.id.tv_item_act_channel_theory_title);
            tv_content = (TextView) v.findViewById(R.id.tv_item_act_channel_theory_content);
            tv_channel_introduce = (TextView) v.findViewById(R.id.tv_channel_introduce);
            tv_book_list = (TextView) v.findViewById(R.id.tv_item_act_channel_theory_header_book_list);
            v_line = v.findViewById(R.id.v_item_act_channel_theory_line);
        }
    }
}
