/*
 * Shows a small centred countdown dialog that closes itself after about three seconds. showDialog
 * builds the views, sizes the window, shows the dialog and starts a Timer. The Timer runs the
 * TimeCounter task every 1000 ms after a first 1000 ms delay. Each tick only posts message 0 to
 * mHandler, and handleMessage does all the view work. When timeIndex reaches zero, the task is
 * cancelled and message 1 triggers dismiss.
 */
package zalverio.com.school.widget.dialog;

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

import com.asdf.app_school.R;

import zalverio.com.hbase.utils.WeakHandler;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownDialog extends Dialog implements Handler.Callback {
    private Timer        timer        = new Timer();
    /**
     * Seconds left, and the first digit shown; each message 0 lowers it by one.
     */
    private int          timeIndex    = 3;
    private TextView     tv;
    private Context      mContext;
    private TimeCounter  task         ;
    private final WeakHandler mHandler = new WeakHandler(this);

    public CountDownDialog(Context context) {
        super(context, R.style.DialogueDialog);
        mContext=  context;

        task          = new TimeCounter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                timeIndex--;
                // Starting from 3, the ticks show 2, then 1, and the third tick reaches 0, so the
                // dialog closes about three seconds after it appears.
                if (timeIndex <= 0) {
                    task.cancel();
                    mHandler.sendEmptyMessage(1);
                } else {
                    tv.setText(String.valueOf(timeIndex));
                }
                break;
            case 1:
                CountDownDialog.this.dismiss();
                break;
        }

        return true;
    }

    @Override
    public void dismiss() {
        // The context must be an Activity, because the cast throws otherwise. Dismissal is skipped
        // while that Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }

    public void showDialog() {
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
        // Call this once per instance: Timer.schedule throws IllegalStateException for a TimerTask
        // that was already scheduled or cancelled.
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
        Window win = this.getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = win.getAttributes();
        params.alpha = 0.95f;
        params.gravity = Gravity.CENTER;
        params.width = DimenUtils.dp2px(170);
        params.height = DimenUtils.dp2px(150);
        win.setAttributes(params);
    }


    private class TimeCounter extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }

}
