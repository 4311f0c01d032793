/*
 * Holds a final return code and total score, which toString prints with Chinese labels.
 */
package zalverio.com.school.ise;

public class FinalResult extends Result {

    public int ret;
    public float total_score;

    @Override
    public String toString() {
        return "返回值：" + ret + "，总分：" + total_score;
    }
}
