package zalverio.com.api.data.param.offline;

/**
 * 添加离线记录
 */
public class OfflinelistRequestParam {
    /**
     * Integer fields, so any of the three can be left null.
     */
    public Integer source_form;
    public Integer source_type_id;
    public Integer resource_id;
}
