/*
 * Copies the bucket, key, ETag, location, request id, headers and status code of a
 * CompleteMultipartUploadResult into a PauseableUploadResult, so completion callbacks typed on
 * PauseableUploadResult can receive the SDK's result.
 */
package zalverio.com.download.oss;

import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;

public class PauseableUploadResult extends CompleteMultipartUploadResult {

    public PauseableUploadResult(CompleteMultipartUploadResult result) {
        setBucketName(result.getBucketName());
        setObjectKey(result.getObjectKey());
        setETag(result.getETag());
        setLocation(result.getLocation());
        setRequestId(result.getRequestId());
        setResponseHeader(result.getResponseHeader());
        setStatusCode(result.getStatusCode());
    }
}
