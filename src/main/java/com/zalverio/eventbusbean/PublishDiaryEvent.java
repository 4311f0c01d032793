package com.zalverio.eventbusbean;

/**
 *
 * 发布Diary发送event消息，使得宝宝圈刷新数据
 *
 */
public class PublishDiaryEvent {
}
