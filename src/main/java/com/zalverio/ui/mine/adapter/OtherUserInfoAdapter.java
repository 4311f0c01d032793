/*
 * Adapts a list of Content records to a RecyclerView in one of two modes. When mFromWhere is 2010
 * and isBabyItemClicked is false, rows use the "user" layouts (view types 0–5); otherwise they use
 * the "diary" layouts (types 6–10). getItemViewType picks the type from the item's content type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder re-derives the type to
 * fill only the views that layout contains. Images go through setImage, which falls back to a
 * placeholder for empty paths. The list can be swapped through notifyDataSetChanged(List), which
 * ignores null or empty input.
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.Content;
import com.zalverio.R;
import zalverio.com.hbase.listener.OnItemClickListener;
import com.zalverio.widget.ExpandGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 个人信息的adapter
 */
public class OtherUserInfoAdapter
        extends RecyclerView.Adapter<OtherUserInfoAdapter.OtherUserInfoViewHolder> {

    /**
     * The reference is held, not copied; it is replaced only by notifyDataSetChanged(List) with a
     * non-empty list.
     */
    private List<Content> mListData;

    private Context mContext;
    /**
     * Together with isBabyItemClicked, this selects the mode: only 2010 with the flag false gives
     * user mode. getItemViewType and onBindViewHolder both test the same pair, so they stay
     * consistent.
     */
    private int mFromWhere;

    private boolean isBabyItemClicked;
    /**
     * In user mode, the author name is shown only when this is true and the name is non-empty.
     */
    private boolean isCurUserOhterUser;

    /**
     * Attached to rows at bind time, so setting it later affects only rows bound afterwards.
     */
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public OtherUserInfoAdapter(Context context, OnItemClickListener listener,
            List<Content> list, int fromWhere, boolean isBabyItemClicked,
            boolean isCurUserOhterUser) {
        mContext = context;
        mListener = listener;
        mListData = list;
        mFromWhere = fromWhere;
        this.isBabyItemClicked = isBabyItemClicked;
        this.isCurUserOhterUser = isCurUserOhterUser;
    }

    @Override public int getItemCount() {
        return mListData.size();
    }

    /**
     * Types 1, 4 and 5 share the image-text user layout. Types 6, 9 and 10 fall to the default
     * diary image-text layout; for example, diary content type 4 maps to 9 and gets that layout.
     */
    @Override public OtherUserInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_user_time, parent, false);
                break;
            case 1:
            case 4:
            case 5:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_user_img_txt, parent,
                                false);
                break;
            case 2:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_user_video, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_user_audio, parent, false);
                break;
            case 7:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_diary_video, parent, false);
                break;
            case 8:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_diary_audio, parent, false);
                break;
            default:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_act_other_user_info_diary_img_txt, parent, false);
                break;
        }
        OtherUserInfoViewHolder holder = new OtherUserInfoViewHolder(v);
        // Holders are kept out of reuse, so each bind starts from a freshly inflated layout.
        // Branches that set only some visibilities (cases 2–4 below) never inherit state left by
        // another item.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override public void onBindViewHolder(final OtherUserInfoViewHolder holder, int position) {
        Content item = mListData.get(position);
        // The type is recomputed rather than passed in, so it must come from the same mapping used
        // when the holder was created.
        final int type = getItemViewType(position);

        if (mFromWhere == 2010 && !isBabyItemClicked) {
            if (type == 0) {
                // Type 0 is a time header; the raw pub_time number is shown via String.valueOf.
                holder.tv_user_time.setText(String.valueOf(item.getPub_time()));
            } else {
                holder.tv_user_title.setText(item.getTitle());

                if (isCurUserOhterUser && !TextUtils.isEmpty(item.getUser_name())) {
                    holder.tv_user_author.setVisibility(View.VISIBLE);
                    holder.tv_user_author.setText(item.getUser_name());
                } else {
                    holder.tv_user_author.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getSummary())) {
                    holder.tv_user_content.setVisibility(View.VISIBLE);
                    holder.tv_user_content.setText(item.getSummary());
                } else {
                    holder.tv_user_content.setVisibility(View.GONE);
                }

                // Only the user-mode views exist here; the diary fields of this holder stay null
                // in these layouts.
                switch (type) {
                    case 1:
                        if (item.getImages() != null && !item.getImages().isEmpty()) {
                            holder.fl.setVisibility(View.VISIBLE);
                            if (item.getImages().size() > 1) { //有推送多张图片
                                holder.iv_user_icon.setVisibility(View.GONE);

                                holder.egv.setVisibility(View.VISIBLE);
                                // A new ImagesAdapter is built on every bind, wrapping the item's
                                // own image list. With 3 images the grid shows; with exactly 1,
                                // the single ImageView shows instead.
                                holder.egv.setAdapter(new ImagesAdapter(mContext, item.getImages(),
                                        R.layout.item_frag_article_gv));
                            } else { //有图片，但是只有一张
                                holder.iv_user_icon.setVisibility(View.VISIBLE);
                                holder.egv.setVisibility(View.GONE);

                                setImage(holder.iv_user_icon,
                                        item.getImages().get(0).getImage_url());
                            }
                        } else if (!TextUtils.isEmpty(item.getCover_middle())) {//图文推送没有图片，取封面(cover_middle)
                            holder.fl.setVisibility(View.VISIBLE);
                            holder.iv_user_icon.setVisibility(View.VISIBLE);
                            holder.egv.setVisibility(View.GONE);

                            setImage(holder.iv_user_icon, item.getCover_middle());
                        } else { //纯文本
                            holder.fl.setVisibility(View.GONE);
                            holder.iv_user_icon.setVisibility(View.GONE);
                            holder.egv.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // Video, audio and other types only load cover_middle; an empty cover
                        // gives the placeholder through setImage.
                        setImage(holder.iv_user_icon, item.getCover_middle());
                        break;
                    case 3:
                        setImage(holder.iv_user_icon, item.getCover_middle());
                        break;
                    case 4:
                        setImage(holder.iv_user_icon, item.getCover_middle());
                        break;
                    case 5:
                        // Type 5 shows text only, so every media view is hidden.
                        holder.fl.setVisibility(View.GONE);
                        holder.iv_user_icon.setVisibility(View.GONE);
                        holder.egv.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            //个人信息推送
            setImage(holder.iv_diary_icon, item.getCover_thumb());
            // Diary mode shows raw numbers for time, click count and praise count.
            holder.tv_diary_time.setText(String.valueOf(item.getPub_time()));
            holder.tv_diary_click_count.setText(String.valueOf(item.getClick()));
            holder.tv_diary_praise_count.setText(String.valueOf(item.getPraise()));
            holder.tv_diary_content.setText(item.getSummary());

            if (item.getIs_open() == 0) {//未公开
                holder.tv_diary_addition.setVisibility(View.VISIBLE);
                holder.tv_diary_addition.setText(R.string.status_not_open);
            } else {
                // INVISIBLE rather than GONE keeps the addition label's space in the layout.
                holder.tv_diary_addition.setVisibility(View.INVISIBLE);
            }
        }

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so the
                    // callback gets the row's current position. RecyclerView returns NO_POSITION
                    // (-1) if the row is no longer in the adapter.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * In user mode, content types 0, 1, 2, 3 and 5 keep their value and any other type becomes 4.
     * In diary mode, 1→6, 2→7, 3→8, 5→10 and any other type becomes 9, e.g. content type 0 gives
     * 9.
     */
    @Override public int getItemViewType(int position) {
        if (mFromWhere == 2010 && !isBabyItemClicked) {
            switch (mListData.get(position).getContent_type()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 5:
                    return 5;
                default:
                    return 4;
            }
        } else {
            switch (mListData.get(position).getContent_type()) {
                case 1:
                    return 6;
                case 2:
                    return 7;
                case 3:
                    return 8;
                case 5:
                    return 10;
                default:
                    return 9;
            }
        }
    }

    /**
     * Looks up the views of both modes in every layout; findViewById returns null for ids the
     * inflated layout lacks, so binding must only touch the fields of the current mode.
     */
    class OtherUserInfoViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_user_icon;
        private TextView tv_user_title;
        private TextView tv_user_author;
        private TextView tv_user_content;
        private ExpandGridView egv;
        private FrameLayout fl;

        private ImageView iv_diary_icon;
        private TextView tv_diary_content;
        private TextView tv_diary_addition;
        private TextView tv_diary_click_count;
        private TextView tv_diary_praise_count;
        private TextView tv_diary_time;

        private TextView tv_user_time;

        OtherUserInfoViewHolder(View v) {
            super(v);

            iv_user_icon = (ImageView) v.findViewById(R.id.iv_item_act_other_user_info_user_icon);
            tv_user_title =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_user_title);
            tv_user_author =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_user_author);
            tv_user_content =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_user_content);
            egv = (ExpandGridView) v.findViewById(R.id.egv_item_act_other_user_info_user);
            fl = (FrameLayout) v.findViewById(R.id.fl_item_act_other_user_info_user_pic);

            iv_diary_icon = (ImageView) v.findViewById(R.id.iv_item_act_other_user_info_diary_icon);
            tv_diary_content =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_diary_content);
            tv_diary_addition =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_diary_addition);
            tv_diary_click_count =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_diary_click_count);
            tv_diary_praise_count =
                    (TextView) v.findViewById(R.id.tv_item_act_other_user_info_diary_praise_count);
            tv_diary_time = (TextView) v.findViewById(R.id.tv_item_act_other_user_info_diary_time);

            tv_user_time = (TextView) v.findViewById(R.id.tv_item_act_other_user_info_user_time);
        }
    }

    /**
     * A null or empty path sets the placeholder directly without a Picasso request. Non-empty
     * paths are tagged with the context, so requests from one screen can be paused or cancelled
     * together through Picasso's tag calls.
     */
    public void setImage(ImageView view, String path) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mContext).load(path).placeholder(R.drawable.ic_unloaded_rect)
                    .error(R.drawable.ic_unloaded_rect).tag(mContext).into(view);
        } else {
            view.setImageResource(R.drawable.ic_unloaded_rect);
        }
    }

    public void notifyDataSetChanged(List<Content> tempData) {
        // Null or empty data is ignored, so this method can never clear the list; the old data and
        // display stay as they were.
        if (tempData == null || tempData.size() == 0) {
            return;
        }
        mListData = tempData;
        super.notifyDataSetChanged();
    }
}
