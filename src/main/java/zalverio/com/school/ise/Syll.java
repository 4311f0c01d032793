/*
 * One evaluated syllable with its position, duration and phones; getStdSymbol builds a standard
 * symbol string from its content.
 */
package zalverio.com.school.ise;

import java.util.List;

public class Syll {
    public String content;
    public String symbol;
    public int beg_pos;
    public int end_pos;
    public int time_len;
    public int dp_message;
    public List<Phone> phones;

    /*
     * 获取标准音标
     */
    public String getStdSymbol() {
        String result = "";
        // Splits on single spaces and concatenates Phone.getStdSymbol for each piece, so "a b"
        // yields the symbol for "a" followed by the symbol for "b".
        String array[] = this.content.split(" ");
        int len = array.length;
        for (int i = 0; i < len; ++i) {
            result += Phone.getStdSymbol(array[i]);
        }
        return result;
    }

}
