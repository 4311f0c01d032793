/*
 * Event with no fields; its type alone is the message.
 */
package com.zalverio.eventbusbean;

/**
 * @desc 课程中心recyclerView滚动事件
 */
public class BookShelfViewScrollEvent {
    public BookShelfViewScrollEvent() {
    }
}
