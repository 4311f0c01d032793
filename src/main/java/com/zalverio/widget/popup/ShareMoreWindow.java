/*
 * Builds an action popup from view_popup_share_more, where constructor flags decide which optional
 * buttons show and how the offline, favorite and open buttons look. All action buttons share one
 * click handler that switches on the view id and forwards to OnShareMoreWindowClickListener; those
 * clicks do not dismiss the window. The handler reads mListener at click time, so a listener given
 * later through setListener takes effect, and with none set clicks do nothing. resetOfflineIcon
 * lets the caller restyle the offline button after construction, and showAtLocation applies the
 * popup animation on each show.
 */
package com.zalverio.widget.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.download.DownloadInfo;

public class ShareMoreWindow extends PopupWindow {
    /**
     * Kept as a field because resetOffline restyles it after the constructor has finished.
     */
    private TextView tv_offline;

    private ShareMoreWindow.OnShareMoreWindowClickListener mListener;

    /**
     * True marks the offline button selected and disables it; false does the opposite.
     */
    public void resetOfflineIcon(boolean success_download) {
        resetOffline(success_download);
    }

    public interface OnShareMoreWindowClickListener {
        void onQzoneClick();

        void onWeiboClick();

        void onQQClick();

        void onWechatClick();

        void onCircleClick();

        void onUrlClick();

        void onDeleteClick();

        void onFavoriteClick(View v);

        void onOfflineClick(View v);

        void onOpenClick(View v);

        void onCancelClick();
    }

    @SuppressLint("InflateParams")
    public ShareMoreWindow(Context context, boolean hasOffine, DownloadInfo downState, boolean hasFavorite,
                           boolean isOpen, boolean isAllowOpen, boolean hasDelete, int widthPx, int heightPx) {
        // Same as the full constructor, with no listener yet.
        this(context, hasOffine, downState, hasFavorite, isOpen, isAllowOpen, hasDelete, widthPx, heightPx, null);
    }

