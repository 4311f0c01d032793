/*
 * Shows a centred dialog inflated from dialog_remind, with one button. Every dismissal runs the
 * OnClickClickOK callback first and then closes the dialog; that includes the button, the back key
 * and outside touches, since Dialog.cancel() goes through dismiss(). All three constructors store
 * the context and callback before init(), because init() inflates with mContext.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalverio.R;

/**
 * 提示窗口，关闭时回调OnClickClickOK
 */
public class RemindDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnClickClickOK mOnClickClickOK;
    private Button goComplete;

    public RemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, OnClickClickOK mOnClickClickOK) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        // Must follow the field assignments, because init() uses mContext.
        init();
    }

    public RemindDialog(Context context, int theme, OnClickClickOK mOnClickClickOK) {
        super(context, theme);
        this.mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }

    public RemindDialog(Context context,OnClickClickOK mOnClickClickOK) {
        super(context);
        this.mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_remind, null);
        goComplete = (Button) view.findViewById(R.id.go_complete);
        goComplete.setOnClickListener(this);
        setContentView(view);
        // Back and outside touches cancel the dialog, which reaches the overridden dismiss() and
        // so also fires the callback.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.dialog_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        //窗口居中显示
        wl.gravity= Gravity.CENTER;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_complete:
                // The isShowing() check stops a repeated tap from firing the callback again after
                // the dialog has closed.
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // The callback runs before super.dismiss() on every call, including calls made when the
        // dialog is not showing.
        if (mOnClickClickOK != null) {
            mOnClickClickOK.onClickOK();
        }
        super.dismiss();
    }

    public interface OnClickClickOK {
        void onClickOK();
    }

}
