package zalverio.com.api.data.param.offline;

import java.util.List;

/**
 * 批量删除离线记录
 */
public class DeleteOfflinelistBatchRequestParam {
    /**
     * The ids of the offline records to delete in one request.
     */
    public List<Integer> offline_ids;
}
