/*
 * Builds a full-screen popup with a share row from the third-party share service, placed above
 * buttons for offline download, favorite, open/private and delete. Setters decide which buttons
 * show and how they look. Button clicks go to an OnClickButtonListener, or through setListener to
 * the older OnShareMoreWindowClickListener. Cancel, the top area, the close button and a slide
 * gesture all close the popup through dismissDelay, which plays a slide-out before dismissing.
 * showAtLocation plays the matching slide-in. The context passed in must be an Activity.
 */
package zalverio.com.resource.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.widget.SildingFinishVerticalLayout;

import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;

public class ShareMoreWindow extends PopupWindow {
    /**
     * Holds the Activity cast from the constructor's context. It is used to load the slide and
     * praise animations.
     */
    private Activity mContext;
    private final View moreLayout;
    private final ImageView offineImg;
    private final TextView offineTv;
    private final View deleteLayout;
    private final View mLlContent;
    private final ImageView openImg;
    private final TextView openTv;
    private final View favoriteLayout;
    private final ImageView favoriteImg;
    private final TextView favoriteTv;
    private final View root_view;
    /**
     * Read when a button is tapped, not when its handler is set, so it can be assigned after the
     * layout setters. While it is null, forwarded clicks are ignored.
     */
    private OnClickButtonListener mOnClickButtonListener;
    private View openLayout;
    private View offlineLayout;
    private View tv_top;
    private View tv_cancel;

    /**
     * The share and more buttons' listener of the older detail screens
     * (com.zalverio.listener.DefaultShowMoreWindowClickListener).
     */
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

    public interface OnClickButtonListener {
        void onClickOffineButton();

        void onClickOpenButton();

        void onClickDeleteButton();

        void onClickFavoriteButton();
    }

    public void setOnClickButtonListener(
            OnClickButtonListener onClickButtonListener) {
        this.mOnClickButtonListener = onClickButtonListener;
    }

    /**
     * Changes only the icon and the label, favorited versus plain favorite. The favorite click
     * itself is wired once in bindViews.
     */
    public void setFavoriteLayout(boolean isFavorite) {
        if (isFavorite) {
            favoriteImg.setImageResource(R.mipmap.circle_invalid_name_5);
            favoriteTv.setText("已收藏");
        } else {
            favoriteImg.setImageResource(R.mipmap.circle_invalid_name_6);
            favoriteTv.setText("收藏");
        }
    }

