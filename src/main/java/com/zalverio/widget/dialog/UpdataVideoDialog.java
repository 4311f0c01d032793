/*
 * Shows a modal progress dialog with a progress bar, a percentage label and a cancel button. The
 * caller pushes values through setProgress, and the cancel button reports through
 * OnClickClickCancle before closing the dialog. The back key and outside taps are disabled, so
 * that button is the only way the user can close it.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.widget.MyProgressBar;

public class UpdataVideoDialog extends Dialog implements View.OnClickListener {
    private MyProgressBar mProgress;
    private Context mContext;
    private TextView tvPercentage;
    private Button cancleBt;
    private OnClickClickCancle mOnClickClickCancle;

    public interface OnClickClickCancle {
        void onClickCanle();
    }

    public UpdataVideoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, OnClickClickCancle mOnClickClickCancle) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickClickCancle = mOnClickClickCancle;
        init();
    }

    public UpdataVideoDialog(Context context, int theme, OnClickClickCancle mOnClickClickCancle) {
        super(context, theme);
        this.mContext = context;
        this.mOnClickClickCancle = mOnClickClickCancle;
        init();
    }

    public UpdataVideoDialog(Context context, OnClickClickCancle mOnClickClickCancle) {
        super(context);
        this.mContext = context;
        this.mOnClickClickCancle = mOnClickClickCancle;
        init();
    }

    /**
     * Each constructor calls this after storing the listener, so the layout, click wiring,
     * modality and wrap-content window size are set before the dialog is shown.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_updata_video, null);
        mProgress = (MyProgressBar) view.findViewById(R.id.pb_update_dialog);
        tvPercentage = (TextView) view.findViewById(R.id.tv_percentage_update_dialog);
        cancleBt = (Button) view.findViewById(R.id.cancle_bt);
        cancleBt.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window w = getWindow();
        w.setWindowAnimations(R.style.dialog_anim_style);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(wl);
    }


    /**
     * Sets the bar and the label from the same number: 45 gives a bar value of 45 and the text
     * "45%". The value is not clamped here, so the label shows whatever is passed.
     */
    public void setProgress(int process) {
        mProgress.setProgress(process);
        tvPercentage.setText(process + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_bt:
                // The callback runs before dismiss, so the caller can stop its work while the
                // dialog is still up; with a null listener the button just closes the dialog.
                if (mOnClickClickCancle != null) {
                    mOnClickClickCancle.onClickCanle();
                }
                dismiss();
                break;
        }


    }
}
