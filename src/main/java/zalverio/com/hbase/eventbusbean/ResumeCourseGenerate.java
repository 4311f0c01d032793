/*
 * Holds one public course_id, which stays 0 until a caller assigns it, since no constructor is
 * declared.
 */
package zalverio.com.hbase.eventbusbean;

public class ResumeCourseGenerate {

    public int course_id;
}
