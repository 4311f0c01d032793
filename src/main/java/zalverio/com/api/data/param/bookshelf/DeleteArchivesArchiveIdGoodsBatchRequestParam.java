/*
 * Holds goods ids to remove from an archive; the caller's array is kept by reference.
 */
package zalverio.com.api.data.param.bookshelf;

public final class DeleteArchivesArchiveIdGoodsBatchRequestParam {

    public Integer[] goods_ids;

    public DeleteArchivesArchiveIdGoodsBatchRequestParam(Integer[] goodsIds) {
        goods_ids = goodsIds;
    }
}
