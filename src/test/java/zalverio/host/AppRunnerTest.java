/*
 * Tests AppRunner's machinery from JUnit instead of main: one StubServer serves the whole class
 * with its URL in the property main would set, and run is overridden empty so that only these
 * tests execute. Each test calls launch and step as the command line would, then checks the
 * current screen or the server store's rows. settleUntil keeps settling while the server catches
 * up, and logIn first resets user 1's password, since the tests share the store.
 */
package zalverio.host;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalverio.shelf.BookDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.account.view.LoginActivity;
import zalverio.com.account.view.VerifyActivity;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.ui.AudioResourceActivity2;
import zalverio.com.zxing.mvp.v.ScanActivity;
import zalverio.stub.server.StubServer;

import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, through the app's own screens from its launcher: delayed work runs as time
 * passes, a screen's result reaches the screen that started it for one, and a start of an
 * activity the manifest does not declare fails as on a device; a tap in a list row reaches the
 * row, back closes a popup window, the clock keeps to the steps' time, and of two screens started
 * at once the last started ends on top; the scan screen's beep has a length, and a recording lies
 * in the device's storage, so it is uploaded.
 */
public class AppRunnerTest extends AppRunner {

    /**
     * Shared by every test: rows one test adds or changes stay for the next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        // The same property main sets; zalverio.host.sms is not set here, so these tests type
        // codes read from the store directly.
        System.setProperty("zalverio.host.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("zalverio.host.url");
        server.stop();
    }

    /** Not run here: the command line's run. */
    @Override
    public void run() {
    }

    @Test
    public void forgottenPasswordEndsBackOnLoginThroughTheResults() throws Exception {
        launch();
        step("click:tv_jump_over");
        step("click:widget_ios_alert_positive");
        step("click:tv_account_login");
        step("click:tv_forget");
        step("type:cet_mobile=13800000001");
        step("click:tv_act_verify_resend");
        // The resend countdown runs down with the clock.
        assertTrue(((TextView) current().findViewById(zalverio.com.account.R.id.tv_act_verify_resend)).getText().toString().startsWith("5"));
        // The code is read from the store under 86 and the number, the key @sms would use.
        step("type:cet_act_verify_code=" + server.store().smsCode("86:13800000001"));
        step("click:rl_verify_next");
        step("type:cet_act_set_pwd=fresh123");
        step("click:rl_next");
        // Back on LoginActivity once the later screens finished and settle handed their results
        // down.
        assertEquals(LoginActivity.class, current().getClass());
        assertEquals("fresh123", server.store().find("users", "mobile_phone", "13800000001").get("password").getAsString());

        try {
            // launch's checkActivities(true) makes this throw ActivityNotFoundException, since the
            // manifest does not declare UndeclaredActivity.
            current().startActivity(new Intent(current(), UndeclaredActivity.class));
            fail("an undeclared activity opened");
        } catch (ActivityNotFoundException expected) {
        }
    }

    @Test
    public void shelfRowPlayersTipAndSplashAdPage() throws Exception {
        // Ad 1's link is pointed at a file on the server before the first launch.
        server.store().find("ads", "ad_id", 1).addProperty("link", server.url() + "files/ads/splash.png");
        logIn();
        step("click:btn_cancel_update_dialog");
        step("click:tv_act_main_book_rack");
        // The book's title in its shelf row: the row takes the tap.
        step("click:goods_name");
        assertEquals(BookDetailActivity.class, current().getClass());
        step("click:tv_play");
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        // Back closes the tip (after its closing animation), not the player.
        step("back");
        assertFalse(tip.isShowing());
        assertEquals(AudioResourceActivity2.class, current().getClass());
        // The players' endless animations did not move the clock on by themselves.
        assertTrue(SystemClock.uptimeMillis() < 120_000);

        // The next start shows the splash ad the first one stored; its picture starts main, then
        // the page, which ends on top.
        launch();
        step("click:iv_img");
        assertEquals(WebViewActivity.class, current().getClass());
    }

