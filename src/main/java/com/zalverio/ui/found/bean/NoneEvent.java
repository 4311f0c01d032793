/*
 * Empty event type carrying no data; only its class distinguishes it.
 */
package com.zalverio.ui.found.bean;

public class NoneEvent {
    public NoneEvent() {
    }
}
