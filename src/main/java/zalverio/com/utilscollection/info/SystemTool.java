/*
 * Reads one system setting through the content resolver.
 */
package zalverio.com.utilscollection.info;

import android.content.Context;
import android.provider.Settings;

/**
 * System settings the screens follow.
 */
public class SystemTool {

    private SystemTool() {
    }

    /**
     * True when the user lets the screen rotate with the device (auto-rotate on).
     */
    public static boolean screenIsOpenRotate(Context context) {
        try {
            // 1 means auto-rotate is on. Any other value, or a missing setting, gives false.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }
}
