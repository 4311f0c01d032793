/*
 * Holds a lecture entry's icon, title, description, a type code and a nested ShareBean for sharing
 * it.
 */
package zalverio.com.api.data.response.company;

import zalverio.com.api.data.response.global.ShareBean;

public class GetLectureResponse {

    /**
     * icon : http://static.example/upload/ff3f550644.png
     * title : 创业讲座
     * desc : 听最励志的讲座，学创业技能，找伙伴资源
     * type : 0
     * share : {"title":"创业讲座","content":"听最励志的讲座，学创业技能，找伙伴资源","url":"http://webview.example/tasks/first_home?type=lecture","image":"http://static.example/upload/ff3f550644.png"}
     */

    public String icon;
    public String title;
    public String desc;
    /**
     * Primitive int, so it reads 0 when never set, the same as the sample.
     */
    public int type;
    public ShareBean share;
}
