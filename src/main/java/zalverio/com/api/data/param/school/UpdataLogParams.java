package zalverio.com.api.data.param.school;

/**
 * 热更新结果日志
 */
public class UpdataLogParams {
    /**
     * handel_type, handel_type_id and is_success are ints; fail_desc carries the failure text.
     */
    public int handel_type;
    public int handel_type_id;
    public int is_success;
    public String fail_desc;
    /**
     * Unix time in seconds.
     */
    public int arrival_at;
}
