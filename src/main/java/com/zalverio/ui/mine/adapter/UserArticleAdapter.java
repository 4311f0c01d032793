/*
 * Shows a list of Content items in a RecyclerView and picks one of ten view types for each row
 * from its content type and from two flags fixed at construction. getItemViewType maps a position
 * to a type (1–5 article, 6–10 diary). onCreateViewHolder inflates the layout for that type.
 * onBindViewHolder fills either the article or the diary widgets of the holder with the summary,
 * an open/not-open label, publish time, click and praise counts, and an image loaded through
 * setImage. Row taps go to the listener with the holder's current adapter position, and the list
 * can be replaced through notifyDataSetChanged(List), which ignores null or empty input.
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.Content;
import com.zalverio.R;
import zalverio.com.hbase.listener.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserArticleAdapter extends RecyclerView.Adapter<UserArticleAdapter.UserArticleViewHolder> {

    /**
     * Receives row taps; it may be null, in which case the click handler in onBindViewHolder does
     * nothing.
     */
    private OnItemClickListener mListener;
    /**
     * Used to inflate row layouts and as the Picasso context; only the five-argument constructor
     * sets it.
     */
    private Context mContext;
    /**
     * Holds the caller's list reference as given, not a copy, so changes the caller makes to that
     * list appear after the next notification.
     */
    private List<Content> mListData;
    /**
     * Compared with 2010 in getItemViewType; together with isBabyItemClicked it decides whether
     * rows use the article types 1–5 or the diary types 6–10.
     */
    private int mFromWhere;
    /**
     * When true, every row takes a diary type, whatever mFromWhere holds.
     */
    private boolean isBabyItemClicked;

    /**
     * Sets only the listener, leaving mContext and mListData null and the flags at 0 and false;
     * with mFromWhere at 0 the rows would fall into the diary branch of getItemViewType.
     */
    UserArticleAdapter(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * No method shown changes the two flags after this, so a given content type keeps the same
     * article or diary view type for the adapter's whole life.
     */
    public UserArticleAdapter(Context context, OnItemClickListener listener, List<Content> list, int fromWhere, boolean clicked) {
        mContext = context;
        mListener = listener;
        mListData = list;
        mFromWhere = fromWhere;
        isBabyItemClicked = clicked;
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list was last stored in mListData.
        return mListData.size();
    }

    /**
     * Chooses the layout from the type produced by getItemViewType: 1, 4 and 5 share the article
     * image-text layout, 2 and 3 get the article video and audio layouts, 7 and 8 get the diary
     * video and audio layouts, and everything else (6, 9, 10) falls to the diary image-text
     * layout.
     */
    @Override
    public UserArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        switch (viewType) {
            case 1:
            case 4:
            case 5:
                // Passing the parent with attachToRoot false applies the row's layout params while
                // leaving RecyclerView to attach the view itself.
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_act_user_article_img_txt, parent, false);
                break;
            case 2:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_act_user_article_video, parent, false);
                break;
            case 3:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_act_user_article_audio, parent, false);
                break;
            case 7:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_act_user_diary_video, parent, false);
                break;
            case 8:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_act_user_diary_audio, parent, false);
                break;
            default:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_act_user_diary_img_txt, parent, false);
                break;

        }
        UserArticleViewHolder holder = new UserArticleViewHolder(inflate);
        // A non-recyclable holder is not returned to RecyclerView's pool when it scrolls away, so
        // its views are not reused for another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    /**
     * The switch runs on the holder's view type, so types 1–5 write only the article widgets and
     * types 6–10 write only the diary widgets; the fields of the other group are never touched.
     */
    @Override
    public void onBindViewHolder(final UserArticleViewHolder holder, int position) {
        final Content item = mListData.get(position);
        // 添加点击监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the position at click time instead of using the bound position, so the
                    // index matches the row's place after inserts or removals; while a layout is
                    // pending it can be RecyclerView.NO_POSITION (-1), which is passed on
                    // unchanged.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        };
        // The whole row is the click target; no child view gets its own listener.
        holder.itemView.setOnClickListener(listener);
        // 设置数据
        switch (holder.getItemViewType()) {
            // For image-text articles the first entry of the images list wins, and cover_thumb is
            // used only when that list is null or empty.
            case 1://图文文章
                holder.iv_user_icon.setVisibility(View.VISIBLE);
                if (item.getImages() != null && !item.getImages().isEmpty()) {
                    setImage(holder.iv_user_icon, item.getImages().get(0).getImage_url());
                } else {
                    setImage(holder.iv_user_icon, item.getCover_thumb());
                }
                // TextUtils.isEmpty treats null and "" alike, so both show the have_no_content
                // string.
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_user_content.setText(item.getSummary());
                } else {
                    holder.tv_user_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    // An is_open value of 0 shows the not-open label; any other value hides it
                    // with INVISIBLE, which keeps its space so the row layout does not shift.
                    holder.tv_user_addition.setVisibility(View.VISIBLE);
                    holder.tv_user_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_user_addition.setVisibility(View.INVISIBLE);
                }
                // The publish time is printed as its raw value through String.valueOf, with no
                // date formatting here.
                holder.tv_user_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_user_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_user_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            // Article types 2, 3 and 4 always take cover_thumb as the image and otherwise bind the
            // same fields as type 1.
            case 2://视频文章
                holder.iv_user_icon.setVisibility(View.VISIBLE);
                setImage(holder.iv_user_icon, item.getCover_thumb());
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_user_content.setText(item.getSummary());
                } else {
                    holder.tv_user_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_user_addition.setVisibility(View.VISIBLE);
                    holder.tv_user_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_user_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_user_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_user_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_user_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            case 3://音频文章
                holder.iv_user_icon.setVisibility(View.VISIBLE);
                setImage(holder.iv_user_icon, item.getCover_thumb());
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_user_content.setText(item.getSummary());
                } else {
                    holder.tv_user_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_user_addition.setVisibility(View.VISIBLE);
                    holder.tv_user_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_user_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_user_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_user_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_user_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            case 4://其他类型的文章
                holder.iv_user_icon.setVisibility(View.VISIBLE);
                setImage(holder.iv_user_icon, item.getCover_thumb());
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_user_content.setText(item.getSummary());
                } else {
                    holder.tv_user_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_user_addition.setVisibility(View.VISIBLE);
                    holder.tv_user_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_user_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_user_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_user_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_user_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            case 5://无图/视频/音频
                // With no media the icon is GONE, which unlike INVISIBLE frees its space so the
                // text takes the row.
                holder.iv_user_icon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_user_content.setText(item.getSummary());
                } else {
                    holder.tv_user_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_user_addition.setVisibility(View.VISIBLE);
                    holder.tv_user_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_user_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_user_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_user_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_user_praise_count.setText(String.valueOf(item.getPraise()));
                break;


            // Diary counterpart of type 1 on the diary widgets; it also prefers the first images
            // entry over cover_thumb.
            case 6://图文日记
                holder.iv_diary_icon.setVisibility(View.VISIBLE);
                if (item.getImages() != null && !item.getImages().isEmpty()) {
                    setImage(holder.iv_diary_icon, item.getImages().get(0).getImage_url());
                } else {
                    setImage(holder.iv_diary_icon, item.getCover_thumb());
                }
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_diary_content.setText(item.getSummary());
                } else {
                    holder.tv_diary_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_diary_addition.setVisibility(View.VISIBLE);
                    holder.tv_diary_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_diary_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_diary_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_diary_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_diary_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            // Diary types 7, 8 and 9 mirror article types 2, 3 and 4 on the diary widgets, each
            // loading cover_thumb.
            case 7://视频日记
                holder.iv_diary_icon.setVisibility(View.VISIBLE);
                setImage(holder.iv_diary_icon, item.getCover_thumb());
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_diary_content.setText(item.getSummary());
                } else {
                    holder.tv_diary_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_diary_addition.setVisibility(View.VISIBLE);
                    holder.tv_diary_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_diary_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_diary_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_diary_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_diary_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            case 8://音频日记
                holder.iv_diary_icon.setVisibility(View.VISIBLE);
                setImage(holder.iv_diary_icon, item.getCover_thumb());
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_diary_content.setText(item.getSummary());
                } else {
                    holder.tv_diary_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_diary_addition.setVisibility(View.VISIBLE);
                    holder.tv_diary_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_diary_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_diary_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_diary_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_diary_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            case 9://其他类型日记
                holder.iv_diary_icon.setVisibility(View.VISIBLE);
                setImage(holder.iv_diary_icon, item.getCover_thumb());
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_diary_content.setText(item.getSummary());
                } else {
                    holder.tv_diary_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_diary_addition.setVisibility(View.VISIBLE);
                    holder.tv_diary_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_diary_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_diary_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_diary_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_diary_praise_count.setText(String.valueOf(item.getPraise()));
                break;
            case 10://无图/视频/音频
                // Same handling as type 5 but on the diary widgets: the icon is GONE and only text
                // is shown.
                holder.iv_diary_icon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_diary_content.setText(item.getSummary());
                } else {
                    holder.tv_diary_content.setText(R.string.have_no_content);
                }
                //是否公开
                if (item.getIs_open() == 0) {
                    holder.tv_diary_addition.setVisibility(View.VISIBLE);
                    holder.tv_diary_addition.setText(R.string.status_not_open);
                } else {
                    holder.tv_diary_addition.setVisibility(View.INVISIBLE);
                }
                holder.tv_diary_time.setText(String.valueOf(item.getPub_time()));
                holder.tv_diary_click_count.setText(String.valueOf(item.getClick()));
                holder.tv_diary_praise_count.setText(String.valueOf(item.getPraise()));
                break;
        }
    }

    /**
     * Maps content_type to a view type in two branches. Example: content_type 2 gives 2 when
     * mFromWhere is 2010 and isBabyItemClicked is false, and 7 otherwise; content_type 4 or any
     * unlisted value gives 4 or 9. Content type 5 maps to 5 or 10, so rows with no media keep a
     * type of their own.
     */
    @Override
    public int getItemViewType(int position) {
        int result;
        // Both conditions must hold for the article branch; a true flag or any other mFromWhere
        // sends the row to the diary types.
        if (mFromWhere == 2010 && !isBabyItemClicked) {
            // 文章
            switch (mListData.get(position).getContent_type()) {
                case 1:
                    //图文
                    result = 1;
                    break;
                case 2:
                    //视频
                    result = 2;
                    break;
                case 3:
                    //音频
                    result = 3;
                    break;
                case 5:
                    //无图片/视频/音频
                    result = 5;
                    break;
                default:
                    result = 4;
                    break;
            }
        } else {
            // 日记
            switch (mListData.get(position).getContent_type()) {
                case 1:
                    //图文
                    result = 6;
                    break;
                case 2:
                    //视频
                    result = 7;
                    break;
                case 3:
                    //音频
                    result = 8;
                    break;
                case 5:
                    //无图片/视频/音频
                    result = 10;
                    break;
                default:
                    result = 9;
                    break;
            }
        }
        return result;
    }

    /**
     * Loads the given address into the view through Picasso, showing ic_unloaded while loading and
     * again if loading fails.
     */
    public void setImage(ImageView imageView, String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            // A null or empty address is replaced by a fixed drawable URI string before loading,
            // so Picasso always receives a non-empty path.
            avatar = "drawable://2130837946";
        }
        Picasso.with(mContext).load(avatar).placeholder(R.drawable.ic_unloaded).error(R.drawable.ic_unloaded).into(imageView);
    }

    /**
     * Replaces the stored list and redraws every row. A null or empty list returns early, so the
     * previous rows stay on screen and this method cannot clear the list; for example, calling it
     * with an empty list while 5 items are shown leaves getItemCount at 5.
     */
    public void notifyDataSetChanged(List<Content> tempData) {
        //数据为空时不刷新
        if (tempData == null || tempData.size() == 0) {
            return;
        }
        mListData = tempData;
        super.notifyDataSetChanged();
    }

    /*
    * 单独处理删除
    * */
    public void notifyItemRangeRemoved() {
        // Sends a range-removal notice starting at position 0 with a count of size minus one, then
        // a full refresh. mListData itself is not changed here, so afterwards the count still
        // comes from the stored list; with 5 items the range notice covers 4 positions.
        super.notifyItemRangeRemoved(0, mListData.size() - 1);
        // The full refresh follows so every visible row is rebound against the current list.
        super.notifyDataSetChanged();
    }

    /**
     * One holder class serves all ten layouts, so it carries both the article and the diary widget
     * groups.
     */
    class UserArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_icon;
        TextView tv_user_addition;
        TextView tv_user_time;
        TextView tv_user_click_count;
        TextView tv_user_content;
        TextView tv_user_praise_count;
        ImageView iv_diary_icon;
        TextView tv_diary_content;
        TextView tv_diary_addition;
        TextView tv_diary_time;
        TextView tv_diary_click_count;
        TextView tv_diary_praise_count;

        UserArticleViewHolder(View v) {
            super(v);
            // findViewById returns null for an ID missing from the inflated layout, so only the
            // group that matches a row's layout is usable, and onBindViewHolder touches only the
            // group for the holder's view type.
            iv_user_icon = (ImageView) v.findViewById(R.id.iv_item_act_user_article_icon);
            tv_user_addition = (TextView) v.findViewById(R.id.tv_item_act_user_article_addition);
            tv_user_time = (TextView) v.findViewById(R.id.tv_item_act_user_article_time);
            tv_user_click_count = (TextView) v.findViewById(R.id.tv_item_act_user_article_click_count);
            tv_user_content = (TextView) v.findViewById(R.id.tv_item_act_user_article_content);
            tv_user_praise_count = (TextView) v.findViewById(R.id.tv_item_act_user_article_praise_count);
            // Diary group lookups; in an article layout these fields stay null unless that layout
            // also contains these IDs.
            iv_diary_icon = (ImageView) v.findViewById(R.id.iv_item_act_user_diary_icon);
            tv_diary_content = (TextView) v.findViewById(R.id.tv_item_act_user_diary_content);
            tv_diary_addition = (TextView) v.findViewById(R.id.tv_item_act_user_diary_addition);
            tv_diary_time = (TextView) v.findViewById(R.id.tv_item_act_user_diary_time);
            tv_diary_click_count = (TextView) v.findViewById(R.id.tv_item_act_user_diary_click_count);
            tv_diary_praise_count = (TextView) v.findViewById(R.id.tv_item_act_user_diary_praise_count);
        }
    }
}
