/*
 * Holds the application's custom permission name as a String constant inside a nested permission
 * class.
 */
package com.zalverio;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.zalverio.permission.JPUSH_MESSAGE";
    }
}