    @SuppressLint("InflateParams")
    public ShareMoreWindow(Context context, boolean hasOffine, DownloadInfo downState, boolean hasFavorite,
                           boolean isOpen, boolean isAllowOpen, boolean hasDelete, int widthPx, int heightPx,
                           OnShareMoreWindowClickListener listener) {
        // Only the size is given here; the content view is set from the inflated layout below.
        super(widthPx, heightPx);
        mListener = listener;

        // Inflated without a parent, so the layout root's own layout params are ignored.
        View popUpView = LayoutInflater.from(context).inflate(R.layout.view_popup_share_more, null, false);
        this.setContentView(popUpView);

        TextView tv_top = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_top);
        TextView tv_cancel = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_cancel);
        TextView tv_url = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_url);
        TextView tv_qzone = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_qzone);
        TextView tv_weibo = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_weibo);
        TextView tv_qq = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_qq);
        TextView tv_wechat = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_wechat);
        TextView tv_circle = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_circle);
        tv_offline = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_offline);
        TextView tv_favorite = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_favorite);
        TextView tv_open = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_open);
        TextView tv_delete = (TextView) popUpView.findViewById(R.id.tv_view_popup_share_more_delete);

        // The offline button appears only when hasOffine is set; with a null downState it keeps
        // the layout's default look.
        if (hasOffine) {
            tv_offline.setVisibility(View.VISIBLE);
            if (downState != null) {
                // The button is first made selected and disabled, and state 0 alone undoes this.
                // Example: state 0 gives an enabled, unselected button with
                // share_more_type_offline; state 2 gives a disabled button with
                // share_more_type_offline_waiting; state 4 gives share_more_type_offline_checked;
                // any other state leaves it disabled with the layout's text.
                resetOffline(true);
                switch (downState.getState()) {
                    case 0:
                        resetOffline(false);
                        tv_offline.setText(R.string.share_more_type_offline);
                        break;
                    case 2:
                        tv_offline.setText(R.string.share_more_type_offline_waiting);

                        break;
                    case 4:
                        tv_offline.setText(R.string.share_more_type_offline_checked);
                        break;
                }
            }
        } else {
            tv_offline.setVisibility(View.GONE);
        }

        // The favorite button is always shown; hasFavorite picks the checked or unchecked top icon
        // and label.
        if (hasFavorite) {
            Drawable topDrawable = context.getResources().getDrawable(R.drawable.ic_detail_share_favorite_checked);
            tv_favorite.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            tv_favorite.setText(R.string.share_more_type_favorite_checked);
        } else {
            Drawable topDrawable = context.getResources().getDrawable(R.drawable.ic_detail_share_favorite);
            tv_favorite.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            tv_favorite.setText(R.string.share_more_type_favorite);
        }

        // The open button shows only when isAllowOpen is set, and only then does isOpen choose its
        // icon and label.
        if (isAllowOpen) {
            tv_open.setVisibility(View.VISIBLE);
            if (isOpen) {
                Drawable topDrawable = context.getResources().getDrawable(R.drawable.ic_detail_share_open);
                tv_open.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                tv_open.setText(R.string.share_more_type_open);
            } else {
                Drawable topDrawable = context.getResources().getDrawable(R.drawable.ic_detail_share_not_open);
                tv_open.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                tv_open.setText(R.string.share_more_type_not_open);
            }
        } else {
            tv_open.setVisibility(View.GONE);
        }

        // The delete button is hidden unless hasDelete is set.
        if (hasDelete) {
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }

        /* 注册监听事件 */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set later through setListener is used.
                if (mListener != null) {
                    switch (v.getId()) {
                        case R.id.tv_view_popup_share_more_qzone:
                            mListener.onQzoneClick();
                            break;
                        case R.id.tv_view_popup_share_more_weibo:
                            mListener.onWeiboClick();
                            break;
                        case R.id.tv_view_popup_share_more_qq:
                            mListener.onQQClick();
                            break;
                        case R.id.tv_view_popup_share_more_wechat:
                            mListener.onWechatClick();
                            break;
                        case R.id.tv_view_popup_share_more_circle:
                            mListener.onCircleClick();
                            break;
                        case R.id.tv_view_popup_share_more_url:
                            mListener.onUrlClick();
                            break;
                        case R.id.tv_view_popup_share_more_offline:
                            mListener.onOfflineClick(v);
                            break;
                        case R.id.tv_view_popup_share_more_favorite:
                            mListener.onFavoriteClick(v);
                            break;
                        case R.id.tv_view_popup_share_more_open:
                            mListener.onOpenClick(v);
                            break;
                        case R.id.tv_view_popup_share_more_cancel:
                            mListener.onCancelClick();
                            break;
                        case R.id.tv_view_popup_share_more_delete:
                            mListener.onDeleteClick();
                            break;
                    }
                }
            }
        };
        // tv_top is left out of the shared handler; it is given its own listener below.
        tv_cancel.setOnClickListener(clickListener);
        tv_circle.setOnClickListener(clickListener);
        tv_qq.setOnClickListener(clickListener);
        tv_qzone.setOnClickListener(clickListener);
        tv_url.setOnClickListener(clickListener);
        tv_wechat.setOnClickListener(clickListener);
        tv_weibo.setOnClickListener(clickListener);

        tv_favorite.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        tv_offline.setOnClickListener(clickListener);
        tv_open.setOnClickListener(clickListener);
        // Tapping tv_top dismisses the window without calling the listener.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMoreWindow.this.dismiss();
            }
        });
    }

    /**
     * Selected and enabled are always set opposite, so a selected offline button cannot be
     * clicked.
     */
    private void resetOffline(boolean selected) {
        tv_offline.setSelected(selected);
        tv_offline.setEnabled(!selected);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation style is applied just before each show.
        setAnimationStyle(R.style.anim_popup_dir);
        super.showAtLocation(parent, gravity, x, y);
    }

    public OnShareMoreWindowClickListener getListener() {
        return mListener;
    }

    public void setListener(OnShareMoreWindowClickListener listener) {
        this.mListener = listener;
    }
}
