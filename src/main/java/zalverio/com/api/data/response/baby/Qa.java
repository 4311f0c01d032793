/*
 * Holds a question, its qst_key and text, and a list of Answer options. Answer is a static nested
 * class, so it carries no reference to an outer Qa and serializes on its own.
 */
package zalverio.com.api.data.response.baby;

import java.io.Serializable;
import java.util.List;

public class Qa implements Serializable {
    public String qst_key;
    public String question;
    public List<Answer> answers;

    public String getQst_key() {
        return qst_key;
    }

    public String getQuestion() {
        return question;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Each option pairs an option string with its desc text.
     */
    public static class Answer implements Serializable {
        public String option;
        public String desc;

        public String getOption() {
            return option;
        }

        public String getDesc() {
            return desc;
        }
    }
}
