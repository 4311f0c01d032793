/*
 * Reads the app's version name and compares dotted version strings. compareVersion splits both
 * strings on dots, pads the shorter one with zeros and compares number by number through
 * partValue.
 */
package zalverio.com.utilscollection.manager;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App version name and version comparison. Versions are compared part by part on the numbers
 * between the dots, so "3.10.0" is newer than "3.9.9" and "3.6" equals "3.6.0".
 */
public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * versionName of the app, or "" when it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 1 when version is newer than currentVersion, 0 when equal, -1 when older.
     */
    public static int versionComparison(String version, String currentVersion) {
        return compareVersion(version, currentVersion);
    }

    /**
     * 1 when version1 is newer than version2, 0 when equal, -1 when older. Only the digits of
     * each part count ("v2" is 2); a missing or empty part counts as 0.
     */
    public static int compareVersion(String version1, String version2) {
        // trim and split on a literal dot; a null version gives no parts and so equals "0".
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // The shorter version is padded with 0, so "3.6" against "3.6.0" compares 3=3, 6=6, 0=0
        // and gives 0.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long part1 = i < parts1.length ? partValue(parts1[i]) : 0;
            long part2 = i < parts2.length ? partValue(parts2[i]) : 0;
            if (part1 != part2) {
                // The first differing part decides: "3.10.0" against "3.9.9" gives 10 > 9 and
                // returns 1.
                return part1 > part2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long partValue(String part) {
        // Drops all but digits, so "v2" is 2 and "1-beta" is 1.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // A digit run too long for a long counts as the largest value, so it compares as
            // newest.
            return Long.MAX_VALUE;
        }
    }
}
