/*
 * Chooses camera preview and picture sizes from a device's supported list, both by the same rule:
 * sort by width, keep sizes near 4:3, then take the first one wider than the requested minimum.
 * getInstance hands out one lazily created shared instance, while the inner comparator and
 * equalRate supply the ordering and the ratio test.
 */
package com.zalverio.util;

import android.hardware.Camera.Size;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParamsUtil {

    private final static String TAG = "CameraParamsUtil";
    /**
     * Orders sizes by width only, so sizes of equal width keep their list order under the stable
     * sort.
     */
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();

    private static CameraParamsUtil myCamPara = null;

    private CameraParamsUtil() {
    }

    /**
     * Returns the single shared instance; the first call creates it.
     */
    public static CameraParamsUtil getInstance() {
        if (myCamPara == null) {
            myCamPara = new CameraParamsUtil();
            return myCamPara;
        } else {
            return myCamPara;
        }
    }

    /**
     * 从列表中选取合适的分辨率
     * <p/>
     * 默认w:h = 4:3
     */
    public Size getPreviewSize(List<Size> list, int minWidth) {
        // Sorts the caller's list in place, ascending by width.
        Collections.sort(list, sizeComparator);

        int i = 0;
        Size s = null;
        List<Size> temp = new ArrayList<>();
        for (i = 0; i < list.size(); i++) {
            s = list.get(i);
            if (equalRate(s, 1.33f)) {
                Log.e(TAG, "符合要求比例的预览尺寸:w = " + s.width + "h = " + s.height);
                temp.add(s);
            }
        }

        Size result = null;
        for (i = 0; i < temp.size(); i++) {
            s = temp.get(i);
            // The list is sorted ascending, so this picks the narrowest 4:3-like size strictly
            // wider than minWidth.
            if (s.width > minWidth) {
                result = s;
                break;
            }
        }

        // Fallbacks when nothing is wider than minWidth: first the middle 4:3-like size (5 matches
        // give index 2), otherwise the middle of the whole list. An empty list returns null.
        if (result == null) {
            if (temp.size() > 0) {
                result = temp.get(temp.size() / 2);
            }
            if (list.size() > 0 && temp.size() == 0) {
                result = list.get(list.size() / 2);
            }
        }
        return result;
    }

    /**
     * 从列表中选取合适的分辨率
     * <p/>
     * 默认w:h = 4:3
     */
    public Size getPictureSize(List<Size> list, int minWidth) {
        // Same steps as getPreviewSize, applied to picture sizes.
        Collections.sort(list, sizeComparator);

        int i = 0;
        Size s = null;
        List<Size> temp = new ArrayList<>();
        for (i = 0; i < list.size(); i++) {
            s = list.get(i);
            if (equalRate(s, 1.33f)) {
                Log.e(TAG, "符合要求比例的图片尺寸:w = " + s.width + "h = " + s.height);
                temp.add(s);
            }
        }

        Size result = null;
        for (i = 0; i < temp.size(); i++) {
            s = temp.get(i);
            if (s.width > minWidth) {
                result = s;
                break;
            }
        }

        if (result == null) {
            if (temp.size() > 0) {
                result = temp.get(temp.size() / 2);
            }
            if (list.size() > 0 && temp.size() == 0) {
                result = list.get(list.size() / 2);
            }
        }
        return result;
    }

    public boolean equalRate(Size s, float rate) {
        // Ratio test with a 0.2 tolerance on width/height: 640x480 (1.333) and 720x480 (1.5) pass,
        // while 1280x720 (1.778) fails.
        float r = (float) (s.width) / s.height;
        if (Math.abs(r - rate) <= 0.2) {
            return true;
        } else {
            return false;
        }
    }

    public class CameraSizeComparator implements Comparator<Size> {
        public int compare(Size lhs, Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
