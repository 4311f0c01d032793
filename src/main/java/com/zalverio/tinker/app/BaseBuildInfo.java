/*
 * Holds static values for the base build: a test message and the base patch id.
 */
package com.zalverio.tinker.app;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
    public static String BASE_TINKER_ID = "369";
    public BaseBuildInfo() {
    }
}
