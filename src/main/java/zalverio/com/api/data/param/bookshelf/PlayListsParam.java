/*
 * Describes a playlist by id, name and cover image path.
 */
package zalverio.com.api.data.param.bookshelf;

public class PlayListsParam {
    public String playlist_id;
    public String playlist_name;
    public String playlist_cover;//ast/images/common/card_bg_3.png
}
