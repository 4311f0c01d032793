/*
 * Sends a commands string along with a list of channel ids.
 */
package zalverio.com.api.data.param.course;

import java.util.ArrayList;

public final class PostCoursesCourseIdCommandsParam {

    public String commands;
    public ArrayList<String> channel_ids;

}
