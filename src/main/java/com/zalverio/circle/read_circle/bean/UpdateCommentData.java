/*
 * Carries a single changed count, set once through the constructor.
 */
package com.zalverio.circle.read_circle.bean;

public class UpdateCommentData {

    /* 发生变化 */
    public int size;

    public UpdateCommentData(int size) {
        this.size = size;
    }
}
