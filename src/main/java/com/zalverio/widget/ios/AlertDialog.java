/*
 * Shows a centred card with an optional title, an optional message and up to two buttons.
 * builder() inflates the layout and creates the Dialog, so it must run first. The set* calls fill
 * in the views and record in the show* flags what was given, and show() applies those flags as
 * visibilities before opening. A button flag is only ever set to true, so once a button is set it
 * stays shown for later show() calls.
 */
package com.zalverio.widget.ios;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalverio.com.widget.R;

/**
 * iOS式提示框: new AlertDialog(context).builder() and then the set* calls, each returning this.
 * Only the parts that were set are shown. A button click runs its listener, if any, and then
 * closes the dialog.
 */
public class AlertDialog {
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnNeg;
    private Button mBtnPos;
    private View mLine;
    /**
     * Set by the set* calls and read only in setLayout, which runs in show().
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.mContext = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_ios_alert_dialog, null);
        mTvTitle = (TextView) view.findViewById(R.id.widget_ios_alert_title);
        mTvMsg = (TextView) view.findViewById(R.id.widget_ios_alert_msg);
        mBtnNeg = (Button) view.findViewById(R.id.widget_ios_alert_negative);
        mBtnPos = (Button) view.findViewById(R.id.widget_ios_alert_positive);
        mLine = view.findViewById(R.id.widget_ios_alert_line);

        mDialog = new Dialog(mContext, R.style.WidgetIosAlertDialogStyle);
        // The card is 85% of the screen width.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(CharSequence title) {
        // A null or empty title hides the title row at the next show(); a later call with text
        // shows it again.
        showTitle = !TextUtils.isEmpty(title);
        mTvTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(CharSequence msg) {
        showMsg = !TextUtils.isEmpty(msg);
        mTvMsg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // The flag is set even for null or empty text, so the button still appears.
        showPosBtn = true;
        mBtnPos.setText(text);
        // Each call replaces the previous listener; the dialog closes after the listener returns.
        mBtnPos.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        mBtnNeg.setText(text);
        mBtnNeg.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    /**
     * A negative button that only closes the dialog.
     */
    public AlertDialog setNegativeButton(String text) {
        return setNegativeButton(text, null);
    }

    private void setLayout() {
        mTvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mTvMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        mBtnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        mBtnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons is shown only when both buttons are.
        mLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // The visibilities are applied at show time, so set* calls made between two show() calls
        // take effect at the second one.
        setLayout();
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
