/*
 * Carries one status code; RESET, STOP and START are the values defined here, though the
 * constructor accepts any int.
 */
package com.zalverio.ui.found.bean;

public class UpdateViewData {

    public static final int RESET = 1;
    public static final int START = 3;
    public static final int STOP = 2;
    public int status;


    public UpdateViewData(int status) {
        this.status = status;
    }

}
