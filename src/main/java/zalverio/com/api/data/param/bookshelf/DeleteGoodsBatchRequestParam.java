/*
 * Batch delete body whose constructor keeps the passed id array itself, not a copy.
 */
package zalverio.com.api.data.param.bookshelf;

public class DeleteGoodsBatchRequestParam {
    /**
     * 待删除的记录id列表
     */
    public Integer[] goods_ids;

    public DeleteGoodsBatchRequestParam(Integer[] goodsIds) {
        goods_ids = goodsIds;
    }
}
