/*
 * Binds an image/text read-circle item on top of the shared content binding done by the base
 * delegate, then wires its clicks to the owner's callback. When the delegate's viewType is 1 and
 * the item has images, a grid of thumbnails is shown through ReadCircleGridAdapter. Otherwise the
 * image area is hidden. Tapping a thumbnail opens the picture viewer, while taps on the card, on
 * empty grid space or on the comment label open the detail screen. The full-text label either
 * opens detail for HTML items or toggles the text between 3 and 70 lines.
 */
package com.zalverio.ui.found.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.data.response.mineResponse.Image;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.ReadCircleAdapter;
import com.zalverio.ui.found.adapter.ReadCircleGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 读书圈 - 图片文章 分类
 */
public class ReadCircleImgOrTxtItemDelegate extends BaseContentItemDelegate {

    /**
     * Supplied by the owner and used for all navigation and for the grid cell layout, so every
     * click handler and each image bind dereference it.
     */
    ImgOrTxtItemDelegateCallBack mCallBack;

    public ReadCircleImgOrTxtItemDelegate(Context context, int layoutId,
                                          int viewType,
                                          int currentContentId, int currentUserId,
                                          ReadCircleAdapter.ReadCircleAdapterCallBack adapterCallBack,
                                          ImgOrTxtItemDelegateCallBack callBack) {
        super(context, layoutId, viewType, currentContentId, currentUserId, adapterCallBack);
        mCallBack = callBack;
    }

    @Override
    public void convert(ViewHolder holder, Content item, int position) {
        super.convert(holder, item, position);

        //图片列表
        if (item.getImages() != null && !item.getImages().isEmpty() && viewType == 1) {

            // In this path the single big image view is always hidden, so only the grid remains
            // visible.
            holder.setViewVisible(R.id.rl_item_act_read_circle_images).setViewGone(R.id.iv_item_act_read_circle_big_image);

            GridView gridView = holder.getView(R.id.egv_item_act_read_circle);

            if (!item.getImages().isEmpty()) {
                gridView.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind so that a recycled row shows this item's
                // images and not those of the item it held before.
                ReadCircleGridAdapter readCircleGridAdapter = new ReadCircleGridAdapter(mContext, item.getImages(), mCallBack.setReadCircleGridAdapterLayoutId());
                gridView.setAdapter(readCircleGridAdapter);

                AdapterView.OnItemClickListener onItemClickListener = getOnItemClickListener(holder, item);
                View.OnTouchListener onTouchListener = getOnTouchListener(holder, item);

                gridView.setOnItemClickListener(onItemClickListener);
                // The touch listener handles taps that land between thumbnails, while item clicks
                // go to the listener set just above.
                gridView.setOnTouchListener(onTouchListener);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            holder.setViewGone(R.id.rl_item_act_read_circle_images);
        }

        View.OnClickListener onFullTxtClickListener = getFullTextOnClickListener(holder, item);

        // A tap on the card leads somewhere only for viewType 1. The value -100 is the same view
        // id passed for empty-grid taps and for HTML full text.
        holder.itemView.setOnClickListener(v -> {
            if (viewType == 1) {
                if (v.getId() != R.id.tv_item_act_read_circle_all_content) {
                    mCallBack.turnToImgTxtDetail(-100, item.getContent_type(), item.getContent_id());
                }
            }
        });

        // The comment label passes 102 as the view id, so the detail screen can tell this entry
        // apart from the -100 used elsewhere.
        holder.setOnClickListener(R.id.tv_item_act_read_circle_comment, v -> {
            mCallBack.turnToImgTxtDetail(102, item.getContent_type(), item.getContent_id());
        })
                .setOnClickListener(R.id.tv_item_act_read_circle_all_content, onFullTxtClickListener);
    }

    @Override
    public void updateWithPayloads(ViewHolder holder, Content item, int position, List<Object> payloads) {
        // Only forwards to the base delegate; this type adds no payload handling of its own.
        super.updateWithPayloads(holder, item, position, payloads);
    }

    //图片列表触摸事件
    @NonNull
    private View.OnTouchListener getOnTouchListener(ViewHolder holder, Content item) {
        return (v, ev) -> {
            boolean state = false;
            // Only ACTION_UP is inspected. Every other event returns false, so the GridView keeps
            // its own scrolling and item-click handling.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    GridView gv =  holder.getView(R.id.egv_item_act_read_circle);
                    // pointToPosition returns -1 when the point lies over no child, for example a
                    // tap to the right of the last thumbnail in a partly filled row. Only then is
                    // the event consumed.
                    int pos = gv.pointToPosition(x, y);
                    if (pos == -1){
                        //触摸到表格内无子项位置就直接打开长文
                        mCallBack.turnToImgTxtDetail(-100, item.getContent_type(), item.getContent_id());
                        state = true;
                    }

                    break;
            }
            return state;
        };
    }

    //图片列表项点击事件
    @NonNull
    private AdapterView.OnItemClickListener getOnItemClickListener(ViewHolder holder, Content item) {
        return (parent, view, pos, id) -> {

            int[] location = new int[2];
            // The location array is filled as screen x and y in pixels for the view with id
            // origin. These are passed with the tapped index, and isInvite is always true here.
            holder.getView(R.id.origin).getLocationOnScreen(location);
            final int locationX = location[0];
            final int locationY = location[1];

            mCallBack.turnToReadCirclePicViewer(item.getImages(), pos, locationX, locationY, true);
        };
    }

    //全文点击事件
    @NonNull
    private View.OnClickListener getFullTextOnClickListener(ViewHolder holder, Content item) {
        return v -> {

            // Only an is_html value of exactly 1 sends the user to detail. Any other value toggles
            // the inline text.
            if (item.getIs_html() == 1) {//html需要打开长文详情才能看全文
                mCallBack.turnToImgTxtDetail(-100, item.getContent_type(), item.getContent_id());
            } else {
                TextView tv_content = holder.getView(R.id.tv_item_act_read_circle_content);
                // state before toggling decides both the new line limit and the label
                boolean collapsed = tv_content.getMaxLines() == 3;
                // For example, with maxLines at 3 the limit becomes 70 and the label switches to
                // pack_up. With any other value, such as 70, it returns to 3 and shows
                // read_all_content.
                holder.setTextMaxLines(R.id.tv_item_act_read_circle_content, (collapsed ? 70 : 3))
                        .setTextResourceId(R.id.tv_item_act_read_circle_all_content, collapsed ? R.string.pack_up : R.string.read_all_content);
            }
        };
    }

    /**
     * Implemented by the screen hosting the list. It handles navigation and supplies the grid cell
     * layout.
     */
    public interface ImgOrTxtItemDelegateCallBack {

        void turnToReadCirclePicViewer(ArrayList<Image> images, int position, int intX, int intY, boolean isInvite);

        void turnToImgTxtDetail(int viewId, int contentType, int contentId);

        /**
         * Asked for on every bind that shows images, and passed as the layout id of each grid
         * cell.
         */
        int setReadCircleGridAdapterLayoutId();
    }
}
