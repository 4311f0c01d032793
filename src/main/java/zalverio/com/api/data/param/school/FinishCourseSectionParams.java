package zalverio.com.api.data.param.school;

/**
 * 完成课节
 */
public class FinishCourseSectionParams {
    /**
     * The only field of the course-section completion request.
     */
    public String course_from;
}
