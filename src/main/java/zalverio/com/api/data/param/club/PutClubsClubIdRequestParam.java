package zalverio.com.api.data.param.club;

import java.util.ArrayList;

public final class PutClubsClubIdRequestParam {


    /**
     * club_name : B
     * club_cover : c399c5e9ba0a0722f9d6d7e99396a823
     * club_avatar : c399c5e9ba0a0722f9d6d7e99396a823
     * club_desc : 小主持人俱乐部
     * channel_ids : ["1","2"]
     */

    public String club_name;    // B
    public String club_cover;    // c399c5e9ba0a0722f9d6d7e99396a823
    public String club_avatar;    // c399c5e9ba0a0722f9d6d7e99396a823
    public String club_desc;    // 小主持人俱乐部
    /**
     * Raw list with no element type check. The sample gives channel ids as strings, as in the
     * create body.
     */
    public ArrayList channel_ids;
}
