package com.zalverio.eventbusbean;

/**
 * 删除宝宝成功的Event消息
 */
public class DeleteBabyEvent {
}
