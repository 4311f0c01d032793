package com.zalverio.eventbusbean;

/**
 *
 * 添加新课程成功Event消息
 *
 */
public class AddBookEvent {
}
