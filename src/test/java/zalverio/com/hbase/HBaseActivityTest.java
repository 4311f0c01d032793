/*
 * Runs small BaseEditActivity subclasses through their lifecycle and posts events on the default
 * EventBus. The tests check that the screen receives GoLoginEvent only between setup and destroy,
 * and that raising the font scale on the base context's resources does not change the scale the
 * activity reports. They also check that finish is held back while isChange is set, and that
 * onPutSuccess closes the screen and announces the saved value. The test class subscribes to the
 * bus itself to capture that announcement.
 */
package zalverio.com.hbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.event.GoLoginEvent;
import zalverio.com.hbase.eventbean.UpdateEditInfoEvent;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * The base screens: bus registration (login-expired events), the fixed font scale and the
 * unsaved-changes confirmation of edit screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HBaseActivityTest {

    /**
     * The edit screen only counts login events, so the checks exercise the base classes.
     */
    public static class EditActivity extends BaseEditActivity<String, BasePresenter> {
        int loginEvents;

        @Override
        public int onSetLayoutId() {
            return 0;
        }

        @Override
        public BasePresenter onSetPresent() {
            return null;
        }

        @Override
        protected String setReportPagerName() {
            return null;
        }

        @Override
        public void bindEvent() {
        }

        @Override
        public void onUserEvent(GoLoginEvent event) {
            loginEvents++;
        }
    }

    /**
     * Holds the last UpdateEditInfoEvent posted during a test and is read after onPutSuccess.
     */
    private UpdateEditInfoEvent<?> mReceived;

    @Subscribe
    public void onUpdate(UpdateEditInfoEvent<?> event) {
        mReceived = event;
    }

    @Before
    public void setUp() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        // The class registers in setUp and unregisters in tearDown, so it never stays subscribed
        // to the shared bus after a test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void screenGetsLoginExpiredEventsOnlyWhileAliveAndKeepsDefaultFontScale() {
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity activity = controller.get();

        EventBus.getDefault().post(new GoLoginEvent());
        // The event is delivered on the posting thread, so the count is already updated when the
        // post returns.
        assertEquals(1, activity.loginEvents);

        Configuration large = new Configuration(activity.getResources().getConfiguration());
        large.fontScale = 1.3f;
        // The larger scale goes to the base context, yet the activity's own configuration still
        // reports 1.
        activity.getBaseContext().getResources().updateConfiguration(large, null);
        assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);

        // The full teardown must unregister the screen, so a later post no longer reaches it.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
        EventBus.getDefault().post(new GoLoginEvent());
        assertEquals(1, activity.loginEvents);
    }

    @Test
    public void editScreenStaysOpenWithUnsavedChangesAndClosesAfterSaving() {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();

        activity.isChange = true;
        activity.finish();
        // With unsaved changes finish does not close the screen.
        assertFalse(activity.isFinishing());

        activity.onPutSuccess("saved");
        assertTrue(activity.isFinishing());
        assertFalse(activity.isChange);
        // onPutSuccess clears the flag, finishes the screen and posts an UpdateEditInfoEvent that
        // carries the very object it was given.
        assertSame("saved", mReceived.t);
    }
}
