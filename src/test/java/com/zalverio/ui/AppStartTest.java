/*
 * Runs the real start path, `HostApplication` with `HostServices` shadows, against one
 * `StubServer` shared by the whole class. Tests launch `WelcomeActivity` with launcher or view
 * intents, and `nextStarted` advances the main looper clock until an activity start is recorded.
 * Login state comes from `BaseApplication.setUseData` with a token from the server store.
 * `tearDown` undoes that login and clears `JumpAppHelper` data, so tests do not leak into each
 * other. Ad tests first run `firstStartCaching`, because ads only show once their paths are
 * stored.
 */
package com.zalverio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalverio.circle.found.FoundFragment;
import com.zalverio.helper.JumpAppHelper;
import com.zalverio.helper.ToUpdateActivity;
import com.zalverio.mine.parents.ParentsFragment;
import com.zalverio.shelf.BookshelfFragment1;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import zalverio.com.account.view.RegisteredActivity;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.school.ui.CourseMainFragment;
import zalverio.host.HostApplication;
import zalverio.host.HostServices;
import zalverio.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start from its manifest Application: the launcher routes by first run and login,
 * the splash and pop-up ads show, the main screen holds the four tabs, and deep links go through JumpAppHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = HostServices.class)
public class AppStartTest {

    private static StubServer server;

