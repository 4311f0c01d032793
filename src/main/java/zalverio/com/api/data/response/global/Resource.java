/*
 * Holds one resource's fields, including its audio address and lyric, three addresses f10, f20 and
 * f30, and an MvsVideoInfo. Id, type, name, cover, isbn_id and mvs_video_info have setters. The
 * rest are read through getters or assigned as public fields. Serializing a Resource also writes
 * the nested MvsVideoInfo and its VideoPlayUrl.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

/**
 * One audio or video resource of a book or course; resource_type 2 is video, 3 audio.
 */
public class Resource implements Serializable {
    public int resource_id;
    /**
     * Stored as given with no check, so values other than 2 or 3 can appear, including the default
     * 0 when unset.
     */
    public int resource_type;
    public String resource_name;
    public String resource_cover;
    public String audio_url;
    public String audio_lyric;
    /**
     * A String rather than a number, so any arithmetic on it needs parsing by the caller first.
     */
    public String duration;
    public String f10;
    public String f20;
    public String f30;
    /**
     * Has a getter but no setter, so it changes only when the public field is assigned.
     */
    public int is_visible;
    public int isbn_id;
    public MvsVideoInfo mvs_video_info;

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public String getResource_cover() {
        return resource_cover;
    }

    public void setResource_cover(String resource_cover) {
        this.resource_cover = resource_cover;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getAudio_lyric() {
        return audio_lyric;
    }

    public String getDuration() {
        return duration;
    }

    public String getF10() {
        return f10;
    }

    public String getF20() {
        return f20;
    }

    public String getF30() {
        return f30;
    }

    public int getIs_visible() {
        return is_visible;
    }

    public int getIsbn_id() {
        return isbn_id;
    }

    public void setIsbn_id(int isbn_id) {
        this.isbn_id = isbn_id;
    }

    public MvsVideoInfo getMvs_video_info() {
        return mvs_video_info;
    }

    public void setMvs_video_info(MvsVideoInfo mvs_video_info) {
        this.mvs_video_info = mvs_video_info;
    }
}
