/*
 * Runs one 60-second CountDownTimer per resend view and keeps it in the view's tag under
 * tag_verify_countdown. A second start on the same view therefore cancels the first timer instead
 * of running two against one label. The timer rewrites the text every second and enables the view
 * again at the end.
 */
package zalverio.com.account.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import zalverio.com.account.R;

/**
 * 验证码重发倒计时: after a code is sent the resend button stays disabled for 60 seconds, showing the
 * seconds left, then turns back on with the resend text.
 */
public class VertifyCodeCountdown {

    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * Starts the countdown on the resend button. With changeColor the button is grey while counting
     * and blue again when it can be tapped; without it the button keeps its own colours.
     */
    public static void mSendCodeCountdown(final TextView tv_resend, final boolean changeColor) {
        Object running = tv_resend.getTag(R.id.tag_verify_countdown);
        if (running instanceof CountDownTimer) {
            ((CountDownTimer) running).cancel();
        }
        tv_resend.setEnabled(false);
        tv_resend.setText(tv_resend.getContext().getString(R.string.verify_resend, COUNTDOWN_SECONDS));
        if (changeColor) {
            tv_resend.setTextColor(tv_resend.getResources().getColor(R.color.txt_light_gray));
        }
        CountDownTimer timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up so a running count never shows 0: 58001 ms left shows 59, and 59400
                // ms shows 60.
                int seconds = (int) ((millisUntilFinished + 999) / 1000);
                tv_resend.setText(tv_resend.getContext().getString(R.string.verify_resend, seconds));
            }

            @Override
            public void onFinish() {
                // Clearing the tag means a later start finds no timer here to cancel.
                tv_resend.setTag(R.id.tag_verify_countdown, null);
                tv_resend.setEnabled(true);
                tv_resend.setText(tv_resend.getContext().getString(R.string.verify_enable));
                if (changeColor) {
                    tv_resend.setTextColor(tv_resend.getResources().getColor(R.color.blue_576b95));
                }
            }
        };
        tv_resend.setTag(R.id.tag_verify_countdown, timer);
        timer.start();
    }
}
