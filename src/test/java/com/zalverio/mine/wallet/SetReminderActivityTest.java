/*
 * Walks the reminder screen through edit mode, the time picker popup and the save dialog, then
 * checks the time written to SharedPreferences under reminder_time.
 */
package com.zalverio.mine.wallet;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;
import com.zalverio.mine.widget.CheckTimeWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertEquals;

/**
 * The missions' reading reminder: in edit mode the time row opens the time picker, the picked time
 * shows as HH:mm, and saving keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetReminderActivityTest extends MineServerTestBase {

    @Test
    public void pickedTimeShownAndSaved() {
        SetReminderActivity activity = Robolectric.buildActivity(SetReminderActivity.class).setup().get();
        TextView time = activity.findViewById(R.id.tv_time);
        // The right navigation button first switches the screen into edit mode, after which the
        // time row opens the picker; the same button later asks to save.
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();

        time.performClick();
        CheckTimeWindow window = ReflectionHelpers.getField(activity, "checkTimePop");
        TimePicker picker = window.getContentView().findViewById(R.id.dp_time_picker);
        // Hour 7 and minute 5 test the zero padding: the row must read 07:05, not 7:5.
        picker.setHour(7);
        picker.setMinute(5);
        window.getContentView().findViewById(R.id.tv_dialog_time_picker_confirm).performClick();
        assertEquals("07:05", time.getText().toString());

        activity.findViewById(R.id.tv_navigation_bar_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The save button is found by its text, and the looper is run so any work the click queued
        // on the main thread is done before the preference is read.
        find(confirm.getWindow().getDecorView(), "保存").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("07:05", SharedPreferencesUtils.getStringValue("reminder_time"));
    }
}
