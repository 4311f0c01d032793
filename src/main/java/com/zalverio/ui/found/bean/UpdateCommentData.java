/*
 * Mutable holder that passes a single size value to whoever receives it.
 */
package com.zalverio.ui.found.bean;

public class UpdateCommentData {
    public int size;


    public UpdateCommentData(int size) {
        this.size = size;

    }
}
