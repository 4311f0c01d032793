package zalverio.com.api.data.param.mission;

/**
 * 修改任务公告
 */
public class PutMissionsMissionIdRequestParam {
    /**
     * The only field of the request that changes a mission's notice.
     */
    public String notice;
}
