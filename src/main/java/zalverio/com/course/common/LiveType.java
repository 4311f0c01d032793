/*
 * Maps the call type values of the NetEase AVChatType enum to a live-type enum, with NOT_ONLINE
 * (-1) for no live call.
 */
package zalverio.com.course.common;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * 当前直播类型
 */

public enum LiveType {
    NOT_ONLINE(-1),
    VIDEO_TYPE(AVChatType.VIDEO.getValue()),
    AUDIO_TYPE(AVChatType.AUDIO.getValue());

    private int value;

    LiveType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order; any int that matches no constant falls back to NOT_ONLINE instead
     * of null.
     */
    public static LiveType typeOfValue(int value) {
        for (LiveType type : LiveType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return NOT_ONLINE;
    }

    public int getValue() {
        return value;
    }

}
