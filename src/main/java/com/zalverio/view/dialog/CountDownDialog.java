/*
 * Shows a small centered dialog that counts down from 3 and then closes itself. A Timer fires once
 * a second, and its task only sends message 0 through mHandler, which is built with this dialog as
 * its callback. handleMessage lowers the counter and updates the text. At zero it cancels the task
 * and sends message 1, which dismisses the dialog.
 */
package com.zalverio.view.dialog;

import android.annotation.SuppressLint;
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

import com.zalverio.R;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownDialog extends Dialog implements Handler.Callback {
    private TextView tv;

    /**
     * Trace: the dialog first shows 3, the ticks show 2 and then 1, and the third tick reaches 0.
     * The dialog therefore closes about three seconds after showDialog.
     */
    private int timeIndex = 3;
    private Timer timer = new Timer();
    private TimeCounter task;
    private final MessageHandler mHandler = new MessageHandler(this);
    private Context mContext;

    public CountDownDialog(Context context) {
        super(context, R.style.DialogueDialog);
        mContext = context;
        task = new TimeCounter();
    }

    private class TimeCounter extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it touches no view and hands the update to
            // mHandler instead.
            mHandler.sendWhat(0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            timeIndex--;
            if (timeIndex <= 0) {
                task.cancel();
                mHandler.sendWhat(1);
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

    /**
     * The single TimerTask can be scheduled only once, so a second call on the same instance makes
     * Timer.schedule throw IllegalStateException. initViews must come before the first tick
     * because handleMessage writes to tv.
     */
    public void showDialog() {
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(true); // 设置窗口是否可以通过点击Dialog外部来撤销
        this.show();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * @category 初始化控件
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_countdown, null);
        tv = ((TextView) v.findViewById(R.id.tv_dialog_countdown));
        tv.setText(String.valueOf(timeIndex));
        setContentView(v);
    }

    private void windowDeploy() {
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.CENTER;
        wl.width = ScreenUtils.dp2px(170);
        wl.height = ScreenUtils.dp2px(150);
        window.setAttributes(wl);
    }
}
