/*
 * Runs end-to-end tests of the diary editor against the circle test server. server.store() holds
 * what was published, and awaitUntil polls for it. Each publishing test starts the background
 * upload service and binds it through the application shadow. It then builds WriteDiaryActivity
 * with the extras a recorder, picker or activity screen would pass, types text, taps submit and
 * waits for the stored row. Some tests then open a reading screen and poll its private list.
 * savedPictures and startUploadService prepare the files and the service, and every controller and
 * service is torn down at the end of its test.
 */
package zalverio.com.record.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.asdf.app_record.R;
import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.circle.found.FoundFragment;
import com.zalverio.circle.read_circle.ReadDynamicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.download.service.BackGroundUploadService2;
import zalverio.stub.server.FragmentHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Writing an audio diary as the recorder hands it back to the editor: the editor settles (its
 * layout listener asks for no layouts without end), 发表 hands the diary to the background upload
 * service, which uploads the recording and publishes it, and the diary feed then lists it, each
 * audio row showing its length inside the row.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDiaryActivityTest extends CircleServerTestBase {

    @Test
    public void audioDiaryIsUploadedAndListedInTheFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before the editor, so the editor's bind reaches this service's binder.
        ServiceController<BackGroundUploadService2> service = startUploadService();

        File recording = new File(app.getCacheDir(), "reading.mp3");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // A non-empty recording file for the upload to send.
            out.write(new byte[2048]);
        }
        Intent intent = new Intent(app, WriteDiaryActivity.class)
                .putExtra("it_content_type", 3)
                .putExtra("it_record_audio_path", recording.getAbsolutePath())
                .putExtra("it_record_duration", 3000L)
                .putExtra("it_from_where", "WriteDiaryActivity");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        WriteDiaryActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_act_write_diary_content)).setText("Tonight we read The Little Bear twice.");
        // The counter is added after setup and counts global layouts over one second of simulated
        // time.
        AtomicInteger layouts = new AtomicInteger();
        ViewTreeObserver.OnGlobalLayoutListener counter = layouts::incrementAndGet;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(counter);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int settled = layouts.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second second must add no layout. A listener that asked for a new layout on every
        // layout would keep the count rising.
        assertEquals(settled, layouts.get());

        activity.findViewById(R.id.submit).performClick();
        // The row is matched on user 1 and the typed text. It appears only after the upload
        // service has published the diary.
        awaitUntil(() -> server.store().findWhere("contents", "user_id", 1,
                "content", "Tonight we read The Little Bear twice.") != null);
        // By the time the row is stored, the editor has closed itself.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        ActivityController<FragmentHost> home = feedLists("Tonight we read The Little Bear twice.");
        // Each audio row shows its length inside the row.
        java.util.ArrayList<android.view.View> times = new java.util.ArrayList<>();
        // Finds every view whose text contains a double quote. These are taken to be the audio
        // rows' length labels, and at least one is required.
        home.get().getWindow().getDecorView().findViewsWithText(times, "\"", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!times.isEmpty());
        for (android.view.View time : times) {
            android.view.View row = time;
            // Climbs parents to the enclosing audio row. A matching view outside such a row would
            // run past the root and fail the test.
            while (row.getId() != R.id.rl_audio_layout) {
                row = (android.view.View) row.getParent();
            }
            int[] timeAt = new int[2];
            int[] rowAt = new int[2];
            time.getLocationInWindow(timeAt);
            row.getLocationInWindow(rowAt);
            // Both positions are in window coordinates. The label's right edge, its left plus its
            // width, must not pass the row's right edge.
            assertTrue(time.isShown() && timeAt[0] + time.getWidth() <= rowAt[0] + row.getWidth());
        }
        home.pause().stop().destroy();
        service.destroy();
    }

    /**
     * An audio diary may carry a caption shorter than a text-only diary needs, written before the
     * recorder hands the recording back or edited after: 发表 stays enabled.
     */
    @Test
    public void audioDiaryWithAShortCaptionCanBePublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File recording = new File(app.getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[2048]);
        }
        // Opened without content extras, as the editor is before any recording. The audio arrives
        // later through onActivityResult.
        Intent intent = new Intent(app, WriteDiaryActivity.class).putExtra("it_from_where", "WriteDiaryActivity");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        EditText text = controller.get().findViewById(R.id.et_act_write_diary_content);
        // Seven characters, fewer than the ten a text-only diary needs.
        text.setText("Bedtime");
        // 1041 is the request code the editor takes the recorder's result under. The extras match
        // what the audio recorder returns.
        controller.get().onActivityResult(1041, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("it_record_audio_path", recording.getAbsolutePath())
                .putExtra("it_content_type", 3)
                .putExtra("it_record_duration", 3000L)
                .putExtra("it_from_where", "WriteDiaryActivity"));
        assertTrue(controller.get().findViewById(R.id.submit).isEnabled());
        text.setText("Bed");
        // A caption shortened after the audio arrived still leaves submit enabled.
        assertTrue(controller.get().findViewById(R.id.submit).isEnabled());
        controller.pause().stop().destroy();
    }

    /**
     * A one-picture diary opened from the draft box, its text typed and cleared again: leaving
     * still offers to keep the draft.
     */
    @Test
    public void onePictureDiaryStillOffersItsDraftAfterTextIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The from-where value marks the editor as opened from the draft box.
        Intent intent = new Intent(app, WriteDiaryActivity.class)
                .putExtra("it_content_type", 1)
                .putStringArrayListExtra("it_bitmap_paths", savedPictures("leaf.png"))
                .putExtra("it_from_where", "from_want_save_draft_box");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        EditText text = controller.get().findViewById(R.id.et_act_write_diary_content);
        text.setText("A");
        // Typing and then clearing runs the text through both states. The one picture alone must
        // still count as draft content.
        text.setText("");
        controller.get().onBackPressed();
        // The editor is still open after back, so it stopped to offer the draft instead of
        // closing.
        assertTrue(!controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * A picture diary, as the picture picker hands its choice to the editor: the writer shows the
     * pictures, and both are uploaded, then the diary.
     */
    @Test
    public void pictureDiaryIsPublishedWithItsPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BackGroundUploadService2> service = startUploadService();
        Intent intent = new Intent(app, WriteDiaryActivity.class)
                .putExtra("it_content_type", 1)
                .putStringArrayListExtra("it_bitmap_paths", savedPictures("page.png", "cover.png"))
                .putExtra("it_from_where", "WriteDiaryActivity");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.et_act_write_diary_content)).setText("Our drawing of the caterpillar.");
        // One second of simulated time lets the picture list lay out before its size is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.support.v7.widget.RecyclerView pictures = controller.get().findViewById(R.id.rv_img);
        assertTrue(pictures.isShown() && pictures.getHeight() > 0);
        // The two pictures and the "add" tile.
        assertEquals(3, pictures.getChildCount());
        controller.get().findViewById(R.id.submit).performClick();
        awaitUntil(() -> server.store().findWhere("contents", "content", "Our drawing of the caterpillar.") != null);
        // The published row's images array holds one entry per picture.
        assertEquals(2, server.store().findWhere("contents", "content", "Our drawing of the caterpillar.").getAsJsonArray("images").size());
        controller.pause().stop().destroy();
        service.destroy();
    }

    /**
     * A recorded video as the recorder hands it to the editor: its cover chooser opens with the
     * video's frames and hands back the one under the finger, and 发表 uploads the video and
     * publishes the diary with its video and the chosen cover.
     */
    @Test
    public void videoDiaryIsPublishedAfterItsCoverIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BackGroundUploadService2> service = startUploadService();
        File video = new File(app.getCacheDir(), "reading.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        // What the platform decodes from the recorded file: a 3 s video, a frame each 0.1 s, the
        // n-th of blue n.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Frames from 0 to 3,000,000 µs in steps of 100,000 give 31 frames, blue 0 through 30. A
        // frame's blue value therefore tells its time in tenths of a second.
        for (long us = 0; us <= 3000000; us += 100000) {
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(48, 64, android.graphics.Bitmap.Config.ARGB_8888);
            frame.eraseColor(android.graphics.Color.rgb(0, 0, (int) (us / 100000)));
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), us, frame);
            // Each frame is also registered one microsecond later, so a lookup at either time
            // finds the same bitmap.
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), us + 1, frame);
        }
        Intent intent = new Intent(app, WriteDiaryActivity.class)
                .putExtra("it_content_type", 2)
                .putExtra("it_record_video_path", video.getAbsolutePath())
                .putExtra("it_record_duration", 1000L)
                .putExtra("it_from_where", "WriteDiaryActivity");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        WriteDiaryActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_act_write_diary_content)).setText("Our puppet show of the moon.");
        // The editor's default cover may be set after setup returns, so the cover button is tapped
        // only once it exists.
        awaitUntil(() -> ReflectionHelpers.getField(activity, "mCurrentVideoCover") != null);

        activity.findViewById(R.id.write_video_cover).performClick();
        // The chooser may be started after the tap returns, so the test waits for it.
        awaitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // Built from the very intent the editor started, so the chooser sees the same video path.
        ActivityController<SwitchVideoCoverActivity> covers = Robolectric.buildActivity(SwitchVideoCoverActivity.class, chooser.intent).setup();
        ShadowLooper.idleMainLooper();
        // A touch on the last of the strip's 30 thumbnails picks the last frame.
        android.view.View strip = covers.get().findViewById(R.id.rl_l);
        // With 30 thumbnails across the strip, each is width/30 wide. The last one spans 58/60 to
        // 60/60 of the width, and 59/60 is its middle.
        float x = strip.getWidth() * 59 / 60f;
        // A down and an up at one point make the tap that picks a thumbnail.
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        covers.get().findViewById(R.id.ok_bt).performClick();
        // The chosen cover is read from a shared static. Blue 29 is the frame at 2.9 s, not the
        // first frame's 0.
        assertEquals(29, android.graphics.Color.blue(zalverio.com.hbase.cons.ConstantCache.currentVideoCoverBitmap.getPixel(0, 0)));
        // Hands the chooser's result code and intent back to the editor, as the platform would on
        // return.
        Shadows.shadowOf(activity).receiveResult(chooser.intent, Shadows.shadowOf(covers.get()).getResultCode(),
                Shadows.shadowOf(covers.get()).getResultIntent());
        covers.pause().stop().destroy();

        activity.findViewById(R.id.submit).performClick();
        awaitUntil(() -> server.store().findWhere("contents", "content", "Our puppet show of the moon.") != null);
        com.google.gson.JsonObject diary = server.store().findWhere("contents", "content", "Our puppet show of the moon.");
        assertTrue(diary.has("video_url") && diary.has("video_cover"));
        // The cover that went up is the chosen frame, not the video's first.
        byte[] cover = server.store().file(diary.get("video_cover").getAsString().substring(server.url().length()));
        // Decoded from the uploaded bytes. The tolerance of 2 allows encoding to shift the blue
        // value slightly.
        assertEquals(29, android.graphics.Color.blue(android.graphics.BitmapFactory.decodeByteArray(cover, 0, cover.length).getPixel(0, 0)), 2);
        controller.pause().stop().destroy();
        service.destroy();
    }

    /**
     * A check-in on a running activity the user joined, written with the topic the activity hands
     * the editor: the activity then lists it and counts it as the user's.
     */
    @Test
    public void checkInIsListedAndCountedByItsActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BackGroundUploadService2> service = startUploadService();
        // Records user 1 as joined to activity 3 before the check-in is written.
        server.store().insert("activity_applications", "id", zalverio.stub.server.Json.obj("activity_id", 3, "user_id", 1));
        Intent intent = new Intent(app, WriteDiaryActivity.class)
                .putExtra("it_topic_type", 1)
                .putExtra("it_topic_type_id", 3)
                .putExtra("it_topic_content", "#Saturday story club#");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        EditText text = controller.get().findViewById(R.id.et_act_write_diary_content);
        // The topic content is already in the field, so the text is appended after it instead of
        // replacing it.
        text.setText(text.getText() + "We acted out the three little pigs.");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.get().findViewById(R.id.submit).performClick();
        awaitUntil(() -> server.store().findWhere("contents", "user_id", 1, "content", "We acted out the three little pigs.") != null);
        controller.pause().stop().destroy();

        // activity_id goes as a string extra here, while the editor received the id as an int.
        Intent active = new Intent(app, com.zalverio.circle.active.ActiveDetailActivity.class).putExtra("activity_id", "3");
        ActivityController<com.zalverio.circle.active.ActiveDetailActivity> detail =
                Robolectric.buildActivity(com.zalverio.circle.active.ActiveDetailActivity.class, active).setup();
        // Waits for the screen's text carrying the count 1 for this user's check-ins.
        awaitUntil(() -> showsText(detail.get().getWindow().getDecorView(), "我已参与打卡1次"));
        awaitUntil(() -> {
            // mDataList is read by reflection, and the check-in must appear among the activity's
            // diaries.
            List<Content> diaries = ReflectionHelpers.getField(detail.get(), "mDataList");
            for (Content c : diaries) {
                if ("We acted out the three little pigs.".equals(c.content)) {
                    return true;
                }
            }
            return false;
        });
        detail.pause().stop().destroy();
        service.destroy();
    }

    /** The Discover tab's diary feed, as the home screen shows it, lists the diary of this text; the home stays shown. */
    private ActivityController<FragmentHost> feedLists(String text) throws Exception {
        // visible() attaches the window, so views are laid out and window locations are real.
        ActivityController<FragmentHost> home = FragmentHost.showing(FoundFragment.class).setup().visible();
        // The feed lives on the second page, which the next line switches to without animation.
        Fragment discover = home.get().fragment;
        ((ViewPager) discover.getView().findViewById(com.zalverio.circle.R.id.viewpager)).setCurrentItem(1, false);
        ReadDynamicFragment feed = ReflectionHelpers.getField(discover, "mReadDynamicFragment");
        awaitUntil(() -> {
            List<Content> diaries = ReflectionHelpers.getField(feed, "mDataList");
            for (Content c : diaries) {
                // An entry without a content id does not count, even when its text matches.
                if (c.getContent_id() != null && text.equals(c.content)) {
                    return true;
                }
            }
            return false;
        });
        return home;
    }

    /** The background upload service as the application starts and binds it. */
    public static ServiceController<BackGroundUploadService2> startUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Created and started with flags 0 and start id 1, as a first start.
        ServiceController<BackGroundUploadService2> service = Robolectric.buildService(BackGroundUploadService2.class).create().startCommand(0, 1);
        IBinder binder = service.get().onBind(new Intent(app, BackGroundUploadService2.class));
        // Makes the application's bindService for this component return this binder, so the editor
        // talks to the same instance. The caller must destroy the returned controller.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundUploadService2.class), binder);
        return service;
    }

    /** Pictures saved in the app's cache, as the picture picker hands their paths on. */
    private static java.util.ArrayList<String> savedPictures(String... names) throws Exception {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (String name : names) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Real PNG data, 64 by 48, so the pictures decode wherever they are read.
                android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(picture.getAbsolutePath());
        }
        return paths;
    }
}
