/*
 * Event with no fields or constructor; its type alone is the message.
 */
package com.zalverio.eventbusbean;

public class TaskCompleteEvent {
}
