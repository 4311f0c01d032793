/*
 * Holds questionnaire fields with get/set pairs. Here need_qstnaire is a String, while AddBaby
 * keeps a field of the same name as an int, so moving a value between them needs a conversion.
 */
package zalverio.com.api.data.response.baby;

import java.io.Serializable;

public class QuestionNaire implements Serializable {
    /**
     * These fields are public, so callers can read or write them directly without the setters.
     * Only baby_id is private, and it reads -100 until setBaby_id runs.
     */
    public String need_qstnaire;
    public String stage;
    public String channel_name;
    private int baby_id = -100;
    public Qa qa;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getNeed_qstnaire() {
        return need_qstnaire;
    }

    public void setNeed_qstnaire(String need_qstnaire) {
        this.need_qstnaire = need_qstnaire;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public int getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(int baby_id) {
        this.baby_id = baby_id;
    }

    public Qa getQa() {
        return qa;
    }

    public void setQa(Qa qa) {
        this.qa = qa;
    }
}
