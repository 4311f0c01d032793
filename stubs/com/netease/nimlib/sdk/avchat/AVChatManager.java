/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AVChatManager. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

import java.util.HashSet;
import java.util.Set;

/** Audio/video rooms without media: rooms are names kept locally, no sound or picture flows. */
public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private final Set<String> rooms = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean rtcEnabled;
    private boolean speaker;
    private int channelProfile;
    private AVChatParameters parameters;
    private long chatIds;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createRoom(String roomName, String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
        if (rooms.contains(roomName)) {
            post(callback, null, 417);
            return;
        }
        rooms.add(roomName);
        post(callback, new AVChatChannelInfo(roomName), 200);
    }

    public synchronized void joinRoom(String roomName, AVChatType type, AVChatOptionalConfig config, AVChatCallback<AVChatData> callback) {
        joinRoom2(roomName, type, callback);
    }

    public synchronized void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        if (!rtcEnabled) {
            post(callback, null, -1);
            return;
        }
        rooms.add(roomName);
        post(callback, new AVChatData(++chatIds, roomName), 200);
    }

    @SuppressWarnings("unchecked")
    public synchronized void leaveRoom(String roomName, AVChatCallback callback) {
        rooms.remove(roomName);
        post(callback, null, 200);
    }

    @SuppressWarnings("unchecked")
    public synchronized void leaveRoom2(String roomName, AVChatCallback callback) {
        leaveRoom(roomName, callback);
    }

    public boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    public boolean disableRtc() {
        rtcEnabled = false;
        return true;
    }

    public void setChannelProfile(int profile) {
        channelProfile = profile;
    }

    public void setParameters(AVChatParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Only stores the flag here; the NIM SDK also switches call audio to the loudspeaker.
     */
    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    /**
     * Returns true with nothing recorded, while the NIM SDK stops a running audio recording and
     * reports its file.
     */
    public boolean stopAudioRecording() {
        return true;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
    }

    private <T> void post(final AVChatCallback<T> callback, final T result, final int code) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
