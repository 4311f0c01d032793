/*
 * Checks AybOssService's and MultiPartUploadManager's multipart uploads against a local server
 * that acts as both the account api and the OSS endpoint. The upload tests point the account base
 * URL at that server before building a service, and collect its callbacks in synchronized lists
 * because the callbacks arrive on upload threads. The first test pauses from inside the first
 * progress callback and restarts with the same file and key. The second holds the first upload's
 * parts until the second upload is created, then checks that each completion carries its own key
 * and file. The third builds a manager by hand with an OSS client aimed at a closed port.
 */
package zalverio.com.download.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.download.MediaServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The upload service's multipart upload to OSS (credentials from the account api, then parts to the
 * endpoint they name): paused after the first part, resumed with the same upload id, and read back
 * whole from the bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class AybOssServiceTest extends MediaServerTestBase {

    @Test
    public void multipartUploadPausesResumesAndCompletes() throws Exception {
        // Credentials come from the account api through this static base URL, so the credential
        // request goes to the local server.
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        BaseApi.clearData();
        // The file is 2,098,152 bytes. The period 251 does not divide any power-of-two block size,
        // so a part stored at the wrong offset changes the bytes compared at 676.
        byte[] video = new byte[2 * 1024 * 1024 + 1000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i % 251);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "diary.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }

        final AybOssService service = new AybOssService(RuntimeEnvironment.getApplication());
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final List<String> done = Collections.synchronizedList(new ArrayList<String>());
        final List<String> failed = Collections.synchronizedList(new ArrayList<String>());
        // A one-element array lets the anonymous callback flip the flag, so the pause happens only
        // on the first progress report.
        final boolean[] pausedOnce = {false};
        service.setAybOssServiceCallBack(new AybOssService.AybOssServiceCallBack() {
            @Override
            public void getCredentialFail(Throwable e, boolean request, String localFile) {
                failed.add("credentials " + e);
            }

            @Override
            public void onCreateUploadTask(int audioOrVideo, String uploadId, String fileKey, String AObjectKey, String localFile) {
            }

            @Override
            public void uploadComplete(String AObjectKey, String localFile) {
                done.add(AObjectKey);
            }

            @Override
            public void uploadFail(String mess, int retryTime, String AObjectKey) {
                failed.add(mess);
            }

            @Override
            public void updateProgress(int p, String localFile) {
                progress.add(p);
                if (!pausedOnce[0]) {
                    // Pausing after the first part stops the task before the next one.
                    pausedOnce[0] = true;
                    // The pause comes from inside the upload's own callback, so the task stops
                    // before sending its next part.
                    service.pauseAllTask();
                }
            }

            @Override
            public void uploadFailFromFileIO(String message, String AObjectKey) {
                failed.add(message);
            }
        });

        String key = "video/diary/201901/resume.mp4";
        service.asyncMultiPartUpload(AybOssService.GENERATE_VIDEO_KEY, file.getAbsolutePath(), key);
        // After the first progress or a failure, the 300 ms sleep gives the paused task time to
        // report a late failure or completion, which the next asserts would catch.
        awaitUntil(() -> progress.size() == 1 || !failed.isEmpty());
        Thread.sleep(300);
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(done.isEmpty());
        // The object is absent because the multipart upload has not been completed.
        assertNull(server.store().file("oss/" + key));

        // The same file and key resume the recorded upload: only the remaining parts are sent.
        service.asyncMultiPartUpload(AybOssService.GENERATE_VIDEO_KEY, file.getAbsolutePath(), key);
        awaitUntil(() -> !done.isEmpty() || !failed.isEmpty());
        assertTrue(failed.toString(), failed.isEmpty());
        assertEquals(key, done.get(0));
        // Three reports in all: one before the pause and two after resuming, so the resumed upload
        // did not resend the first part.
        assertEquals(3, progress.size());
        assertEquals(100, (int) progress.get(2));
        assertArrayEquals(video, server.store().file("oss/" + key));
    }

    @Test
    public void uploadsStartedOneAfterTheOtherEachEndWithTheirOwnKey() throws Exception {
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        BaseApi.clearData();
        File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.mp4");
        // The first file is large enough to be sent in several parts; the second is 1,000 bytes.
        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.mp4");
        try (FileOutputStream out = new FileOutputStream(first)) {
            out.write(new byte[2 * 1024 * 1024 + 1000]);
        }
        try (FileOutputStream out = new FileOutputStream(second)) {
            out.write(new byte[1000]);
        }
        final List<String> created = Collections.synchronizedList(new ArrayList<String>());
        final List<String> done = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch secondCreated = new CountDownLatch(1);
        AybOssService service = new AybOssService(RuntimeEnvironment.getApplication());
        service.setAybOssServiceCallBack(new AybOssService.AybOssServiceCallBack() {
            @Override
            public void getCredentialFail(Throwable e, boolean request, String localFile) {
                done.add("credentials " + e);
            }

            @Override
            public void onCreateUploadTask(int audioOrVideo, String uploadId, String fileKey, String AObjectKey, String localFile) {
                created.add(AObjectKey);
                // Only the second file's creation releases the latch that holds the first upload's
                // parts.
                if (localFile.endsWith("second.mp4")) {
                    secondCreated.countDown();
                }
            }

            @Override
            public void uploadComplete(String AObjectKey, String localFile) {
                done.add(AObjectKey + " " + new File(localFile).getName());
            }

            @Override
            public void uploadFail(String mess, int retryTime, String AObjectKey) {
                done.add("fail " + mess);
            }

            @Override
            public void updateProgress(int p, String localFile) {
                // The first file's parts go on once the second upload has been started.
                try {
                    // Blocking here, on the upload's thread, keeps the first upload unfinished
                    // while the second starts, up to 10 s.
                    secondCreated.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the upload thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void uploadFailFromFileIO(String message, String AObjectKey) {
                done.add(message);
            }
        });

        service.asyncMultiPartUpload(AybOssService.GENERATE_VIDEO_KEY, first.getAbsolutePath(), "video/diary/201901/first.mp4");
        // Waiting for the first upload's creation before starting the second makes the two
        // overlap.
        awaitUntil(() -> !created.isEmpty());
        service.asyncMultiPartUpload(AybOssService.GENERATE_VIDEO_KEY, second.getAbsolutePath(), "video/diary/201901/second.mp4");
        // Failures are added to done as well, so the wait ends either way, and a failure shows up
        // in the list compared next.
        awaitUntil(() -> done.size() == 2);
        // Each completion must pair its own key with its own file name, in the order first, then
        // second.
        assertEquals(Arrays.asList("video/diary/201901/first.mp4 first.mp4", "video/diary/201901/second.mp4 second.mp4"), done);
    }

    @Test
    public void anUploadThatCannotBeStartedIsReportedFailed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unsent.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        // The OSS endpoint can't be reached: nothing listens on its port any more.
        int port;
        // The socket is closed when the try block ends, which leaves a port number with nothing
        // listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String endpoint = "http://127.0.0.1:" + port;
        ClientConfiguration conf = new ClientConfiguration();
        // With no retries, the failed connection is reported at once.
        conf.setMaxErrorRetry(0);
        OssEndpointConfig.apply(conf, endpoint);
        MultiPartUploadManager manager = MultiPartUploadManager.newInstance(RuntimeEnvironment.getApplication());
        manager.setBucket("oss");
        manager.setOss(new OSSClient(RuntimeEnvironment.getApplication(), endpoint,
                new OSSStsTokenCredentialProvider("STS.stub", "stub-secret", "token"), conf));
        final List<String> ended = Collections.synchronizedList(new ArrayList<String>());
        // Only complete and fail are recorded; the service- and client-specific failure callbacks
        // are left empty.
        manager.setCallBack(new MultiPartUploadManager.MultipartUploadCallBack() {
            @Override
            public void updateProgress(int progress) {
            }

            @Override
            public void uploadComplete() {
                ended.add("complete");
            }

            @Override
            public void uploadFail(String errorMessage) {
                ended.add("fail");
            }

            @Override
            public void uploadFailFromService(String errorMessage) {
            }

            @Override
            public void uploadFailFromClient(String errorMessage) {
            }
        });

        manager.asyncUpload("video/diary/201901/unsent.mp4", file.getAbsolutePath());
        awaitUntil(() -> !ended.isEmpty());
        // Exactly one report, a failure, and no completion.
        assertEquals(Arrays.asList("fail"), ended);
    }
}
