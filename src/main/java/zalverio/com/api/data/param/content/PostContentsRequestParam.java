package zalverio.com.api.data.param.content;

import zalverio.com.api.data.response.school.TopicBean;

import java.util.ArrayList;

public final class PostContentsRequestParam {

    /**
     * is_open : 0
     * content : 内容
     * topics : ["topic"]
     * image_ids : ["c399c5e9ba0a0722f9d6d7e99396a823"]
     * audio_url : c399c5e9ba0a0722f9d6d7e99396a823
     * duration_format : 00:00:00
     * mission_id : 1
     * video_url : c399c5e9ba0a0722f9d6d7e99396a823
     * video_cover : ic_baby_icon
     * video_width : 400
     * video_height : 500
     */

    public Integer is_open;    // 0
    public String content;    // 内容
    public ArrayList<TopicBean> topics;
    /**
     * image_ids is a raw list. The sample holds strings, but any element type compiles.
     */
    public ArrayList image_ids;
    public String audio_url;    // c399c5e9ba0a0722f9d6d7e99396a823
    public String duration_format;    // 00:00:00
    public Integer mission_id;    // 1
    public String video_url;    // c399c5e9ba0a0722f9d6d7e99396a823
    public String video_cover;    // ic_baby_icon
    /**
     * Width and height are Strings here, unlike the Integer fields of the course video body.
     */
    public String video_width;    // 400
    public String video_height;    // 500
    public Integer content_type; // 1=主持人动态(汽泡) 2=专辑文章
    public Integer isbn_id;
    /**
     * isbn_id and baby_id are not in the sample and may be left null.
     */
    public Integer baby_id;
}
