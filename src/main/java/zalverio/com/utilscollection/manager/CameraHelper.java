/*
 * Thin helpers over the android.hardware.Camera API: getFrontCameraID finds a camera id, and
 * getCameraInstance opens it.
 */
package zalverio.com.utilscollection.manager;

import android.hardware.Camera;

/**
 * Camera lookup. Opening a camera also tells whether the app may use it: a refused permission
 * or a camera held by another app gives null.
 */
public class CameraHelper {

    private CameraHelper() {
    }

    /**
     * Id of the first front camera, or -1 when the device has none.
     */
    public static int getFrontCameraID() {
        int count = Camera.getNumberOfCameras();
        // One CameraInfo is reused and filled again for each id.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the camera with the given id, or the default camera for a negative id. Null when it
     * can't be opened; the caller must release what it gets.
     */
    public static Camera getCameraInstance(int cameraId) {
        try {
            // Camera.open() without an id opens the first back-facing camera. For example,
            // getCameraInstance(getFrontCameraID()) on a device with no front camera passes -1 and
            // gets the default camera.
            return cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (Exception e) {
            return null;
        }
    }
}
