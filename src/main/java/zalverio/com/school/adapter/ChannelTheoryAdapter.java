/*
 * Builds a sectioned course list for ChannelTheoryActivity. Position 0 is a header with the
 * channel introduction and a book-list link. Each later position p shows mListData entry p-1,
 * either as a stage title when the course id is negative or as a numbered course card. The type
 * from getItemViewType picks both the layout in onCreateViewHolder and the branch in
 * onBindViewHolder, so the one-row offset must stay the same in both. updataData swaps the header
 * data and the list together, and course images load asynchronously and are matched back to their
 * row through a view tag.
 */
package zalverio.com.school.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asdf.app_school.R;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.ChannelTheory;
import zalverio.com.hbase.listener.SimpleBitmapListener;
import zalverio.com.hbase.utils.FrescoUtil;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.school.ui.ChannelTheoryActivity;

import java.util.List;

public class ChannelTheoryAdapter extends RecyclerView.Adapter<ChannelTheoryAdapter.ViewHolder> {

    /**
     * Header data; when null, the header row is left unbound.
     */
    private ChannelTheory mData;
    /**
     * Must not be null: getItemCount and every non-header row read it without a check.
     */
    private List<Course> mListData;
    private ChannelTheoryActivity mContext;

    /**
     * Loaded from assets once per adapter and reused for every course number.
     */
    private Typeface typeFace;

    public ChannelTheoryAdapter(ChannelTheoryActivity context, ChannelTheory data, List<Course> listData) {
        mData = data;
        mContext = context;
        mListData = listData;
        typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/mi.TTF");
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the header, 0 a stage title and 1 a course; for example, position 3 reads
        // mListData.get(2).
        if (position == 0) {
            return 2;
        } else {
            Course course = mListData.get(position - 1);
            if (course.getCourse_id() < 0) {
                return 0;
            } else {
                return 1;
            }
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
                // Course rows and any type other than 0 or 2 use the course layout.
                v = LayoutInflater.from(mContext).inflate(R.layout.item_act_channel_theory, parent, false);
                break;
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            if (mData != null) {
                holder.tv_channel_introduce.setText(mData.getIntroduce());
                holder.tv_book_list.setText(mData.getBooklist_name());
                holder.tv_book_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is paused before the book-list page opens.
                        mContext.pausePlay();//暂停播放
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The header link carries the book-list address, title, share address and
                        // cover image, plus the name of the screen it came from.
                        bundle.putString("it_url", mData.getBooklist_url());
                        bundle.putString("it_title", mData.getBooklist_name());
                        bundle.putString("it_from_where", "ChannelTheoryActivity");
                        bundle.putString("it_share_url", mData.getShare_url());
                        bundle.putString("it_share_img", mData.getBooklist_cover());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            Course course = mListData.get(position - 1);
            if (course.getCourse_id() > 0) {
                // The connector line above a course is hidden when the course is the first row
                // after the header or directly follows a stage title. For example, at position 4
                // with mListData entry 2 a stage, entry 3 is drawn with no line.
                if (position == 1 || mListData.get(position - 2).getCourse_id() < 0) {
                    //头部Header.隐藏上部线
                    holder.v_line.setVisibility(View.INVISIBLE);
                } else {
                    holder.v_line.setVisibility(View.VISIBLE);
                }
                holder.tv_title.setText(course.getCourse_name());
                holder.tv_index.setText(String.valueOf(course.getCourse_number()));
                holder.tv_index.setTypeface(typeFace);
                holder.tv_content.setText(course.getIntroduce().trim());
                // Clears any image left over from a recycled row before a new one may load.
                holder.tv_content.setCompoundDrawables(null, null, null, null);
                // The tag records which course this view currently shows, so the asynchronous
                // callback below can check it.
                holder.tv_content.setTag(course);

                if (!TextUtils.isEmpty(course.getIntroduce_img())) {
                    FrescoUtil.getBitmap(course.getIntroduce_img(), new SimpleBitmapListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // If the view was rebound to another course while the image loaded,
                            // the stale bitmap is dropped.
                            if (holder.tv_content.getTag() != course) {
                                return;
                            }
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            // The image is drawn below the introduction text at its natural size.
                            holder.tv_content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }
                    });
                }
            } else {
                holder.tv_stage.setText(course.getCourse_name());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so the header still shows when the course list is empty.
        return mListData.size() + 1;
    }

    /**
     * 刷新数据
     *
     * @param data
     * @param listData
     */
    public void updataData(ChannelTheory data, List<Course> listData) {
        mData = data;
        // The list is kept by reference, not copied.
        mListData = listData;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all three layouts, so lookups absent from the inflated layout leave
     * their fields null, and only the fields of the matching type are used.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_index; // 索引
        TextView tv_stage; // 某个阶段的宝宝Item
        TextView tv_title; // 标题
        TextView tv_content; // 内容
        TextView tv_channel_introduce; // 介绍
        TextView tv_book_list; // 书单（参考书籍）
        View v_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_index = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_index);
            tv_stage = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_stage);
            tv_title = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_content);
            tv_channel_introduce = (TextView) itemView.findViewById(R.id.tv_channel_introduce);
            tv_book_list = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_header_book_list);
            v_line = itemView.findViewById(R.id.v_item_act_channel_theory_line);
        }
    }
}
