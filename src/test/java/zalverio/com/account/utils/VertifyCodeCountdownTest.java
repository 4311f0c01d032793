/*
 * Drives the countdown helper on two text views, one with the colour change and one without. It
 * moves Robolectric's paused main looper forward to check each view at the start, partway through
 * and after the end.
 */
package zalverio.com.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import zalverio.com.account.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The resend countdown: the button is off for 60 seconds showing the seconds left, then on again
 * with the resend text; only with changeColor does its colour follow.
 */
@RunWith(RobolectricTestRunner.class)
public class VertifyCodeCountdownTest {

    @Test
    public void buttonIsOffForSixtySecondsAndColourFollowsOnlyWhenAsked() {
        TextView coloured = new TextView(RuntimeEnvironment.getApplication());
        TextView plain = new TextView(RuntimeEnvironment.getApplication());
        // A distinct colour on the plain view makes any colour change by the helper visible.
        plain.setTextColor(0xFF123456);
        VertifyCodeCountdown.mSendCodeCountdown(coloured, true);
        VertifyCodeCountdown.mSendCodeCountdown(plain, false);
        int gray = coloured.getResources().getColor(R.color.txt_light_gray);

        assertFalse(coloured.isEnabled());
        assertEquals(gray, coloured.getCurrentTextColor());
        assertEquals(0xFF123456, plain.getCurrentTextColor());

        // At 30.5 s the text shows 30 seconds left, which is 60 minus 30 whole seconds; the extra
        // half second keeps the check away from a tick boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertFalse(coloured.isEnabled());
        assertEquals(coloured.getContext().getString(R.string.verify_resend, 30), coloured.getText().toString());

        // Another 31 s makes 61.5 s in all, which is past the 60 s end, so both views are enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(coloured.isEnabled());
        assertTrue(plain.isEnabled());
        assertEquals(coloured.getContext().getString(R.string.verify_enable), coloured.getText().toString());
        assertEquals(coloured.getResources().getColor(R.color.blue_576b95), coloured.getCurrentTextColor());
        assertEquals(0xFF123456, plain.getCurrentTextColor());
    }
}
