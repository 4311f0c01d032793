/*
 * Serializable holder of a club's profile: its own texts and images, one user's details, join
 * state, member count, nested location and share objects, and a member list. Nothing here computes
 * or checks a value; callers read the public fields directly.
 */
package zalverio.com.api.data.response.club;

import zalverio.com.api.data.response.global.LocationBean;
import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;
import java.util.List;

public class GetClubsClubIdProfileResponse implements Serializable {

    /**
     * club_id : 1
     * club_name : 示例读书会
     * user_avatar : https://img.example/default/user/a20151228136699aac24f7264194a15.png
     * user_id : 2
     * club_avatar : https://img.example/default/series/t20150724133625C464F0E6E9BE.jpg
     * club_cover : https://img.example/default/series/t20150724133625C464F0E6E9BE.jpg
     * user_name : 示例用户
     * club_desc : 示例读书会介绍
     * signature : 示例读书会这家伙很懒，什么都没写
     * created_at : 2017年7月20日 17:45
     * is_joined : 0
     * members_count : 11
     * location : {"address":"176330","latitude":"18.0104","longitude":"-66.6141"}
     * share : {"title":"示例地址","content":"示例地址","url":"http://webview.example/v1/clubs/clubs_share_info?locationLng=-66.6141&locationLat=18.0104&addressInfo=176330&address=示例地址&clubName=示例读书会","image":"https://img.example/default/series/t20150724133625C464F0E6E9BE.jpg"}
     */

    public String club_id;
    public String club_name;
    public String user_avatar;
    public String user_id;
    public String club_avatar;
    public String club_cover;
    public String user_name;
    public String club_desc;
    public String signature;
    public String created_at;
    /**
     * Boxed Integer, so it is null when unset; the sample shows 0.
     */
    public Integer is_joined;
    public String members_count;
    public LocationBean location;
    public ShareBean share;
    /**
     * Not in the sample above; entries use the nested MembersBean type below.
     */
    public List<MembersBean> members;

    /**
     * One member entry; the sample omits is_lecturer and is_promoter, which are held as Strings.
     */
    public static class MembersBean {
        /**
         * user_id : 2
         * user_name : 示例用户
         * signature : 示例读书会这家伙很懒，什么都没写
         * avatar :
         * friend_status : 0
         */

        public String user_id;
        public String user_name;
        public String signature;
        public String avatar;
        public String is_lecturer;
        public String is_promoter;
        /**
         * The only numeric field in a member entry; its sample value is 0.
         */
        public Integer friend_status;
    }
}
