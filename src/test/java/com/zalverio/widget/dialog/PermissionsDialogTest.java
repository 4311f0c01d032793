/*
 * Checks `PermissionsDialog` with one `OnButtonClickClick` listener shared across two dialogs. The
 * constant passed to the constructor picks the title text. The left button (`tv_botton`) starts
 * nothing; the right one (`tv_botton2`) starts the app's settings details page. Both dismiss
 * before calling the listener. The listener records `isShowing()` at callback time, and the final
 * list proves the ordering for both buttons.
 */
package com.zalverio.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.widget.R;

/**
 * The title key picks the message; the left button only closes, the right one also opens the
 * app's settings page; each closes the dialog before telling the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsDialogTest {

    @Test
    public void buttonsCloseThenReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // The holder lets the listener reach the dialog, which is only created after the listener
        // and is replaced for the second case.
        final PermissionsDialog[] holder = new PermissionsDialog[1];
        PermissionsDialog.OnButtonClickClick listener = new PermissionsDialog.OnButtonClickClick() {
            @Override
            public void onClickLeft() {
                // Recording `isShowing()` inside the callback gives false only if the dialog was
                // already dismissed.
                calls.add("left:" + holder[0].isShowing());
            }

            @Override
            public void onClickRight() {
                calls.add("right:" + holder[0].isShowing());
            }
        };

        PermissionsDialog dialog = new PermissionsDialog(activity, PermissionsDialog.CameraPermissions, listener);
        holder[0] = dialog;
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().contains("相机"));
        dialog.findViewById(R.id.tv_botton).performClick();
        assertFalse(dialog.isShowing());
        // The left button starts no activity.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        dialog = new PermissionsDialog(activity, PermissionsDialog.RecordAudioPermissions, listener);
        holder[0] = dialog;
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().contains("麦克风"));
        dialog.findViewById(R.id.tv_botton2).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The right button starts `ACTION_APPLICATION_DETAILS_SETTINGS` for this app: the data
        // URI's scheme-specific part is the package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());

        assertEquals("[left:false, right:false]", calls.toString());
    }
}
