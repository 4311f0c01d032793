package com.zalverio.eventbusbean;

/**
 * 添加和修改宝宝成功Event消息
 */
public class AddOrModifyBabyEvent {
}
