// Stands in for iFlytek's MSC SDK (com.iflytek.cloud), the speech scoring service: the error an
// evaluation ends with.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The scoring service could not be reached. */
    public static final int ERROR_NO_NETWORK = 20001;

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return getMessage() + " (code " + mErrorCode + ")";
    }
}
