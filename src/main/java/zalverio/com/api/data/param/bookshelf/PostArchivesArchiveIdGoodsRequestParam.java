/*
 * Holds the goods ids to add to an archive, set by the constructor.
 */
package zalverio.com.api.data.param.bookshelf;

public final class PostArchivesArchiveIdGoodsRequestParam {

    public Integer[] goods_ids;

    public PostArchivesArchiveIdGoodsRequestParam(Integer[] goodsIds) {
        goods_ids = goodsIds;
    }
}
