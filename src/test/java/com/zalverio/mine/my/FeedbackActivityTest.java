/*
 * Exercises FeedbackActivity with pictures already chosen, skipping the picker by calling
 * onActivityResult reflectively with the result intent the picker would return.
 * feedbackWithPictures writes small real PNG files, passes their paths to the activity and types
 * the suggestion; each test then presses the submit button. One test points the account base URL
 * at the test server and expects one stored feedback with one image URL per picture. The other
 * removes the active network and expects no loading dialog left showing and the submit button
 * still enabled.
 */
package com.zalverio.mine.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import zalverio.com.api.common.CommonUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback with the two pictures the picker hands back: each is uploaded, and the feedback is sent
 * with one URL a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends MineServerTestBase {

    @Test
    public void feedbackWithTwoPicturesSendsBothUrls() throws Exception {
        // The base URL is a static field, so it is set before the activity is built; the uploads
        // and the submit then go to the test server.
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        ActivityController<FeedbackActivity> controller = feedbackWithPictures("a.png", "b.png");
        FeedbackActivity activity = controller.get();
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();

        // The send finishes asynchronously, so the store is polled until exactly one feedback has
        // been recorded.
        awaitUntil(() -> server.store().all("feedbacks").size() == 1);
        JsonObject sent = server.store().all("feedbacks").get(0);
        assertEquals("The player stops", sent.get("content").getAsString());
        // Two pictures went in, so two image URLs must come out, one for each uploaded file.
        assertEquals(2, sent.getAsJsonArray("images").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void submitWithPictureOfflineLeavesNoLoadingAndSubmitOn() throws Exception {
        ActivityController<FeedbackActivity> controller = feedbackWithPictures("a.png");
        FeedbackActivity activity = controller.get();
        // Null active network info makes the activity's connectivity check see no connection
        // before the click.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created, or one exists but has been dismissed; both mean no
        // loading indicator is left on screen.
        assertTrue(dialog == null || !dialog.isShowing());
        // The submit button must stay enabled after the offline attempt so the feedback can be
        // sent again.
        assertTrue(activity.findViewById(R.id.tv_navigation_bar_right).isEnabled());
        controller.pause().stop().destroy();
    }

    /** The feedback screen once the picker handed back these pictures and the user typed a suggestion. */
    private static ActivityController<FeedbackActivity> feedbackWithPictures(String... names) throws Exception {
        // Each name becomes a real file in the app's cache directory, so the activity receives
        // paths that exist and hold decodable images.
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An 8 by 8 ARGB bitmap compressed to PNG at quality 100 gives a tiny but valid
                // image; try-with-resources closes the stream before the path is handed on.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // setup takes the activity through create, start and resume, so it is ready to receive the
        // result below.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // As the picker answers its request (code 1044).
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult", ClassParameter.from(int.class, 1044),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putStringArrayListExtra("it_bitmap_paths", paths)));
        ((EditText) controller.get().findViewById(R.id.et_act_feedback_suggest)).setText("The player stops");
        // Returns the controller rather than the activity so callers can run pause, stop and
        // destroy at the end.
        return controller;
    }
}
