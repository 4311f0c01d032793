/*
 * Page-numbered list of LiveCourse entries built on BasePageResponse with no extra fields.
 */
package zalverio.com.api.data.response.course;

import zalverio.com.api.data.response.global.BasePageResponse;

import java.io.Serializable;

public class GetClubsClubIdCoursesResponse extends BasePageResponse<LiveCourse> implements Serializable {
}
