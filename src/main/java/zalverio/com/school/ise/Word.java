/*
 * One evaluated word with its indexes, position range, duration, score and syllables.
 */
package zalverio.com.school.ise;

import java.util.List;

public class Word {
    public String content;
    public int global_index;
    public String symbol;
    public int index;
    public int beg_pos;
    public int end_pos;
    public int time_len;
    public float total_score;
    public int dp_message;
    public List<Syll> sylls;
}
