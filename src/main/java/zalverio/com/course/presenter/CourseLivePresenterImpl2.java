/*
 * Runs one live course section for either the lecturer or a student, chosen by comparing the
 * course's lecturer id with the signed-in user. getCourseInfo registers the NIM and AVChat
 * observers, makes sure IM is logged in, loads course and courseware data and enters the chat
 * room. The lecturer then passes courseware, start-time, headset and permission checks before
 * joining an AVChat channel that pushes the live stream, while students play the pull stream.
 * Course commands and hands-up state arrive as chat-room extension updates. Mic linking combines
 * custom notifications, a server-side queue and 10-second timeouts, with shared mutable fields
 * carrying state between these callbacks.
 */
package zalverio.com.course.presenter;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.ios.AlertDialog;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
import com.netease.nim.demo.chatroom.helper.ChatRoomMemberCache;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nim.demo.session.extension.MicStateEnum;
import com.netease.nim.demo.session.extension.PushMicNotificationType;
import com.netease.nim.demo.session.extension.QueueUserChangeAttachment;
import com.netease.nim.demo.session.extension.VoiceAttachmentType;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.util.Entry;
import com.socks.library.KLog;

import zalverio.com.api.BaseApi;
import zalverio.com.api.data.param.course.PostCoursesCourseIdCommandsParam;
import zalverio.com.api.data.param.course.PutCoursesCourseIdLiveRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.GetCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.ChatApiApiWrapper;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.ChatRoomCmdManager2;
import zalverio.com.course.HbChatRoomMessageFragment;
import zalverio.com.course.LiveRoomQueueHelper;
import zalverio.com.course.MicHelper;
import zalverio.com.course.common.CourseAwareCmd;
import zalverio.com.course.common.NotifyType;
import zalverio.com.course.common.StartCourseLiveErrorType;
import zalverio.com.course.contract.CourseLiveContract;
import zalverio.com.course.domain.ChatRoomExtensionCmd;
import zalverio.com.course.domain.ChatRoomP2PNotification;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.course.helper.NimSessionHelper;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.CourseReUploadEvent;
import zalverio.com.hbase.eventbusbean.CourseStopEvent;
import zalverio.com.hbase.eventbusbean.CourseUploadEvent;
import zalverio.com.hbase.eventbusbean.ResumeCourseGenerate;
import zalverio.com.hbase.eventbusbean.ResumeUpdateCourse;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.PermissionUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter for the live-course view and also as the AVChatStateObserver passed to
 * observeAVChatState in registerObservers. While registered, channel-join, user join/leave,
 * speaker-energy and server-disconnect callbacks further down arrive on this object.
 */
public class CourseLivePresenterImpl2 extends BaseCommonPresenter<CourseLiveContract.View> implements CourseLiveContract.Presenter, AVChatStateObserver {
    /**
     * Period in milliseconds for fetchOnlineCount's timer, which fires once immediately and then
     * every 10 000 ms until it is cancelled.
     */
    protected static final int FETCH_ONLINE_PEOPLE_COUNTS_DELTA = 10 * 1000;
    /**
     * How long the lecturer waits after masterBrokeMic for onUserLeave. If nothing arrives in that
     * time, userLeaveRunnable gives up and moves on to the next queued user.
     */
    private final int USER_LEAVE_OVERTIME = 10 * 1000;
    /**
     * How long the lecturer waits after sendLinkNotify for onUserJoined. If nothing arrives in
     * that time, userJoinRunnable reports a timeout and breaks the link.
     */
    private final int USER_JOIN_OVERTIME = 10 * 1000;
    /**
     * Set from the course response's courseware_format. It is passed to the top layout and to the
     * courseware selector route.
     */
    protected boolean isV4config;
    /**
     * Compared with BaseApplication.getUserId() to pick the role, and with chat-room operators to
     * detect the lecturer leaving or returning. Its string form addresses raise-hand notices and
     * mic errors.
     */
    protected Integer mLecturer_id;
    protected String mLecturer_name;
    public String saveAudioPath;
    /**
     * Null until course info or a courseware request sets it. doLeaveAVChatRoom and
     * audienceOnMicLinkCanceled return early while it is null, and it keys the cached courseware
     * and the upload flag.
     */
    protected Integer mCourse_id;
    /**
     * Online-count polling timer. It is created by fetchOnlineCount and cancelled by releaseTimer,
     * unSubscribe, the live-end command, or the polling callback once the course has ended.
     */
    protected Timer timer;
    /**
     * 房间基本信息
     */
    // 房间地址
    protected String mPush_url;
    /**
     * The lecturer's channel pushes to mPush_url through KEY_SESSION_LIVE_URL, and students play
     * mPull_rtmp_url with NEMediaPlayer.
     */
    protected String mPull_hls_url;
    protected String mPull_rtmp_url;
    /**
     * NIM chat-room id taken from chat_roomid. It scopes every queue, command and notification
     * call, and filters incoming custom notifications.
     */
    protected String mRoomId;
    // 房间状态
    protected boolean isStartLive;
    protected boolean isHandUp;
    protected boolean isWaitingSavePath;
    /**
     * 课程列表
     */
    protected List<CourseAware> mItems;
    /**
     * Id of the first courseware page. step4SendCmd sends it with the begin command, and it is
     * filled from the resource manager before the lecturer switches the course to living.
     */
    protected Integer mFirst_CourseAware_id;
    protected ArrayList<ChatRoomQueueCmd.User> mUsers = new ArrayList<ChatRoomQueueCmd.User>();
    /**
     * The one student the lecturer is currently linking or talking with, or null when the mic is
     * free. The timeouts and findNextUseConnectMic clear it.
     */
    protected ChatRoomQueueCmd.User currentInteractionMember;
    /**
     * True while the lecturer-left dialog is on screen, so that onReceiveChatRoomMemberIn knows it
     * has a dialog to dismiss when the lecturer returns.
     */
    protected boolean isLeavingDialogShow;
    protected AlertDialog mLecturerLeaveDialog;
    protected float mVolume;
    /**
     * Student-side on-mic flag. A successful channel join sets it, resetSendVolumeAndMicState
     * clears it, and every queue UI update receives it.
     */
    private boolean isAudienceOnMic = false;
    /**
     * Built only when the course has a non-zero isbn_id. Otherwise it keeps its previous value,
     * which is null on the first load, and that value reaches switchWholeLayoutByState.
     */
    protected BindBooks mBindBooks;
    /**
     * Live status of the section, compared against Constants.LIVE_STATE values throughout. It is
     * updated from course info, from begin and end commands, and on a successful lecturer channel
     * join.
     */
    protected Integer mLive_status = Constants.LIVE_STATE.DEFAULT;
    /**
     * Scheduled start time from the course response. It is saved when the lecturer enters the room
     * and reused when the start timer re-enters hostWhenToStartCourse.
     */
    private long live_time;
    private String mSectiond_id;
    private String mSection_title;
    // 记录当前的直播音频文件的chatId
    private long chatId;
    private boolean isBuy;
    /**
     * True when this device belongs to the course's lecturer. Most handlers below branch on it.
     */
    private boolean mIsLectureTerminal;
    /**
     * Failure counters for the channel join and for room creation. Each allows two delayed retries
     * before clearChatRoom is called.
     */
    private int retryJoinRoomTimes;
    private int retryCreateRoomTimes;
    /**
     * The student's pull-stream player. Non-null means the stream is playing or preparing;
     * audienceOnMicLinkCanceled and switchVideoPlayer use this as their signal.
     */
    private NEMediaPlayer mMediaPlayer;
    private CourseResourceManager mResourceManager;
    private Timer mStartLiveTimer;
    /**
     * Last polled online count minus one. Member in and out events display it plus or minus one
     * without storing the change.
     */
    private int mCurrentOnLineCount;
    private boolean isMyAlreadyApply;
    /**
     * Latest course response. The purchase patch and the reload in
     * audienceCheckAfterImLoginStartCourse read it.
     */
    private GetCoursesCourseIdResponse courseInfoResponse;
    /**
     * Set when a NET_BROKEN status released the student's player, so that the next LOGINED status
     * knows to rebuild it.
     */
    private boolean isNetBrokenReleasePlayer;
    /**
     * The lecturer's 500 ms volume-broadcast timer. sendVolumeChangeMsg starts it lazily and
     * releaseTimer cancels it.
     */
    private Timer mVolumeTimer;
    /**
     * 是否初始化的时候获取的请求
     */
    private boolean isInitReceiveInfo;
    private boolean isAgreeToLink;
    private boolean isAudioRecodingCompletion;
    private Thread mThread;
    // 自己发出的下线通知，收到时不需要弹窗
    private boolean isSelfSendLogoutMessage;

