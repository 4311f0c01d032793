/*
 * Shows a full-screen popup with an image, a share button and a cancel icon, and dims the host
 * activity's window while open. The share button calls Submit.onNext only when a ShareBean has
 * been set, the cancel icon calls onDisMiss, and both then dismiss. Both show methods set the
 * activity window's alpha to 0.5, and dismiss sets it back to 1 before closing. setImageView and
 * setCancelView use views found in bindViews.
 */
package zalverio.com.resource.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalverio.widget.popup.BasePopWindow;

import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.resource.R;

public class WeChatSharePop1 extends BasePopWindow {

    protected Activity mContext;
    private ShareBean mShare;
    Submit mSubmit;
    private ImageView imageView;
    private ImageView iv_cancel;

    public interface Submit {
        void onNext(ShareBean shareBean);

        void onDisMiss();
    }

    public WeChatSharePop1(@NonNull Context context, Submit submit) {
        super(context, R.layout.wechat_dialog_layout1);

        // The context must be an Activity, both for this cast and because the show and dismiss
        // methods change its window.
        mContext = (Activity) context;
        mSubmit = submit;
    }

    public void setShare(ShareBean share) {
        this.mShare = share;

    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void bindViews(View view) {
        setAnimationStyle(R.style.anim_popup_dir);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable and not closed by outside touches, so only the two buttons close the
        // popup.
        setFocusable(false);
        setOutsideTouchable(false);

        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both a ShareBean and a Submit; the popup closes either way.
                if (mShare != null) {
                    if (mSubmit != null) {
                        mSubmit.onNext(mShare);
                    }
                }
                dismiss();
            }
        });
        imageView = (ImageView) view.findViewById(R.id.iv_img);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubmit != null) {
                    mSubmit.onDisMiss();
                }
                dismiss();

            }
        });
    }

    public void setImageView(int resourceId) {
        imageView.setImageResource(resourceId);
    }

    public void setCancelView(boolean isVisible) {
        iv_cancel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Centers the popup on the activity's decor view, then dims the activity window to half
     * opacity.
     */
    public void show() {
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);
    }

    public void show(View pr) {
        showAtLocation(pr, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * The host window's alpha goes back to 1 before the base dismissal, so every close path,
     * buttons included, undoes the dimming.
     */
    @Override
    public void dismiss() {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);
        super.dismiss();

    }
}
