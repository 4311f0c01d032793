/*
 * Logs a duration value for a course section, for example 1.
 */
package zalverio.com.api.data.param.course;

public class PostCoursesCourseIdSectionsSectionIdLogParam {

    /**
     * duration : 1
     */
    public Integer duration;

}
