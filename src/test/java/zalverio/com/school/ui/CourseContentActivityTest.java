/*
 * Drives CourseContentActivity for course 1 against the course test server and follows each path
 * out of it. Those paths are: the single-picture exercise and its score; a new section's page
 * after a task-complete event; the task dialog, audio recorder and diary writer, whose upload
 * marks the mission complete; and downloads from the audio player and from the more dialog.
 * Screens started by one activity are built by hand from the intent Robolectric recorded.
 * DownloadService's manager and ShowReportHelper.currentCourse are static and outlive a test, so
 * download tasks are cleared before use. One test checks DrawPathImageView directly, scaling its
 * answer region when the picture's width changes.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.zalverio.widget.DrawPathImageView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.asdf.app_school.R;
import com.google.gson.JsonObject;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.course.CourseServerTestBase;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.service.BackGroundUploadService2;
import zalverio.com.hbase.eventbusbean.TaskCompleteEvent;
import zalverio.com.hbase.helper.ShowReportHelper;
import zalverio.com.record.ui.RecordAudioActivity;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.record.ui.WriteDiaryActivityTest;
import zalverio.com.resource.ui.AudioResourceActivity;
import zalverio.com.school.widget.dialog.TaskDialog;
import zalverio.host.AppRunner;
import zalverio.host.HostServices;
import zalverio.stub.server.Json;

/**
 * A course's content as the bookshelf's course list opens it: each section offers the kinds of
 * its resources and its practice, and the practice opens the exercise screen of its type with
 * what the server holds for it; a finished course offers its task, which its diary records.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseContentActivityTest extends CourseServerTestBase {

    @Test
    public void sectionOffersAudioAndPracticeAndThePracticeOpensItsExercise() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseContentActivity.class)
                .putExtra("it_course_id", 1)
                .putExtra("it_from_where", "bookshelf");
        // visible() gives the views a layout, so they have sizes and count as shown when searched
        // by text.
        CourseContentActivity activity = Robolectric.buildActivity(CourseContentActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The practice button appears once the sections load; the same section's audio button must
        // read 听音频.
        awaitUntil(() -> AppRunner.shownText(root, "做练习") != null);
        assertEquals("听音频", ((TextView) AppRunner.shownText(root, "听音频")).getText().toString());

        AppRunner.shownText(root, "做练习").performClick();
        // peek waits without taking the intent, so the get on the next line still returns it.
        awaitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseSinglePicActivity.class.getName(), started.getComponent().getClassName());
        // The exercise travels as a serialized extra holding the server's practice; its name and
        // its first image's first question are checked.
        Exercise exercise = (Exercise) started.getSerializableExtra("it_exercise_item");
        assertEquals("Point to the bear", exercise.practice_name);
        assertEquals("Where is the bear?", exercise.image.get(0).options.get(0).question);

        // The picture is answered by a tap inside the bear's region, the picture's top-left quarter.
        ExerciseSinglePicActivity exerciseScreen = Robolectric.buildActivity(ExerciseSinglePicActivity.class, started).setup().visible().get();
        // The picture needs both its drawable and a width before the regions can be laid over it.
        DrawPathImageView picture = exerciseScreen.findViewById(R.id.dpiv_act_exercise_single_pic);
        awaitUntil(() -> picture.getDrawable() != null && picture.getWidth() > 0);
        // Its regions are laid over the screen's width.
        assertEquals(exerciseScreen.getWindow().getDecorView().getWidth(), picture.getWidth());
        // The 3-2-1 countdown, then the question (it has no audio) opens the picture to taps.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // A frame is drawn into an off-screen bitmap so the view's draw-time work has run before
        // the taps.
        picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // Down and up at a quarter of the width and height, inside the top-left region, 50 ms
        // apart so the pair reads as a tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picture.getWidth() / 4f, picture.getHeight() / 4f, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, picture.getWidth() / 4f, picture.getHeight() / 4f, 0));
        awaitUntil(exerciseScreen::isFinishing);
        // A right answer finishes the screen with it_score 100; the -1 default makes a missing
        // extra fail.
        assertEquals(100, Shadows.shadowOf(exerciseScreen).getResultIntent().getIntExtra("it_score", -1));
    }

    @Test
    public void sectionAddedToTheCourseGetsItsPageOnReload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseContentActivity.class)
                .putExtra("it_course_id", 1)
                .putExtra("it_from_where", "bookshelf");
        ActivityController<CourseContentActivity> screen = Robolectric.buildActivity(CourseContentActivity.class, intent).setup().visible();
        ViewPager pages = screen.get().findViewById(R.id.vp_act_course_contents);
        // Course 1 starts with two sections, one page each.
        awaitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);

        // Course 1 gets a third section; a finished task reloads the course and its sections.
        JsonObject section = Json.copy(server.store().get("sections", "section_id", 2));
        section.remove("section_id");
        section.addProperty("title", "Retelling the story");
        section.addProperty("order_num", 3);
        server.store().insert("sections", "section_id", section);
        // The event on the default EventBus makes the open screen reload the course, and the pager
        // must grow to three pages.
        EventBus.getDefault().post(new TaskCompleteEvent());
        awaitUntil(() -> pages.getAdapter().getCount() == 3);
        // The screen is taken through destroy because its controller is kept; screens from open()
        // are only finished.
        screen.pause().stop().destroy();
    }

    @Test
    public void pictureGivenAnotherWidthIsAnsweredInItsNewRegion() {
        // The exercise's picture, first 300 pixels wide with its region the picture's top-left
        // (0,0)-(150,200); a frame is drawn, then a 600-pixel picture comes for the same region.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // A bare Activity hosts the view, so only DrawPathImageView's own handling is exercised.
        DrawPathImageView picture = new DrawPathImageView(screen);
        screen.setContentView(picture);
        ShadowLooper.idleMainLooper();
        String[] answer = new String[1];
        // The 300 passed with the 300 by 400 bitmap matches its width.
        picture.setImageDrawable(new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)), 300);
        // The four points outline (0,0)-(150,200), half of the 300 width and half of the 400
        // height; the one-slot array lets the anonymous listener record which callback ran.
        picture.setData(Arrays.asList(new PointF(0, 0), new PointF(150, 0), new PointF(150, 200), new PointF(0, 200)), "Here is the bear.",
                new DrawPathImageView.OnSingleTapClickListener() {
                    @Override public void onRightRegion() { answer[0] = "right"; }
                    @Override public void onWrongRegion() { answer[0] = "wrong"; }
                });
        // Taps count only once clicking is enabled.
        picture.setCanClick(true);
        draw(picture);
        // After the 600-wide picture and a new frame, the 150 of 600 is a quarter of the width. On
        // a view W wide, the region spans W/4 across and 200 of 800, scaled by W/600, is W/3 down.
        picture.setImageDrawable(new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)), 600);
        draw(picture);
        // The region now spans the left quarter of the screen's width: a tap beyond it is wrong.
        float width = picture.getWidth();
        // At 3W/8, x is past W/4 and y past W/3, so the tap falls outside.
        tap(picture, width * 3 / 8, width * 3 / 8);
        assertEquals("wrong", answer[0]);
        // At W/8 both coordinates fall inside the region.
        tap(picture, width / 8, width / 8);
        assertEquals("right", answer[0]);
    }

    /**
     * Draws into a throwaway bitmap of the view's size to run its draw code; a view with no layout
     * has zero size, and createBitmap throws on that.
     */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Down then up at one point, 50 ms apart, the same shape of tap as in the exercise test.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void finishedCourseOffersItsMission() throws Exception {
        // The baby has finished both sections of course 1, and not yet its mission.
        for (int section = 1; section <= 2; section++) {
            JsonObject log = new JsonObject();
            log.addProperty("user_id", 1);
            log.addProperty("course_id", 1);
            log.addProperty("section_id", section);
            server.store().insert("section_logs", "log_id", log);
        }
        // The course tab, which picks the current baby, is open behind the course.
        ActivityController<SchoolPathActivity> tab = Robolectric.buildActivity(SchoolPathActivity.class).setup();
        Object school = tab.get().getSupportFragmentManager().getFragments().get(0);
        awaitUntil(() -> ReflectionHelpers.getField(school, "mCourseMap") != null);
        Object map = ReflectionHelpers.getField(school, "mCourseMap");
        CourseContentActivity activity = open();
        // The task dialog shows on its own once the course loads as finished.
        awaitUntil(() -> ShadowDialog.getLatestDialog() instanceof TaskDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog tasks = ShadowDialog.getLatestDialog();
        assertEquals("Read the bear story aloud to your family", ((TextView) tasks.findViewById(R.id.title)).getText().toString());
        assertEquals("去完成", ((TextView) tasks.findViewById(R.id.go_complete)).getText().toString());
        // Its share link names a page of the server.
        assertTrue(ShowReportHelper.currentCourse.getShare_url().startsWith(server.url() + "courses/1"));

        // 去完成 records the task's audio; the recording handed back opens the writer holding it.
        tasks.findViewById(R.id.go_complete).performClick();
        // 去完成 starts the recorder for a result; answering RESULT_OK with a path and content type 3
        // drives the next step.
        ShadowActivity.IntentForResult recorder = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordAudioActivity.class.getName(), recorder.intent.getComponent().getClassName());
        Shadows.shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent()
                .putExtra("it_record_audio_path", "/sdcard/task.mp3").putExtra("it_content_type", 3));
        // The writer is also started for a result and is handed the same audio path.
        Intent writer = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WriteDiaryActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals("/sdcard/task.mp3", writer.getStringExtra("it_record_audio_path"));

        // The diary published records the task with the server; the course and the course tab reload.
        ServiceController<BackGroundUploadService2> uploads = WriteDiaryActivityTest.startUploadService();
        ActivityController<WriteDiaryActivity> diary = Robolectric.buildActivity(WriteDiaryActivity.class, writer).setup();
        ((EditText) diary.get().findViewById(R.id.et_act_write_diary_content)).setText("We read the bear story to grandma.");
        diary.get().findViewById(R.id.submit).performClick();
        // The server must store a baby_missions row for baby 1 and course 1, and then the course's
        // first mission must read completed.
        awaitUntil(() -> server.store().findWhere("baby_missions", "baby_id", 1, "course_id", 1) != null);
        awaitUntil(() -> ShowReportHelper.currentCourse.getMissions().get(0).getIs_completed() == 1);
        // A different mCourseMap object, compared by reference, shows that the tab reloaded.
        awaitUntil(() -> ReflectionHelpers.getField(school, "mCourseMap") != map);
        // Each kept controller is driven through destroy, and the course screen from open() is
        // finished.
        diary.pause().stop().destroy();
        uploads.destroy();
        tab.pause().stop().destroy();
        activity.finish();
    }

    @Test
    @Config(shadows = HostServices.class)
    public void sectionSongThenVideoDownloadFromThePlayerAndTheMoreDialog() throws Exception {
        // The download manager lives for the whole run: start with none of another test's tasks.
        DownloadManager downloads = DownloadService.getDownloadManager();
        for (DownloadInfo task : downloads.getAllTask()) {
            downloads.removeTask(task.getTaskKey(), false);
        }
        CourseContentActivity activity = open();
        awaitUntil(() -> AppRunner.shownText(activity.getWindow().getDecorView(), "做练习") != null);
        // The first section's song, saved from its audio player (long audios: none ends while the test
        // waits); on mobile data the app asks first.
        for (String file : new String[]{"story.wav", "song.wav"}) {
            // Each URL the player will get needs media info; a duration of 100000000 ms keeps the
            // audios from ending during the test, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "files/media/" + file), new ShadowMediaPlayer.MediaInfo(100000000, 0));
        }
        AppRunner.shownText(activity.getWindow().getDecorView(), "听音频").performClick();
        awaitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        AudioResourceActivity player = Robolectric.buildActivity(AudioResourceActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        // Next moves from the section's first audio to its song, which is awaited by its name
        // appearing.
        player.findViewById(zalverio.com.resource.R.id.iv_act_audio_resource_next).performClick();
        awaitUntil(() -> AppRunner.shownText(player.getWindow().getDecorView(), "Looking at covers (song)") != null);
        player.findViewById(zalverio.com.resource.R.id.iv_act_audio_resource_offline).performClick();
        // The positive button of the mobile-data prompt confirms the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        // There must be exactly one task, and it must be finished.
        awaitUntil(() -> downloads.getAllTask().size() == 1 && downloads.getAllTask().get(0).getState() == DownloadManager.FINISH);
        player.finish();
        // Then the section's video, from the more dialog: a task of its own, also downloaded and filed.
        activity.findViewById(R.id.iv_act_course_contents_more).performClick();
        // The more dialog's offline entry asks for the same confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_course_more_offline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        // The second task must also be finished and filed with an offline id above zero.
        awaitUntil(() -> downloads.getAllTask().size() == 2 && downloads.getAllTask().get(1).getState() == DownloadManager.FINISH
                && downloads.getAllTask().get(1).getOffline_id() > 0);
        assertEquals("Looking at covers (song)", downloads.getAllTask().get(0).getSource_name());
        DownloadInfo done = downloads.getAllTask().get(1);
        assertEquals(server.url() + "files/media/covers-video.wav", done.getUrl());
        // The total length equals the stored file's byte count, so the whole file was fetched.
        assertEquals(server.store().file("files/media/covers-video.wav").length, done.getTotalLength());
        // The offline list's answer files it as the video, not as the section's first audio.
        assertEquals(2, done.getContentType());
        assertEquals("Looking at covers (video)", done.getSource_name());
        activity.finish();
    }

    /**
     * Opens course 1 from the bookshelf with the same intent the first two tests build inline.
     */
    private static CourseContentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseContentActivity.class)
                .putExtra("it_course_id", 1)
                .putExtra("it_from_where", "bookshelf");
        return Robolectric.buildActivity(CourseContentActivity.class, intent).setup().visible().get();
    }
}
