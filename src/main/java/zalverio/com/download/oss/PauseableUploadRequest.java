/*
 * Holds the inputs of one resumable multipart upload: target bucket and object key, the local file
 * path, the part size in bytes and an optional progress callback. Everything except the callback
 * is fixed at construction. PauseableUploadTask reads these values to split the file and address
 * each part.
 */
package zalverio.com.download.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * 可暂停的分片上传请求：本地文件按 partSize 分片上传到 bucket/object
 */
public class PauseableUploadRequest extends OSSRequest {

    private String bucket;
    private String object;
    private String localFile;
    /**
     * Bytes per part; the task divides by this to count parts, so it must be positive.
     */
    private int partSize;
    private OSSProgressCallback<PauseableUploadRequest> progressCallback;

    public PauseableUploadRequest(String bucket, String object, String localFile, int partSize) {
        this.bucket = bucket;
        this.object = object;
        this.localFile = localFile;
        this.partSize = partSize;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public String getLocalFile() {
        return localFile;
    }

    public int getPartSize() {
        return partSize;
    }

    public OSSProgressCallback<PauseableUploadRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<PauseableUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
