/*
 * Pairs a Baby with an int need_qstnaire that reads -100 until set. Serializing an AddBaby
 * succeeds only if baby_info is null or Baby is itself Serializable.
 */
package com.base.basesdk.data.response.mineResponse;

import zalverio.com.api.data.response.baby.Baby;

import java.io.Serializable;

public class AddBaby implements Serializable {
    private int need_qstnaire = -100;
    private Baby baby_info;

    public Baby getBaby_info() {
        return baby_info;
    }

    public void setBaby_info(Baby baby_info) {
        this.baby_info = baby_info;
    }

    public int getNeed_qstnaire() {
        return need_qstnaire;
    }

    public void setNeed_qstnaire(int need_qstnaire) {
        this.need_qstnaire = need_qstnaire;
    }
}
