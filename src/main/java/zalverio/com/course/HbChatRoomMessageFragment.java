/*
 * Shows a chat room's message list and input panel inside a fragment. The arguments bundle, read
 * in onActivityCreated or passed to setBundleAgs, supplies the room id, lecture flag, config flag,
 * course ids and live status; bindDataViews stores them and calls init, which registers the
 * incoming-message observer and builds or reloads both panels on one shared Container. Outgoing
 * messages pass through sendMessage, which tags them with the sender's member type, sends them and
 * adds them to the list, while incoming batches are filtered before display. The fragment is on
 * the default EventBus from onCreate to onDestroy: it receives mute events and posts an event
 * whenever the input panel expands or collapses.
 */
package zalverio.com.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.chatroom.fragment.ChatRoomInputPanel;
import com.netease.nim.demo.chatroom.helper.ChatRoomMemberCache;
import com.netease.nim.demo.chatroom.module.ChatRoomMsgListPanel;
import com.netease.nim.demo.mine.InputActivity;
import com.netease.nim.demo.mine.InputConfig;
import com.netease.nim.demo.session.action.ChatRoomImageAction;
import com.netease.nim.demo.session.action.ChatRoomImageAction2;
import com.netease.nim.demo.session.extension.BookAttachment;
import com.netease.nim.demo.session.extension.QueueUserChangeAttachment;
import com.netease.nim.demo.session.extension.VoiceAttachmentType;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.hbase.eventbean.InputPanelEvent;
import zalverio.com.hbase.eventbusbean.MuteEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HbChatRoomMessageFragment extends TFragment implements ModuleProxy {
    /**
     * Request code for the course selection route; its result comes back through onActivityResult,
     * which hands it to the input panel.
     */
    public static final int REQUEST_COURSE_SCT = 200;
    private View rootView;

    protected ChatRoomInputPanel inputPanel;
    protected ChatRoomMsgListPanel messageListPanel;

    private String roomId;

    /**
     * Set from the arguments; chooses the input panel style, and when true, mute events leave the
     * input panel unchanged.
     */
    private boolean mIsLectureTerminal;
    private boolean isV4Config;

    private String courseId, section_id;
    private boolean isExpand;

    /**
     * Live status from the arguments, applied to the panel in setInputPanelToLectureStyle;
     * changeState sets the panel directly and leaves this field unchanged.
     */
    private int liveState;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.netease.nim.demo.R.layout.chat_room_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreate because onCreateView has already run, so
        // rootView exists when findViews builds the panels on it.
        parseIntent();
    }

    private void parseIntent() {
        Bundle bundle = this.getArguments();
        bindDataViews(bundle);

    }

    /**
     * With a null bundle nothing is stored and init is skipped, so the panels stay null and the
     * null-checked lifecycle methods do nothing with them. Missing keys give Bundle defaults: null
     * strings, false and 0.
     */
    private void bindDataViews(Bundle bundle) {
        if (bundle != null) {
            roomId = bundle.getString("extra_room_id");
            mIsLectureTerminal = bundle.getBoolean("it_course_lecture_boolean");
            isV4Config = bundle.getBoolean("it_v4_config");
            courseId = bundle.getString("it_course_id");
            section_id = bundle.getString("it_section_id");
            liveState = bundle.getInt("it_live_status");
            init(roomId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister in onDestroy; onUserEvent receives MuteEvent only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputPanel != null) {
            inputPanel.onPause();
        }
        if (messageListPanel != null) {
            messageListPanel.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }
    }

    /**
     * Returns true when the back press was used, first by collapsing the input panel and otherwise
     * by the message list; false leaves it to the host.
     */
    public boolean onBackPressed() {
        if (inputPanel != null && inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel != null && messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false removes the same incomingChatRoomMsg instance that init registered.
        registerObservers(false);
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    /**
     * Runs on every non-null bundle given to bindDataViews; findViews creates each panel only when
     * it is still null and otherwise reloads the input panel.
     */
    public void init(String roomId) {
        this.roomId = roomId;

        registerObservers(true);
        findViews();
    }

    private void findViews() {

        // A new Container is made on each call; the list panel keeps the one from its first
        // creation, while the input panel is reloaded with this one.
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);
        if (messageListPanel == null) {
            messageListPanel = new ChatRoomMsgListPanel(container, rootView);
        }

        if (inputPanel == null) {
            inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(), false);
            inputPanel.setWithSticker(false);//取消显示表情
        } else {
            inputPanel.reload(container, null);
        }
        inputPanel.setInputPanelCallBack(new ChatRoomInputPanel.InputPanelCallBack() {
            @Override
            public void onCourseClick(View view) {
                // Opens the course selection screen with the current course, section and config
                // flag, started with REQUEST_COURSE_SCT so its result reaches onActivityResult.
                ARouter.getInstance().build("/course/select").
                        withString("it_course_id", courseId).
                        withString("it_section_id", section_id).
                        withBoolean("it_v4_config", isV4Config).navigation(getActivity(), REQUEST_COURSE_SCT);
            }

            @Override
            public void startInputActivityForResult(String text, InputConfig config, InputActivity.InputActivityProxy inputActivityProxy) {
                // A new proxy is built here, so text returned by InputActivity is sent through the
                // input panel's text send path.
                InputActivity.startActivityForResult(HbChatRoomMessageFragment.this,text, config, new InputActivity.InputActivityProxy() {
                    @Override
                    public void onSendMessage(String barrageMsg) {
                        inputPanel.onTextMessageSendButtonPressed(barrageMsg);
                    }

                });
            }
        });

        // Runs after the input panel exists, so the style and the stored liveState reach it.
        setInputPanelToLectureStyle(mIsLectureTerminal);

    }

    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    // 发送消息后，更新本地消息列表
    @Override
    public boolean sendMessage(IMMessage msg) {
        // The cast requires a ChatRoomMessage; any other IMMessage type throws ClassCastException.
        ChatRoomMessage message = (ChatRoomMessage) msg;
        Map<String, Object> ext = new HashMap<>();
        // If the current account has a cached member record with a type, its value goes under the
        // key "type" in the remote extension; otherwise no extension is set here.
        ChatRoomMember member = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, DemoCache.getAccount());
        if (member != null && member.getMemberType() != null) {
            ext.put("type", member.getMemberType().getValue());
            message.setRemoteExtension(ext);
        }
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        // 13004 gets a toast saying the user is muted and 13006 one saying the
                        // whole room is muted; any other code shows its number.
                        if (code == 13004) {
                            Toast.makeText(DemoCache.getContext(), "用户被禁言", Toast.LENGTH_SHORT).show();
                        } else if (code == 13006) {
                            Toast.makeText(DemoCache.getContext(), "全体禁言", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DemoCache.getContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(DemoCache.getContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
                    }
                });

        // Added to the local list right after the send is started, before any callback, so it
        // appears even when the send later fails.
        messageListPanel.onMsgSend(message);
        return true;
    }

    // 直播间收到消息
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages != null && !messages.isEmpty()) {
                List<ChatRoomMessage> shown = new ArrayList<>();
                for (ChatRoomMessage msg : messages) {
                    // Messages with notification, queue-change or voice attachments, and those of
                    // undefined type, are dropped; a batch where every message is dropped makes no
                    // call to the list panel.
                    if (msg != null && msg.getAttachment() instanceof ChatRoomNotificationAttachment) {
                        continue;
                    }
                    if (msg != null && msg.getAttachment() instanceof QueueUserChangeAttachment) {
                        continue;
                    }
                    if (msg != null && msg.getAttachment() instanceof VoiceAttachmentType) {
                        continue;
                    }
                    if (msg.getMsgType() == MsgTypeEnum.undef) {
                        continue;
                    }
                    shown.add(msg);
                }
                if (!shown.isEmpty()) {
                    messageListPanel.onIncomingMessage(shown);
                }
            }
        }
    };

    /**
     * Scrolls to the newest message and posts InputPanelEvent(true) for other subscribers;
     * shouldCollapseInputPanel posts false.
     */
    @Override
    public void onInputPanelExpand() {
        isExpand = true;
        messageListPanel.scrollToBottom();
        EventBus.getDefault().post(new InputPanelEvent(true));
    }

    @Override
    public void shouldCollapseInputPanel() {
        isExpand = false;
        inputPanel.collapse(false);
        EventBus.getDefault().post(new InputPanelEvent(false));
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks are off while the input panel is recording.
        return !inputPanel.isRecording();
    }

    /**
     * Image actions given to the input panel, in the order they are added.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ChatRoomImageAction());
        actions.add(new ChatRoomImageAction2());
        return actions;
    }

    public void setInputPanelToLectureStyle(boolean isLecture){
        if(inputPanel != null){
            inputPanel.setStyle(isLecture);
            inputPanel.setLiveState(liveState);
        }
    }

    /**
     * Changes only the panel; liveState keeps its argument value, so a later
     * setInputPanelToLectureStyle sets the panel back to it.
     */
    public void changeState(int state) {
        if (inputPanel != null) {
            inputPanel.setLiveState(state);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including REQUEST_COURSE_SCT and results from InputActivity, goes to the
        // input panel, then the list scrolls to the bottom.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.scrollToBottom();
    }

    /**
     * Builds a custom book message in which each empty field becomes a four-space placeholder;
     * bindBooks and its isbn_id must be non-null because both are dereferenced. It goes through
     * sendMessage, so it gets the member type tag and is added to the local list.
     */
    public void pushBindBooks(BindBooks bindBooks) {
        BookAttachment bookAttachment = new BookAttachment();
        bookAttachment.setImage(TextUtils.isEmpty(bindBooks.book_img_thumb) ? "    " : bindBooks.book_img_thumb)
                .setTitle(TextUtils.isEmpty(bindBooks.book_name) ? "    " : bindBooks.book_name)
                .setContent(TextUtils.isEmpty(bindBooks.book_brief) ? "    " : bindBooks.book_brief)
                .setIsbn_id(!TextUtils.isEmpty(bindBooks.isbn_id.toString()) ? bindBooks.isbn_id.toString() : "    ");

        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, bookAttachment);
        sendMessage(chatRoomMessage);
    }

    /**
     * 用户状态被改变，进行更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MuteEvent event) {
        // On a lecture terminal the panel ignores mute events; otherwise mute true disables input
        // and false enables it.
        if (inputPanel != null && !mIsLectureTerminal) {
            inputPanel.setEnable(!event.mute);
        }

    }

    /**
     * Lets the host pass arguments after creation; a non-null bundle overwrites all fields and
     * runs init again.
     */
    public void setBundleAgs(@Nullable Bundle bundle) {
        bindDataViews(bundle);
    }

    /**
     * Only affects later course-selection navigation; the next bindDataViews replaces it with the
     * bundle value.
     */
    public void setV4Config(boolean isV4Config) {
        this.isV4Config = isV4Config;
    }

    public void setInputAcitivtyBack() {
    }
}
