/*
 * Shows a small dialog with a title, a body text and a single button that closes it. Every
 * constructor calls init, which inflates the layout, wires the button, lets the back key or an
 * outside touch close the dialog, and sizes the window to its content. Callers then fill in the
 * text through setMyTitle and setContent.
 */
package com.zalverio.view.dialog;

import android.app.Dialog;
import android.content.Context;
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

        private TextView mTextView;

        private Button goComplete;

        private View close_layout;

        private Button go_see;

       private TextView mTitle;

        public UnlockDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
                super(context, cancelable, cancelListener);
                this.mContext = context;
                init();
        }

        public UnlockDialog(Context context, int theme) {
                super(context, theme);
                this.mContext = context;
                init();
        }

        public UnlockDialog(Context context) {
                super(context);
                this.mContext = context;
                init();
        }

        private void init() {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock, null);
                goComplete = (Button) mView.findViewById(R.id.go_complete);
                mTextView = (TextView) mView.findViewById(R.id.content);
                mTitle = (TextView) mView.findViewById(R.id.title);
                goComplete.setOnClickListener(this);
                setContentView(mView);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
                Window window = getWindow();
                window.setWindowAnimations(R.style.dialog_anim_style);
                // Width and height wrap the content, so the dialog is only as large as its
                // inflated layout.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
        }

       public void setMyTitle(String  strHead){
               mTitle.setText(strHead);
       }
        /**
         * Short messages are centered and longer ones left-aligned. getLineCount reads the text
         * view's current layout; with no layout yet it returns 0, which takes the left-aligned
         * branch.
         */
        public void setContent(String content) {
                mTextView.setText(content);
                if (mTextView.getLineCount() == 1) {
                        mTextView.setGravity(Gravity.CENTER);
                } else {
                        mTextView.setGravity(Gravity.LEFT);
                }
        }

        @Override public void onClick(View v) {
                switch (v.getId()) {
                        // The button only dismisses the dialog; nothing else is reported to the
                        // caller.
                        case R.id.go_complete:
                                if (isShowing()) {
                                        dismiss();
                                }
                                break;
                }
        }
}
