/*
 * Serializable post record used by every content list here. It holds the server fields, a block of
 * fields for the older screens and three fields that the device itself sets while uploading. Some
 * pairs look alike but are separate fields, such as comments_count and comment_count, like_count
 * and praise, and like_status and praise_status. No method copies one field of such a pair to the
 * other, so a screen must update the field it reads. Each getter and setter reads or writes a
 * single field and nothing else.
 */
package zalverio.com.api.data.response.global;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.content.ContentBaby;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.data.response.school.VideoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One post (diary, article, question, audio or video) with its author, media and counters.
 * net_status, progress and upload_id describe a post still being uploaded from this device.
 */
public class Content implements Serializable {
    public Integer content_id;
    /**
     * content_type and type are two separate boxed fields, and either may be null.
     */
    public Integer content_type;
    public Integer type;
    public String title;
    public String summary;
    public String content;
    public String cover;
    public String cover_middle;
    public String audio_url;
    public String duration_format;
    public String create_at_format;
    /**
     * pub_time is a primitive long and reads 0 when missing.
     */
    public long pub_time;
    /**
     * click_count is a String, while click further down is an int.
     */
    public String click_count;
    public int comments_count;
    public int like_count;
    public int like_status;
    public int is_favorite;
    public int is_open;
    public int is_html;
    public int is_publishing;
    /**
     * collection_id is an int and reads 0 when the data leaves it out.
     */
    public int collection_id;
    public String user_id;
    public String user_name;
    public String user_avatar;
    public User user;
    /**
     * baby and user_baby are separate objects, as are assistant and assistant_baby, and any of
     * them may be null.
     */
    public ContentBaby baby;
    public ContentBaby user_baby;
    public Assistant assistant;
    public AssistantBaby assistant_baby;
    public BindBooks binded_book;
    public UserMissions mission;
    public ShareBean share;
    public VideoBean video;
    /**
     * images is an ArrayList, while topics and comments are declared as plain Lists.
     */
    public ArrayList<ImagesBean> images;
    public List<TopicBean> topics;
    public List<LastComment> comments;
    /**
     * Defaults to -1, which a post keeps unless the device sets it; progress and upload_id default
     * to 0.
     */
    public int net_status = -1;
    public int progress;
    public int upload_id;

    public Integer getContent_id() {
        return content_id;
    }

    public Integer getContent_type() {
        return content_type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getLike_count() {
        return like_count;
    }

    public User getUser() {
        return user;
    }

    public ShareBean getShare() {
        return share;
    }

    public VideoBean getVideo() {
        return video;
    }

    public ArrayList<ImagesBean> getImages() {
        return images;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    public List<LastComment> getComments() {
        return comments;
    }

    // read by the older screens (com.zalverio.ui)
    public String book_url;
    public int click;
    public int collection_status;
    public String cover_thumb;
    public int friend_status;
    public int goods_id;
    public String goods_name;
    public String goods_thumb;
    public int is_mvs;
    public int is_visible;
    public MvsVideoInfo mvs_video_info;
    public int praise;
    public int praise_status;
    public String radio_duration;
    public String radio_url;
    public String share_img;
    public String share_url;
    public String vid;
    /**
     * Separate from comments_count above; setComment_count writes only this field.
     */
    public int comment_count;

    public String getBook_url() {
        return book_url;
    }

    public int getClick() {
        return click;
    }

    public int getCollection_status() {
        return collection_status;
    }

    /**
     * Returns the post's text field named content, not the Content object.
     */
    public String getContent() {
        return content;
    }

    public String getCover_middle() {
        return cover_middle;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public int getIs_html() {
        return is_html;
    }

    public int getIs_mvs() {
        return is_mvs;
    }

    public int getIs_open() {
        return is_open;
    }

    public int getIs_visible() {
        return is_visible;
    }

    public MvsVideoInfo getMvs_video_info() {
        return mvs_video_info;
    }

    /**
     * Only pub_time changes; create_at_format is not recomputed.
     */
    public void setPub_time(long pub_time) {
        this.pub_time = pub_time;
    }

    public int getPraise() {
        return praise;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public long getPub_time() {
        return pub_time;
    }

    public String getRadio_duration() {
        return radio_duration;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public Integer getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVid() {
        return vid;
    }

    /**
     * collection_status is separate from is_favorite, and only this field changes.
     */
    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Takes a boxed Integer, so null is accepted and stored.
     */
    public void setContent_type(Integer content_type) {
        this.content_type = content_type;
    }

    /**
     * Stores the int flag as given; no range is checked.
     */
    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    /**
     * Replaces the whole MvsVideoInfo reference, and null is accepted.
     */
    public void setMvs_video_info(MvsVideoInfo mvs_video_info) {
        this.mvs_video_info = mvs_video_info;
    }

    /**
     * Writes praise only; like_count stays as it was.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    /**
     * Writes praise_status only; like_status is a separate field and is not touched.
     */
    public void setPraise_status(int praise_status) {
        this.praise_status = praise_status;
    }
}
