/*
 * Carries the ids of the resources to add to a playlist.
 */
package zalverio.com.api.data.param.bookshelf;

import java.util.List;

/**
 * 添加音频到歌单 请求参数
 */

public class AddAudioToPlaylistParam {
    public List<Integer> resource_ids;
}
