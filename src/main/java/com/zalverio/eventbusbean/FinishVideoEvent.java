package com.zalverio.eventbusbean;

/**
 * 课程 视频播放完成
 */

public class FinishVideoEvent {
}
