/*
 * Field-less marker type whose only meaning is its class identity.
 */
package com.zalverio.ui.found.bean;

public class InitCommentData {
    /*评论列表刷新数据*/
    public InitCommentData() {
    }
}
