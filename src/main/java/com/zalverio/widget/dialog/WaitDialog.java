/*
 * Shows a modal waiting dialog with an image and a message that the user cannot cancel by Back or
 * by touching outside. Each constructor stores the context and runs init, and the first one then
 * sets the text. setWiatLoading, setWaitText and setWaitImg change the inflated views afterwards.
 * dismiss does nothing while the owning Activity is finishing.
 */
package com.zalverio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.widget.R;

public class WaitDialog extends Dialog {
    private Context mContext;
    private TextView waitText;
    private ImageView waitImg;

    /**
     * init sets cancelable to false after super runs, so the cancelable argument does not stay in
     * effect; cancelListener is still registered.
     */
    public WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String waitText) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
        setWaitText(waitText);
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    public WaitDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wait, null);
        waitImg = rootView.findViewById(R.id.wait_img);
        waitText = rootView.findViewById(R.id.wait_text);

        setContentView(rootView);
        // Together these block both outside touches and Back, so only a call to dismiss closes the
        // dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /***
     * 设置加载等待动画
     */
    public void setWiatLoading() {
        if (waitImg != null)
            waitImg.setBackgroundResource(R.drawable.dialog_wait_img_rotate);

    }

    /***
     * 设置提示文字
     *
     * @param waitText
     */
    public void setWaitText(String waitText) {
        // A null waitText leaves the current message unchanged.
        if (this.waitText != null && waitText != null)
            this.waitText.setText(waitText);
    }

    /***
     * 动态更换背景图
     *
     * @param drawableId
     */
    public void setWaitImg(int drawableId) {
        if (this.waitText != null)
            waitImg.setBackgroundResource(drawableId);
    }

    @Override
    public void dismiss() {
        // mContext must be an Activity here, or the cast throws ClassCastException when dismiss is
        // called.
        if (((Activity) mContext).isFinishing()) {
            //如果当前activity正在结束，就不执行dialog消失
            return;
        }
        super.dismiss();
    }
}
