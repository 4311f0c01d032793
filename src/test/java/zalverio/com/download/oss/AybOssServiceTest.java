/*
 * Writes a file of just over 2 MiB to the cache directory and starts AybOssService's multipart
 * upload of it. A callback gathers progress, completions and failures into lists that are read
 * from the test thread. The first progress report pauses every task, and the checks show that
 * nothing has reached the bucket at that point. The same call is then made again with the same
 * file and key, and the test waits for completion. It checks that only the remaining progress
 * reports arrive and that the stored object matches the file byte for byte.
 */
package zalverio.com.download.oss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // The service gets its credentials from the account api, so that base URL has to point at
        // the test server before the upload starts.
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        BaseApi.clearData();
        // There are three progress reports in all, one before the pause and two after it, and the
        // last one is 100, so this size makes three parts; the extra 1000 bytes form a short last
        // part.
        byte[] video = new byte[2 * 1024 * 1024 + 1000];
        for (int i = 0; i < video.length; i++) {
            // The period 251 is prime, so the pattern never lines up with a power-of-two part
            // boundary, and a part that is lost, repeated or misplaced changes the bytes and fails
            // the final comparison.
            video[i] = (byte) (i % 251);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "diary.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }

        final AybOssService service = new AybOssService(RuntimeEnvironment.getApplication());
        // The callbacks fire off the test thread while awaitUntil polls these lists, so each list
        // is wrapped to be synchronized.
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final List<String> done = Collections.synchronizedList(new ArrayList<String>());
        final List<String> failed = Collections.synchronizedList(new ArrayList<String>());
        // A one-element array lets the anonymous callback flip a flag that the compiler requires
        // to be effectively final.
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
                // Only the first report pauses, so the resumed run goes on to completion.
                if (!pausedOnce[0]) {
                    // Pausing after the first part stops the task before the next one.
                    pausedOnce[0] = true;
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
        awaitUntil(() -> progress.size() == 1 || !failed.isEmpty());
        // The pause stops the task only before its next part, so a short wait lets any stray part,
        // failure or completion show up before the checks.
        Thread.sleep(300);
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(done.isEmpty());
        // A null entry means the parts have not been assembled into an object under the key.
        assertNull(server.store().file("oss/" + key));

        // The same file and key resume the recorded upload: only the remaining parts are sent.
        service.asyncMultiPartUpload(AybOssService.GENERATE_VIDEO_KEY, file.getAbsolutePath(), key);
        awaitUntil(() -> !done.isEmpty() || !failed.isEmpty());
        assertTrue(failed.toString(), failed.isEmpty());
        assertEquals(key, done.get(0));
        // Three reports means the resumed run reported only the two parts left, not the one sent
        // before the pause.
        assertEquals(3, progress.size());
        assertEquals(100, (int) progress.get(2));
        assertArrayEquals(video, server.store().file("oss/" + key));
    }
}
