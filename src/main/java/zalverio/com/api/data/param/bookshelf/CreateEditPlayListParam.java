/*
 * Holds a playlist's name and cover for creating or editing it.
 */
package zalverio.com.api.data.param.bookshelf;

/**
 * 创建歌单 请求参数
 */

public class CreateEditPlayListParam {
    public String playlist_name;
    public String playlist_cover;
}
