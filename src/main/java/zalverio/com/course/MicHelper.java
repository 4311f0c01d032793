/*
 * Sends the live-course microphone and queue signals of a room, and joins or leaves its
 * audio/video channel, through the NIM SDK, using one shared instance got from getInstance.
 * Point-to-point control signals go through sendCustomNotify as JSON custom notifications carrying
 * roomid, cmd_type and event_type. Queue and volume changes are broadcast as chat-room custom
 * messages kept out of history. Channel joins report back through ChannelCallback, while sends and
 * leaves only log their result. No state is kept between calls apart from the instance itself.
 */
package zalverio.com.course;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nim.demo.session.extension.MicStateEnum;
import com.netease.nim.demo.session.extension.PushMicNotificationType;
import com.netease.nim.demo.session.extension.QueueUserChangeAttachment;
import com.netease.nim.demo.session.extension.VoiceAttachmentType;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.socks.library.KLog;

import zalverio.com.course.common.NotifyType;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.info.DeviceUtils;


public class MicHelper {

    private static final String TAG = MicHelper.class.getSimpleName();

    /**
     * Holder class: the JVM creates instance only when InstanceHolder is first touched, which is
     * on the first getInstance call. Class initialization makes that creation happen once, even
     * across threads.
     */
    static class InstanceHolder {
        static final MicHelper instance = new MicHelper();
    }

    public static MicHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sends no extra payload, and delivery is not limited to online users.
     */
    public void masterBrokeMic(String roomId, String user_id) {
        sendCustomNotify(roomId, user_id, PushMicNotificationType.DISCONNECT_MIC, null,false);
    }

    /**
     * Tells user_id that this audience member's mic connection failed, sending the current user
     * (looked up with MicStateEnum.NONE) under the key user. If no current user is found, nothing
     * is sent and no error is reported.
     */
    public void audienceMicError(String roomId, String user_id) {
        JSONObject json = new JSONObject();

        ChatRoomQueueCmd.User currentUser = LiveRoomQueueHelper.getCurrentUser(MicStateEnum.NONE);
        if(currentUser == null){
            return;
        }

        json.put("user", currentUser);
        sendCustomNotify(roomId, user_id, PushMicNotificationType.CONNECTING_ERROR, json,false);
    }

    /**
     * user.uid is the receiver; user is dereferenced directly, so it must not be null.
     */
    public void sendLinkNotify(String roomId, ChatRoomQueueCmd.User user) {

        // Sends no payload, delivered only to users online at send time.
        MicHelper.getInstance().sendCustomNotify(roomId, user.uid, PushMicNotificationType.CONNECT_MIC,true);
    }

    /**
     * Asks the host to add this audience member to the queue. The current user, looked up with
     * MicStateEnum.WAITING, goes in the user key and is sent only to an online receiver; with no
     * current user the call returns silently.
     */
    public void sendAudienceToHostJoinQNotify(String roomId, String user_id) {
        JSONObject json = new JSONObject();

        ChatRoomQueueCmd.User currentUser = LiveRoomQueueHelper.getCurrentUser(MicStateEnum.WAITING);
        if(currentUser == null){
            return;
        }
        json.put("user", currentUser);
        MicHelper.getInstance().sendCustomNotify(roomId, user_id, PushMicNotificationType.JOIN_QUEUE, json,true);
    }

    /**
     * Counterpart of the join request for leaving the queue. It uses MicStateEnum.NONE for the
     * lookup and returns silently in the same way when there is no current user.
     */
    public void sendAudienceToHostExitQNotify(String roomId, String user_id) {
        JSONObject json = new JSONObject();

        ChatRoomQueueCmd.User currentUser = LiveRoomQueueHelper.getCurrentUser(MicStateEnum.NONE);
        if(currentUser == null){
            return;
        }
        json.put("user", currentUser);
        MicHelper.getInstance().sendCustomNotify(roomId, user_id, PushMicNotificationType.EXIT_QUEUE, json,true);
    }

