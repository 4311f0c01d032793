/*
 * Shows a centered, wrap-content dialog built from dialog_unlock, with a title, a message and one
 * button that closes it. The back key and outside taps also close it.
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
import android.widget.TextView;

import com.zalverio.R;

public class UnlockDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button goComplete, go_see;
    private TextView mTextView, mTitle;
    private View close_layout;

    public UnlockDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    public UnlockDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    public UnlockDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Every constructor calls this, so the title and content views are found before setMyTitle or
     * setContent can reach them.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock, null);
        goComplete = (Button) view.findViewById(R.id.go_complete);
        mTextView = (TextView) view.findViewById(R.id.content);
        mTitle = (TextView) view.findViewById(R.id.title);
        goComplete.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Window settings are applied after setContentView: the enter and exit animation style,
        // plus centered gravity and a wrap-content size in both directions.
        Window w = getWindow();
        w.setWindowAnimations(R.style.dialog_anim_style);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(wl);
    }

    public void setMyTitle(String str) {
        mTitle.setText(str);
    }


    /**
     * The text is centered whether it fits on one line or several; getLineCount can return 0
     * before the view has been laid out.
     */
    public void setContent(String str) {
        mTextView.setText(str);
        if (mTextView.getLineCount() == 1) {
            mTextView.setGravity(Gravity.CENTER);
        } else {
            mTextView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_complete:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }
}
