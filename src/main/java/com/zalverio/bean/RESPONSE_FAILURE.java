/*
 * Holds only the message text the server sent back with a failure.
 */
package com.zalverio.bean;

/**
 * The answer to a failed request: the server's message.
 */
public class RESPONSE_FAILURE {
    private String message;

    public String getMessage() {
        return message;
    }
}
