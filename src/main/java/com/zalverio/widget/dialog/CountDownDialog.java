/*
 * A centred 170 by 150 dp dialog that counts down from 3 and then closes itself. showDialog shows
 * the first value and schedules a TimerTask every second, starting after one second. The task runs
 * on the Timer thread and only posts message 0 to a WeakHandler, so handleMessage performs the
 * decrement and the text update. At zero the task is cancelled and message 1 dismisses the dialog,
 * unless the owning Activity is finishing.
 */
package com.zalverio.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.basesdk.utils.WeakHandler;
import com.zalverio.R;
import com.zalverio.utils.DimenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:倒计时弹出框
 */

public class CountDownDialog extends Dialog implements Handler.Callback {
    /**
     * Seconds left. It is shown as the first value and decremented once per tick.
     */
    private int timeIndex = 3;
    private Timer timer = new Timer();
    private Context mContext;
    private TimeCounter task;
    private TextView tv;
    /**
     * Delivers messages to this dialog's handleMessage.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    public CountDownDialog(Context context) {
        super(context, R.style.DialogueDialog);
        this.mContext = context;
        task = new TimeCounter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Trace: 3 is shown. Tick one gives 2, tick two gives 1, and tick three gives 0,
                // which cancels the task and posts the dismissal. The dialog closes about three
                // seconds after showing, and 0 is never displayed.
                timeIndex--;
                if (timeIndex <= 0) {
                    task.cancel();
                    mHandler.sendEmptyMessage(1);
                } else {
                    tv.setText(String.valueOf(timeIndex));
                }
                break;
            case 1:
                dismiss();
                break;
        }
        return true;
    }

    @Override
    public void dismiss() {
        // The context must be an Activity, or this cast throws. Dismissal is skipped while that
        // Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }

    public void showDialog() {
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
        // Scheduled after show so that the first tick updates a text view that is already on
        // screen.
        timer.schedule(task, 1000, 1000);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_countdown, null);
        tv = (TextView) v.findViewById(R.id.tv_dialog_countdown);
        tv.setText(String.valueOf(timeIndex));
        setContentView(v);
    }

    private void windowDeploy() {
        Window mWindow = getWindow();
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.CENTER; // 设置重力
        wl.width = DimenUtils.dp2px(170);
        wl.height = DimenUtils.dp2px(150);
        mWindow.setAttributes(wl);
    }

    private class TimeCounter extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }
}
