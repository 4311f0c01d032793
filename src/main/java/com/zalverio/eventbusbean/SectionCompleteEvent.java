/*
 * Carries section_id and score. The no-argument constructor leaves both at 0, and the other
 * constructor sets both.
 */
package com.zalverio.eventbusbean;

/**
 * section完成 通知
 */

public class SectionCompleteEvent {
    public int section_id;
    public int score;

    public SectionCompleteEvent() {

    }

    public SectionCompleteEvent(int section_id, int score) {
        this.section_id = section_id;
        this.score = score;
    }
}
