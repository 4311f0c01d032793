/*
 * Binds image-and-text posts in the read-circle list on top of the shared content binding, and
 * sends taps to the host through ImgTxtItemDelegateCallBack. Each row shows an optional
 * middle-size cover. A tap on the row opens the detail page, and a tap on the cover opens a
 * one-image viewer. The full-text label either opens the detail for HTML posts or toggles the text
 * between collapsed and expanded in place.
 */
package com.zalverio.ui.found.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.data.response.mineResponse.Image;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.ReadCircleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReadCircleImageTextItemDelegate extends BaseContentItemDelegate {


    ImgTxtItemDelegateCallBack mCallback;

    public ReadCircleImageTextItemDelegate(Context context, int layoutId, int viewType, int currentContentId, int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack readCircleAdapterCallBack, ImgTxtItemDelegateCallBack callback) {
        super(context, layoutId, viewType, currentContentId, currentUserId, readCircleAdapterCallBack);
        this.mCallback = callback;
    }

    @Override
    public void convert(ViewHolder holder, Content item, int position) {
        super.convert(holder, item, position);

        // A null or empty middle cover hides the image view with GONE, so no blank space is left
        // where it would be.
        if (!TextUtils.isEmpty(item.getCover_middle())) {
            holder.setVisibility(View.VISIBLE, R.id.iv_item_act_read_circle_big_image).setImageUrl(R.id.iv_item_act_read_circle_big_image, item.getCover_middle());
        } else {
            holder.setVisibility(View.GONE, R.id.iv_item_act_read_circle_big_image);
        }

        View.OnClickListener onImageClickListener = getImageOnClickListener(holder, item);
        View.OnClickListener listener_txt_img = getItemOnClickListener(item);
        View.OnClickListener onFullTextOnClickListener = getFullTextOnClickListener(holder, item);
        // Comment taps open the detail with code 102, while row taps use -100.
        View.OnClickListener onCommentClickListener = v -> mCallback.turnToImgTxtDetail(102, item.getContent_type(), item.getContent_id());

        holder.itemView.setOnClickListener(listener_txt_img);

        holder.setOnClickListener(R.id.iv_item_act_read_circle_big_image, onImageClickListener)
                .setOnClickListener(R.id.tv_item_act_read_circle_all_content, onFullTextOnClickListener)
                .setOnClickListener(R.id.tv_item_act_read_circle_comment, onCommentClickListener);

    }


    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position, List<Object> payloads) {
        super.updateWithPayloads(holder, content, position, payloads);

    }

    @NonNull
    private View.OnClickListener getItemOnClickListener(Content item) {
        return v -> {
            // The row listener does nothing when the clicked view's id is the praise label.
            if (v.getId() != R.id.tv_item_act_read_circle_praise) {
                mCallback.turnToImgTxtDetail(-100, item.getContent_type(), item.getContent_id());
            }
        };
    }

    @NonNull
    private View.OnClickListener getImageOnClickListener(ViewHolder holder, Content item) {
        return v -> {
            // The viewer gets a list holding one Image, built from this item's content id and its
            // cover URL rather than cover_middle, and opens at index 0.
            ArrayList<Image> data = new ArrayList<>();
            Image it = new Image();
            it.setContent_id(item.getContent_id());
            it.setImage_url(item.getCover());
            data.add(it);
            mCallback.turnToPicViewerActivity(data, 0);
        };
    }

    @NonNull
    private View.OnClickListener getFullTextOnClickListener(ViewHolder holder, Content content) {
        return v -> {
            if (content.getIs_html() == 1) {
                // For HTML posts the detail opens only when the tapped view is the full-text
                // label, and convert attaches this listener only to that label.
                if (v.getId() == R.id.tv_item_act_read_circle_all_content) {
                    mCallback.turnToImgTxtDetail(-100, content.getContent_type(), content.getContent_id());
                }
            } else {
                TextView tv_content = (TextView) holder.getView(R.id.tv_item_act_read_circle_content);
                // Java runs setTextMaxLines before it evaluates the argument of setTextResourceId,
                // so getMaxLines is read again afterwards. If the new limit applies at once, text
                // at 3 lines becomes 70 and != 3 picks pack_up; text at 70 lines becomes 3 and
                // picks read_all_content.
                holder.setTextMaxLines(R.id.tv_item_act_read_circle_content, tv_content.getMaxLines() == 3 ? 70 : 3)
                        .setTextResourceId(R.id.tv_item_act_read_circle_all_content, tv_content.getMaxLines() != 3 ? R.string.pack_up : R.string.read_all_content);
            }
        };
    }


    /**
     * Implemented by the host. It either opens the picture viewer at a position, or opens the
     * image-text detail with a request code, content type and content id.
     */
    public interface ImgTxtItemDelegateCallBack {
        void turnToPicViewerActivity(ArrayList<Image> images, int pos);

        void turnToImgTxtDetail(int requestImgCode, int contentType, int contentId);
    }
}
