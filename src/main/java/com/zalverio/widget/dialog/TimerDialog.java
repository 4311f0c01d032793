/*
 * Shows a dialog that counts down from 3 to 0, one step per second, with a title and a cancel
 * button, then closes itself and reports the end through OnTimeEnd. show() posts the first tick to
 * the Handler. Each tick lowers time, updates the number and posts the next tick. The tick that
 * finds time at 0 posts message -1, which dismisses the dialog and calls onTimeEnd. Pressing
 * cancel dismisses, nulls mHandler so no further ticks are posted, and calls onCancelClick. The
 * Context passed in must be an Activity, since dismiss casts it.
 */
package com.zalverio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalverio.R;

/**
 * 可取消 倒计时对话框
 *
 */
public class TimerDialog extends Dialog implements View.OnClickListener {
    /**
     * Seconds left. init shows this value at once and only the ticks lower it, so a countdown runs
     * 3→2→1→0 and ends on the tick about four seconds after show().
     */
    private int time = 3;
    private Context mContext;
    private TextView numbler, title_tv;
    private String title;
    private TextView cancle_bt;
    /**
     * Message 0 is a tick and any other what value ends the countdown; both run on the Looper of
     * the thread that created this Handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (time > 0) {
                        time--;//每隔一秒自减一次  
                        numbler.setText(time + "");
                        // Reposting is skipped once cancel has nulled mHandler; a tick already
                        // queued still runs once, lowering time without scheduling another.
                        if (mHandler != null)
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(-1);
                    }
                    break;
                default:
                    dismiss();
                    if (mOnTimeEnd != null)
                        mOnTimeEnd.onTimeEnd();
                    break;
            }
        }

    };
    private OnTimeEnd mOnTimeEnd;

    public interface OnTimeEnd {
        void onTimeEnd();

        void onCancelClick();
    }

    public TimerDialog(Context context, int theme, String title, OnTimeEnd onTimeEnd) {
        super(context, theme);
        this.mContext = context;
        this.title = title;
        this.mOnTimeEnd = onTimeEnd;
        init();
    }

    public TimerDialog(Context context, String title, OnTimeEnd onTimeEnd) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.mOnTimeEnd = onTimeEnd;
        init();
    }


    public TimerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String title, OnTimeEnd onTimeEnd) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.title = title;
        this.mOnTimeEnd = onTimeEnd;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_timer, null);
        numbler = (TextView) view.findViewById(R.id.numbler);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        cancle_bt = (TextView) view.findViewById(R.id.cancle_bt);
        cancle_bt.setOnClickListener(this);
        numbler.setText(time + "");
        title_tv.setText(title);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // The back key and outside taps cannot close it; only the countdown or the cancel button
        // do.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(0, 1000);//1秒后开始倒计时
    }


    @Override
    public void dismiss() {
        // Skips the real dismiss while the Activity is finishing; a Context that is not an
        // Activity throws ClassCastException here.
        if (!((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_bt:
                if (isShowing()) {
                    dismiss();
                }
                if (mHandler != null)
                    mHandler = null;

                if (mOnTimeEnd != null) {
                    mOnTimeEnd.onCancelClick();
                }
                break;
        }
    }


}
