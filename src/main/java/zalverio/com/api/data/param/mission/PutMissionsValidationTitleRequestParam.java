package zalverio.com.api.data.param.mission;

/**
 * 校验任务标题
 */
public class PutMissionsValidationTitleRequestParam {
    /**
     * The title whose validity is to be checked.
     */
    public String title;
}
