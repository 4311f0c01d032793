// Stands in for iFlytek's MSC SDK (com.iflytek.cloud), the speech scoring service, which the registry
// does not serve. Plain stand-in: no service is reached, so every evaluation ends, on the main thread
// after startEvaluating returns, with an error through its listener and never with a score.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private Runnable mPending;

    private SpeechEvaluator() {
    }

    /**
     * Returns a new evaluator; the second argument (an init listener) is not called.
     */
    public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /**
     * Starts scoring the reading of text: the stand-in reports that the service can't be reached.
     */
    public int startEvaluating(String text, String params, final EvaluatorListener listener) {
        cancel();
        if (listener == null) {
            return SpeechError.ERROR_NO_NETWORK;
        }
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                listener.onError(new SpeechError(SpeechError.ERROR_NO_NETWORK, "speech scoring service unavailable"));
            }
        };
        mHandler.post(mPending);
        return 0;
    }

    public void cancel() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    public boolean destroy() {
        cancel();
        mParams.clear();
        return true;
    }
}
