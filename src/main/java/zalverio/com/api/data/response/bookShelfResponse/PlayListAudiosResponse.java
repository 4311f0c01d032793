/*
 * Carries one playlist's header values together with its list of Resource entries, as public
 * fields of a Serializable class with no logic.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import zalverio.com.api.data.response.global.Resource;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 播放列表音频响应
 */

public class PlayListAudiosResponse implements Serializable {

    /**
     * playlist_id : 187
     * playlist_name : okhttp_playlist_name
     * playlist_cover : okhttp_playlist_cover
     * resource_count : 12
     * resources : [{"audio_id":123,"title":"title","summary":"summary","cover":"cover","duration":2000,"stage":"stage","lecturer_name":"lecture_name","book_id":12345,"books_name":"book_name"}]
     */

    public int playlist_id;
    public String playlist_name;
    public String playlist_cover;
    /**
     * resource_count is stored apart from resources, and nothing here keeps the two in step, so
     * the count can differ from the list size.
     */
    public int resource_count;
    public List<Resource> resources;
}
