package zalverio.com.api.data.param.school;

/**
 * 练习得分
 */
public class UpdateBabyCourseExerciseParams {
    /**
     * The exercise score, held as a String rather than a number.
     */
    public String score;
}
