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
    public long pub_time;
    public String click_count;
    public int comments_count;
    public int like_count;
    public int like_status;
    public int is_favorite;
    public int is_open;
    public int is_html;
    public int is_publishing;
    public int collection_id;
    public String user_id;
    public String user_name;
    public String user_avatar;
    public User user;
    public ContentBaby baby;
    public ContentBaby user_baby;
    public Assistant assistant;
    public AssistantBaby assistant_baby;
    public BindBooks binded_book;
    public UserMissions mission;
    public ShareBean share;
    public VideoBean video;
    public ArrayList<ImagesBean> images;
    public List<TopicBean> topics;
    public List<LastComment> comments;
    public int net_status;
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
}
