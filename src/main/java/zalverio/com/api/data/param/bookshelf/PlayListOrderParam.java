/*
 * Pairs a resource id with its order number within a playlist.
 */
package zalverio.com.api.data.param.bookshelf;

public class PlayListOrderParam {
    public int resource_id;
    public int order_num;
}
