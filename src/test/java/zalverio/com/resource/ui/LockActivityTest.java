/*
 * Drives the lock-screen player through Robolectric and checks what it exchanges with the music
 * service. After setup, the newest broadcast must announce the lock screen with islock true. Taps
 * on the play button alternate between pause and play service starts, and the next button starts
 * the next action. Back leaves the screen up; only the close button finishes it, and teardown then
 * broadcasts islock false. Service starts are taken one at a time in order with
 * getNextStartedService, so each tap is checked before the next one.
 */
package zalverio.com.resource.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import zalverio.com.hbase.service.MusicService;
import zalverio.com.resource.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lock-screen player the course audio service opens on screen off: it tells the service it is
 * showing, pauses and resumes the playback, and hands the lock back when closed.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Test
    public void controlsPlaybackAndReleasesLockOnClose() {
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity activity = controller.get();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The broadcast list holds everything sent during the test, so only its newest entry is
        // taken as the screen's announcement.
        List<Intent> broadcasts = app.getBroadcastIntents();
        Intent shown = broadcasts.get(broadcasts.size() - 1);
        assertEquals(MusicService.LOCK_SCREEN, shown.getAction());
        assertTrue(shown.getBooleanExtra("islock", false));

        // The first tap must pause, so the screen opens treating playback as running; the second
        // tap flips back to play.
        activity.findViewById(R.id.iv_lock_play).performClick();
        assertEquals(MusicService.ACTION_PAUSE, app.getNextStartedService().getAction());
        activity.findViewById(R.id.iv_lock_play).performClick();
        assertEquals(MusicService.ACTION_PLAY, app.getNextStartedService().getAction());
        activity.findViewById(R.id.iv_lock_next).performClick();
        assertEquals(MusicService.ACTION_NEXT, app.getNextStartedService().getAction());

        // Back is ignored here: the screen stays up until the close button is tapped.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_lock_close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // The list is read again after destroy; the extra's default of true makes a missing islock
        // fail the check rather than pass it.
        broadcasts = app.getBroadcastIntents();
        assertFalse(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("islock", true));
    }
}
