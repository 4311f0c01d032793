/*
 * Shows a fixed-size WeChat share popup centred over an Activity and dims that Activity's window
 * to half alpha while it is open; dismiss restores full alpha before closing. The share button
 * forwards the ShareBean set through setShare to the third-party share service and then dismisses
 * the popup.
 */
package zalverio.com.school.intensive.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.asdf.app_school.R;
import com.zalverio.widget.popup.BasePopWindow;

import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.op.DimenUtils;

public class WeChatSharePop extends BasePopWindow {

    protected Activity mContext;

    public WeChatSharePop(@NonNull Context context) {
        super(context, R.layout.wechat_dialog_layout);
        // The cast requires an Activity context; any other context throws ClassCastException here.
        mContext = (Activity) context;
    }

    private ShareBean mShare;

    public void setShare(ShareBean share) {
        this.mShare = share;
    }

    @Override
    protected void bindViews(View baseView) {
        setAnimationStyle(R.style.anim_popup_dir);
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(DimenUtils.dp2px(317.0F));
        setWidth(DimenUtils.dp2px(290.0F));
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        View btnShare = baseView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a ShareBean the tap is ignored and the popup stays open.
                if (mShare == null) {
                    return;
                }
                UtilsCollection.sThirdShareService.toWeChatShare(mContext, mShare.getUrl(), mShare.getTitle(), mShare.getContent(), mShare.getImage());
                dismiss();
            }
        });
    }

    @Override
    protected void bindEvents() {

    }

    public void show() {
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.5f;
        mContext.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Alpha is restored in this override, so every path that calls dismiss, including outside
        // touches, undims the window.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 1f;
        mContext.getWindow().setAttributes(params);
        super.dismiss();
    }

}
