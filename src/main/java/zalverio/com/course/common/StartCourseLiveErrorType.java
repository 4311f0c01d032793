/*
 * Int codes 0 to 2 for reasons a course live start can fail.
 */
package zalverio.com.course.common;

/**
 * 用于创建屋子时没有进入屋子而出现的错误类型封装
 */

public interface StartCourseLiveErrorType {
    int COURSEWARE_NOT_ENOUGH = 0;
    int COURSEWARE_NOT_FINISH = 1;
    int CMD_NOT_SEND = 2;
}
