package zalverio.com.api.data.param.baby;

public class AnswerQuestionNaireParams {

    /**
     * answer : 目标 1=业余爱好  2=学习辅导  3=学习规划
     */

    public String answer;

    /**
     * The answer is stored as given, with no check against the listed codes.
     */
    public AnswerQuestionNaireParams(String answer) {
        this.answer = answer;
    }
}
