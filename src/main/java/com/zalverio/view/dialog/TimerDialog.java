/*
 * Shows a modal countdown dialog that counts 3, 2, 1, 0 once a second, then dismisses itself and
 * calls OnTimeEnd.onTimeEnd, unless the cancel button is pressed first, which dismisses it and
 * calls onCancelClick instead. Each constructor stores the title and callback and then calls init,
 * which inflates the layout and shows the starting number. show starts the countdown by posting
 * the first message to the handler, and each message then schedules the next one. Clearing the
 * handler field on cancel breaks that chain.
 */
package com.zalverio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalverio.R;

public class TimerDialog extends Dialog implements View.OnClickListener {

        private Context mContext;

        private String title;

        private TextView numbler;

        private TextView title_tv;

        private TextView cancle_bt;

        /**
         * Seconds left on the display. init shows the starting 3 and each tick lowers it by one.
         * The end fires on the tick after it reaches 0, so about four seconds after show.
         */
        private int time = 3;

        public TimerDialog(Context mContext, int themeResId, String title, OnTimeEnd onTimeEnd) {
                super(mContext, themeResId);
                this.mContext = mContext;
                this.title = title;
                this.mOnTimeEnd = onTimeEnd;
                init();
        }

        public TimerDialog(Context mContext, String title, OnTimeEnd onTimeEnd) {
                super(mContext);
                this.mContext = mContext;
                this.title = title;
                this.mOnTimeEnd = onTimeEnd;
                init();
        }

        public TimerDialog(Context mContext, boolean cancelable, OnCancelListener cancelListener, String title, OnTimeEnd onTimeEnd) {
                super(mContext, cancelable, cancelListener);
                this.mContext = mContext;
                this.title = title;
                this.mOnTimeEnd = onTimeEnd;
                init();
        }

        // Counts down once per second, then dismisses and reports the end
        private Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        // A message with what 0 is a tick; any other value, sent here as -1, is
                        // the end signal.
                        if (msg.what == 0) {
                                if (time > 0) {
                                        time--;
                                        numbler.setText(time + "");
                                        if (mHandler != null) {
                                                mHandler.sendEmptyMessageDelayed(0, 1000);
                                        }
                                } else {
                                        if (mHandler != null) {
                                                // At 0 the end is posted as its own message rather
                                                // than handled here, so the dismissal happens in the
                                                // next handler pass.
                                                mHandler.sendEmptyMessage(-1);
                                        }
                                }
                        } else {
                                dismiss();
                                if (mOnTimeEnd != null) {
                                        mOnTimeEnd.onTimeEnd();
                                }
                        }
                };
        };

        private OnTimeEnd mOnTimeEnd;

        private void init() {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_timer, null);
                numbler = (TextView) mView.findViewById(R.id.numbler);
                title_tv = (TextView) mView.findViewById(R.id.title_tv);
                cancle_bt = (TextView) mView.findViewById(R.id.cancle_bt);
                cancle_bt.setOnClickListener(this);
                numbler.setText(String.valueOf(time));
                title_tv.setText(title);
                setContentView(mView);
                setCanceledOnTouchOutside(false);
                // The back key and outside touches can't close the dialog, so the user can end it
                // only by waiting out the countdown or pressing the cancel button.
                setCancelable(false);
        }

        /**
         * The countdown starts here rather than at construction, so the first tick lands one
         * second after the dialog appears.
         */
        @Override public void show() {
                super.show();
                if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                }
        }

        @Override public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.cancle_bt:
                                if (isShowing()) {
                                        dismiss();
                                }
                                if (mHandler != null) {
                                        // Clearing the field stops the countdown. The null checks
                                        // in handleMessage keep an already queued tick from
                                        // scheduling another tick or the end message.
                                        mHandler = null;
                                }
                                if (mOnTimeEnd != null) {
                                        mOnTimeEnd.onCancelClick();
                                }
                                break;
                }
        }

        public interface OnTimeEnd {
                void onTimeEnd();

                void onCancelClick();
        }
}
