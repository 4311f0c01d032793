package zalverio.com.api.data.response.course;

public class PutCoursesCourseIdCoursewareBatchResponse extends CourseAware {
}
