/*
 * Sets a course's live status code: build it empty and assign the field, or pass the code to the
 * constructor.
 */
package zalverio.com.api.data.param.course;

public final class PutCoursesCourseIdLiveRequestParam {


    /**
     * live_status : 3
     */

    public Integer live_status;    // 3

    public PutCoursesCourseIdLiveRequestParam() {

    }

    public PutCoursesCourseIdLiveRequestParam(Integer live_status) {
        this.live_status = live_status;
    }
}
