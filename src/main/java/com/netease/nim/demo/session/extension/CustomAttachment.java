/*
 * Converts an attachment to and from JSON. Subclasses read and fill the inner "data" object
 * through parseData and packData, and this class adds the type code around it. fromJson receives
 * only the inner data object, not the outer wrapper.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's own message attachments: a type code plus a JSON data object, sent as
 * {"type": code, "data": {...}}.
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // A missing data object leaves the subclass fields at their defaults.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        JSONObject data = packData();
        // When packData returns null, the "data" key is left out and the result is just {"type":
        // code}.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
