/*
 * Shows a modal countdown from 3 and reports either expiry or a cancel tap to an OnTimeEnd
 * listener. show() posts the first tick to a Handler. Each tick decrements the shared time field,
 * redraws it and reposts itself until a non-zero message dismisses the dialog and calls onTimeEnd.
 * The cancel button dismisses, drops the handler reference and calls onCancelClick.
 */
package zalverio.com.baseui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zalverio.com.baseui.R;

public class TimerDialog extends Dialog implements View.OnClickListener {

    private TextView numbler, cancle_bt;
    private Context mContext;
    private TextView title_tv;
    private CharSequence title;
    private OnTimeEnd mOnTimeEnd;
    /**
     * Seconds left; counted down in place and never reset, so a later show() continues from the
     * current value.
     */
    private int time = 3;

    public TimerDialog(Context context, int theme, CharSequence title, OnTimeEnd onTimeEnd) {
        super(context, theme);
        this.mContext = context;
        this.title = title;
        mOnTimeEnd = onTimeEnd;
        init();
    }

    public TimerDialog(Context context, String title, OnTimeEnd onTimeEnd) {
        super(context);
        this.mContext = context;
        this.title = title;
        mOnTimeEnd = onTimeEnd;
        init();
    }

    public TimerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String title, OnTimeEnd onTimeEnd) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.title = title;
        mOnTimeEnd = onTimeEnd;
        init();
    }

    /**
     * Shared by every constructor; the number starts at "3", and neither outside taps nor the back
     * key cancel the dialog.
     */
    private void init() {
        View cv = LayoutInflater.from(mContext).inflate(R.layout.dialog_timer, null);
        numbler = (TextView) cv.findViewById(R.id.numbler);
        title_tv = (TextView) cv.findViewById(R.id.title_tv);
        cancle_bt = (TextView) cv.findViewById(R.id.cancle_bt);
        cancle_bt.setOnClickListener(this);
        numbler.setText(String.valueOf(time));
        title_tv.setText(title);
        setContentView(cv);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // Null after a cancel click, so showing again after cancelling starts no countdown.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void dismiss() {
        // mContext must be an Activity or this cast throws ClassCastException; while the Activity
        // is finishing, dismiss is skipped.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle_bt) {
            if (isShowing())
                dismiss();
            if (mHandler != null) {
                // A tick already queued may still run once, but it finds mHandler null and posts
                // nothing further.
                mHandler = null;
            }
            if (null != mOnTimeEnd) {
                mOnTimeEnd.onCancelClick();
            }
        }
    }

    // what == 0 counts down once a second; any other message ends the timer
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (time > 0) {
                    time--;
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(-1);
                    }
                    return;
                }
                if (time > 0) {
                    numbler.setText(time + "");
                } else {
                    numbler.setText("");
                }
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                dismiss();
                if (null != mOnTimeEnd) {
                    mOnTimeEnd.onTimeEnd();
                }
            }
        }
    };

    public interface OnTimeEnd {
        void onTimeEnd();

        void onCancelClick();
    }
}
