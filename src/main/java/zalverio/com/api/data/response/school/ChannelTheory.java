/*
 * Holds a channel's name and introduction, a booklist's name, address and cover, a share address
 * and an MvsVideoInfo. All are public fields with getters and no setters, so any change is made by
 * assigning the fields directly.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.global.MvsVideoInfo;

import java.io.Serializable;

public class ChannelTheory implements Serializable {
    public String channel_name;
    public String introduce;
    public String booklist_name;
    public String booklist_url;
    public String booklist_cover;
    public String share_url;
    /**
     * Stays null unless assigned.
     */
    public MvsVideoInfo mvs_video_info;

    public String getChannel_name() {
        return channel_name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBooklist_name() {
        return booklist_name;
    }

    public String getBooklist_url() {
        return booklist_url;
    }

    public String getBooklist_cover() {
        return booklist_cover;
    }

    public String getShare_url() {
        return share_url;
    }

    public MvsVideoInfo getMvs_video_info() {
        return mvs_video_info;
    }
}
