/*
 * Serializable music record with public fields, where equals treats two records as equal when
 * every field except duration matches, with null strings handled on both sides.
 */
package zalverio.com.hbase.bean;

import java.io.Serializable;

/**
 * @描述 音乐 实体类
 */
public class MusicInfo implements Serializable{

    public int resource_id;

    public String resource_name;

    // 封面
    public String resource_cover;

    // 歌词地址
    public String audio_lyric;

    // 音乐地址
    public String audio_url;

    // 0 私密 1 公开
    public int is_visible;

    public String duration;

    public int isbn_id;

    public MusicInfo() {
    }

    /**
     * The baby_audio argument is stored in audio_url; duration and isbn_id are not set here and
     * stay null and 0.
     */
    public MusicInfo(int resource_id, String resource_name, String resource_cover, String audio_lyric, String baby_audio, int is_visible) {
        this.resource_id = resource_id;
        this.resource_name = resource_name;
        this.audio_lyric = audio_lyric;
        this.audio_url = baby_audio;
        this.resource_cover = resource_cover;
        this.is_visible = is_visible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes instead of using instanceof means a subclass instance never equals a
        // plain MusicInfo.
        if (o == null || getClass() != o.getClass()) return false;

        MusicInfo musicInfo = (MusicInfo) o;

        if (resource_id != musicInfo.resource_id) return false;
        if (is_visible != musicInfo.is_visible) return false;
        if (isbn_id != musicInfo.isbn_id) return false;
        // Each string check passes when both sides are null or both are non-null and equal, so
        // null and null match but null and "" do not.
        if (resource_name != null ? !resource_name.equals(musicInfo.resource_name) : musicInfo.resource_name != null)
            return false;
        if (audio_lyric != null ? !audio_lyric.equals(musicInfo.audio_lyric) : musicInfo.audio_lyric != null)
            return false;
        if (audio_url != null ? !audio_url.equals(musicInfo.audio_url) : musicInfo.audio_url != null)
            return false;
        return resource_cover != null ? resource_cover.equals(musicInfo.resource_cover) : musicInfo.resource_cover == null;

    }
}
