/* Stand-in for NetEase NIM UIKit: PickImageActivity (called members only). */
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;

/** Image picking is handed to the system picker (ACTION_GET_CONTENT); the chosen image comes back as the result data. */
public class PickImageActivity {
    public static final String EXTRA_OUTPUT_PATH = "file_path";

    /**
     * Ignores from, supportOriginal, crop and output size; the UIKit picker applies them.
     */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect, int maxCount,
                             boolean supportOriginal, boolean crop, int outputX, int outputY) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect && maxCount > 1);
        intent.putExtra(EXTRA_OUTPUT_PATH, outPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