    /**
     * 进入房间的请求,可以取消
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    /**
     * 进入房间是否成功过
     */
    private boolean hasEnterSuccess;
    private Timer serviceRuningTimer;
    /**
     * Checked by clearChatRoom, unSubscribe and hostOnPublishEndCourseLive, each of which stops
     * AVChat audio recording while it is true.
     */
    private boolean mIsStartRecoding;
    /**
     * Created once and reused, so repeated showLiveStartDialog calls do not stack headset
     * warnings.
     */
    private AlertDialog iosAlertTitleDialog;
    /**
     * Server-side chat-room id used by the mute API. It is distinct from the NIM room id held in
     * mRoomId.
     */
    private Integer mChatRoomId;
    /**
     * The student's one-second volume timer. It is cancelled when leaving the mic, when
     * withdrawing a raise-hand request and when the pull player is rebuilt.
     */
    private Timer mVolumeChangeTimer;
    private boolean isToFinish;
    /**
     * Watches the IM account's login status. Any status that will not auto-login shows a kicked
     * toast; for a student in a living course, NET_BROKEN releases the pull player and the
     * following LOGINED rebuilds it.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                ToastUtils.showShort("被踢出聊天室");
            }
            if (!mIsLectureTerminal && mLive_status == Constants.LIVE_STATE.LIVING) {
                // 学生断网时释放播放器，重新登录后再恢复
                if (code == StatusCode.NET_BROKEN) {
                    isNetBrokenReleasePlayer = true;
                    CourseLivePresenterImpl2.this.releaseVideoPlayer();
                } else if (code == StatusCode.LOGINED && isNetBrokenReleasePlayer) {
                    isNetBrokenReleasePlayer = false;
                    initAudienceParam();
                }
            }
        }
    };
    /**
     * Posted with USER_JOIN_OVERTIME by hostAllowMicLink and removed by onUserJoined or
     * hostOnMicLinkError. When it runs, the pending student is told to drop the mic and the slot
     * is freed.
     */
    private Runnable userJoinRunnable = new Runnable() {
        @Override
        public void run() {
            view.hideLoadingDialog();
            ToastUtils.showShort("连麦超时");
            if (currentInteractionMember == null) {
                return;
            }
            MicHelper.getInstance().masterBrokeMic(mRoomId, currentInteractionMember.uid);
            view.allOnUserDisConnected(currentInteractionMember);
            currentInteractionMember = null;
        }
    };
    /**
     * Created on the looper of the thread that constructs the presenter, so timeouts and retries
     * run there. unregister clears it for the lecturer.
     */
    private Handler pendingHandler = new Handler(Looper.myLooper());
    /**
     * Posted by hostDisConnectMicLink and removed by onUserLeave. On timeout it updates the UI and
     * links the next queued user as if the leave had been confirmed.
     */
    private Runnable userLeaveRunnable = new Runnable() {
        @Override
        public void run() {
            view.hideLoadingDialog();
            ToastUtils.showShort("下麦超时");
            view.allOnUserDisConnected(currentInteractionMember);
            findNextUseConnectMic();
        }
    };
    /**
     * Used by the record-audio permission dialog. Both buttons close the screen, so starting a
     * live stops at that dialog until the permission exists.
     */
    private PermissionsDialog.OnButtonClickClick mOnButtonClickClick = new PermissionsDialog.OnButtonClickClick() {
        @Override
        public void onClickLeft() {
            view.finish();
        }

        @Override
        public void onClickRight() {
            view.finish();
        }
    };
    /**
     * 被踢出聊天室
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOut) {
            // Being kicked out runs the full leave path through clearChatRoom.
            ToastUtils.showShort("被踢出聊天室");
            clearChatRoom();
        }
    };
    // 举手提问开关状态
    private int mIsHandsUp = 0;
    /**
     * Tracks the chat-room connection. The connecting and logging-in phases update the loading
     * text, and UNLOGIN, LOGINED and a NET_BROKEN that can still auto-login are forwarded to
     * onOnlineStatusChanged.
     */
    private Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            StatusCode status = data.status;
            if (status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (status == StatusCode.UNLOGIN) {
                onOnlineStatusChanged(false);
                KLog.d(zalverio.com.course.R.string.nim_status_unlogin);
            } else if (status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("登录中...");
            } else if (status == StatusCode.LOGINED) {
                onOnlineStatusChanged(true);
            } else if (!status.wontAutoLogin() && status == StatusCode.NET_BROKEN) {
                onOnlineStatusChanged(false);
                ToastUtils.showShort(zalverio.com.course.R.string.net_broken);
            }
            KLog.d("Chat Room Online Status:" + status.name());
        }
    };
    // 管理下一位上麦成员的队列
    private LinkedList<ChatRoomQueueCmd.User> nextInteractionQueue = new LinkedList<>();
    /**
     * Posted by retryJoinRoomLater to run the channel join again after 3000 ms.
     */
    private Runnable retryJoinLivingRoom = new Runnable() {
        @Override
        public void run() {
            realJoinLivingRoom();
        }
    };
    /**
     * Posted by retryCreateRoomLater to restart from room creation after 3000 ms.
     */
    private Runnable retryJoinChannel = new Runnable() {
        @Override
        public void run() {
            hostJoinChannel();
        }
    };
    // 老师端是否开启举手提问
    private boolean lectureIsEnableHandsUp = true;
    /**
     * Attempt counter for uploadCmdLines, starting at 1. Failures raise it to 2, then 3, then 4,
     * so the third failure stops retrying and shows the failure prompt.
     */
    private int upLoadTime = 1;
    /**
     * 聊天室消息处理
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (ChatRoomMessage message : messages) {
                // Notification attachments are fully handled in this block, and the continue skips
                // the custom-attachment checks below.
                if (message != null && message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                    ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                    NotificationType type = attachment.getType();
                    switch (type) {
                        case ChatRoomRoomMuted:
                            // 收到了全体禁言的通知
                            if (!mIsLectureTerminal) {
                                ToastUtils.showShort(mLecturer_name + "开启了课程禁言");
                                if (view != null) {
                                    view.onChangeMuteStateNext();
                                }
                            }
                            break;
                        case ChatRoomRoomDeMuted:
                            // 收到了解除全体禁言的通知
                            if (!mIsLectureTerminal) {
                                ToastUtils.showShort(mLecturer_name + "关闭了课程禁言");
                                if (view != null) {
                                    view.onChangeMuteStateNext();
                                }
                            }

                            break;
                        case ChatRoomInfoUpdated:
                            // A room info update without an extension returns from the whole
                            // batch, so the messages after it in this list are not processed.
                            if (attachment.getExtension() == null) {
                                return;
                            }
                            onReceiveChatRoomInfoUpdate(attachment.getExtension(), false);
                            break;
                        case ChatRoomMemberIn:
                            onReceiveChatRoomMemberIn(attachment);
                            break;
                        case ChatRoomMemberExit:
                            onReceiveChatRoomMemberExit(attachment);
                            break;
                        default:
                            break;
                    }
                    continue;
                }
                // 收到排队普通成员消息
                MsgAttachment attachment = message.getAttachment();
                // 普通的排队消息
                if (attachment instanceof QueueUserChangeAttachment) {
                    QueueUserChangeAttachment queueUserChangeAttachment = (QueueUserChangeAttachment) message.getAttachment();
                    int cmdType = queueUserChangeAttachment.getCmd_type();
                    ChatRoomQueueCmd.User joinUser = queueUserChangeAttachment.getUser();
                    // Each queue command here only updates this client's queue UI. The server-side
                    // queue itself is changed by the lecturer's handlers.
                    switch (cmdType) {
                        // 成员加入等待队列
                        case PushMicNotificationType.JOIN_QUEUE:
                            allJoinQueue(joinUser);
                            break;
                        // 用户离开等待队列
                        case PushMicNotificationType.EXIT_QUEUE:
                            allExitQueue(joinUser);
                            break;
                        // 用户和老师连麦
                        case PushMicNotificationType.CONNECT_MIC:
                            allOnMicConnected(joinUser);
                            break;
                        // 用户挂断连麦
                        case PushMicNotificationType.DISCONNECT_MIC:
                            allOnMicDisConnected(joinUser);
                            break;
                    }
                } else if (attachment instanceof VoiceAttachmentType) {
                    /***
                     * 收到音量变化消息
                     */
                    VoiceAttachmentType voiceAttachment = (VoiceAttachmentType) attachment;
                    showVolumeChange(voiceAttachment);
                }
            }
        }
    };
    /**
     * Handles point-to-point custom notifications whose JSON content maps to
     * ChatRoomP2PNotification. One event type reports the same account entering elsewhere; every
     * other notice is a mic command for this room. Any exception, including a JSON parse failure,
     * is printed and the notification dropped.
     */
    private Observer<CustomNotification> customNotification = new Observer<CustomNotification>() {
        // Created on first use and reused for later notifications.
        private Gson mGson;
        // Kept so that a second other-device notice does not open another dialog while one is
        // already visible.
        private AlertDialog alertDialog;

        @Override
        public void onEvent(CustomNotification customNotification) {
            if (customNotification == null) {
                return;
            }
            // 接收发送的消息
            String content = customNotification.getContent();
            try {
                if (mGson == null) {
                    mGson = new Gson();
                }
                final ChatRoomP2PNotification p2pNotification = mGson.fromJson(content, ChatRoomP2PNotification.class);
                String roomid = p2pNotification.roomid;
                // 在另一台设备登录
                if (p2pNotification.event_type == NotifyType.ENTER_EVENT_TYPE) {
                    // 自己主动发出的下线通知自己不需要弹窗处理 避免自己接受自己的消息显示
                    if (isSelfSendLogoutMessage) {
                        // 重置标记位
                        isSelfSendLogoutMessage = false;
                        return;
                    }
                    String device_name = p2pNotification.device_name;
                    device_name = TextUtils.isEmpty(device_name) ? "" : device_name;
                    String format = "您的帐号正在另一台设备" + device_name + "上观看课程，若非本人操作，可请对方退出观看当前课程。";
                    // The chat room is exited before asking, so the user is out of the room
                    // whichever button is chosen.
                    NIMClient.getService(ChatRoomService.class).exitChatRoom(mRoomId);
                    if (alertDialog != null && alertDialog.isShowing()) {
                        return;
                    }
                    view.setInputAcitivtyBack();
                    // Resets the hands-up UI to closed, since this client has just left the room.
                    view.audienceOnHandsUpChange(0);
                    alertDialog = DialogManager.getInstance().createAlertDialog(view.getContext(),
                            format,
                            "本人操作", "退出对方",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    enterRoomError();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 重新进入聊天室，并让另一台设备下线
                                    view.showLoadingDialog();
                                    // Re-entering uses the same enterChatRoomEx call as enterRoom.
                                    // On success it repeats the post-enter steps a student needs:
                                    // replaying the living state and restoring the player and
                                    // queue.
                                    EnterChatRoomData data = new EnterChatRoomData(mRoomId);
                                    NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1)
                                            .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                                        @Override
                                        public void onSuccess(EnterChatRoomResultData param) {
                                            view.hideLoadingDialog();
                                            // 发送消息让远端下线
                                            isSelfSendLogoutMessage = true;
                                            MicHelper.getInstance().sendOthersLogoutMessage(mRoomId);
                                            if (mLive_status == Constants.LIVE_STATE.LIVING && !mIsLectureTerminal) {
                                                isInitReceiveInfo = true;
                                                onReceiveChatRoomInfoUpdate(param.getRoomInfo().getExtension(), false);
                                            }
                                            if (!mIsLectureTerminal) {
                                                audienceCheckInitAudioAndQueue(mLive_status);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            view.hideLoadingDialog();
                                            ToastUtils.showShort("进入聊天室失败，请稍后再试！");
                                            enterRoomError();
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            view.hideLoadingDialog();
                                            ToastUtils.showShort("进入聊天室失败，请稍后再试！");
                                            enterRoomError();
                                        }
                                    });
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    // 不是自己房间的消息
                    if (!mRoomId.equals(roomid)) {
                        return;
                    }
                    int cmd_type = p2pNotification.cmd_type;
                    KLog.i("receive command type:" + cmd_type);
                    switch (cmd_type) {
                        // 接收到用户申请连麦
                        case PushMicNotificationType.JOIN_QUEUE:
                            // Join and exit requests are honoured only while the lecturer has
                            // hands-up enabled.
                            if (lectureIsEnableHandsUp) {
                                hostOnUserJoinQueue(p2pNotification.user);
                            }
                            break;
                        // 接收到用户停止申请连麦
                        case PushMicNotificationType.EXIT_QUEUE:
                            if (lectureIsEnableHandsUp) {
                                hostOnUserExitQueue(p2pNotification.user);
                            }
                            break;
                        // 允许连麦（学生端收到答复，此时要开启talk操作）
                        case PushMicNotificationType.CONNECT_MIC:
                            audienceOnMicLinkReceived();
                            break;
                        // 取消连麦
                        case PushMicNotificationType.DISCONNECT_MIC:
                            audienceOnMicLinkCanceled();
                            break;
                        // 客户端连麦出错
                        case PushMicNotificationType.CONNECTING_ERROR:
                            hostOnMicLinkError(p2pNotification.user);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only stores the view; getCourseInfo starts all the work.
     */
    public CourseLivePresenterImpl2(CourseLiveContract.View view) {
        super(view);
    }

    /**
     * The course title passed to the resource manager, together with the section title, when
     * courseware is cached. Set it before courseware arrives.
     */
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    private String courseTitle;

    /**
     * Leaves the section's AVChat channel, exits the chat room, runs clearChatRoom and closes the
     * screen. It is used by the other-device dialog, by a failed re-enter and when the AV server
     * disconnects.
     */
    private void enterRoomError() {
        String meetingName = getMeetingName();
        MicHelper.getInstance().leaveRoom2(meetingName);
        NIMClient.getService(ChatRoomService.class).exitChatRoom(mRoomId);
        clearChatRoom();
        if (view != null) {
            view.finish();
        }
    }

    /**
     * 获取课程信息
     */
    @Override
    public void getCourseInfo(String course_id, int live_status, String section_id) {
        // Observers are registered before the login check, so chat-room and notification events
        // are caught from the first enter onward. unregister and unSubscribe remove them again.
        view.showLoadingDialog();
        registerObservers(true);
        // 检查IM是否已经登录
        checkImLoginStatus(course_id, live_status, section_id);
    }

    /**
     * For every status except after-live-video, course info and courseware are chained with
     * flatMap. OnGetCourseInfoNext runs on the course response, which also enters the room, and
     * then courseware is fetched and cached. A failure anywhere in the chain closes the screen.
     */
    private void getCourseInfoAfterImLogIn(String course_id, int live_status, String section_id) {
        this.isInitRequestCompleted = false;
        // Only after-live-video skips the courseware request and fetches course info alone.
        if (live_status != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            Observable<GetCoursesCourseIdResponse> coursesCourseIdSections = CourseApiApiWrapper.getInstance().getCourseApiService().GetCoursesCourseIdSectionsSectionId(course_id, section_id);
            final Observable<GetCoursesCourseIdCoursewareResponse> courseAwares = CourseApiApiWrapper.getInstance().getCourseApiService().GetCourseCourseIdSectionsSectionIdCourseware(course_id, section_id);
            mCompositeSubscription.add(coursesCourseIdSections.compose(BaseApi.<GetCoursesCourseIdResponse>defaultSchedulers())
                    .flatMap(new Func1<GetCoursesCourseIdResponse, Observable<GetCoursesCourseIdCoursewareResponse>>() {
                        @Override
                        public Observable<GetCoursesCourseIdCoursewareResponse> call(GetCoursesCourseIdResponse getCoursesCourseIdResponse) {
                            OnGetCourseInfoNext(getCoursesCourseIdResponse);
                            return courseAwares.compose(BaseApi.<GetCoursesCourseIdCoursewareResponse>defaultSchedulers());
                        }
                    }).subscribe(new SimpleCommonCallBack<GetCoursesCourseIdCoursewareResponse>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            // The error message is written to the SD-card log before the screen
                            // closes.
                            CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), e.getMessage());
                            hideInitLoadingDialog();
                            ToastUtils.showShort("获取课件详情失败，请稍后重试");
                            view.finish();
                        }

                        @Override
                        public void onCallNext(GetCoursesCourseIdCoursewareResponse getCoursesCourseIdCoursewareResponse) {
                            isInitRequestCompleted = true;
                            hideInitLoadingDialog();
                            onGetCourseAwareNext(getCoursesCourseIdCoursewareResponse, false);
                        }
                    }));
        } else {
            // In this branch an error still marks the request done and hides the dialog, but does
            // not close the screen.
            mCompositeSubscription.add(CourseApiApiWrapper.getInstance().GetCoursesCourseIdSectionsSectionId(course_id, section_id)
                    .subscribe(new SimpleCommonCallBack<GetCoursesCourseIdResponse>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            isInitRequestCompleted = true;
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(GetCoursesCourseIdResponse getCoursesCourseIdResponse) {
                            view.hideLoadingDialog();
                            isInitRequestCompleted = true;
                            OnGetCourseInfoNext(getCoursesCourseIdResponse);
                        }
                    }));
        }
    }

    /**
     * Logs in to NIM when it is not already logged in, using the cached accid token or first
     * fetching it from the user profile. Any failure goes to onLoginFailed; success continues with
     * getCourseInfoAfterImLogIn.
     */
    private void checkImLoginStatus(final String course_id, final int live_status, final String section_id) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            // 先拿取TOKEN
            if (!TextUtils.isEmpty(BaseApplication.getAccidToken())) {
                doLoginImInLiveCourse(course_id, live_status, section_id);
            } else {
                // 取数据
                Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
                        .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception e) {
                                onLoginFailed();
                            }

                            @Override
                            public void onCallNext(User user) {
                                String accid_token = user.accid_token;
                                if (!TextUtils.isEmpty(accid_token)) {
                                    BaseApplication.setAccidToken(accid_token);
                                    doLoginImInLiveCourse(course_id, live_status, section_id);
                                } else {
                                    onLoginFailed();
                                }
                            }
                        });
                mCompositeSubscription.add(subscription);
            }
        } else {
            getCourseInfoAfterImLogIn(course_id, live_status, section_id);
        }
    }

    private void doLoginImInLiveCourse(final String course_id, final int live_status, final String section_id) {
        // The NIM account is the numeric user id as a string; for example, user 1024 logs in as
        // "1024".
        final String account = "" + BaseApplication.getUserId();
        final String token = BaseApplication.getAccidToken();
        // 云信登录
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // Saves the session data before the course is loaded.
                        NimSessionHelper.doNimLoginSuccess(account, token);
                        getCourseInfoAfterImLogIn(course_id, live_status, section_id);
                    }

                    @Override
                    public void onFailed(int code) {
                        onLoginFailed();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        onLoginFailed();
                    }
                });
    }

    /**
     * Every login failure path ends here and closes the screen.
     */
    private void onLoginFailed() {
        view.hideLoadingDialog();
        ToastUtils.showShort("聊天登录失败，请稍后重试");
        view.finish();
    }

    /**
     * Copies identity, URLs and titles from the course response, decides the role, builds the
     * layout and starts entering the chat room. On the main path it runs inside the flatMap, so
     * enterRoom is started before the courseware request is issued.
     */
    private void OnGetCourseInfoNext(GetCoursesCourseIdResponse getCoursesCourseIdResponse) {
        courseInfoResponse = getCoursesCourseIdResponse;
        mCourse_id = getCoursesCourseIdResponse.course_id;
        mSectiond_id = getCoursesCourseIdResponse.section_id;
        mLecturer_id = getCoursesCourseIdResponse.lecturer_id;
        mLecturer_name = getCoursesCourseIdResponse.lecturer_name;
        mIsLectureTerminal = mLecturer_id == BaseApplication.getUserId();
        mPush_url = getCoursesCourseIdResponse.live_push_url;
        mPull_hls_url = getCoursesCourseIdResponse.live_pull_hls_url;
        mPull_rtmp_url = getCoursesCourseIdResponse.live_pull_rtmp_url;
        mSection_title = getCoursesCourseIdResponse.title;
        // Purchase state is marked true for the price helper whatever the response contains.
        isBuy = true;
        CourseLivePriceHelper.getInstance().setCurrentCourseIsBuy(isBuy);
        CourseLivePriceHelper.getInstance().setCurrentLiveStatus(getCoursesCourseIdResponse.live_status);
        // A bound book counts only when book and isbn_id are both present and isbn_id is not 0.
        boolean isHasBook = getCoursesCourseIdResponse.book != null && getCoursesCourseIdResponse.book.isbn_id != null && getCoursesCourseIdResponse.book.isbn_id != 0;

        if (isHasBook) {
            mBindBooks = new BindBooks();
            mBindBooks.isbn_id = getCoursesCourseIdResponse.book.isbn_id;
            mBindBooks.book_name = getCoursesCourseIdResponse.book.book_name;
            mBindBooks.book_brief = getCoursesCourseIdResponse.book.book_brief;
            mBindBooks.book_img_thumb = getCoursesCourseIdResponse.book.book_img_thumb;
        }
        // 通过不同的角色和直播的不同状态去修改UI等
        view.switchWholeLayoutByState(mLecturer_id, mIsLectureTerminal, mBindBooks, getCoursesCourseIdResponse.live_status, getCoursesCourseIdResponse.title);
        isV4config = "43".equals(getCoursesCourseIdResponse.courseware_format);
        view.inflateTopLayout(isV4config, getCoursesCourseIdResponse);
        enterRoom(getCoursesCourseIdResponse);
        mLive_status = getCoursesCourseIdResponse.live_status;
        if (mLive_status == Constants.LIVE_STATE.AFTER_LIVE_VIDEO && !mIsLectureTerminal) {
            audienceUpdateCourseLearned();
        }
        if (mLive_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO && mIsLectureTerminal) {
            // 老师有未上传成功的指令时提示
            if (SharedPreferencesUtils.getBooleanValue("sp_upload_cmd" + mCourse_id, false)) {
                view.showUploadCmdFailed();
            }
        }
    }

    /***
     * 获取课件信息
     */
    @Override
    public void getCourseAwareInfo(int course_id, String section_id, final boolean isInProcess) {
        // Fetches courseware for the section and hands it to onGetCourseAwareNext. isInProcess is
        // true when called from the start-time timer, or from the refetch that call leads to, and
        // it lets the result continue the lecturer's start flow.
        this.mCourse_id = course_id;
        view.showLoadingDialog();
        Subscription subscribe = CourseApiApiWrapper.getInstance().GetCourseCourseIdSectionsSectionIdCourseware(String.valueOf(course_id), section_id)
                .subscribe(new SimpleCommonCallBack<GetCoursesCourseIdCoursewareResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        ToastUtils.showShort("获取课件失败");
                    }

                    @Override
                    public void onCallNext(GetCoursesCourseIdCoursewareResponse getCoursesCourseIdCoursewareResponse) {
                        view.hideLoadingDialog();
                        onGetCourseAwareNext(getCoursesCourseIdCoursewareResponse, isInProcess);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Stores the items and hands them to CourseResourceManager with the course and section keys
     * and the timestamp. The listener's flag decides the next step: true fetches courseware again
     * with the same within value, while false with within set looks up the first courseware id and
     * re-enters hostWhenToStartCourse.
     */
    private void onGetCourseAwareNext(GetCoursesCourseIdCoursewareResponse getCoursesCourseIdCoursewareResponse, final boolean within) {
        final String courseware_timestamp = getCoursesCourseIdCoursewareResponse.courseware_timestamp;
        mItems = getCoursesCourseIdCoursewareResponse.items;
        if (mResourceManager == null) {
            mResourceManager = CourseResourceManager.getInstance();
        }
        mResourceManager.updateCourse(courseTitle, mSection_title, mCourse_id, mSectiond_id, courseware_timestamp, mItems, new CourseResourceManager.InStartLiveProcessListener() {
            @Override
            public void onAllCourseLoadingCompleted(boolean isCompleted) {
                KLog.d("课件缓存完成");
                // 直接重新来一次
                if (isCompleted) {
                    getCourseAwareInfo(mCourse_id, mSectiond_id, within);
                } else {
                    if (within) {
                        mFirst_CourseAware_id = mResourceManager.getFirstCoursewareId(mCourse_id, mSectiond_id);
                        hostWhenToStartCourse(live_time, mLive_status);
                    }
                }
            }
        });
    }

    /**
     * Set false when a course load starts and true when its last request finishes.
     */
    private boolean isInitRequestCompleted;

    /**
     * Called by both the room-enter success and the course-load success, so whichever finishes
     * second closes the dialog. For example, if courseware arrives first, hasEnterSuccess is still
     * false and the dialog stays until enterRoom succeeds.
     */
    private void hideInitLoadingDialog() {
        if (hasEnterSuccess && isInitRequestCompleted) {
            view.hideLoadingDialog();
        }
    }

    /***
     * 老师打开直播间准备开课
     */
    protected void hostWhenToStartCourse(long live_time, Integer live_status) {
        // Only the living and before-live statuses start anything; ended statuses leave the
        // lecturer in the room with no start flow.
        switch (live_status) {
            case Constants.LIVE_STATE.LIVING:
                startLiveProcess();
                break;
            // 还没有到开课时间
            case Constants.LIVE_STATE.BEFORE_LIVE:
                isToLiveStart(live_time);
                break;
            default:
                break;

        }
    }

    /**
     * 观看学生进入直播间后的初始化
     *
     * @param mLive_status
     */
    protected void audienceCheckInitAudioAndQueue(Integer mLive_status) {
        // 如果课程在直播，则学生初始化参数
        if (mLive_status == Constants.LIVE_STATE.LIVING) {
            // A living course starts the pull player straight away.
            initAudienceParam();
        }
        // When hands-up is on, the current chat-room queue is read and each entry's JSON value is
        // parsed into a User and added to the queue UI, so a late joiner sees who is already
        // waiting.
        if (ChatRoomCmdManager2.getInstance().with(mRoomId).isHandsUpNow()) {
            // 查找当前队列中的所有用户
            LiveRoomQueueHelper.fetchQueue(mRoomId, new RequestCallback<List<Entry<String, String>>>() {
                @Override
                public void onSuccess(List<Entry<String, String>> entries) {
                    if (entries != null) {
                        Gson gson = new Gson();
                        for (Entry<String, String> entry : entries) {
                            ChatRoomQueueCmd.User user = gson.fromJson(entry.value, ChatRoomQueueCmd.User.class);
                            view.allOnUserJoinQueue(isAudienceOnMic, user);
                        }
                    }
                }

                @Override
                public void onFailed(int i) {
                    KLog.d("onFailed==" + i);
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Lecturer readiness gate. With no courseware, it explains and opens the courseware selector
     * for a result; with incomplete courseware, it asks the lecturer to check each page. Otherwise
     * a living course goes straight to step2ClearQueue and a not-yet-living one to the start
     * dialog.
     */
    protected void doTeacherCheckAndProcess() {
        if (mResourceManager == null) {
            mResourceManager = CourseResourceManager.getInstance();
        }
        boolean isCompleted = mResourceManager.isLoadCompleted(mCourse_id, mSectiond_id);
        if (mResourceManager.isEmpty(mCourse_id, mSectiond_id)) {
            view.setInputAcitivtyBack();
            view.showConfirmDialog("开课至少一个需要一个课件素材", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.onStartLiveCourseError(StartCourseLiveErrorType.COURSEWARE_NOT_ENOUGH);
                    // Opens the courseware selector; the result goes back to the activity.
                    ARouter.getInstance().build("/course/select")
                            .withString("it_course_id", mCourse_id.toString())
                            .withBoolean("it_v4_config", isV4config)
                            .withString("it_section_id", CourseLivePresenterImpl2.this.mSectiond_id)
                            .navigation((BaseActivity) view.getContext(), HbChatRoomMessageFragment.REQUEST_COURSE_SCT);
                }
            });
            return;
        }
        if (!isCompleted) {
            view.setInputAcitivtyBack();
            view.showConfirmDialog("请滑动课件检查每张课件是否完善", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.onStartLiveCourseError(StartCourseLiveErrorType.COURSEWARE_NOT_FINISH);
                }
            });
            return;
        }
        if (mLive_status == Constants.LIVE_STATE.LIVING) {
            step2ClearQueue();
        } else {
            showLiveStartDialog();
        }
    }

    /**
     * 老师开启直播流程
     */
    protected void startLiveProcess() {
        // In this class it is reached only for a living course, where showLiveStartDialog skips
        // the headset prompt and goes on to step2ClearQueue.
        if (view != null) {
            // 弹出插上耳机的提示弹出框
            showLiveStartDialog();
        }
    }

    /**
     * Enters the chat room named by the response. On success it sends MicHelper's other-device
     * logout notice, caches this member, seeds ChatRoomCmdManager2 from the room extension, builds
     * the message and bottom layouts and branches by role. An enter failure or exception closes
     * the screen.
     */
    protected void enterRoom(final GetCoursesCourseIdResponse response) {
        view.showLoadingDialog();
        mRoomId = response.chat_roomid;
        mChatRoomId = response.chat_chatroom_id;
        hasEnterSuccess = false;
        EnterChatRoomData data = new EnterChatRoomData(mRoomId);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                enterRequest = null;
                // Set before sending so that this device ignores its own other-device notice.
                isSelfSendLogoutMessage = true;
                MicHelper.getInstance().sendOthersLogoutMessage(mRoomId);
                ChatRoomInfo roomInfo = result.getRoomInfo();
                final ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);

                // The room extension holds the latest command and hands-up state. A student
                // entering a living course replays it with isInit set to true.
                HashMap<String, Object> extension = (HashMap<String, Object>) roomInfo.getExtension();
                ChatRoomCmdManager2.getInstance().init(extension);
                if (mLive_status == Constants.LIVE_STATE.LIVING && !mIsLectureTerminal) {
                    isInitReceiveInfo = true;
                    onReceiveChatRoomInfoUpdate(extension, true);
                }
                view.initMessageFragment(roomInfo, response);
                view.inflateBottomLayout(response);
                KLog.d("hasEnterSuccess !!");
                hasEnterSuccess = true;
                hideInitLoadingDialog();
                // The lecturer turns hands-up off on every enter, and lectureIsEnableHandsUp
                // follows only when that command succeeds.
                if (mIsLectureTerminal) {
                    ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveHandsUpCmd(mCourse_id
                            , mSectiond_id, 0,
                            new ChatRoomCmdManager2.CmdManagerCallBack() {
                                @Override
                                public void OnSuccess(Map<String, Object> extension) {
                                    lectureIsEnableHandsUp = false;
                                }

                                @Override
                                public void onFailed() {

                                }
                            });


                }
                if (mIsLectureTerminal) {
                    live_time = response.live_time;
                    hostWhenToStartCourse(live_time, mLive_status);
                } else {
                    audienceCheckInitAudioAndQueue(mLive_status);
                }
                // Online-count polling starts only for courses that have not ended.
                if (!(mLive_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO || mLive_status == Constants.LIVE_STATE.AFTER_LIVE_VIDEO)) {
                    // 获取在线的人数
                    fetchOnlineCount();
                }
            }

            @Override
            public void onFailed(int code) {
                KLog.d("enter chat room failed, callback code=" + code);
                view.hideLoadingDialog();
                ToastUtils.showShort("进入聊天室失败，请稍后再试！");
                view.finish();
            }

            @Override
            public void onException(Throwable exception) {
                view.hideLoadingDialog();
                KLog.d("enter chat room exception, e=" + exception.getMessage());
                ToastUtils.showShort("进入聊天室失败，请稍后再试！");
                view.finish();
            }
        });
    }

    /***
     * 老师 进入主播频道流程
     */
    @Override
    public void hostJoinChannel() {
        // Creates the AVChat room named course_section and then joins it. Code 417 on create is
        // handled like success; other failures and exceptions go to retryCreateRoomLater. It is
        // also the target of the retryJoinChannel runnable.
        final String meetingName = getMeetingName();
        AVChatManager.getInstance().createRoom(meetingName, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                KLog.d("创建房间成功");
                realJoinLivingRoom();
            }

            @Override
            public void onFailed(int i) {
                if (i == 417) {
                    // 房间已经存在
                    realJoinLivingRoom();
                } else {
                    KLog.d("创建房间失败==" + i);
                    retryCreateRoomLater();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                retryCreateRoomLater();
            }
        });
    }

    @NonNull
    private String getMeetingName() {
        // Channel name shared by the lecturer and students; for example, course 12 with section
        // "7" gives "12_7".
        return mCourse_id + "_" + mSectiond_id;
    }

    /***
     * 注册和注销消息监听
     *
     * @param register
     */
    @Override
    public void registerObservers(boolean register) {
        // 聊天室消息
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
        // 订阅连接情况
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        // 被踢出聊天室
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        // 自定义通知 排麦消息+挂断消息
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotification, register);
        // 用户在线状态
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        // 音视频状态
        AVChatManager.getInstance().observeAVChatState(this, register);
    }


    /**
     * 聊天室房间信息更新
     *
     * @param extension
     * @param isInit
     */
    protected void onReceiveChatRoomInfoUpdate(Map<String, Object> extension, boolean isInit) {
        // Reads is_hands_up and courseware_update, each an Integer when present and treated as 0
        // when absent, plus the cmd map, from the room extension. For a student, a changed
        // courseware stamp refetches courseware, and a hands-up change is announced and then
        // returns without acting on cmd. Otherwise the command type selects live begin, live end,
        // page move, video play or pause, or upload complete.
        if (extension == null) {
            return;
        }
        Object isHandsUp = extension.get("is_hands_up");
        int hands_up = 0;
        if (isHandsUp != null) {
            hands_up = (Integer) isHandsUp;
        }
        Object Courseware_time = extension.get("courseware_update");
        long stamp = 0;
        if(Courseware_time != null)
        {
            // The stamp is widened to long for the resource manager's comparison.
            stamp = ((Integer) Courseware_time).longValue();
        }
        // 聊天室内的课件时间戳有更新时，重新获取课件
        if (!mIsLectureTerminal) {
            if (CourseResourceManager.getInstance().updateByStamp(mCourse_id, mSectiond_id, stamp)) {
                getCourseAwareInfo(mCourse_id, mSectiond_id, false);
            }
            // Example: the stored value is 0 and the update brings 1, so
            // audienceOnHandsUpChange(1) runs, the can-raise-hand toast shows, mIsHandsUp becomes
            // 1 and cmd in this update is not handled. A later update still carrying 1 skips this
            // block.
            if (mIsHandsUp != hands_up) {
                view.audienceOnHandsUpChange(hands_up);
                if (hands_up == 0) {
                    ToastUtils.showShort(mLecturer_name + "关闭了举手提问");
                    // Closing hands-up takes a student who is currently on the mic off it.
                    audienceCloseWhenOnMic();
                } else {
                    ToastUtils.showShort("现在可以举手向" + mLecturer_name + "提问哦");
                }
                mIsHandsUp = hands_up;
                // Only the replay flag is adjusted for the cmd carried by this update; the command
                // itself is not executed.
                checkPlayFlagNeedChange(extension);
                return;
            }
        }
        Object cmd = extension.get("cmd");
        // Any value under cmd other than a HashMap is ignored.
        HashMap<String, Object> map = cmd instanceof HashMap ? (HashMap<String, Object>) cmd : null;
        if (map != null) {
            ChatRoomExtensionCmd.CmdBean cmd_bean = ChatRoomExtensionCmd.CmdBean.fromMap(map);
            // 老师已经开课的指令
            if (cmd_bean.cmd_type == CourseAwareCmd.COURSE_LIVE_BEGIN && !mIsLectureTerminal) {
                // Records the begin extension in the command manager.
                ChatRoomCmdManager2.getInstance().with(mRoomId).setLastExtention(extension);
                // A begin seen after entering switches a student to living and restarts the login,
                // price and course-info flow. When it is replayed on entry, the course is already
                // living, so the player is started directly.
                if (mLive_status != Constants.LIVE_STATE.LIVING && !isInit) {
                    if (!mIsLectureTerminal) {
                        ToastUtils.showShort("开课啦");
                    }
                    mLive_status = Constants.LIVE_STATE.LIVING;
                    audienceReceiveToStart(mCourse_id.toString(), mLive_status);
                }
                // 刚进入聊天室时课程已在直播中，直接播放
                if (isInit) {
                    initAudienceParam();
                }
            } else if (cmd_bean.cmd_type == CourseAwareCmd.COURSE_LIVE_END && !mIsLectureTerminal) {
                // 直播结束
                if (mLive_status != Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO || isInit) {
                    mLive_status = Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // 学生变更页面为课程结束
                    view.showCourseLiveEnd(extension);
                    if (mMediaPlayer != null) {
                        releaseVideoPlayer();
                    }
                    // 连麦中的学生离开频道
                    if (isAudienceOnMic) {
                        AVChatManager.getInstance().leaveRoom(mRoomId, new AVChatCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                KLog.d("master leave room, update info, audience leave room, success");
                            }

                            @Override
                            public void onFailed(int i) {
                                KLog.d("master leave room, update info, audience leave room, failed code:" + i);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                            }
                        });
                    }
                }
            } else if (cmd_bean.cmd_type == CourseAwareCmd.COURSEWARE_MOVE && !mIsLectureTerminal) {
                // 课件翻页
                view.onCourseMove(cmd_bean.courseware_id, cmd_bean.time, extension);
            } else if (cmd_bean.cmd_type == CourseAwareCmd.COURSEWARE_PLAY && !mIsLectureTerminal) {
                // 视频开始播放
                view.onCourseVideoPlay(cmd_bean.courseware_id, cmd_bean.time, cmd_bean.video_time, extension);
            } else if (cmd_bean.cmd_type == CourseAwareCmd.COURSEWARE_PAUSE && !mIsLectureTerminal) {
                // 视频暂停
                view.onCourseVideoPause(cmd_bean.courseware_id, cmd_bean.time, cmd_bean.video_time, extension);
            } else if (cmd_bean.cmd_type == CourseAwareCmd.COURSEWARE_UPLOAD_COMPLETE) {
                // 初始化时收到的不提示
                if (isInitReceiveInfo) {
                    // While isInitReceiveInfo is still set, an upload-complete command is treated
                    // as replayed state: the flag is cleared and no toast is shown.
                    isInitReceiveInfo = false;
                    return;
                }
                ToastUtils.showShort("课件上传完成！");
            }
        }
    }

    // 学生接收开启直播动作
    private void audienceReceiveToStart(final String course_id, Integer mLive_status) {
        // Repeats the startup IM login check, covering a cached token, a token fetched from the
        // user profile, or an existing login, and then runs checkPermissionAfterImLogin. Every
        // login failure closes the screen.
        view.showLoadingDialog();
        final String account = "" + BaseApplication.getUserId();
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            // 先拿取TOKEN
            if (!TextUtils.isEmpty(BaseApplication.getAccidToken())) {
                final String token = BaseApplication.getAccidToken();
                // 云信登录
                NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                        .setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                // 保存用户登录数据
                                NimSessionHelper.doNimLoginSuccess(account, token);
                                checkPermissionAfterImLogin(course_id);
                            }

                            @Override
                            public void onFailed(int code) {
                                onLoginFailed();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                onLoginFailed();
                            }
                        });
            } else {
                // 取数据
                Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
                        .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception e) {
                                onLoginFailed();
                            }

                            @Override
                            public void onCallNext(User user) {
                                String accid_token = user.accid_token;
                                if (!TextUtils.isEmpty(accid_token)) {
                                    BaseApplication.setAccidToken(accid_token);
                                    final String token = BaseApplication.getAccidToken();
                                    // 云信登录
                                    NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                                            .setCallback(new RequestCallback() {
                                                @Override
                                                public void onSuccess(Object param) {
                                                    // 保存用户登录数据
                                                    NimSessionHelper.doNimLoginSuccess(account, token);
                                                    checkPermissionAfterImLogin(course_id);
                                                }

                                                @Override
                                                public void onFailed(int code) {
                                                    onLoginFailed();
                                                }

                                                @Override
                                                public void onException(Throwable exception) {
                                                    onLoginFailed();
                                                }
                                            });
                                } else {
                                    onLoginFailed();
                                }
                            }
                        });
                mCompositeSubscription.add(subscription);
            }
        } else {
            checkPermissionAfterImLogin(course_id);
        }
    }

    /**
     * When the price helper requires a check, calls its limit API. Success marks the course bought
     * and reloads course info; a plain error closes the screen; an HTTP error opens the pay dialog
     * only for code PaymentRequired, and either dialog outcome closes the screen.
     */
    private void checkPermissionAfterImLogin(String course_id) {
        // 限时购判断
        if (CourseLivePriceHelper.getInstance().isNeedPermissionRequest()) {
            CourseLivePriceHelper.getInstance().getLimitApi(course_id, new CourseLivePriceHelper.SimpleCallBack() {
                @Override
                public void onSuccess() {
                    // Patches the cached response so that the reload below sees the course as
                    // bought.
                    courseInfoResponse.is_buy = 1;
                    CourseLivePriceHelper.getInstance().setCurrentCourseIsBuy(true);
                    audienceCheckAfterImLoginStartCourse(course_id);
                }

                @Override
                public void onError() {
                    view.finish();
                }

                @Override
                public void onError(HttpExceptionBean exception) {
                    // 仅在需要付费时展示弹窗
                    if (!exception.getCode().equals("PaymentRequired")) {
                        return;
                    }
                    CourseLivePriceHelper.getInstance().showDialog(view.getContext(), new CourseLivePriceHelper.SimpleCallBack() {
                        @Override
                        public void onSuccess() {
                            view.finish();
                        }

                        @Override
                        public void onError() {
                            view.finish();
                        }
                    });
                }
            });
        } else {
            audienceCheckAfterImLoginStartCourse(course_id);
        }
    }

    private void audienceCheckAfterImLoginStartCourse(String course_id) {
        // Reloads course info using the ids and status held in courseInfoResponse. That reload
        // re-enters the chat room through OnGetCourseInfoNext.
        getCourseInfoAfterImLogIn(courseInfoResponse.course_id.toString(), courseInfoResponse.live_status, courseInfoResponse.section_id);
    }

    /**
     * Clears isInitReceiveInfo when the extension's cmd is a video-play command. It is called only
     * on the hands-up change path, which returns before the regular cmd handling.
     */
    private void checkPlayFlagNeedChange(Map<String, Object> extension) {
        Object cmd = extension.get("cmd");
        HashMap<String, Object> map = cmd instanceof HashMap ? (HashMap<String, Object>) cmd : null;
        if (map != null) {
            ChatRoomExtensionCmd.CmdBean cmd_bean = ChatRoomExtensionCmd.CmdBean.fromMap(map);
            if (cmd_bean != null) {
                if (cmd_bean.cmd_type == CourseAwareCmd.COURSEWARE_PLAY && isInitReceiveInfo) {
                    isInitReceiveInfo = false;
                }
            }
        }
    }

    private void audienceUpdateCourseLearned() {
        if (courseInfoResponse != null && mCourse_id == null) {
        }
    }

    private void allJoinQueue(ChatRoomQueueCmd.User user) {
        // Queue changes from chat-room messages are passed to the view together with whether this
        // client is on the mic.
        view.allOnUserJoinQueue(isAudienceOnMic, user);

    }

    private void allExitQueue(ChatRoomQueueCmd.User user) {
        view.allOnUserExitQueue(isAudienceOnMic, user);
    }

    /**
     * The lecturer accepted the request. Once the view's live-permission request reports success,
     * the student joins the AVChat channel.
     */
    private void audienceOnMicLinkReceived() {
        // 讲师同意音频连麦
        isAgreeToLink = true;
        KLog.d("audience request permission and join channel");
        view.requestLivePermission(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartLive = true;
                audienceJoinChannel();
            }
        }, null, null);
    }

    private void hostOnMicLinkError(ChatRoomQueueCmd.User user) {
        // The student reported a failed join. This cancels the join timeout, marks the pending
        // member NONE and removes it from the connected UI.
        view.hideLoadingDialog();
        ToastUtils.showShort("客户端连麦出错，请稍后再试！");
        currentInteractionMember.state = MicStateEnum.NONE;
        pendingHandler.removeCallbacks(userJoinRunnable);
        view.allOnUserDisConnected(currentInteractionMember);
    }

    private void allOnMicConnected(ChatRoomQueueCmd.User user) {
        view.allOnUserConnected(user);
    }

    private void allOnMicDisConnected(ChatRoomQueueCmd.User user) {
        view.allOnUserDisConnected(user);
    }

    /**
     * Acts only while the pull player is released, as it is during a mic link, and a course is
     * loaded. It leaves the channel and then rebuilds the pull player, so a student who is only
     * watching is unaffected.
     */
    private void audienceOnMicLinkCanceled() {
        if (mMediaPlayer != null) {
            return;
        }
        if (mCourse_id == null) {
            return;
        }
        audienceBrokeMic();
        switchVideoPlayer();
    }

    private void onOnlineStatusChanged(boolean isOnline) {
        if (isOnline) {
            onConnected();
        } else {
            onDisconnected();
        }
    }

    @Override
    public void clearChatRoom() {
        // A recording lecturer stops audio recording and sets isToFinish instead of leaving here;
        // the else branch leaves through doRealLeave.
        if (mIsLectureTerminal && mIsStartRecoding) {
            // 老师正在录音，先停止录音
            isToFinish = true;
            view.showLoadingDialog();
            boolean isSuccess = AVChatManager.getInstance().stopAudioRecording();
            KLog.d(isSuccess);
            mIsStartRecoding = false;
        } else {
            doRealLeave();
        }
    }

    /**
     * Takes an optional single flag that is true when the course is being ended, then leaves the
     * section channel and drops the mic queue. With the flag, the player is released first and,
     * once the channel is left, the end command is sent and the history uploaded. Nothing happens
     * until a course id is known.
     */
    private void doLeaveAVChatRoom(@Size(max = 1) boolean... isToEnd) {
        KLog.d("doLeaveAVChatRoom");
        boolean isToEndBoolean = false;
        // A missing argument means false; for example, doLeaveAVChatRoom() leaves without ending
        // the course.
        if (isToEnd.length > 0) {
            isToEndBoolean = isToEnd[0];
        }
        if (mCourse_id == null) {
            return;
        }
        if (isToEndBoolean) {
            // 结束课程的直接释放播放器
            releaseVideoPlayer();
        }
        final boolean finalIsToEnd = isToEndBoolean;
        MicHelper.getInstance().leaveRoom2(getMeetingName(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                KLog.d("leave channel success");
                if (finalIsToEnd) {
                    // 直播已经结束，发送结束指令并上传指令记录
                    ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveEndCmd(mCourse_id.toString(), mSectiond_id, 0, new ChatRoomCmdManager2.CmdManagerCallBack() {
                        @Override
                        public void OnSuccess(Map<String, Object> map) {
                            // Only after the end command is accepted is the room state switched
                            // and the command history uploaded.
                            isStartLive = false;
                            view.changeRoomState(Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO);
                            uploadCmdLines();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    // Without the end flag, only a lecturer leaving a living course records an end
                    // command, and only locally; nothing is broadcast.
                    if (mLive_status == Constants.LIVE_STATE.LIVING && mIsLectureTerminal) {
                        // 老师退出直播中的房间，只在本地记录结束指令
                        ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveEndCmdLocal(mCourse_id.toString());
                    }
                }
            }

            @Override
            public void onFailed(int i) {
                KLog.d("leave channel failed, code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        // 退出房间的时候清空排麦队列
        LiveRoomQueueHelper.dropQueue(mRoomId, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                KLog.d("清空队列成功");
            }

            @Override
            public void onFailed(int i) {
                KLog.d("清空队列成功 onFailed==" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void uploadCmdLines() {
        // 先标记为需要上传，上传成功后再清除
        SharedPreferencesUtils.setBoolean("sp_upload_cmd" + mCourse_id, true);
        // Sends this course's command history as JSON, together with the chat ids recorded on each
        // channel join. On failure it retries until upLoadTime passes 3 and then reports failure,
        // leaving the stored flag true for the next open. On success it clears the flag and
        // deletes the local history.
        PostCoursesCourseIdCommandsParam request_param = new PostCoursesCourseIdCommandsParam();
        String cmds = ChatRoomCmdManager2.getInstance().getHistoryJsonByCourseId(mCourse_id.toString());
        KLog.d("上传的课件为" + cmds);
        request_param.commands = cmds;
        request_param.channel_ids = ChatRoomCmdManager2.getInstance().getChatId(mCourse_id);
        view.showLoadingDialog();
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance().PostCoursesCourseIdCommands(mCourse_id.toString(), mSectiond_id, request_param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        SharedPreferencesUtils.setBoolean("sp_upload_cmd" + mCourse_id, true);
                        upLoadTime += 1;
                        if (upLoadTime > 3) {
                            view.hideLoadingDialog();
                            view.showUploadCmdFailed();
                        } else {
                            // Retries immediately, rebuilding the request from the current
                            // history.
                            uploadCmdLines();
                        }
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        SharedPreferencesUtils.setBoolean("sp_upload_cmd" + mCourse_id, false);
                        ChatRoomCmdManager2.getInstance().with(mRoomId).deleteHistoryCmdListByCourseId(mCourse_id.toString());
                        KLog.d("上传完成");
                        ToastUtils.showShort("课程直播已结束，老师辛苦啦");
                        view.hideLoadingDialog();
                        view.showUploadCmdSuccess();
                    }
                }));

    }

    @Override
    public boolean isWifiNet() {
        // True only when NetWorkUtils reports network type 1.
        return NetWorkUtils.getNetworkType() == 1;
    }

    /**
     * 每10秒获取一次直播间的在线人数
     */
    private void fetchOnlineCount() {
        // Reuses the existing timer if there is one and schedules a task that runs at once and
        // then every FETCH_ONLINE_PEOPLE_COUNTS_DELTA milliseconds. Each run asks NIM for room
        // info, and the count shown is the online total minus one; for example, 31 online shows
        // 30.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NIMClient.getService(ChatRoomService.class).fetchRoomInfo(mRoomId).setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        // 如果直播已经结束停止该轮询
                        if ((mLive_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO && !mIsLectureTerminal || mLive_status == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) && timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // 减去讲师本人
                        mCurrentOnLineCount = chatRoomInfo.getOnlineUserCount() - 1;
                        if (view != null) {
                            view.updateOnLineCount(mCurrentOnLineCount + "");
                        }

                    }

                    @Override
                    public void onFailed(int i) {
                        KLog.d("fetch room info failed:" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        KLog.d("fetch room info exception:" + throwable);
                    }
                });

            }
        }, 0, FETCH_ONLINE_PEOPLE_COUNTS_DELTA);
    }

    @Override
    public void unSubscribe() {
        // Tears down subscriptions, observers and the online timer. The lecturer also stops
        // recording and the start timer; a student releases the player synchronously on the
        // calling thread.
        super.unSubscribe();
        registerObservers(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mIsLectureTerminal) {
            if (mIsStartRecoding) {
                AVChatManager.getInstance().stopAudioRecording();
            }
            registerObservers(false);
            if (mStartLiveTimer != null) {
                mStartLiveTimer.cancel();
                mStartLiveTimer = null;
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    @Override
    public void audienceJoinChannel() {
        // Joins the section channel with RTC, speaker reports and live mode on. Once joined, the
        // student is marked on the mic, the speaker is switched on and the pull player is
        // released, since audio now arrives over the channel. A failed join is reported to the
        // lecturer through MicHelper.
        AVChatManager.getInstance().enableRtc();
        AVChatParameters param = new AVChatParameters();
        param.setBoolean(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        param.setBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
        param.set(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameters(param);
        String meetingName = getMeetingName();
        MicHelper.getInstance().joinRoom2(meetingName, false, new MicHelper.ChannelCallback() {
            @Override
            public void onJoinChannelSuccess(AVChatData data) {
                isAudienceOnMic = true;
                AVChatManager.getInstance().setSpeaker(true);
                releaseVideoPlayer();
            }

            @Override
            public void onJoinChannelFailed() {
                ToastUtils.showShort("连麦失败");
                MicHelper.getInstance().audienceMicError(mRoomId, String.valueOf(mLecturer_id));
            }
        });
    }

    /***
     * 老师同意音频连麦
     */
    public void hostAllowMicLink(final ChatRoomQueueCmd.User user) {
        // Accepts a queued user. With the mic free, it notifies the user and starts the join
        // timeout; the same user again is ignored. While another user is linked, a confirm dialog
        // puts the new user at the front of nextInteractionQueue and disconnects the current one,
        // so the new user is linked after the leave completes.
        KLog.d("do link");
        if (user == null) {
            return;
        }
        // Example: with A as the current member and B requested, the else branch runs. With no
        // current member and B requested, B becomes current and waits up to 10 s for onUserJoined.
        if (currentInteractionMember == null || currentInteractionMember.uid.equals(user.uid)) {
            if (currentInteractionMember != null && currentInteractionMember.uid.equals(user.uid)) {
                // 正在和该用户连麦，忽略
                return;
            }
            view.showLoadingDialog();
            currentInteractionMember = user;
            // 先呼叫学生等待学生确认
            MicHelper.getInstance().sendLinkNotify(mRoomId, user);
            // 10秒内没有连上则超时
            pendingHandler.postDelayed(userJoinRunnable, USER_JOIN_OVERTIME);
        } else {
            // 正在和其他人连麦，确认后先结束当前通话
            view.hideUserMessagePopUp();
            view.setInputAcitivtyBack();
            DialogManager.getInstance().createAlertDialog(view.getContext(), "确定结束当前通话吗?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextInteractionQueue.addFirst(user);
                    hostDisConnectMicLink(currentInteractionMember);
                    view.showUserMessagePopUp();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.showUserMessagePopUp();
                }
            });
        }
    }

    /***
     * 老师挂断连麦
     *
     * @param user
     */
    public void hostDisConnectMicLink(final ChatRoomQueueCmd.User user) {
        // Asks the user to drop the mic and arms the leave timeout. onUserLeave normally cancels
        // the timeout and links the next queued user.
        view.showLoadingDialog();
        MicHelper.getInstance().masterBrokeMic(mRoomId, user.uid);
        pendingHandler.postDelayed(userLeaveRunnable, USER_LEAVE_OVERTIME);
    }

    /**
     * 用户申请连麦
     */
    @Override
    public void audienceJoinQueue() {
        // Sends the raise-hand request to the lecturer's account, whose handler adds it to the
        // server queue.
        MicHelper.getInstance().sendAudienceToHostJoinQNotify(mRoomId, mLecturer_id.toString());
    }

    /***
     * 用户取消排麦请求
     */
    @Override
    public void audienceExitQueue() {
        // Asks for confirmation, then either ends an active mic link or withdraws the raise-hand
        // request and stops the student's volume timer.
        view.setInputAcitivtyBack();
        if (isAudienceOnMic) {
            DialogManager.getInstance().createAlertDialog(view.getContext(), "确认取消互动吗?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 正在连麦
                    audienceOnMicLinkCanceled();
                }
            });
        } else {
            DialogManager.getInstance().createAlertDialog(view.getContext(), "确认取消举手吗?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 正在排麦，取消排麦
                    MicHelper.getInstance().sendAudienceToHostExitQNotify(mRoomId, mLecturer_id.toString());
                    if (mVolumeChangeTimer != null) {
                        mVolumeChangeTimer.cancel();
                        mVolumeChangeTimer = null;
                    }
                }
            });
        }
    }

    @Override
    public void hostOnPublishMuteState(final boolean isOpen) {
        // Turns room mute on with PUT or off with DELETE on the server chat-room id. The view is
        // notified on both success and failure, so its toggle refreshes either way.
        Observable<Void> observable = isOpen ? ChatApiApiWrapper.getInstance()
                .PutChatChatroomsChatroomIdMute(String.valueOf(mChatRoomId)) : ChatApiApiWrapper.getInstance()
                .DeleteChatChatroomsChatroomIdMute(String.valueOf(mChatRoomId));
        mCompositeSubscription.add(observable.subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                ToastUtils.showShort(isOpen ? "开启聊天室禁言失败" : "关闭聊天室禁言失败");
                view.onChangeMuteStateNext();
            }

            @Override
            public void onCallNext(Void aVoid) {
                ToastUtils.showShort(isOpen ? "已开启聊天室禁言" : "已关闭聊天室禁言");
                view.onChangeMuteStateNext();
            }
        }));
    }

    @Override
    public void hostOnPublishHandsUp(final boolean isOpen) {
        // Publishes the hands-up flag as 1 or 0 in a room command. On success the local flag
        // follows, and closing also drops the currently linked user. Both directions empty the
        // server queue and clear the queue UI by passing a null user.
        ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveHandsUpCmd(mCourse_id
                , mSectiond_id, isOpen ? 1 : 0, new ChatRoomCmdManager2.CmdManagerCallBack() {
                    @Override
                    public void OnSuccess(Map<String, Object> extension) {
                        ToastUtils.showShort(isOpen ? "已开启举手提问功能" : "已关闭举手提问功能");
                        lectureIsEnableHandsUp = isOpen;
                        view.hostOnPublishHandsUpNext();
                        if (!isOpen) {
                            if (currentInteractionMember != null) {
                                MicHelper.getInstance().masterBrokeMic(mRoomId, currentInteractionMember.uid);
                            }
                        }
                        // 关闭或者开启举手功能清空队列
                        LiveRoomQueueHelper.dropQueue(mRoomId, null);
                        view.allOnUserExitQueue(isAudienceOnMic, null);
                    }

                    @Override
                    public void onFailed() {
                        ToastUtils.showShort(isOpen ? "开启举手提问功能失败" : "关闭举手提问功能失败");
                    }
                });
    }

    @Override
    public void hostOnPublishEndCourseLive(int currentVideoTime) {
        // 老师结束直播
        releaseTimer();
        // The recording state stays true only if stop reports failure.
        if (mIsStartRecoding) {
            boolean b = AVChatManager.getInstance().stopAudioRecording();
            mIsStartRecoding = !b;
            KLog.d("stopAudioRecording==" + b);
            KLog.d("stopLive");
        }
        // The server status changes to after-live-no-video first. Only after that succeeds does
        // the lecturer leave the channel with the end flag, which sends the end command and
        // uploads the history.
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance().PutCoursesCourseIdSectionsSectionIdLive(String.valueOf(mCourse_id), mSectiond_id, new PutCoursesCourseIdLiveRequestParam(Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO))
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("结束课程失败,请稍后再试");
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        // 先切换UI,显示课程结束状态
                        view.showCourseLiveEnd();
                        doLeaveAVChatRoom(true);
                    }
                }));

    }


    /***
     * 直播间全部注销
     */
    @Override
    public void unregister(int videoTime) {
        // Removes the observers and detaches the resource listener; for the lecturer, it also
        // drops all pending timeouts and retries and stops every timer. It then releases the
        // command and price helpers and clears view, after which the handlers that check view for
        // null skip their UI work.
        registerObservers(false);
        if (mResourceManager != null) {
            mResourceManager.setInStartLiveProcessListeners(null);
        }
        if (mIsLectureTerminal) {
            pendingHandler.removeCallbacksAndMessages(null);
            registerObservers(false);
            releaseTimer();
        }
        ChatRoomCmdManager2.getInstance().release();
        CourseLivePriceHelper.getInstance().release();
        this.view = null;
    }

    public List<CourseAware> getItems() {
        return mItems;
    }

    // 步骤管理：关闭举手并清除排麦队列
    private void step2ClearQueue() {
        // After the view's live-permission request reports success and audio permission is
        // present, turns hands-up off and empties the mic queue. It proceeds to
        // step3ChangeChatRoomState whether or not the queue drop succeeded; without audio
        // permission it stops at the permission dialog.
        view.requestLivePermission(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.d("直播权限-授权成功");
                isStartLive = true;
                if (checkAudioPermission()) {
                    view.showLoadingDialog();
                    ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveHandsUpCmd(mCourse_id
                            , mSectiond_id, 0,
                            new ChatRoomCmdManager2.CmdManagerCallBack() {
                                @Override
                                public void OnSuccess(Map<String, Object> extension) {
                                    KLog.d("关闭举手成功");
                                }

                                @Override
                                public void onFailed() {
                                    KLog.d("关闭举手失败");
                                }
                            });

                    LiveRoomQueueHelper.dropQueue(mRoomId, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            KLog.d("清空队列成功");
                            step3ChangeChatRoomState();
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onFailed(int i) {
                            KLog.d("onFailed==" + i);
                            view.hideLoadingDialog();
                            ToastUtils.showShort("清空举手队列失败，请手动关闭举手功能");
                            step3ChangeChatRoomState();
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                            view.hideLoadingDialog();
                            ToastUtils.showShort("清空举手队列失败，请手动关闭举手功能");
                            step3ChangeChatRoomState();
                        }
                    });
                }
            }
        }, null, null);
    }

    // 步骤管理：修改课程直播状态
    private void step3ChangeChatRoomState() {
        // A living course joins the channel directly. A before-live course first needs a first
        // courseware id, re-running the readiness checks when none is found, then sets the server
        // status to living and joins. If that request fails, the start dialog is shown again so
        // the lecturer can retry.
        if (mLive_status == Constants.LIVE_STATE.LIVING) {
            startRealLive();
        } else if (mLive_status == Constants.LIVE_STATE.BEFORE_LIVE) {
            if (mFirst_CourseAware_id == null) {
                mFirst_CourseAware_id = mResourceManager.getFirstCoursewareId(mCourse_id, mSectiond_id);
                if (mFirst_CourseAware_id == null) {
                    doTeacherCheckAndProcess();
                    return;
                }
            }
            mCompositeSubscription.add(CourseApiApiWrapper.getInstance().PutCoursesCourseIdSectionsSectionIdLive(mCourse_id.toString()
                    , mSectiond_id, new PutCoursesCourseIdLiveRequestParam(Constants.LIVE_STATE.LIVING))
                    .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            e.printStackTrace();
                            showLiveStartDialog();
                        }

                        @Override
                        public void onCallNext(Void aVoid) {
                            startRealLive();
                        }
                    }));
        }
    }

    private void step4SendCmd() {
        // Called from the join success before mLive_status becomes living. A first start therefore
        // still sees before-live and broadcasts the begin command with the first courseware at
        // time 0.0, while resuming an already-living course only records the begin command
        // locally.
        if (mLive_status == Constants.LIVE_STATE.LIVING) {
            ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveBeginCmdLocal(mCourse_id.toString(), mSectiond_id);
        } else if (mLive_status == Constants.LIVE_STATE.BEFORE_LIVE) {
            ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveCmdBegin(mCourse_id.toString(), mSectiond_id
                    , mFirst_CourseAware_id, 0.0, null);
        }
    }

    private void startRealLive() {
        // Starting the live goes through room creation before the join.
        hostJoinChannel();
    }

    private void realJoinLivingRoom() {
        // Configures the lecturer's channel to push to mPush_url, with server-side live and audio
        // recording and speaker reports, and then joins. On success it records the chat id for the
        // later upload, sends the begin command, marks the course living and turns the speaker on
        // after 500 ms; on failure it retries through retryJoinRoomLater.
        try {
            AVChatManager.getInstance().enableRtc();
            AVChatManager.getInstance().setChannelProfile(0);
            AVChatParameters param = new AVChatParameters();
            param.setBoolean(AVChatParameters.KEY_SERVER_LIVE_RECORD, true);
            // 设置音频在服务器端存档
            param.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);
            param.setBoolean(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
            param.setBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
            param.set(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
            param.set(AVChatParameters.KEY_SESSION_LIVE_URL, mPush_url);
            AVChatManager.getInstance().setParameters(param);
        } catch (Exception exception) {
            ToastUtils.showShort("开启直播失败，请退出重试");
            clearChatRoom();
            view.finish();
        }
        final String meetingName = getMeetingName();
        MicHelper.getInstance().joinRoom2(meetingName, false, new MicHelper.ChannelCallback() {
            @Override
            public void onJoinChannelSuccess(AVChatData data) {
                // 记录本次直播音频对应的chatId
                chatId = data.getChatId();
                ChatRoomCmdManager2.getInstance().with(mRoomId).addChatId(chatId, mCourse_id);
                step4SendCmd();
                mLive_status = Constants.LIVE_STATE.LIVING;
                view.changeRoomState(Constants.LIVE_STATE.LIVING);
                KLog.d("加入房间成功");
                // The delayed speaker step also cancels every timer through releaseTimer,
                // including the online-count poll.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLiveSpeaker();
                    }
                }, 500);
            }

            @Override
            public void onJoinChannelFailed() {
                KLog.d("加入房间失败");
                ToastUtils.showShort("加入直播频道失败");
                view.onJoinChannelError();
                retryJoinRoomLater();
            }
        });
    }

    /**
     * Counts failures: the first and second schedule a retry after 3000 ms, and the third stops
     * recording and leaves the room.
     */
    private void retryJoinRoomLater() {
        retryJoinRoomTimes += 1;
        if (retryJoinRoomTimes < 3) {
            pendingHandler.postDelayed(retryJoinLivingRoom, 3000);
        } else {
            AVChatManager.getInstance().stopAudioRecording();
            clearChatRoom();
        }
    }

    private void retryCreateRoomLater() {
        // Retries only while the view is resumed, and a failure in the background is not counted.
        // It uses the same limit as the join retry, so the third counted failure leaves the room.
        if (!view.isOnResume()) {
            return;
        }
        retryCreateRoomTimes += 1;
        if (retryCreateRoomTimes < 3) {
            pendingHandler.postDelayed(retryJoinChannel, 3000);
        } else {
            clearChatRoom();
        }
    }

    // 启动直播扬声器
    private void startLiveSpeaker() {
        // Drops the chat-room queue again, turns the speaker on and cancels every timer through
        // releaseTimer, including the online-count poll.
        dropQueue();
        KLog.d("speakerEnabled=" + AVChatManager.getInstance().speakerEnabled());
        AVChatManager.getInstance().setSpeaker(true);
        releaseTimer();
    }

    private void dropQueue() {
        NIMClient.getService(ChatRoomService.class).dropQueue(mRoomId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                KLog.d("drop queue success");
            }

            @Override
            public void onFailed(int code) {
                KLog.d("drop queue failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void isToLiveStart(long live_time) {
        // Both times are whole seconds, since the difference is multiplied by 1000 for the timer
        // delay. A future start shows a notice and arms mStartLiveTimer to refetch courseware one
        // second after the start time; for example, 120 s early gives a delay of 121 000 ms. A
        // start time already reached goes straight to the readiness checks.
        long current = TimeUtil.getCurrentUnixTimeInLong();
        long timeInterval = live_time - current;
        if (timeInterval > 0) {
            // 还没到开课时间，到时间后重新获取课件并开课
            view.setInputAcitivtyBack();
            view.showConfirmDialog("还未到开课时间，先与同学们互动下吧，或者继续完善课件内容。", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCourseTipsFirst();
                }
            });
            if (mStartLiveTimer != null) {
                mStartLiveTimer.cancel();
            }
            mStartLiveTimer = new Timer();
            mStartLiveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the refetch is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getCourseAwareInfo(mCourse_id, mSectiond_id, true);
                        }
                    });
                }
            }, (timeInterval + 1) * 1000);
        } else {
            doTeacherCheckAndProcess();
        }
    }

    // 只在第一次时展示开课提示
    private void showCourseTipsFirst() {
        // The preference defaults to true and is cleared on first display, so the tips view is
        // shown once until the stored value is reset.
        if (SharedPreferencesUtils.getBooleanValue("show_course_tip", true)) {
            SharedPreferencesUtils.setBoolean("show_course_tip", false);
            view.showCourseTipsFirst();
        }
    }

    private void showLiveStartDialog() {
        // 如果是继续上课，就不检测耳机了
        if (mLive_status == Constants.LIVE_STATE.LIVING) {
            step2ClearQueue();
            return;
        }
        // Without a wired headset, the pending start timer is cancelled and a reusable titled
        // dialog recommends a headset; with one, a plain confirm is shown. Both confirm buttons
        // lead to step2ClearQueue.
        AudioManager manager = (AudioManager) view.getContext().getSystemService("audio");
        if (!manager.isWiredHeadsetOn()) {
            if (mStartLiveTimer != null) {
                mStartLiveTimer.cancel();
            }
            // 建议插入耳机，否则直播会有回声
            if (iosAlertTitleDialog == null) {
                iosAlertTitleDialog = DialogManager.getInstance().createAlertTitleDialog(view.getContext(), "已到开课时间了，现在开启课程直播吧"
                        , "我们建议您插入耳麦后再进行直播，否则直播中会有回声哦"
                        , "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                step2ClearQueue();
                            }
                        });
            }
            // A dialog that is already visible is left as it is, so no second copy opens.
            if (iosAlertTitleDialog.isShowing()) {
                return;
            }
            view.setInputAcitivtyBack();
            iosAlertTitleDialog.show();
        } else {
            // 显示对话框
            view.setInputAcitivtyBack();
            view.showConfirmDialog("已到开课时间了，现在开启课程直播吧", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    step2ClearQueue();
                }
            });
        }
    }

    private void findNextUseConnectMic() {
        // Frees the slot and, if anyone is waiting, links the user at the back of
        // nextInteractionQueue through hostAllowMicLink, which now takes the free-mic branch.
        currentInteractionMember = null;
        if (!nextInteractionQueue.isEmpty()) {
            hostAllowMicLink(nextInteractionQueue.pollLast());
        }
    }

    /**
     * 管理定时器
     */
    private void releaseTimer() {
        // Cancels and nulls each of the four timers, so each owner can create a fresh one later.
        if (mVolumeTimer != null) {
            mVolumeTimer.cancel();
            mVolumeTimer = null;
        }
        if (serviceRuningTimer != null) {
            serviceRuningTimer.cancel();
            serviceRuningTimer = null;
        }
        if (mStartLiveTimer != null) {
            mStartLiveTimer.cancel();
            mStartLiveTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private boolean checkAudioPermission() {
        // 在开启之前检查权限
        if (!PermissionUtils.CheckAudioPermission()) {
            // Returns false after showing the permission dialog, whose buttons close the screen.
            view.setInputAcitivtyBack();
            DialogManager.getInstance().showPermissionsDialog(view.getContext(), PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
            return false;
        }
        return true;
    }

    /**
     * 停止播放器
     */
    private void releaseVideoPlayer() {
        // Releases the player through an Rx chain and clears the field afterwards. Because map
        // comes after observeOn, release() itself executes on the main thread, and mMediaPlayer
        // stays non-null until the subscriber runs.
        if (mMediaPlayer != null) {
            view.showLoadingDialog("注销中...");
            Observable.just(mMediaPlayer).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<NEMediaPlayer, Boolean>() {
                        @Override
                        public Boolean call(NEMediaPlayer neMediaPlayer) {
                            neMediaPlayer.release();
                            return true;
                        }
                    }).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    mMediaPlayer = null;
                    view.hideLoadingDialog();
                }
            });
        }
    }

    private void releaseVideoPlayerAndFinish() {
        // Releases the player on the io scheduler, then clears it and finishes the screen on the
        // main thread in onCompleted. With no player, the screen finishes at once.
        if (mMediaPlayer != null) {
            view.showLoadingDialog();
            Observable.just(mMediaPlayer).subscribeOn(Schedulers.io()).map(new Func1<NEMediaPlayer, Boolean>() {
                @Override
                public Boolean call(NEMediaPlayer neMediaPlayer) {
                    neMediaPlayer.release();
                    return true;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    mMediaPlayer = null;
                    view.hideLoadingDialog();
                    view.finish();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Boolean aBoolean) {
                }
            });
        } else {
            view.finish();
        }
    }

    private void switchVideoPlayer() {
        // Rebuilds the pull stream only when no player exists.
        if (mMediaPlayer == null) {
            initAudienceParam();
        }
    }

    private void initAudienceParam() {
        // Builds a fresh NEMediaPlayer for mPull_rtmp_url with buffer strategy 1 and software
        // decoding, starting playback as soon as it is prepared. Any previous player is reset and
        // released first, and the student volume timer is stopped. An empty URL shows a toast and
        // leaves no player, and open errors are only logged.
        audienceUpdateCourseLearned();
        if (mVolumeChangeTimer != null) {
            mVolumeChangeTimer.cancel();
            mVolumeChangeTimer = null;
        }
        if (TextUtils.isEmpty(mPull_rtmp_url)) {
            ToastUtils.showShort("拉流地址为空");
            return;
        }
        Uri uri = Uri.parse(mPull_rtmp_url);
        if (uri == null) {
            return;
        }
        // 先释放已有的播放器
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            mMediaPlayer = new NEMediaPlayer();
            mMediaPlayer.setBufferStrategy(1);
            mMediaPlayer.setHardwareDecoder(false);
            mMediaPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
                @Override
                public void onPrepared(NELivePlayer player) {
                    player.start();

                }
            });
            mMediaPlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
                @Override
                public boolean onError(NELivePlayer mp, int what, int extra) {
                    // Returning false reports the error as not handled to the player.
                    return false;
                }
            });
            mMediaPlayer.setDataSource(uri.toString());
            mMediaPlayer.prepareAsync(view.getContext());
        } catch (IOException | IllegalArgumentException ex) {
            KLog.e("Unable to open content: " + uri, ex);
        }
    }

    private void audienceBrokeMic() {
        // Leaves the section channel. The on-mic flag and the volume timer are reset only after
        // the leave succeeds.
        String meetingName = getMeetingName();
        MicHelper.getInstance().leaveRoom2(meetingName, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                KLog.d("leave channel success");
                resetSendVolumeAndMicState();
            }

            @Override
            public void onFailed(int i) {
                KLog.d("leave channel failed, code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void resetSendVolumeAndMicState() {
        isAudienceOnMic = false;
        if (mVolumeChangeTimer != null) {
            mVolumeChangeTimer.cancel();
            mVolumeChangeTimer = null;
        }
    }

    @Override
    public void onUserCourseUploadEvent(CourseUploadEvent course_Upload_event) {
        // Shows the generate-video error when no course is loaded, when the event is for another
        // course, or when this device is not the lecturer's. A matching lecturer event changes
        // nothing here.
        int course_id = course_Upload_event.course_id;
        if (mCourse_id == null || course_id != mCourse_id || !mIsLectureTerminal) {
            if (view != null) {
                view.showGenerateVideoError();
            }
        }
    }

    @Override
    public void onUserCourseStopEvent(CourseStopEvent course_stop_event) {
        if (view != null) {
            // Forwards the current course id so the view can stop the progress for that course.
            view.onUploadProgressStop(mCourse_id);
        }
    }

    @Override
    public void onUserCourseReUploadEvent(CourseReUploadEvent course_re_upload_event) {
    }

    @Override
    public void onUserResumeCourseGenerate(ResumeCourseGenerate resume_course_generate_event) {
    }

    @Override
    public void onUserResumeUpdateCourseEvent(ResumeUpdateCourse resume_update_course_event) {
    }

    public boolean mIsLectureTerminal() {
        return mIsLectureTerminal;
    }

    private void onConnected() {
    }

    private void onDisconnected() {
    }

    @Override
    public void hostOnMoveCourseAware(Integer courseware_id) {
        // Broadcasts a page move with time 0.0 without checking role or live status, unlike
        // hostOnPlayCourseware.
        ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveCmd(mCourse_id.toString(), mSectiond_id, CourseAwareCmd.COURSEWARE_MOVE, courseware_id, 0.0, null);
    }

    @Override
    public void hostOnPlayCourseware(int courseware_id, int operType, double time) {
        // Play and pause commands are sent only by the lecturer during a living course, and
        // operType is passed through as the command type.
        if (mIsLectureTerminal && mLive_status == Constants.LIVE_STATE.LIVING) {
            ChatRoomCmdManager2.getInstance().with(mRoomId).sendLiveCmd(mCourse_id.toString(), mSectiond_id, operType, courseware_id, time, null);
        }
    }

    /**
     * 视频
     **/
    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onLiveEvent(int code) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {
        KLog.d("onTakeSnapshotResult==code" + account);
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
        KLog.d("onConnectionTypeChanged==code" + netType);
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
        KLog.d("onAVRecordingCompletion==s1" + account);
        KLog.d("onAVRecordingCompletion==s2" + filePath);
    }

    private void doRealLeave() {
        // Full exit: leaves the channel without ending the course, logs out of NIM, and closes the
        // screen after releasing the player.
        doLeaveAVChatRoom();
        NIMClient.getService(AuthService.class).logout();
        releaseVideoPlayerAndFinish();
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
        KLog.d("onLowStorageSpaceWarning==s2" + availableSize);
    }

    /**
     * *********************************** 回调 ***********************************
     */

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {
        KLog.d("onJoinedChannel: " + code);
        KLog.d(audioFile);
        KLog.d(videoFile);
        // A join code other than 200 closes the screen. Afterwards the server audio file name is
        // stored against the chat id recorded on join, for the command upload.
        if (code != 200) {
            // 如果连接失败,退出页面
            ToastUtils.showShort("连接直播服务器失败，请稍后重试");
            view.finish();
        }
        ChatRoomCmdManager2.getInstance().with(mRoomId).addServerAudioFileName(audioFile, chatId);
    }

    @Override
    public void onLeaveChannel() {
        KLog.d("onLeaveChannel: ");
    }

    @Override
    public void onUserJoined(String account) {
        // Lecturer: a channel member with no pending link is told to drop the mic. Otherwise the
        // pending member is marked connected, its queue entry is rewritten as JSON, CONNECT_MIC is
        // broadcast and the join timeout is cancelled. Students show the connected user returned
        // by the queue helper.
        if (mIsLectureTerminal) {
            if (currentInteractionMember == null) {
                // 没有正在连麦的成员，让加入者下麦
                MicHelper.getInstance().masterBrokeMic(mRoomId, account);
                return;
            }
            view.hideLoadingDialog();
            currentInteractionMember.state = MicStateEnum.CONNECTED;
            pendingHandler.removeCallbacks(userJoinRunnable);
            Gson gson = new Gson();
            String json = gson.toJson(currentInteractionMember, ChatRoomQueueCmd.User.class);
            LiveRoomQueueHelper.updateQueue(mRoomId, currentInteractionMember.uid, json, null);
            MicHelper.getInstance().sendChatRoomQueueChangeMsg(mRoomId, PushMicNotificationType.CONNECT_MIC, currentInteractionMember);
            view.allOnUserConnected(currentInteractionMember);
        } else {
            ChatRoomQueueCmd.User user = LiveRoomQueueHelper.getCurrentUser(MicStateEnum.CONNECTED);
            view.allOnUserConnected(user);
        }
    }

    @Override
    public void onUserLeave(String account, int event) {
        // Lecturer: marks the linked member disconnected, cancels the leave timeout, broadcasts
        // DISCONNECT_MIC, then removes the account from the server queue. A student who is on the
        // mic leaves it.
        if (mIsLectureTerminal) {
            ToastUtils.showShort("阅读家庭已断开连接");
            if (currentInteractionMember == null) {
                return;
            }
            currentInteractionMember.state = MicStateEnum.NONE;
            pendingHandler.removeCallbacks(userLeaveRunnable);
            MicHelper.getInstance().sendChatRoomQueueChangeMsg(mRoomId, PushMicNotificationType.DISCONNECT_MIC, currentInteractionMember);
            // The UI update and the next link wait for the queue removal to succeed.
            LiveRoomQueueHelper.pollQueue(mRoomId, account, new RequestCallback<Entry<String, String>>() {
                @Override
                public void onSuccess(Entry<String, String> param) {
                    // 将下麦的人移出队列，再处理下一位
                    view.hideLoadingDialog();
                    view.allOnUserDisConnected(currentInteractionMember);
                    findNextUseConnectMic();
                }

                @Override
                public void onFailed(int i) {
                    KLog.d("pollQueue onFailed code=" + i);
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        } else {
            audienceCloseWhenOnMic();
        }
    }

    private void showVolumeChange(VoiceAttachmentType voiceAttachment) {
        // Shows other users' volumes from chat-room messages. The local user's volume is drawn
        // from onReportSpeaker instead, so messages carrying this user's id are skipped.
        String user_id = voiceAttachment.getUser_id();
        float volume = voiceAttachment.getVolume();
        KLog.d("volume=" + volume);
        KLog.d("volume user id = " + user_id);
        int userId = NumberFormatterUtils.parseInt(user_id);
        // 自己的音量由本地回调显示
        if (userId != BaseApplication.getUserId()) {
            view.showVolumeChange(userId, volume, false);
        }
    }

    private void onReceiveChatRoomMemberExit(ChatRoomNotificationAttachment attachment) {
        // During a living course, the lecturer removes the leaving member from the mic queue and
        // broadcasts EXIT_QUEUE. A student seeing the lecturer leave gets a dialog, leaves the
        // mic, and the lecturer's volume meter drops to 0.
        if (mIsLectureTerminal) {
            if (mLive_status == Constants.LIVE_STATE.LIVING) {
                // 离开聊天室的成员移出排麦队列
                final ChatRoomQueueCmd.User user = new ChatRoomQueueCmd.User();
                user.uid = attachment.getOperator();
                LiveRoomQueueHelper.pollQueue(mRoomId, user.uid, new RequestCallback<Entry<String, String>>() {
                    @Override
                    public void onSuccess(Entry<String, String> entry) {
                        MicHelper.getInstance().sendChatRoomQueueChangeMsg(mRoomId, PushMicNotificationType.EXIT_QUEUE, user);
                        view.allOnUserExitQueue(isAudienceOnMic, user);
                    }

                    @Override
                    public void onFailed(int i) {
                        KLog.d("退出用户队列失败，code=" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        } else if (mLive_status == Constants.LIVE_STATE.LIVING) {
            String operator = attachment.getOperator();
            // 讲师离开聊天室
            if (mLecturer_id.intValue() == NumberFormatterUtils.parseInt(operator)) {
                isLeavingDialogShow = true;
                view.setInputAcitivtyBack();
                mLecturerLeaveDialog = DialogManager.getInstance().createInfoDialog(view.getContext(),
                        "抱歉，讲师暂时离开一会，马上会回来", "知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isLeavingDialogShow = false;
                            }
                        });
                mLecturerLeaveDialog.show();
                audienceCloseWhenOnMic();
                view.showVolumeChange(mLecturer_id, 0.0F, false);
            }
        }
        if (mLive_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO && !mIsLectureTerminal || mLive_status == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            return;
        }
        // Unless the course has ended, the count shown drops by one, floored at 0. The stored
        // count is not changed; for example, a stored 5 shows 4 after each exit until the next
        // poll refreshes it.
        int count = mCurrentOnLineCount - 1;
        int onlineCount = count < 0 ? 0 : count;
        view.updateOnLineCount(String.valueOf(onlineCount));
    }

    private void onReceiveChatRoomMemberIn(ChatRoomNotificationAttachment attachment) {
        // A student seeing the lecturer return dismisses the leave dialog if it is shown. Unless
        // the course has ended, the count shown is the stored value plus one.
        if (mLive_status == Constants.LIVE_STATE.LIVING && !mIsLectureTerminal) {
            String operator = attachment.getOperator();
            // 讲师回到聊天室
            if (mLecturer_id.intValue() == NumberFormatterUtils.parseInt(operator)) {
                if (isLeavingDialogShow) {
                    mLecturerLeaveDialog.dismiss();
                    isLeavingDialogShow = false;
                }
                ToastUtils.showShort("讲师回来了哦");
            }
        }
        if (mLive_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO && !mIsLectureTerminal || mLive_status == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            return;
        }
        view.updateOnLineCount(String.valueOf(mCurrentOnLineCount + 1));
    }

    private void hostOnUserExitQueue(final ChatRoomQueueCmd.User user) {
        // Removes the user from the server queue and, on success, broadcasts EXIT_QUEUE and
        // updates the queue UI.
        LiveRoomQueueHelper.pollQueue(mRoomId, user.uid, new RequestCallback<Entry<String, String>>() {
            @Override
            public void onSuccess(Entry<String, String> entry) {
                MicHelper.getInstance().sendChatRoomQueueChangeMsg(mRoomId, PushMicNotificationType.EXIT_QUEUE, user);
                view.allOnUserExitQueue(isAudienceOnMic, user);
            }

            @Override
            public void onFailed(int i) {
                KLog.d("退出队列失败  code==" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void hostOnUserJoinQueue(final ChatRoomQueueCmd.User user) {
        // Lecturer only: stores the user as JSON in the server queue keyed by uid, then broadcasts
        // JOIN_QUEUE and adds the user to the UI.
        String json = new Gson().toJson(user, ChatRoomQueueCmd.User.class);
        if (mIsLectureTerminal) {
            LiveRoomQueueHelper.updateQueue(mRoomId, user.uid, json, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    MicHelper.getInstance().sendChatRoomQueueChangeMsg(mRoomId, PushMicNotificationType.JOIN_QUEUE, user);
                    view.allOnUserJoinQueue(isAudienceOnMic, user);
                }

                @Override
                public void onFailed(int i) {
                    KLog.d("加入队列失败  code==" + i);
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    private void audienceCloseWhenOnMic() {
        // 连麦中的学生直接下麦
        if (isAudienceOnMic) {
            // Leaves the channel and rebuilds the pull player, clears the on-mic state immediately
            // instead of waiting for the leave callback, and shows the current user as
            // disconnected.
            audienceOnMicLinkCanceled();
            resetSendVolumeAndMicState();
            view.allOnUserDisConnected(LiveRoomQueueHelper.getCurrentUser(MicStateEnum.NONE));
        }
    }

    @Override
    public void onProtocolIncompatible(int status) {
        KLog.d("onProtocolIncompatible==code" + status);
    }

    @Override
    public void onDisconnectServer() {
        // Losing the AV server runs the same exit as a failed re-enter into the room.
        ToastUtils.showShort("直播推流出现异常，请稍后重试");
        enterRoomError();
    }


    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
        // The stats are only logged. The warning toast depends on the quality value 3 and applies
        // only to the lecturer's own account.
        int audioLostRate = stats.audioLostRate;
        int rtt = stats.rtt;
        int videoLostRate = stats.videoLostRate;
        KLog.d("onNetworkQuality==o" + account);
        KLog.d("onNetworkQuality==code" + quality);
        KLog.d("rtt==code" + rtt);
        KLog.d("audioLostRate==code" + audioLostRate);
        KLog.d("videoLostRate==code" + videoLostRate);
        // 网络质量差时只提醒老师本人
        if (quality == 3) {
            if (mIsLectureTerminal && account.equals(String.valueOf(BaseApplication.getUserId()))) {
                ToastUtils.showShort("您当前的网络质量会影响课程直播的质量，请切换到网速较好的网络");
            }
        }
    }

    @Override
    public void onCallEstablished() {
        KLog.d("onCallEstablished==onCallEstablished!!");
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        KLog.d("onDeviceEvent==" + code);
        KLog.d("onDeviceEvent==" + desc);
    }

    @Override
    public void onAudioDeviceChanged(int device) {
        KLog.d("onAudioDeviceChanged==" + device);
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
        // Each account's speaker energy is converted by rsmToVolume, and only the local user's
        // entry is shown locally and queued for broadcast.
        for (Map.Entry<String, Integer> entry : speakers.entrySet()) {
            Integer value = entry.getValue();
            String account = entry.getKey();
            float volume = rsmToVolume(value);
            int user_id = NumberFormatterUtils.parseInt(account);
            // 只处理自己的音量
            if (BaseApplication.getUserId() == user_id) {
                sendVolumeChangeMsg(user_id, volume);
                view.showVolumeChange(user_id, volume, true);
            }
        }
    }

    private void sendVolumeChangeMsg(int user_id, float volume) {
        // Stores the latest volume and starts the role's broadcast timer once: every 500 ms for
        // the lecturer and every 1000 ms for a student. Each tick sends whatever mVolume holds at
        // that moment, even if it has not changed.
        if (mIsLectureTerminal) {
            mVolume = volume;
            if (mVolumeTimer == null) {
                // 半秒发送一次即可
                mVolumeTimer = new Timer();
                mVolumeTimer.schedule(new SendVolumeTimerTask(), 0, 500);
            }
        } else {
            mVolume = volume;
            if (mVolumeChangeTimer == null) {
                // 每秒发送一次
                mVolumeChangeTimer = new Timer();
                mVolumeChangeTimer.schedule(new SendVolumeTimerTask(), 0, 1000);
            }
        }
    }

    // 将能量值换算为0~1的音量
    private float rsmToVolume(double rsm) {
        // Converts energy to decibels relative to 65535 plus 96, then maps 30..70 linearly onto
        // 0..1. Example: 655 gives log10(0.00999)·20 ≈ −40.0, cast to −40, plus 96 is 56, and
        // (56−30)/40 = 0.65. 65535 gives 96 and so 1. 0 gives −Infinity, which casts to
        // Integer.MIN_VALUE and yields 0.
        int volume;
        volume = (int) (Math.log10(rsm / 65535) * 20) + 96;
        return volume < 30 ? 0 : (volume < 70 ? (float) (volume - 30) * 1 / 40 : 1);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {

    }

    // 定时发送自己的音量
    protected class SendVolumeTimerTask extends TimerTask {

        /**
         * Runs on the Timer's thread and sends the current user's id and the latest mVolume to the
         * room.
         */
        @Override
        public void run() {
            int user_id = BaseApplication.getUserId();
            MicHelper.getInstance().sendUserVolumeChange(mRoomId, String.valueOf(user_id), mVolume);
        }
    }
}
