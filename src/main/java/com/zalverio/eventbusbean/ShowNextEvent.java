/*
 * Carries one public int section_id set by its only constructor.
 */
package com.zalverio.eventbusbean;

/**
 * 显示下一个章节
 */
public class ShowNextEvent {
    public int section_id;

    public ShowNextEvent(int section_id){
        this.section_id = section_id;
    }

}
