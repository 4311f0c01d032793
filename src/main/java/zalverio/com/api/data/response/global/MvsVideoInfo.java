/*
 * Pairs a video's cover image address with a VideoPlayUrl object, both public and reachable
 * through getters and setters.
 */
package zalverio.com.api.data.response.global;

import zalverio.com.api.data.response.account.VideoPlayUrl;

import java.io.Serializable;

public class MvsVideoInfo implements Serializable {
    public String video_cover;
    /**
     * Stays null until assigned. Serializing this object also writes the referenced VideoPlayUrl,
     * so that object must be serializable whenever it is set.
     */
    public VideoPlayUrl video_play_url;

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public VideoPlayUrl getVideo_play_url() {
        return video_play_url;
    }

    public void setVideo_play_url(VideoPlayUrl video_play_url) {
        this.video_play_url = video_play_url;
    }
}
