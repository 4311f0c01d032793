package com.base.basesdk.data.response.mineResponse;

import java.io.Serializable;

public class QuestionNaire implements Serializable {
    private int need_qstnaire = -100;
    private int stage;
    private String channel_name;
    private int baby_id = -100;
    private Qa qa;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getNeed_qstnaire() {
        return need_qstnaire;
    }

    public void setNeed_qstnaire(int need_qstnaire) {
        this.need_qstnaire = need_qstnaire;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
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
