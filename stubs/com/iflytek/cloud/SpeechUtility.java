// Stands in for iFlytek's MSC SDK (com.iflytek.cloud), the speech scoring service, which the registry
// does not serve. Plain stand-in: creating the utility only keeps the app id; no service is reached.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    /**
     * Keeps the given "appid=..." settings for the process and returns the utility.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }
}