    /**
     * Plays the scale animation on the icon without changing the favorite state.
     */
    public void startFavoriteAnim() {
        Animation favoritePraiseAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.praise_scale_big);
        favoriteImg.startAnimation(favoritePraiseAnim);
    }

    /**
     * Hidden when isOffine is false. Otherwise each download state sets its own look and click
     * handler. Downloading and finished only dismiss the popup and show a toast. NONE and a null
     * info forward the tap to the button listener. Any other state gets the default look from
     * resetOfflineIcon(true) and keeps whatever handler the button had before; a fresh window has
     * none.
     */
    public void setOffineLayout(boolean isOffine, DownloadInfo downloadInfo) {
        if (isOffine) {
            offlineLayout.setVisibility(View.VISIBLE);
            if (downloadInfo != null) {
                // Starts from the default look; the case below then overrides the label or the
                // icon.
                resetOfflineIcon(true);
                switch (downloadInfo.getState()) {
                    case DownloadManager.DOWNLOADING:
                        offineTv.setText(R.string.share_more_type_offline_waiting);
                        // While a download runs, taps never reach the button listener, so no
                        // second download can be requested from this button.
                        offlineLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDelay();
                                ToastUtils.showShort(R.string.share_more_type_offline_waiting);
                            }
                        });
                        break;
                    case DownloadManager.FINISH:
                        offineTv.setText(R.string.share_more_type_offline_checked);
                        offineImg.setImageResource(R.mipmap.circle_download2);
                        offlineLayout.setOnClickListener(null);
                        offlineLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDelay();
                                ToastUtils.showShort(R.string.share_more_type_offline_checked);
                            }
                        });
                        break;
                    case DownloadManager.NONE:
                        resetOfflineIcon(false);
                        offineImg.setImageResource(R.mipmap.circle_download);
                        offineTv.setText(R.string.share_more_type_offline);
                        offlineLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnClickButtonListener != null) {
                                    mOnClickButtonListener.onClickOffineButton();
                                }
                            }
                        });
                        break;
                }
            } else {
                resetOfflineIcon(false);
                offineImg.setImageResource(R.mipmap.circle_download);
                offineTv.setText(R.string.share_more_type_offline);
                offlineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickButtonListener != null) {
                            mOnClickButtonListener.onClickOffineButton();
                        }
                    }
                });

            }
        } else {
            offlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * isMine decides whether both open and delete are visible. isOpen only picks the public or
     * private icon, so it has no effect when isMine is false.
     */
    public void setOpenLayout(boolean isOpen, boolean isMine) {
        if (isMine) {
            openLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            resetOpenIcon(isOpen);
        } else {
            openLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the delete visibility that setOpenLayout set, so whichever of the two calls comes
     * last wins.
     */
    public void setDeleteLayout(boolean isCanDelete) {
        if (isCanDelete) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    public void isShowFavoriteLayout(boolean isMine) {
        if (isMine) {
            favoriteLayout.setVisibility(View.VISIBLE);
        } else {
            favoriteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the popup layout, inserts the share view and looks up the buttons. bindViews must
     * run after every lookup because it attaches handlers to those fields, and the content view is
     * set last. The share title, image URL and content can be null, as the other constructor
     * passes them.
     */
    public ShareMoreWindow(Context context, String favoriteType,
                           String shareTitle, String shareImageUrl, String shareContent) {
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置键盘弹出的显示状态
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Throws ClassCastException for a context that is not an Activity.
        this.mContext = (Activity) context;
        root_view = LayoutInflater.from(context).inflate(
                R.layout.view_popup_share_more, null, false);

        View shareLayout = UtilsCollection.sThirdShareService.createShareView(mContext, favoriteType, shareTitle,
                shareImageUrl, shareContent, this);
        LinearLayout shareLinearLayout = root_view.findViewById(R.id.shareLinearLayout);
        shareLinearLayout.addView(shareLayout);

        mLlContent = root_view.findViewById(R.id.content_layout);
        moreLayout = root_view.findViewById(R.id.more_layout);
        tv_top = root_view.findViewById(R.id.tv_view_popup_share_more_top);
        tv_cancel = root_view.findViewById(R.id.tv_view_popup_share_more_cancel);
        offlineLayout = root_view.findViewById(R.id.tv_view_popup_share_more_offline);
        offineTv = root_view.findViewById(R.id.offine_tv);
        offineImg = root_view.findViewById(R.id.offine_img);

        favoriteLayout = root_view.findViewById(R.id.favorite_layout);
        favoriteImg = root_view.findViewById(R.id.favorite_img);
        favoriteTv = root_view.findViewById(R.id.favorite_tv);


        deleteLayout = root_view.findViewById(R.id.delete_layout);

        openLayout = root_view.findViewById(R.id.tv_view_popup_share_more_open);
        openTv = root_view.findViewById(R.id.open_tv);
        openImg = root_view.findViewById(R.id.open_img);


        bindViews();
        setContentView(root_view);
    }

    /**
     * The older detail screens' window: which of offline, favorite, open and delete it offers, at
     * the given size; setListener then takes their clicks. The share row comes from the share
     * service without share data.
     */
    public ShareMoreWindow(Context context, boolean hasOffine, DownloadInfo downState, boolean hasFavorite,
                           boolean isOpen, boolean isAllowOpen, boolean hasDelete, int widthPx, int heightPx) {
        // The size set here replaces the full-screen size from the delegated constructor.
        // setDeleteLayout runs after setOpenLayout, so hasDelete alone decides the delete button,
        // while isAllowOpen still decides the open button.
        this(context, null, null, null, null);
        setWidth(widthPx);
        setHeight(heightPx);
        setOffineLayout(hasOffine, downState);
        setFavoriteLayout(hasFavorite);
        setOpenLayout(isOpen, isAllowOpen);
        setDeleteLayout(hasDelete);
    }

    /**
     * Hands the offline, open, delete and favorite clicks on to the older screens' listener.
     */
    public void setListener(final OnShareMoreWindowClickListener listener) {
        // Replaces any button listener set before. The listener must be non-null, because the
        // forwarded clicks call it without a check. The offline, open and favorite calls pass
        // their own row as the view.
        setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClickOffineButton() {
                listener.onOfflineClick(offlineLayout);
            }

            @Override
            public void onClickOpenButton() {
                listener.onOpenClick(openLayout);
            }

            @Override
            public void onClickDeleteButton() {
                listener.onDeleteClick();
            }

            @Override
            public void onClickFavoriteButton() {
                listener.onFavoriteClick(favoriteLayout);
            }
        });
    }

    /**
     * Wires the fixed handlers. Each closing path goes through dismissDelay so the slide-out
     * plays, and open, delete and favorite forward to the button listener. setOffineLayout wires
     * the offline button separately because its handler depends on the download state.
     */
    private void bindViews() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDelay();
            }
        });
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDelay();
            }
        });
        openLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickOpenButton();
                }

            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickDeleteButton();
                }

            }
        });

        favoriteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickFavoriteButton();
                }

            }
        });

        SildingFinishVerticalLayout sildingFinishVerticalLayout = root_view.findViewById(R.id.sildingFinishLayout);
        sildingFinishVerticalLayout
                .setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {
                    @Override
                    public void onSildingFinish() {
                        dismissDelay();
                    }
                });
        sildingFinishVerticalLayout
                .setTouchView(root_view.findViewById(R.id.colse_layout));
        root_view.findViewById(R.id.colse_bt).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissDelay();
                    }
                });
    }

    /**
     * true gives the not-downloaded icon and offline label; false gives the downloaded icon and
     * checked label. setOffineLayout calls this and then overrides parts of the result.
     */
    public void resetOfflineIcon(boolean isNone) {
        if (isNone) {
            offineImg.setImageResource(R.mipmap.circle_download);
            offineTv.setText(R.string.share_more_type_offline);
        } else {
            offineImg.setImageResource(R.mipmap.circle_download2);
            offineTv.setText(R.string.share_more_type_offline_checked);
        }
    }

    /**
     * true shows the public icon and open label; false shows the private icon and not-open label.
     */
    public void resetOpenIcon(boolean isPublic) {
        if (isPublic) {
            openImg.setImageResource(R.mipmap.set_public);
            openTv.setText(R.string.share_more_type_open);
        } else {
            openImg.setImageResource(R.mipmap.read_circle_no);
            openTv.setText(R.string.share_more_type_not_open);
        }
    }


    /**
     * Starts the slide-out on the content and dismisses 150 ms later, so the animation plays
     * before the window goes. If the content view was not found, nothing happens and the window
     * stays open.
     */
    public void dismissDelay() {
        if (mLlContent != null) {
            Animation translate = AnimationUtils
                    .loadAnimation(mContext, R.anim.slide_out);
            mLlContent.startAnimation(translate);
            mLlContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 150);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mLlContent != null) {
            Animation translate = AnimationUtils
                    .loadAnimation(mContext, R.anim.slide_in);
            mLlContent.startAnimation(translate);
        }
        super.showAtLocation(parent, gravity, x, y);
    }


}
