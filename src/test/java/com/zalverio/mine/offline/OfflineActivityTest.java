/*
 * Drives OfflineActivity and the download manager together against the test server. The main test
 * seeds an audio entry and a video entry whose files the server serves, and starts one download of
 * its own with encryption on; that download must reach FINISH with encryption complete before the
 * activity opens. Using row to find rows by title, it plays the finished download, downloads and
 * then plays the listed audio and video entries through their rows while checking the played
 * bytes, and deletes a server entry through the audio fragment's menu. The second test checks that
 * a task whose URL is a device path ends in ERROR.
 */
package com.zalverio.mine.offline;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.resource.ui.AudioResourceActivity;
import zalverio.com.resource.ui.PlayVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline audio list: the server's entries (added to the download manager, paused) and the
 * downloads kept on the device are drawn; a finished download, encrypted once, plays, a server entry is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest extends MineServerTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void entriesAreDrawnPlayedAndDeleted() throws Exception {
        CommonUrl.OfflineApiService_BaseUrl = server.url() + "user/v1/";
        // Each served file holds a short known word, so after download the file handed to the
        // player can be compared against it.
        server.store().putFile("files/moon.mp3", "moon".getBytes(StandardCharsets.UTF_8), "audio/mpeg");
        server.store().putFile("files/bear.mp3", "bear".getBytes(StandardCharsets.UTF_8), "audio/mpeg");
        JsonObject listed = new JsonObject();
        listed.addProperty("user_id", 1);
        listed.addProperty("resource_id", 1);
        listed.addProperty("source_form", 1);
        listed.addProperty("source_type_id", 1);
        // The audio entry uses offline_type 3; the video copy below sets 2, and the two pages
        // expect them separately.
        listed.addProperty("offline_type", 3);
        listed.addProperty("source_name", "The Little Bear (audio)");
        listed.addProperty("source_url", server.url() + "files/bear.mp3");
        server.store().insert("offline", "offline_id", listed);
        server.store().putFile("files/owl.mp4", "owl".getBytes(StandardCharsets.UTF_8), "video/mp4");
        // deepCopy keeps the user and source fields, then the id, type, name and URL are
        // overridden, so the two entries differ only in those fields.
        JsonObject video = listed.deepCopy();
        video.addProperty("resource_id", 2);
        video.addProperty("offline_type", 2);
        video.addProperty("source_name", "Owl Babies (video)");
        video.addProperty("source_url", server.url() + "files/owl.mp4");
        server.store().insert("offline", "offline_id", video);
        // A download kept on the device, as an audio screen starts it.
        DownloadInfo kept = new DownloadInfo();
        // The task key is the URL itself, and it is the key removeTask uses at the end.
        kept.setTaskKey(server.url() + "files/moon.mp3");
        kept.setUrl(kept.getTaskKey());
        kept.setTargetPath(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "moon.mp3").getPath());
        kept.setSource_name("Moon Night (audio)");
        // The kept download uses content type 3 and is expected among the audio page's rows.
        kept.setContentType(3);
        kept.setEncryption(true);
        DownloadManager manager = DownloadService.getDownloadManager();
        manager.addUserTag(kept);
        manager.addTask(kept, null, true, false, true);
        // Waiting on encryption and then asserting FINISH checks both that the download ended
        // normally and that it was encrypted, before the activity reads it.
        awaitUntil(() -> kept.isEncryptionComplete(), 15000, 100);
        assertEquals(DownloadManager.FINISH, kept.getState());

        ActivityController<OfflineActivity> controller = Robolectric.buildActivity(OfflineActivity.class).setup();
        OfflineActivity activity = controller.get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the list's first refresh
        // The audio fragment and its list are read reflectively; the list is read once and polled,
        // so the fragment must fill it in place.
        OfflineFragment2 audio = ReflectionHelpers.getField(activity, "mAudioFrgment");
        List<DownloadInfo> shown = ReflectionHelpers.getField(audio, "mDownloadInfoList");
        // Two rows are expected: the kept download and the listed audio entry. The video entry
        // belongs to the other page.
        awaitUntil(() -> shown.size() == 2);
        View root = activity.getWindow().getDecorView();
        // Laying out the decor view at 480 by 800 makes the list create its rows, so row can find
        // them by title.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View keptRow = row(root, "Moon Night (audio)");
        View listedRow = row(root, "The Little Bear (audio)");
        // The row's content spans the screen (first laid out at the screen's width), though the row has no parent when inflated.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, keptRow.getWidth());

        // Tapping the content of the finished, encrypted download must start the audio player.
        keptRow.findViewById(R.id.swipe_content).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000, 100);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioResourceActivity.class.getName(), play.getComponent().getClassName());

        // A server entry downloaded from this list is encrypted once, through its row, and plays.
        DownloadInfo listedInfo = shown.get(shown.get(0) == kept ? 1 : 0);
        listedRow.findViewById(R.id.swipe_content).performClick();
        // A confirmation may appear before the download starts; its positive button is pressed
        // only when a dialog is showing, so the flow passes either way.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        }
        // The same encryption wait as for the kept download, now for a download started from the
        // row.
        awaitUntil(() -> listedInfo.isEncryptionComplete(), 15000, 100);
        assertEquals(DownloadManager.FINISH, listedInfo.getState());
        // A second tap on the now finished row plays it instead of downloading it again.
        listedRow.findViewById(R.id.swipe_content).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000, 100);
        Intent playListed = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioResourceActivity.class.getName(), playListed.getComponent().getClassName());
        // The player receives a MusicInfo list; its first audio_url must be a local file whose
        // bytes read back as the word the server held, bear.
        List<MusicInfo> played = (List<MusicInfo>) playListed.getSerializableExtra("it_musicinfo_list");
        assertEquals("bear", new String(java.nio.file.Files.readAllBytes(new java.io.File(played.get(0).audio_url).toPath()), StandardCharsets.UTF_8));

        // The video page: its server entry, downloaded from the list, is encrypted once and plays.
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The video page has its own fragment and list, read the same way; exactly one row is
        // expected, the video entry.
        OfflineFragment2 videos = ReflectionHelpers.getField(activity, "mVideoFrgment");
        List<DownloadInfo> videoRows = ReflectionHelpers.getField(videos, "mDownloadInfoList");
        awaitUntil(() -> videoRows.size() == 1, 15000, 100);
        // Layout is run again after the page switch so the video fragment's rows exist before row
        // searches for them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Searching from the video fragment's view keeps the title lookup on that page.
        View videoRow = row(videos.getView(), "Owl Babies (video)");
        videoRow.findViewById(R.id.swipe_content).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        }
        awaitUntil(() -> videoRows.get(0).isEncryptionComplete(), 15000, 100);
        videoRow.findViewById(R.id.swipe_content).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000, 100);
        Intent playVideo = shadowOf(activity).getNextStartedActivity();
        // The video player receives the file path as it_current_path, and that file must hold the
        // served bytes, owl.
        assertEquals(PlayVideoActivity.class.getName(), playVideo.getComponent().getClassName());
        assertEquals("owl", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(playVideo.getStringExtra("it_current_path")).toPath()), StandardCharsets.UTF_8));
        // The video task is removed so it does not stay in the download manager after the test.
        manager.removeTask(videoRows.get(0).getTaskKey(), true);

        // Calls the audio fragment's menu handler with 0 and confirms the dialog, then polls until
        // the server's offline table is empty.
        audio.onMenuItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        awaitUntil(() -> server.store().all("offline").isEmpty());
        // Only the kept download is left in the audio list, since the deleted server entry was its
        // only other row.
        assertEquals(1, shown.size());
        manager.removeTask(kept.getTaskKey(), true);
        controller.pause().stop().destroy();
    }

    @Test
    public void aDownloadOfALocalPathEndsInError() throws Exception {
        DownloadInfo local = new DownloadInfo();
        // The URL is a path on the device, not a served address, and the task must settle in
        // ERROR.
        local.setTaskKey("/storage/emulated/0/ayb/record/video/1.mp4");
        local.setUrl(local.getTaskKey());
        local.setTargetPath(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "1.mp4").getPath());
        DownloadManager manager = DownloadService.getDownloadManager();
        manager.addTask(local, null, true, false, true);
        awaitUntil(() -> local.getState() == DownloadManager.ERROR, 15000, 100);
        // The failed task is removed so it does not stay in the download manager.
        manager.removeTask(local.getTaskKey(), true);
    }

    /** The list row showing the title. */
    private static View row(View view, String title) {
        // Searches depth-first for a TextView whose text equals the title exactly, then climbs its
        // parents to the first view containing swipe_content, which is taken as the row. Returns
        // null when no TextView matches.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            // findViewById also checks the view itself, so the climb stops at the nearest ancestor
            // whose subtree holds swipe_content.
            while (row.findViewById(R.id.swipe_content) == null) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order and the first match is returned, so with duplicate
            // titles the earlier row wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
