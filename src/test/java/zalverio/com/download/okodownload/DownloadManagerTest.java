/*
 * Drives the download manager behind DownloadService against local HTTP servers and checks what it
 * leaves on disk, in its state and in shared preferences. info() builds each task with a
 * key-derived file name and binds it to the signed-in user; recording() collects only end events,
 * so the size of its list counts ended tasks. The manager is a shared singleton and every task
 * goes to the same "offline" cache folder, so most tests remove their tasks with removeTask(key,
 * true) at the end. network() switches the reported connection and hands the change to the app's
 * receiver, and the last test calls EncryptionHelper directly on files written in place.
 */
package zalverio.com.download.okodownload;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalverio.GlobalNetWorkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import zalverio.com.download.EncryptionHelper;
import zalverio.com.download.MediaServerTestBase;
import zalverio.com.download.utils.NewEncryptionUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline downloads (DownloadService's manager) of files the stand-in serves: a finished task, a
 * failed one, the user's list, the stored record and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends MediaServerTestBase {

    /**
     * The file name and target path both come from the key, so key "lesson1" gives "lesson1.mp3"
     * inside the folder. addUserTag ties the task to the signed-in user, which is what
     * getUserAllTask filters on below.
     */
    private DownloadInfo info(String key, String url, File folder) {
        DownloadInfo info = new DownloadInfo();
        info.setTaskKey(key);
        info.setUrl(url);
        info.setFileName(key + ".mp3");
        info.setTargetFolder(folder.getAbsolutePath());
        info.setTargetPath(new File(folder, key + ".mp3").getAbsolutePath());
        info.setType(1);
        DownloadService.getDownloadManager().addUserTag(info);
        return info;
    }

    @Test
    public void downloadsFinishOrFailAndAreKeptPerUser() throws Exception {
        // The cast wraps, so the 51,200 bytes repeat the pattern 0..255; a truncated or reordered
        // write fails the byte-for-byte comparison at 415.
        byte[] audio = new byte[50 * 1024];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) i;
        }
        server.store().putFile("oss/audio/lesson1.mp3", audio, "audio/mpeg");
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline");
        DownloadManager manager = DownloadService.getDownloadManager();

        final List<String> events = new ArrayList<>();
        DownloadListener listener = recording(events);
        // Both tasks start together, one for a file the server holds and one for a path it does
        // not, so waiting for two events means one finish and one error, whichever ends first.
        manager.addTaskForCourse(info("lesson1", server.url() + "oss/audio/lesson1.mp3", folder), listener, false);
        manager.addTaskForCourse(info("missing", server.url() + "oss/audio/missing.mp3", folder), listener, false);
        awaitUntil(() -> events.size() == 2);

        DownloadInfo done = manager.getDownloadInfo("lesson1");
        assertEquals(DownloadManager.FINISH, done.getState());
        // The total length must equal the 51,200 bytes served.
        assertEquals(audio.length, done.getTotalLength());
        assertArrayEquals(audio, Files.readAllBytes(new File(done.getTargetPath()).toPath()));
        assertTrue(events.contains("finish lesson1"));
        assertEquals(DownloadManager.ERROR, manager.getDownloadInfo("missing").getState());
        assertTrue(events.contains("error missing"));

        // Adding the same key again keeps the one task.
        manager.addTaskForCourse(info("lesson1", server.url() + "oss/audio/lesson1.mp3", folder), null, false);
        assertEquals(2, manager.getAllTask().size());

        // The tasks are the signed-in user's, and their record is stored.
        assertEquals(2, manager.getUserAllTask().size());
        // The task record is a string under "tasks" in the "okodownload" preferences; checking for
        // both keys as substrings is enough here.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("okodownload", Context.MODE_PRIVATE)
                .getString("tasks", "");
        assertTrue(stored.contains("lesson1") && stored.contains("missing"));
        // Switching to user 2 hides both tasks from getUserAllTask. Switching back to user 1 at
        // 431 lets the rest of the test act on them as their owner.
        zalverio.com.hbase.BaseApplication.setUseData(2, server.store().newToken(2), null);
        assertTrue(manager.getUserAllTask().isEmpty());
        zalverio.com.hbase.BaseApplication.setUseData(1, server.store().newToken(1), null);

        // Passing true also deletes the finished file (checked at 435) and drops the key from the
        // stored record. The failed task "missing" stays.
        manager.removeTask("lesson1", true);
        assertNull(manager.getDownloadInfo("lesson1"));
        assertFalse(new File(done.getTargetPath()).exists());
        assertNotNull(manager.getDownloadInfo("missing"));
        assertFalse(new String(RuntimeEnvironment.getApplication().getSharedPreferences("okodownload", Context.MODE_PRIVATE)
                .getString("tasks", "").getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8).contains("lesson1"));
    }

    @Test
    public void aFailedDownloadAddedAgainIsDownloaded() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline");
        DownloadManager manager = DownloadService.getDownloadManager();
        final List<String> events = new ArrayList<>();
        DownloadListener listener = recording(events);
        // late.mp3 is not on the server yet, so the first attempt must end in an error.
        String url = server.url() + "oss/audio/late.mp3";
        manager.addTaskForCourse(info("late", url, folder), listener, false);
        awaitUntil(() -> events.size() == 1);
        // The file is there now; the course screen's retry adds the task again.
        server.store().putFile("oss/audio/late.mp3", new byte[1000], "audio/mpeg");
        // Re-adding the failed key with the same listener starts a new transfer, so the list ends
        // in the exact order error, then finish.
        manager.addTaskForCourse(info("late", url, folder), listener, false);
        awaitUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("error late", "finish late"), events);
        // The removal deletes the file and the record, so later tests using the shared manager do
        // not see this task.
        manager.removeTask("late", true);
    }

    /** A listener that records each task's end as "finish KEY" or "error KEY". */
    private static DownloadListener recording(final List<String> events) {
        // onProgress records nothing, so each entry marks one task ending.
        return new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                events.add("finish " + downloadInfo.getTaskKey());
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                events.add("error " + downloadInfo.getTaskKey());
            }
        };
    }

    /**
     * Robolectric's ConnectivityManager is made to report a connected network of the given type.
     * onReceive is then called directly instead of broadcasting, so the receiver has run by the
     * time the caller's next line runs.
     */
    private static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        new GlobalNetWorkReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Off Wi-Fi the app's network receiver pauses the downloads and back on Wi-Fi resumes them, but
     * not one the user paused; the finished offline file ends encrypted, and decrypts to what was served.
     */
    @Test
    public void downloadsPausedOffWifiResumeOnWifiAndEndEncrypted() throws Exception {
        // Random(1) gives the same 512 KiB each run. Random bytes also make it very unlikely that
        // the encrypted copy matches the plain one (asserted at 534).
        byte[] video = new byte[512 * 1024];
        new Random(1).nextBytes(video);
        // The first transfer stops half way until the test has paused it, as on a network that drops.
        CountDownLatch halfSent = new CountDownLatch(1);
        CountDownLatch paused = new CountDownLatch(1);
        AtomicInteger transfers = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back at 513.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets a 200 with the full length and increments transfers. The first
        // request writes only the first 262,144 bytes, signals halfSent and blocks up to 10 s on
        // paused. Later requests send everything from offset 0, so a resume is a full second
        // transfer.
        http.createContext("/v1.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                int from = 0;
                if (transfers.incrementAndGet() == 1) {
                    from = video.length / 2;
                    out.write(video, 0, from);
                    out.flush();
                    halfSent.countDown();
                    paused.await(10, TimeUnit.SECONDS);
                }
                out.write(video, from, video.length - from);
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/v1.mp4";
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline");
        DownloadManager manager = DownloadService.getDownloadManager();
        DownloadInfo offline = info("v1", url, folder);
        // Only v1 asks for encryption, so only its file is expected to change after it finishes.
        offline.setEncryption(true);
        manager.addTaskForCourse(offline, null, false);
        manager.addTask(info("v2", url, folder), null, false, false, false); // kept paused, as by the user
        assertTrue(halfSent.await(10, TimeUnit.SECONDS));

        // On mobile data the receiver pauses the running v1 before network() returns.
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(DownloadManager.PAUSE, offline.getState());
        // The blocked handler is released only after the pause, so the first transfer ends with an
        // incomplete body rather than finishing.
        paused.countDown();
        Thread.sleep(300); // the stopped transfer ends

        // Back on Wi-Fi, v1 resumes with the second request, while v2 stays paused.
        network(ConnectivityManager.TYPE_WIFI);
        // Encryption completes only after the download finishes, so this one wait covers both.
        awaitUntil(offline::isEncryptionComplete);
        http.stop(0);
        assertEquals(DownloadManager.FINISH, offline.getState());
        assertEquals(DownloadManager.PAUSE, manager.getDownloadInfo("v2").getState());
        assertEquals(2, transfers.get());
        byte[] stored = Files.readAllBytes(new File(offline.getTargetPath()).toPath());
        assertFalse(Arrays.equals(video, stored));
        // goDecryption yields the path of a decrypted file, which must match the served bytes
        // exactly.
        assertArrayEquals(video, Files.readAllBytes(new File(NewEncryptionUtils.goDecryption(offline.getTargetPath())).toPath()));
        manager.removeTask("v1", true);
        manager.removeTask("v2", true);
    }

    /**
     * A download that finishes while another is being encrypted waits for it; both end encrypted,
     * and the app's crash handler is still the process's.
     */
    @Test
    public void finishedDownloadsAreEncryptedOneAtATime() throws Exception {
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline");
        // The files are written here directly rather than downloaded, so the folder must exist
        // first.
        folder.mkdirs();
        byte[] audio = new byte[256 * 1024];
        new Random(2).nextBytes(audio);
        DownloadInfo first = info("e1", server.url() + "oss/audio/e1.mp3", folder);
        DownloadInfo second = info("e2", server.url() + "oss/audio/e2.mp3", folder);
        // Both target paths get the same random bytes and are marked for encryption, standing as
        // finished downloads without any network.
        for (DownloadInfo done : Arrays.asList(first, second)) {
            done.setEncryption(true);
            Files.write(new File(done.getTargetPath()).toPath(), audio);
        }

        // Two separate EncryptionHelper instances are used, yet the second must still wait for the
        // first, so the one-at-a-time rule spans instances.
        EncryptionHelper.newInstance().startEncryptionTask(first);
        EncryptionHelper.newInstance().startEncryptionTask(second);
        Thread.sleep(500); // the first's result waits for the main thread
        assertFalse(second.isEncryptioning());

        awaitUntil(() -> first.isEncryptionComplete() && second.isEncryptionComplete());
        // Both files hold the same bytes, so decrypting the second, which waited, checks the
        // queued path.
        assertArrayEquals(audio, Files.readAllBytes(new File(NewEncryptionUtils.goDecryption(second.getTargetPath())).toPath()));
        assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
