/*
 * Drives BackGroundUploadService2 under Robolectric against the test server from
 * MediaServerTestBase, whose URL each upload test writes into CommonUrl's static base URLs before
 * calling BaseApi.clearData(). The two upload tests bind to the started service and hand an
 * UploadDiaryParam to the binder. They then wait for a WriteDiaryCompletedEvent on the default
 * EventBus and read the published diary back from the server's store. The third test starts the
 * service twice and checks that none of the service's connectivity receivers stay registered after
 * destroy. The Events subscriber is unregistered in a finally block, so a failed assertion doesn't
 * leave it on the shared default bus.
 */
package zalverio.com.download.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.download.MediaServerTestBase;
import zalverio.com.hbase.eventbusbean.WriteDiaryCompletedEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The background upload of a picture diary, as the diary editor hands it to the service: the
 * pictures are compressed and uploaded, then the diary is published with their image ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BackGroundUploadService2Test extends MediaServerTestBase {

    public static class Events {
        final List<WriteDiaryCompletedEvent> completed = Collections.synchronizedList(new ArrayList<WriteDiaryCompletedEvent>());

        @Subscribe
        public void onEvent(WriteDiaryCompletedEvent event) {
            completed.add(event);
        }
    }

    @Test
    public void pictureDiaryIsUploadedThenPublished() throws Exception {
        // Both base URLs are set first and BaseApi.clearData() runs after them, so the upload
        // talks to the test server and not to whatever URLs were set earlier.
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        BaseApi.clearData();
        // A real 64x48 JPEG at quality 90 in the app's cache dir gives the service a decodable
        // picture to compress.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Counted before the upload so the later check needs exactly one new row: with 3 diaries
        // already stored for user 1, 4 must follow.
        int before = server.store().where("contents", "user_id", 1).size();

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ServiceController<BackGroundUploadService2> controller = Robolectric.buildService(BackGroundUploadService2.class).create().startCommand(0, 1);
            BackGroundUploadService2.UploadBinder binder = (BackGroundUploadService2.UploadBinder)
                    controller.get().onBind(new Intent(RuntimeEnvironment.getApplication(), BackGroundUploadService2.class));
            BindBooks book = new BindBooks();
            book.isbn_id = 0;
            // The picture goes in the final list argument and the audio path is null, so this
            // diary carries only the picture.
            UploadDiaryParam param = new UploadDiaryParam(1, 0, 1, "Read with mum today", 0, 1, null, null, null,
                    null, null, "", book, new ArrayList<>(Arrays.asList(picture.getAbsolutePath())));
            // The same id must come back on the completion event checked below.
            param.upload_id = 1;
            binder.uploadDiary(param);

            awaitUntil(() -> !events.completed.isEmpty());
            List<JsonObject> contents = server.store().where("contents", "user_id", 1);
            assertEquals(before + 1, contents.size());
            // The last row is taken as the new diary, which relies on the store returning rows in
            // insertion order.
            JsonObject diary = contents.get(contents.size() - 1);
            assertEquals("Read with mum today", diary.get("content").getAsString());
            assertEquals(1, (int) events.completed.get(0).upload_id);
            // At least one rather than exactly one, since the images table is not counted
            // beforehand.
            assertTrue(server.store().all("images").size() >= 1);
            controller.destroy();
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void startedAgainItStopsListeningToTheNetworkWhenDestroyed() {
        // The main screen starts the service each time it is created.
        ServiceController<BackGroundUploadService2> controller = Robolectric.buildService(BackGroundUploadService2.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        // Started twice, as the main screen does, so this catches a second start leaving an extra
        // receiver that destroy does not remove.
        controller.destroy();
        for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            assertFalse(receiver instanceof BackGroundUploadService2.SerViceBoardCastReceiver);
        }
    }

    @Test
    public void anAudioDiaryAfterARetriedUploadIsUploadedAndPublished() throws Exception {
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        BaseApi.clearData();
        // A recording in the device's storage, where the diary uploads it from.
        File folder = Files.createTempDirectory(Files.createDirectories(Paths.get("/storage/emulated/0")), "diary").toFile();
        folder.deleteOnExit();
        File recording = new File(folder, "read.mp3");
        recording.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // Only the file's size matters here; its 4000 bytes are all zero.
            out.write(new byte[4000]);
        }
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ServiceController<BackGroundUploadService2> controller = Robolectric.buildService(BackGroundUploadService2.class).create().startCommand(0, 1);
            BackGroundUploadService2 service = controller.get();
            // An earlier upload failed once and went up on its retry: the upload manager created
            // its task twice, then reported it complete.
            service.onCreateUploadTask(1, "up-1", "md5-1", "audio/diary/201901/earlier.mp3", recording.getAbsolutePath());
            service.onCreateUploadTask(1, "up-1", "md5-1", "audio/diary/201901/earlier.mp3", recording.getAbsolutePath());
            // Completing the earlier upload before binding means the new diary is sent after that
            // retried task has finished.
            service.uploadComplete("audio/diary/201901/earlier.mp3", recording.getAbsolutePath());

            BindBooks book = new BindBooks();
            book.isbn_id = 0;
            UploadDiaryParam param = new UploadDiaryParam(1, 0, 3, "Listen to me read", 0, 1, recording.getAbsolutePath(), null, null,
                    null, null, "00:04", book, null);
            param.upload_id = 2;
            ((BackGroundUploadService2.UploadBinder) service.onBind(new Intent(RuntimeEnvironment.getApplication(), BackGroundUploadService2.class)))
                    .uploadDiary(param);

            awaitUntil(() -> !events.completed.isEmpty());
            JsonObject diary = server.store().findWhere("contents", "content", "Listen to me read");
            // The audio URL must point into the test server's oss/audio/diary/ path, which shows
            // the recording itself was uploaded before the diary was published.
            assertTrue(diary.get("audio_url").getAsString().startsWith(server.url() + "oss/audio/diary/"));
            controller.destroy();
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
