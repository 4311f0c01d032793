/*
 * Holds static build values: a message, a patch id matching BaseBuildInfo's base id, the platform,
 * version 120/"3.6.9" and a debug flag.
 */
package com.zalverio.tinker.app;

public class BuildInfo {
    public static String MESSAGE = "I am the base apk";
    public static String TINKER_ID = "369";
    public static String PLATFORM = "all";
    public static int VERSION_CODE = 120;
    public static String VERSION_NAME = "3.6.9";
    public static boolean DEBUG = false;
}
