/*
 * Int notify type codes: 0 for command events and 1 for enter events.
 */
package zalverio.com.course.common;

/**
 * 创建Notify的type，与CMDTYPE相对应
 */

public interface NotifyType {
    int CMD_EVENT_TYPE = 0;
    int ENTER_EVENT_TYPE = 1;
}