    @Test
    public void shelfScanAddsTheScannedBook() throws Exception {
        assertNull(server.store().findWhere("shelf", "user_id", 1, "goods_id", 102));
        logIn();
        step("click:btn_cancel_update_dialog");
        step("click:rl_act_main_book_rack");
        step("click:iv_scan");
        // The screen opened with its beep; the decoder hands it the ISBN it read.
        ((ScanActivity) current()).handleDecode(new Result("1002", null, null, BarcodeFormat.EAN_13));
        // Polls for up to about 15 s for the row; the assert then fails if it never came.
        settleUntil(() -> server.store().findWhere("shelf", "user_id", 1, "goods_id", 102) != null);
        assertNotNull(server.store().findWhere("shelf", "user_id", 1, "goods_id", 102));
    }

    @Test
    public void recordedAudioDiaryIsPublishedWithItsUploadedFile() throws Exception {
        logIn();
        step("click:btn_cancel_update_dialog");
        step("click:rl_act_main_found");
        step("tap:日记");
        step("tap:写日记");
        step("type:et_act_write_diary_content=Read aloud");
        step("click:rl_audio");
        step("click:iv_act_record_audio_record");
        step("wait:3");
        step("click:iv_act_record_audio_record");
        step("click:iv_act_record_audio_finish");
        step("click:submit");
        // The diary is read only after its row reached the store.
        settleUntil(() -> server.store().findWhere("contents", "content", "Read aloud") != null);
        // The recording lay in the device's storage: it went up to the bucket before the diary.
        JsonObject diary = server.store().findWhere("contents", "content", "Read aloud");
        String audio = diary.get("audio_url").getAsString();
        assertTrue(audio.startsWith(server.url() + "oss/audio/"));
        // It lasts the 4.5 s the steps gave (1.5 s after 录音, then 3 s waited), which the app's
        // own timing counts in whole seconds.
        AudioFileFormat recorded = AudioSystem.getAudioFileFormat(new URL(audio));
        // Frame length × 1000 / frame rate gives milliseconds: e.g. 72000 frames at 16000 Hz give
        // 4500.
        assertEquals(4500, recorded.getFrameLength() * 1000 / (long) recorded.getFormat().getFrameRate());
        assertEquals("00:04", diary.get("duration_format").getAsString());
    }

    @Test
    public void sectionVideoExerciseFinishesAtItsVideosEnd() throws Exception {
        // Section 2's dialogue, with no lines to say: its video plays straight through.
        server.store().find("exercises", "exercise_id", 4).getAsJsonArray("dialogues").get(0).getAsJsonObject()
                .add("options", new JsonArray());
        logIn();
        step("click:btn_cancel_update_dialog");
        step("click:rl_act_main_mine");
        step("click:tv_frag_mine_path");
        // The second shown item_view, in layout order.
        step("click:item_view#2");
        // 做练习 on the course's second page; the 3-2-1 countdown, then the 8 s video.
        step("click:resource_tv#5");
        // 12 s covers the 3 s countdown and the 8 s video.
        step("wait:12");
        step("tap:继续学习");
        settleUntil(() -> server.store().findWhere("practice_scores", "exercise_id", 4) != null);
        assertEquals(100, server.store().findWhere("practice_scores", "exercise_id", 4).get("score").getAsInt());
    }

    /** Lets the app settle until the stand-in holds what it sent (its calls run beside the main looper). */
    private void settleUntil(BooleanSupplier done) throws Exception {
        // done is checked before each settle; polling stops once it holds or 15 s of wall time
        // have passed, and each settle sleeps at least 1.5 s of real time.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
    }

    /** As the seeded user 1, with its seeded password (another test here changes it). */
    private void logIn() throws Exception {
        // Set in the shared store, since the forgotten-password test changes it.
        server.store().find("users", "mobile_phone", "13800000001").addProperty("password", "secret1");
        launch();
        step("click:tv_jump_over");
        step("click:widget_ios_alert_positive");
        step("click:tv_account_login");
        step("type:cet_username=13800000001");
        step("type:cet_password=secret1");
        step("click:cb_status");
        step("click:rl_verify_next");
    }

    /** An activity no manifest declares. */
    public static class UndeclaredActivity extends VerifyActivity {
    }
}
