/*
 * Holds one public course_id, set by the one-argument constructor or left at 0 by the other.
 */
package zalverio.com.hbase.eventbusbean;

public class ResumeUpdateCourse {

    public ResumeUpdateCourse(int course_id) {
        this.course_id = course_id;
    }

    public ResumeUpdateCourse() {

    }

    public int course_id;

}