    /**
     * Every notification carries roomid, cmd_type and event_type; other keys come from data.
     * sendToOnlineUserOnly goes straight to setSendToOnlineUserOnly, so true means only receivers online at
     * send time get it.
     */
    public void sendCustomNotify(String roomId, String sessionId, int cmdId, JSONObject data, boolean sendToOnlineUserOnly) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        // When data is given, the three keys are written into that same object, so the caller's
        // JSONObject is changed and any roomid, cmd_type or event_type entries it held are
        // overwritten. Null gives a fresh object holding only the three keys.
        JSONObject json = data == null ? new JSONObject() : data;
        json.put("roomid", roomId);
        json.put("cmd_type", cmdId);
        json.put("event_type", NotifyType.CMD_EVENT_TYPE);
        notification.setContent(json.toString());
        notification.setSendToOnlineUserOnly(sendToOnlineUserOnly);
        // Sending is asynchronous, and success and failure are only logged, so callers learn
        // nothing about the result.
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                KLog.d(TAG, "send custom type:" + cmdId);
            }

            @Override
            public void onFailed(int code) {
                KLog.d(TAG, "send custom notify failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Payload-free overload: builds the same three-key content as the other sendCustomNotify
     * called with null data, and shares its logging-only callback.
     */
    public void sendCustomNotify(String roomId, String sessionId, int cmdId, boolean sendToOnlineUserOnly) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject json = new JSONObject();
        json.put("roomid", roomId);
        json.put("cmd_type", cmdId);
        json.put("event_type", NotifyType.CMD_EVENT_TYPE);
        notification.setContent(json.toString());
        notification.setSendToOnlineUserOnly(sendToOnlineUserOnly);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                KLog.d(TAG, "send custom type:" + cmdId);
            }

            @Override
            public void onFailed(int code) {
                KLog.d(TAG, "send custom notify failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Broadcasts a queue change of user to everyone in chat room roomId as a
     * QueueUserChangeAttachment with the given type; a null user sends nothing.
     */
    public void sendChatRoomQueueChangeMsg(String roomId, int type, ChatRoomQueueCmd.User user) {
        if(user == null){
            return;
        }
        QueueUserChangeAttachment attachment = new QueueUserChangeAttachment(type, user);

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        // enableHistory false keeps this transient signal out of the stored message history.
        config.enableHistory = false;
        message.setConfig(config);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
    }

    /**
     * Broadcasts sessId's volume level to the chat room as a VoiceAttachmentType, also without
     * history.
     */
    public void sendUserVolumeChange(String roomId, String sessId, float volume) {

        VoiceAttachmentType attachment = new VoiceAttachmentType(sessId, volume);
        attachment.getUser_id();
        attachment.getVolume();

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        message.setConfig(config);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
    }

    /**
     * Joins as VIDEO when isVideoCall is true, otherwise as AUDIO. Success and failure reach
     * callback, and an exception is reported to it as a failure.
     */
    public void joinChannel(AVChatOptionalConfig config, String roomId, boolean isVideoCall, final ChannelCallback callback) {


        AVChatManager.getInstance().joinRoom(roomId, isVideoCall ? AVChatType.VIDEO : AVChatType.AUDIO, config, new AVChatCallback<AVChatData>() {

            @Override
            public void onSuccess(AVChatData data) {

                KLog.d(TAG, "join channel success");
                callback.onJoinChannelSuccess(data);
            }

            @Override
            public void onFailed(int code) {
                // Failure logs the code and shows it in a Toast before calling back; code 9 gets a
                // second Toast with its own message.
                KLog.e(TAG, "join channel failed, code:" + code);
                Toast.makeText(DemoCache.getContext(), "join channel failed, code:" + code, Toast.LENGTH_SHORT).show();
                if(code == 9){
                    Toast.makeText(DemoCache.getContext(), "录音初始化失败" + code, Toast.LENGTH_SHORT).show();
                }
                callback.onJoinChannelFailed();
            }

            @Override
            public void onException(Throwable exception) {
                // Exceptions skip the log and Toast and only report failure.
                callback.onJoinChannelFailed();
            }
        });
    }

    /**
     * Same flow as joinChannel but through the SDK's joinRoom2, which takes no
     * AVChatOptionalConfig. Failures get the code Toast without the code-9 message, and exceptions
     * are reported as failure.
     */
    public void joinRoom2(String roomId, boolean isVideoCall, final ChannelCallback callback) {

        AVChatManager.getInstance().joinRoom2(roomId, isVideoCall ? AVChatType.VIDEO : AVChatType.AUDIO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                KLog.d(TAG, "join channel success");
                callback.onJoinChannelSuccess(avChatData);
            }

            @Override
            public void onFailed(int code) {
                KLog.e(TAG, "join channel failed, code:" + code);
                Toast.makeText(DemoCache.getContext(), "join channel failed, code:" + code, Toast.LENGTH_SHORT).show();
                callback.onJoinChannelFailed();
            }

            @Override
            public void onException(Throwable throwable) {
                callback.onJoinChannelFailed();
                
            }
        });
    }

    /**
     * Leaves roomId with the plain leaveRoom call; the result is only logged, and unlike
     * leaveRoom2 it does not call disableRtc.
     */
    public void leaveChannel(String roomId) {
        AVChatManager.getInstance().leaveRoom(roomId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                KLog.d(TAG, "leave channel success");
            }

            @Override
            public void onFailed(int code) {
                KLog.d(TAG, "leave channel failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Convenience form that supplies a logging-only callback to the two-argument leaveRoom2.
     */
    public void leaveRoom2(String roomId) {

        leaveRoom2(roomId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                KLog.d(TAG, "leave channel success");
            }

            @Override
            public void onFailed(int code) {
                KLog.d(TAG, "leave channel failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Leaves through leaveRoom2 and then disables RTC.
     */
    public void leaveRoom2(String roomId, AVChatCallback callback) {
        AVChatManager.getInstance().leaveRoom2(roomId, callback);
        // disableRtc runs as soon as the leave request is issued, not after the callback confirms
        // it.
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * Plain leaveRoom with a caller-supplied callback; disableRtc is not called here.
     */
    public void leaveChannel(String roomId, AVChatCallback callback) {
        AVChatManager.getInstance().leaveRoom(roomId, callback);
    }

    /**
     * Notifies the current user's own account, whose session id is BaseApplication.getUserId()
     * turned into a string, with event_type ENTER_EVENT_TYPE and this device's name. Delivery
     * happens only if that account is online at send time, and the outcome is only logged.
     */
    public void sendOthersLogoutMessage(String roomId) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(BaseApplication.getUserId() +"");
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject json = new JSONObject();
        json.put("cmd_type", null);
        json.put("event_type", NotifyType.ENTER_EVENT_TYPE);
        json.put("device_name", DeviceUtils.getDeviceName());
        notification.setContent(json.toString());
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                KLog.d(TAG, "send custom type: 互相踢成功");
            }

            @Override
            public void onFailed(int code) {
                KLog.d(TAG, "send custom notify failed, code: 互相失败" + code);
            }

            @Override
            public void onException(Throwable exception) {
                KLog.d(TAG, "send custom notify failed, code: 互相失败");
            }
        });
    }

    /**
     * Result of joinChannel or joinRoom2. An exception in the join calls reaches onJoinChannelFailed.
     */
    public interface ChannelCallback {
        /**
         * Gets the AVChatData handed to the SDK's join success callback.
         */
        void onJoinChannelSuccess(AVChatData data);
        /**
         * Carries no code; the failure code is only logged and, for SDK failures, shown in a
         * Toast.
         */
        void onJoinChannelFailed();
    }
}
