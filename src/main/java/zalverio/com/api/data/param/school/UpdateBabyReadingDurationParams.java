package zalverio.com.api.data.param.school;

/**
 * 阅读时长, in seconds
 */
public class UpdateBabyReadingDurationParams {
    /**
     * An int number of seconds, e.g. 90 for a minute and a half.
     */
    public int duration;
}
