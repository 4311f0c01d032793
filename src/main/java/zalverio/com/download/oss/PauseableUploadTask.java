/*
 * Uploads a local file to OSS as a multipart upload that can be stopped between parts and resumed
 * later. initUpload returns an uploadId that the caller keeps and passes to upload. upload asks
 * the server which parts it already holds, sends the missing parts in order, and completes the
 * upload with all parts sorted by number. Each OSS failure is reported to the callback's onFailure
 * and also rethrown. pause only sets a flag that is read before each part, so the part in flight
 * finishes first, and a paused upload returns without calling the callback.
 */
package zalverio.com.download.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.ListPartsRequest;
import com.alibaba.sdk.android.oss.model.ListPartsResult;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.PartSummary;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 可暂停、可续传的分片上传：initUpload 取得 uploadId，upload 跳过服务端已有的分片，
 * 逐片上传并在全部完成后合并；pause 后在下一片之前停下，之后用同一 uploadId 继续。
 */
public class PauseableUploadTask {

    private final OSS oss;
    private final PauseableUploadRequest request;
    private final OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult> callback;
    /**
     * Volatile so that a pause issued from another thread is seen by the uploading loop.
     */
    private volatile boolean paused;
    private volatile boolean complete;

    public PauseableUploadTask(OSS oss, PauseableUploadRequest request,
                               OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult> callback) {
        this.oss = oss;
        this.request = request;
        this.callback = callback;
    }

    public String initUpload() throws ClientException, ServiceException {
        InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(request.getBucket(), request.getObject());
        try {
            return oss.initMultipartUpload(init).getUploadId();
        } catch (ClientException e) {
            fail(e, null);
            throw e;
        } catch (ServiceException e) {
            fail(null, e);
            throw e;
        }
    }

    public void upload(String uploadId) throws ClientException, ServiceException, IOException {
        // Clearing the flag lets a paused task be resumed by calling upload again; it also means a
        // pause issued before this call is ignored.
        paused = false;
        File file = new File(request.getLocalFile());
        long fileLength = file.length();
        int partSize = request.getPartSize();
        // This is a ceiling division; for example, 10,485,760 bytes with 4,194,304-byte parts
        // gives 3 parts, the last one 2,097,152 bytes.
        int partCount = (int) ((fileLength + partSize - 1) / partSize);
        // An empty file still uploads one zero-length part.
        if (partCount == 0) {
            partCount = 1;
        }

        List<PartETag> partETags = new ArrayList<>();
        long uploaded = 0;
        try {
            // The parts the server reports are kept as they are, and uploaded starts from their
            // total size, so progress continues from where the last run stopped.
            ListPartsResult listed = oss.listParts(new ListPartsRequest(request.getBucket(), request.getObject(), uploadId));
            if (listed.getParts() != null) {
                for (PartSummary part : listed.getParts()) {
                    partETags.add(new PartETag(part.getPartNumber(), part.getETag()));
                    uploaded += part.getSize();
                }
            }
        } catch (ClientException | ServiceException e) {
            fail(e instanceof ClientException ? (ClientException) e : null, e instanceof ServiceException ? (ServiceException) e : null);
            throw e;
        }

        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            for (int partNumber = 1; partNumber <= partCount; partNumber++) {
                // Parts already on the server are skipped before the pause check.
                if (hasPart(partETags, partNumber)) {
                    continue;
                }
                // Returning leaves the uploadId open with every part sent so far, ready for a
                // later upload call with the same id.
                if (paused) {
                    return;
                }
                // The long cast keeps large offsets from overflowing; for example, part 600 with 4
                // MiB parts starts at 2,512,388,096, which is beyond the int range.
                long offset = (long) (partNumber - 1) * partSize;
                int size = (int) Math.min(partSize, fileLength - offset);
                byte[] content = new byte[Math.max(size, 0)];
                raf.seek(offset);
                // The whole part is read into memory before it is sent.
                raf.readFully(content);
                UploadPartRequest part = new UploadPartRequest(request.getBucket(), request.getObject(), uploadId, partNumber);
                part.setPartContent(content);
                UploadPartResult result;
                try {
                    result = oss.uploadPart(part);
                } catch (ClientException e) {
                    fail(e, null);
                    throw e;
                } catch (ServiceException e) {
                    fail(null, e);
                    throw e;
                }
                partETags.add(new PartETag(partNumber, result.getETag()));
                uploaded += size;
                if (request.getProgressCallback() != null) {
                    // Progress is reported after each part, in bytes that include the parts listed
                    // from the server.
                    request.getProgressCallback().onProgress(request, uploaded, fileLength);
                }
            }
        } finally {
            raf.close();
        }

        // Listed parts come first and newly uploaded ones after them, so the list is sorted by
        // part number before completion.
        java.util.Collections.sort(partETags, new java.util.Comparator<PartETag>() {
            @Override
            public int compare(PartETag a, PartETag b) {
                return a.getPartNumber() - b.getPartNumber();
            }
        });
        try {
            CompleteMultipartUploadResult result = oss.completeMultipartUpload(
                    new CompleteMultipartUploadRequest(request.getBucket(), request.getObject(), uploadId, partETags));
            // The flag is set before onSuccess runs, so a check of isComplete inside the callback
            // already sees true.
            complete = true;
            if (callback != null) {
                callback.onSuccess(request, new PauseableUploadResult(result));
            }
        } catch (ClientException e) {
            fail(e, null);
            throw e;
        } catch (ServiceException e) {
            fail(null, e);
            throw e;
        }
    }

    /**
     * A linear search over the part list, run once for each part number.
     */
    private static boolean hasPart(List<PartETag> partETags, int partNumber) {
        for (PartETag tag : partETags) {
            if (tag.getPartNumber() == partNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exactly one of the two exceptions is non-null at every call site.
     */
    private void fail(ClientException clientException, ServiceException serviceException) {
        if (callback != null) {
            callback.onFailure(request, clientException, serviceException);
        }
    }

    public void pause() {
        paused = true;
    }

    public boolean isComplete() {
        return complete;
    }
}
