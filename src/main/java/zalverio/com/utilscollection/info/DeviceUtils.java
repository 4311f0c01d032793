/*
 * Builds a device name from the Build constants alone.
 */
package zalverio.com.utilscollection.info;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True from Android 4.2 (API 17) on.
     */
    public static boolean hasJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Maker and model, e.g. "Xiaomi MI 8"; the model alone when it already starts with the maker.
     */
    public static String getDeviceName() {
        // A null maker or model becomes "". An empty maker matches every model, so in that case
        // the model alone is returned.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Lowercasing with Locale.ROOT avoids locale rules such as the dotless i. Maker "abc" with
        // model "ABC-1" returns "ABC-1".
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
