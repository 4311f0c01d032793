/*
 * One evaluated sentence: its position range, duration, word count, words and score.
 */
package zalverio.com.school.ise;

import java.util.List;

public class Sentence {
    public int index;
    public String content;
    public int beg_pos;
    public int end_pos;
    public int time_len;
    public int word_count;
    public List<Word> words;
    public float total_score;
}
