/*
 * Checks that version strings compare part by part as numbers: missing parts count as zero, a
 * leading "v" is ignored, and empty or null versions rank lowest.
 */
package zalverio.com.utilscollection.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUtilTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // 10 against 9 in the second part decides the result, which a plain text comparison would
        // reverse.
        assertEquals(1, VersionUtil.versionComparison("3.10.0", "3.9.9"));
        assertEquals(-1, VersionUtil.versionComparison("3.6.9", "3.7"));
        // The missing third part of "3.6" counts as 0, so the two versions are equal.
        assertEquals(0, VersionUtil.versionComparison("3.6", "3.6.0"));
        assertEquals(1, VersionUtil.versionComparison("3.6.9.1", "3.6.9"));
        assertEquals(0, VersionUtil.compareVersion("v2.1", "2.1"));
        // Any version ranks above an empty string, and null ranks below any version.
        assertEquals(1, VersionUtil.compareVersion("2", ""));
        assertEquals(-1, VersionUtil.compareVersion(null, "0.1"));
    }
}
