/*
 * Voice-level message payload, built with attachment type 6, that carries a user id and a float
 * volume under the keys user_id and volume. packData and parseData mirror each other.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class VoiceAttachmentType extends CustomAttachment {
    private final String KEY_USER = "user_id";
    private final String KEY_VOLUME = "volume";

    private String user_id;
    private float volume;

    public VoiceAttachmentType() {
        super(6);
    }

    /**
     * Passes 6 to super directly instead of calling this(), so both constructors must keep the
     * same code.
     */
    public VoiceAttachmentType(String user_id, float volume) {
        super(6);
        this.user_id = user_id;
        this.volume = volume;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_USER, user_id);
        data.put(KEY_VOLUME, volume);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        user_id = data.getString(KEY_USER);
        volume = data.getFloat(KEY_VOLUME);
    }

    public String getUser_id() {
        return user_id;
    }

    public VoiceAttachmentType setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public float getVolume() {
        return volume;
    }

    public VoiceAttachmentType setVolume(float volume) {
        this.volume = volume;
        return this;
    }
}