    /** The app starts pointed at the stand-in, as the host runner starts it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        // The property is set before any test runs, so it is already present whenever a test's
        // application is created.
        System.setProperty("zalverio.host.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so nothing set up afterwards sees a
        // dead address.
        System.clearProperty("zalverio.host.url");
        server.stop();
    }

    @After
    public void tearDown() {
        // Undoes the `setUseData(1, …)` logins and the `JumpAppHelper` state the tests set, so
        // each test starts from the same state.
        BaseApplication.setUseData(0, null, null);
        JumpAppHelper.clearData();
    }

    /**
     * An explicit launcher intent, so `WelcomeActivity` takes the same route as a start from the
     * home screen.
     */
    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
    }

    /** Runs the main looper, its clock moving, until the app starts an activity, and returns its intent. */
    private static Intent nextStarted() throws Exception {
        // `getNextStartedActivity` removes the intent it returns, so each call sees only starts
        // not yet consumed.
        Callable<Intent> next = () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Each round advances the looper clock by 100 ms, so delayed posts such as the splash
            // countdown fire. The 10 ms real sleep gives background network threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = next.call();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        // After 15 s of wall time with no start, the test fails here instead of hanging.
        throw new AssertionError("no activity started");
    }

    /** A first start opens the intro; then waits until it has cached the ad under that key. */
    private void firstStartCaching(String adPathKey) throws Exception {
        // With no prior run recorded, the first start must open `TipActivity`. That start is
        // consumed here, so later `nextStarted` calls see only new starts.
        Robolectric.buildActivity(WelcomeActivity.class, launch()).setup();
        assertEquals(TipActivity.class.getName(), nextStarted().getComponent().getClassName());
        long deadline = System.currentTimeMillis() + 15000;
        // Polls the stored string under the key until it is non-empty or 15 s pass. Only a stored
        // path lets the next start show the ad.
        while (SharedPreferencesUtils.getStringValue(adPathKey).isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void welcomeRoutesByFirstRunAndLogin() throws Exception {
        // The first start shows the intro and caches the splash and pop-up ads with their images.
        firstStartCaching("POP_ADS_PATH");

        // The second start: the intro was seen, nobody is logged in; the splash ad counts down first.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        // One looper pass runs the first countdown update before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("跳过广告 3", ((TextView) welcome.findViewById(com.zalverio.R.id.tv_jump_over)).getText().toString());
        // With nobody logged in, the registration screen opens only once the countdown has run
        // out, which `nextStarted` reaches by advancing the clock.
        assertEquals(RegisteredActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Logs in user 1 with a fresh server token, so the third start routes to the main screen.
        BaseApplication.setUseData(1, server.store().newToken(1), null);
        Robolectric.buildActivity(WelcomeActivity.class, launch()).setup();
        assertEquals(MainActivityNoSide.class.getName(), nextStarted().getComponent().getClassName());
        // The main screen shows the day's pop-up ad once.
        Robolectric.buildActivity(MainActivityNoSide.class).setup();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the pop-up ad shown on the main screen's first start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Leaving the start screen while the splash ad counts down opens no screen afterwards. */
    @Test
    public void leavingDuringTheSplashAdOpensNothing() throws Exception {
        // Waits for the splash ad path, so the next start runs the countdown that this test
        // interrupts.
        firstStartCaching("MAIN_ADS_PATH");

        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup();
        welcome.get().onBackPressed();
        // Back, then the full teardown to destroy, while the countdown is still pending.
        welcome.pause().stop().destroy();
        // Advancing the clock 5 s lets any pending countdown post fire. The assertion then shows
        // that none of them starts a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainHoldsTheFourTabs() throws Exception {
        BaseApplication.setUseData(1, server.store().newToken(1), null);
        MainActivityNoSide main = Robolectric.buildActivity(MainActivityNoSide.class).setup().get();
        // Tab buttons, expected fragments and label ids are parallel arrays matched by index.
        int[] tabs = {com.zalverio.R.id.rl_act_main_school, com.zalverio.R.id.rl_act_main_book_rack,
                com.zalverio.R.id.rl_act_main_found, com.zalverio.R.id.rl_act_main_mine};
        Class<?>[] shown = {CourseMainFragment.class, BookshelfFragment1.class, FoundFragment.class, ParentsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Among added, non-hidden fragments the loop keeps the last one. The check relies on
            // exactly one tab fragment being visible after each click.
            Fragment visible = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && !f.isHidden()) {
                    visible = f;
                }
            }
            assertNotNull(visible);
            assertEquals(shown[i], visible.getClass());
            // The label inside the clicked tab must be selected, so the highlight follows the
            // click as well as the fragment.
            assertTrue(main.findViewById(tabs[i]).findViewById(new int[]{com.zalverio.R.id.tv_act_main_school,
                    com.zalverio.R.id.tv_act_main_book_rack, com.zalverio.R.id.tv_act_main_found,
                    com.zalverio.R.id.tv_act_main_mine}[i]).isSelected());
        }
    }

    /** Both rest on the open pages the base activity registers. */
    @Test
    public void expiredLoginAsksToLogInAgainAndBackTwiceExits() throws Exception {
        // User 1 logged in with the literal token "expired" rather than one from `newToken`.
        BaseApplication.setUseData(1, "expired", null);
        MainActivityNoSide main = Robolectric.buildActivity(MainActivityNoSide.class).setup().get();
        long deadline = System.currentTimeMillis() + 15000;
        // Polls until a dialog is showing, since the login check answers asynchronously.
        while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.zalverio.R.id.widget_ios_alert_msg);
        assertEquals("帐号登录已过期，请重新登录", message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // `onKeyDown` is called directly twice with the same event and no clock advance in
        // between. The first press must not finish the screen; the second must.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksGoThroughJumpAppHelper() throws Exception {
        BaseApplication.setUseData(1, server.store().newToken(1), null);
        // Set before the link is opened. `tearDown` clears the helper's data afterwards.
        JumpAppHelper.isArriveMainActivity = true;

        Intent shelf = new Intent(Intent.ACTION_VIEW, Uri.parse("zalverio://hb/bookshelf"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, shelf).setup();
        Intent opened = nextStarted();
        assertEquals(MainActivityNoSide.class.getName(), opened.getComponent().getClassName());
        // The default 0 differs from the expected 1, so a missing extra fails the check. Index 1
        // is the bookshelf, the second entry in `mainHoldsTheFourTabs`.
        assertEquals(1, opened.getIntExtra("it_main_index", 0));

        // A path this version does not know asks for an update.
        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("ayb://hb/no/such/page"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, unknown).setup();
        // A scheme and path the helper does not route must open `ToUpdateActivity`.
        assertEquals(ToUpdateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
