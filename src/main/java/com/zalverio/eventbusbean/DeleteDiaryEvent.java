package com.zalverio.eventbusbean;

/**
 * DeleteDiaryEvent
 */
public class DeleteDiaryEvent {
}
