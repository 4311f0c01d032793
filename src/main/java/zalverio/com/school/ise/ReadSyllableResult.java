/*
 * Syllable-reading result whose constructor presets Chinese language and category; toString prints
 * the totals and then per-sentence details from ResultFormatUtil.
 */
package zalverio.com.school.ise;

public class ReadSyllableResult extends Result {
    public ReadSyllableResult() {
        super();
        language = "cn";
        category = "read_syllable";
    }

    @Override
    public String toString() {
        return "[总体结果]\n" + "评测内容：" + content + "\n" + "朗读时长：" + time_len + "\n" + "总分：" + total_score + "\n"
                + "\n[朗读详情]" + ResultFormatUtil.formatDetails_CN(sentences);
    }
}
