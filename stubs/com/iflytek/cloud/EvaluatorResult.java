// Stands in for iFlytek's MSC SDK (com.iflytek.cloud), the speech scoring service: one result of an
// evaluation, as the service's XML text.
package com.iflytek.cloud;

public class EvaluatorResult {

    private final String mResultString;

    public EvaluatorResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
