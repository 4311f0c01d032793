/*
 * Carries one diary through the upload flow. The constructor takes the content, media and book
 * values; upload_id, mission_id and is_draft_box keep their defaults (0, 0, false) until assigned.
 * The getCurrent… getters and getDiaryContent are aliases that return the same fields.
 */
package zalverio.com.api.data.param.content;

import java.util.ArrayList;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.school.TopicBean;

/**
 * A diary waiting to be uploaded: the local files first, then the uploaded urls and ids, which are
 * mapped to PostContentsRequestParam when it is published.
 */
public class UploadDiaryParam {
    public int user_id;
    public int baby_id;
    /**
     * 1 images, 2 video, 3 audio, 5 text only.
     */
    public int content_type;
    public String content;
    public int isbn_id;
    public int is_open;
    public String audio_url;
    public String video_url;
    public String video_cover;
    public String video_width;
    public String video_height;
    public String content_duration_format;
    public BindBooks binded_book;
    /**
     * Stored by reference: the constructor assigns the caller's list itself, so later changes to
     * that list show here.
     */
    public ArrayList<String> image_ids;
    public ArrayList<TopicBean> topics;
    /**
     * Not set by the constructor; it stays 0 until assigned, and mission_id and is_draft_box
     * likewise keep 0 and false.
     */
    public int upload_id;
    public int mission_id;
    public boolean is_draft_box;

    public UploadDiaryParam(int user_id, Integer baby_id, int content_type, String content, int isbn_id, int is_open,
                            String audio_url, String video_url, String video_cover, String video_width, String video_height,
                            String content_duration_format, BindBooks binded_book, ArrayList<String> image_ids) {
        this.user_id = user_id;
        // A null Integer becomes 0, because assigning a null Integer to the int field would throw
        // NullPointerException on unboxing.
        this.baby_id = baby_id == null ? 0 : baby_id;
        this.content_type = content_type;
        this.content = content;
        this.isbn_id = isbn_id;
        this.is_open = is_open;
        this.audio_url = audio_url;
        this.video_url = video_url;
        this.video_cover = video_cover;
        this.video_width = video_width;
        this.video_height = video_height;
        this.content_duration_format = content_duration_format;
        this.binded_book = binded_book;
        this.image_ids = image_ids;
    }

    /**
     * Returns the same field as getCurrentContentType, so either name gives e.g. 2 for a video
     * diary.
     */
    public int getContent_type() {
        return content_type;
    }

    public int getCurrentUserId() {
        return user_id;
    }

    // the older upload service's names (com.zalverio.service.BackGroundUploadService)
    public int getCurrentContentType() {
        return content_type;
    }

    /**
     * Returns video_url as it stands: per the class comment, the local file before the upload and
     * the uploaded url after it. getCurrentAudioPath does the same for audio_url.
     */
    public String getCurrentVideoPath() {
        return video_url;
    }

    public String getCurrentAudioPath() {
        return audio_url;
    }

    /**
     * Returns is_open exactly as passed to the constructor.
     */
    public int getCurrentOpenStatus() {
        return is_open;
    }

    public int getCurrentIsbnId() {
        return isbn_id;
    }

    public String getDiaryContent() {
        return content;
    }

    public ArrayList<String> getImageIds() {
        return image_ids;
    }
}
