/*
 * Checks where each entry of the publish menu leads. setUp prepares the application and grants
 * permissions before each test. choose opens a fresh MoreWindowFragmentDialog on a plain host
 * activity and taps one or two views. It returns the intent the host was asked to start for a
 * result and records its request code in a field the test reads right after. Each choose call
 * dismisses its dialog, so the next one starts from a closed menu.
 */
package zalverio.com.record.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.asdf.app_record.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.host.Routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The publish menu (a course task of type -1 shows it): each kind leads to its writer, the
 * text writer at once, the others through their two choices (record / pick a file); the picker
 * and the recorders start from the page, for the result it opens the writer with.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreWindowFragmentDialogTest {

    private Activity host;
    /** The request code the last chosen screen was started for. */
    private int requestCode;

    @Before
    public void setUp() throws Exception {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        Routes.initAfresh();
        // Granted up front, so no choice in these tests waits on a permission answer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the menu, taps the given views in turn and answers the intent it starts. */
    private Intent choose(int... ids) {
        MoreWindowFragmentDialog menu = new MoreWindowFragmentDialog();
        menu.show(host.getFragmentManager(), MoreWindowFragmentDialog.TAG);
        // Runs the show transaction now. Without it, getDialog would not yet have a dialog to
        // search.
        host.getFragmentManager().executePendingTransactions();
        View root = menu.getDialog().getWindow().getDecorView();
        for (int id : ids) {
            // Each tapped entry shows, with its word.
            android.widget.TextView view = root.findViewById(id);
            // Each id must be a TextView. An entry that is hidden or has empty text fails here.
            assertTrue(view.isShown() && view.getText().length() > 0);
            view.performClick();
        }
        // Lets work the clicks posted to the main looper run, so the screen is started before the
        // host is asked.
        ShadowLooper.idleMainLooper();
        // Every choice, the text writer's included, must start its screen for a result. A plain
        // start leaves this null and the request code read below fails.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        // Dismissed without state saving, so the next call can show a new menu on the same host.
        menu.dismissAllowingStateLoss();
        requestCode = started.requestCode;
        return started.intent;
    }

    @Test
    public void eachKindOpensItsWriter() {
        assertEquals(WriteDiaryActivity.class.getName(), choose(R.id.tv_view_popup_more_1).getComponent().getClassName());
        // The record choice of the second kind asks the platform camera for a picture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(R.id.tv_view_popup_more_2, R.id.button_1).getAction());
        assertEquals("zalverio.com.resource.pic.selector.PicSelectorActivity",
                choose(R.id.tv_view_popup_more_2, R.id.button_2).getComponent().getClassName());
        // The picker and the two recorders hand their file back to the page under 1034, which
        // opens the writer with it.
        assertEquals(1034, requestCode);
        assertEquals(NewRecordVideoActivity.class.getName(),
                choose(R.id.tv_view_popup_more_3, R.id.button_1).getComponent().getClassName());
        assertEquals(1034, requestCode);
        // The pick-a-file choice of the video kind goes through a system chooser. Its request code
        // is not checked.
        assertEquals(Intent.ACTION_CHOOSER, choose(R.id.tv_view_popup_more_3, R.id.button_2).getAction());
        assertEquals(RecordAudioActivity.class.getName(),
                choose(R.id.tv_view_popup_more_4, R.id.button_1).getComponent().getClassName());
        assertEquals(1034, requestCode);
        assertEquals(Intent.ACTION_CHOOSER, choose(R.id.tv_view_popup_more_4, R.id.button_2).getAction());
    }
}
