/*
 * Same shape as GetLectureResponse, with an icon, title, description, int type code and nested
 * ShareBean, as a separate type.
 */
package zalverio.com.api.data.response.company;

import zalverio.com.api.data.response.global.ShareBean;

public class GetQaTalkResponse {

    /**
     * icon : http://static.example/upload/ff3f550644.png
     * title : 直播沙龙问答-示例嘉宾：谈教育行业现状
     * desc : 倾听行业先知，从他们的角度观察和触摸最新的真实行业现况。
     * type : 0
     * share : {"title":"直播沙龙问答","content":"倾听行业先知，了解极具爆发力的牛市趋势","url":"http://webview.example/tasks/first_home?type=test","image":"http://static.example/upload/ff3f550644.png"}
     */

    public String icon;
    public String title;
    public String desc;
    public int type;
    /**
     * Its sample texts differ from title and desc, and this class copies neither into the other.
     */
    public ShareBean share;
}
