/*
 * Called from inside writeTo, on the thread writing the request body.
 */
package zalverio.com.api.listener;

/**
 * Upload progress of one file part: bytes written so far and the part's length.
 */
public interface MyUploadListener {

    void onProgress(long currentBytes, long totalBytes, boolean done);
}
