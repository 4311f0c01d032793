/*
 * Shows a reminder with one button that closes it and fires a callback. Each constructor stores
 * the context and callback and then calls init, which inflates the layout and sets up the window.
 * init must come after those assignments because it inflates with mContext. The callback lives in
 * dismiss, so it runs whenever the dialog is dismissed, not only when the button is pressed.
 */
package com.zalverio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalverio.R;

public class RemindDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    private OnClickClickOK mOnClickClickOK;
    private Button goComplete;

    public interface OnClickClickOK {
        void onClickOK();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_remind, null);
        goComplete = (Button) v.findViewById(R.id.go_complete);
        goComplete.setOnClickListener(this);
        setContentView(v);
        // Outside taps and back are allowed to cancel. Dialog.cancel ends in dismiss(), so these
        // paths also trigger onClickOK.
        setCanceledOnTouchOutside(true); // 设置窗口是否可以通过点击Dialog外部来撤销
        setCancelable(true);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public RemindDialog(Context context, boolean cancelable, OnCancelListener cancelListener, OnClickClickOK mOnClickClickOK) {
        super(context, cancelable, cancelListener);
        mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }

    public RemindDialog(Context context, int theme, OnClickClickOK mOnClickClickOK) {
        super(context, theme);
        mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }

    public RemindDialog(Context context, OnClickClickOK mOnClickClickOK) {
        super(context);
        mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.go_complete:
            // The isShowing check keeps a tap from dismissing a dialog that is no longer showing.
            if (isShowing())
                this.dismiss();
            break;

        default:
            break;
        }

    }

    /**
     * The callback runs before super.dismiss, while the window is still up. It runs on every call,
     * even when the dialog is not showing; a null callback is skipped.
     */
    @Override
    public void dismiss() {
        if (null != mOnClickClickOK)
            mOnClickClickOK.onClickOK();
        super.dismiss();
    }

}
