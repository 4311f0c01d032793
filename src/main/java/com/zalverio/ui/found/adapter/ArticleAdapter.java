/*
 * Shows a list of content items in a RecyclerView, choosing a row layout for each item from its
 * content type. Because getItemViewType returns the position itself, onCreateViewHolder receives
 * the position as viewType, reads that item and inflates the layout for its type.
 * ArticleViewHolder then looks up only the views that layout has, and onBindViewHolder fills
 * whichever of those views the type uses. Row clicks go to the listener set through
 * setOnItemClickListener, with the item and its current adapter position.
 */
package com.zalverio.ui.found.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import com.zalverio.R;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.view.NonDraggableSeekBar;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 文章的数据适配
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    /**
     * Kept as passed in and indexed directly by getItemCount, onCreateViewHolder and
     * onBindViewHolder, so it must not be null.
     */
    private List<Content> mListData;//数据

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ArticleAdapter(Context context, List<Content> listData) {
        this.mListData = listData;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, which is how
        // onCreateViewHolder learns which item it is building a view for; e.g. position 7 arrives
        // there as viewType 7.
        return position;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 即条目位置
        Content data = mListData.get(viewType);
        View view = null;

        int type = data.getContent_type();

        // Type 0 uses the time layout, and types 2, 3 and 4 have their own layouts. Type 1, type 5
        // and any unlisted type fall to the default branch, which picks the grid layout only when
        // the item has more than one image and the single-image layout otherwise.
        switch (type) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_frag_article_time, parent, false);
                break;
            default:
                if (data.getImages() != null && data.getImages().size() > 1) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_frag_article_img_txt_gv, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_frag_article_img_txt, parent, false);
                }
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_frag_article_video, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_frag_article_audio, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_frag_article_img_txt, parent, false);
                break;
        }
        // The holder gets the content type, not the view type, so it looks up the view ids that
        // belong to the layout just inflated.
        ArticleViewHolder viewHolder = new ArticleViewHolder(view, type);
        // With one view type per position, a holder could only ever serve its own row again;
        // marking it not recyclable keeps the RecyclerView from holding it for reuse.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, int position) {
        final Content data = mListData.get(position);

        int type = data.getContent_type();

        // Type 0 holders only have tv_time, so the title, author and summary views are null there
        // and must be skipped.
        if (type != 0) {

            // Empty titles and summaries hide their views instead of leaving blank space.
            if (!TextUtils.isEmpty(data.getTitle())) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(data.getTitle());
            } else {
                holder.tv_title.setVisibility(View.GONE);
            }

            holder.tv_author.setText(data.getUser_name());

            if (!TextUtils.isEmpty(data.getSummary())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(data.getSummary());
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }

        }

        String url = "";

        switch (type) {
            case 0:
                // The publish time is shown as its plain string form, with no date formatting.
                holder.tv_time.setText(String.valueOf(String.valueOf(data.getPub_time())));
                break;
            case 1:
                // The check is on the middle cover, but the image loaded is the first entry of the
                // images list. When there is no such entry or its url is empty, a fixed drawable
                // uri is used, since Picasso rejects an empty path.
                if (!TextUtils.isEmpty(data.getCover_middle())) {
                    // Null checks are needed because the holder for this type looks up both the
                    // grid and the icon, and findViewById returns null for whichever one the
                    // inflated layout lacks.
                    if (null != holder.iv_icon) {
                        holder.iv_icon.setVisibility(View.VISIBLE);
                    }
                    if (null != holder.egv) {
                        holder.egv.setVisibility(View.GONE);
                    }

                    url = (data.getImages() != null && !data.getImages().isEmpty()) ? data.getImages().get(0).getImage_url() : "";
                    if (TextUtils.isEmpty(url)) {
                        url = "drawable://2130837947";
                    }
                    Picasso
                            .with(mContext)
                            .load(url)
                            .into(holder.iv_icon);
                } else {
                    if (null != holder.egv) {
                        holder.egv.setVisibility(View.GONE);
                    }
                    if (null != holder.iv_icon) {
                        holder.iv_icon.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                url = data.getCover_middle();
                Picasso
                        .with(mContext)
                        .load(url)
                        .into(holder.iv_icon);
                break;
            case 3:
                holder.tv_duration.setText(data.getRadio_duration());
                break;
            case 4:
                // Unlike type 1, this type loads its middle cover directly and hides the icon when
                // there is none.
                if (!TextUtils.isEmpty(data.getCover_middle())) {
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    url = data.getCover_middle();
                    Picasso
                            .with(mContext)
                            .load(url)
                            .into(holder.iv_icon);
                } else {
                    holder.iv_icon.setVisibility(View.GONE);
                }
                break;
            // Type 5 rows hide both image views, leaving only the text bound above.
            case 5:
                if (null != holder.egv) {
                    holder.egv.setVisibility(View.GONE);
                }
                if (null != holder.iv_icon) {
                    holder.iv_icon.setVisibility(View.GONE);
                }
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the callback gets the row's
                    // current position even if items moved after binding, while data is the item
                    // captured at bind time.
                    mOnItemClickListener.OnItemClick(data, holder.getAdapterPosition());
                }
            }
        });
    }

    // 点击事件接口回调
    public interface OnItemClickListener {
        void OnItemClick(Content content, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Holds a row's views; only the fields for the given type are looked up, and the rest stay
     * null.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tv_title;
        TextView tv_author;
        TextView tv_content;
        TextView tv_duration;
        ExpandGridView egv;
        ImageView iv_icon;
        NonDraggableSeekBar ndsb;

        ArticleViewHolder(View itemView, int type) {
            super(itemView);

            View view = itemView;

            // The cases must match the layouts inflated in onCreateViewHolder. Types 1, 5 and
            // unlisted types share the image-text ids, and the same lookup serves both the grid
            // and the single-image layouts; type 4 uses the same ids but skips the grid.
            switch (type) {
                case 0:
                    tv_time = (TextView) view.findViewById(R.id.tv_item_frag_article_time);
                    break;
                case 1:
                case 5:
                default:
                    tv_title = (TextView) view.findViewById(R.id.tv_item_frag_article_img_txt_title);
                    tv_author = (TextView) view.findViewById(R.id.tv_item_frag_article_img_txt_author);
                    tv_content = (TextView) view.findViewById(R.id.tv_item_frag_article_img_txt_content);
                    egv = (ExpandGridView) view.findViewById(R.id.egv_item_frag_article_img_txt);
                    iv_icon = (ImageView) view.findViewById(R.id.iv_item_frag_article_img_txt_icon);
                    break;
                case 2:
                    tv_title = (TextView) view.findViewById(R.id.tv_item_frag_article_video_title);
                    tv_author = (TextView) view.findViewById(R.id.tv_item_frag_article_video_author);
                    tv_content = (TextView) view.findViewById(R.id.tv_item_frag_article_video_content);
                    iv_icon = (ImageView) view.findViewById(R.id.iv_item_frag_article_video_icon);
                    break;
                case 3:
                    tv_title = (TextView) view.findViewById(R.id.tv_item_frag_article_audio_title);
                    tv_author = (TextView) view.findViewById(R.id.tv_item_frag_article_audio_author);
                    tv_content = (TextView) view.findViewById(R.id.tv_item_frag_article_audio_content);
                    iv_icon = (ImageView) view.findViewById(R.id.iv_item_frag_article_audio_icon);
                    ndsb = (NonDraggableSeekBar) view.findViewById(R.id.ndsb_item_frag_article_audio);
                    tv_duration = (TextView) view.findViewById(R.id.tv_item_frag_article_audio_duration);
                    break;
                case 4:
                    tv_title = (TextView) view.findViewById(R.id.tv_item_frag_article_img_txt_title);
                    tv_author = (TextView) view.findViewById(R.id.tv_item_frag_article_img_txt_author);
                    tv_content = (TextView) view.findViewById(R.id.tv_item_frag_article_img_txt_content);
                    iv_icon = (ImageView) view.findViewById(R.id.iv_item_frag_article_img_txt_icon);
                    break;
            }

        }
    }
}
