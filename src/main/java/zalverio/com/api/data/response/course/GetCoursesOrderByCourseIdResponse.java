/*
 * order_id is a long, so ids beyond the int range still fit.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

/**
 * The user's order for a course; pay_status 0 means not paid.
 */
public class GetCoursesOrderByCourseIdResponse implements Serializable {
    public long order_id;
    public int pay_status;
}
