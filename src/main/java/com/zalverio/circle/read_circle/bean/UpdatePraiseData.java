/*
 * Carries whether an item is praised; the no-argument constructor leaves it false.
 */
package com.zalverio.circle.read_circle.bean;

public class UpdatePraiseData {

    /* 是否已点赞 */
    public boolean isPraise;

    public UpdatePraiseData(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public UpdatePraiseData() {
    }
}
