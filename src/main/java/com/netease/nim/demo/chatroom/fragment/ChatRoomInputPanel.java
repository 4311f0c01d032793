/*
 * Chat room input bar built on InputPanel that never types inline: touching the text field, the
 * text button or the emoji button opens a separate input activity through InputPanelCallBack,
 * passing the current draft and an InputConfig. Text comes back by two routes. The proxy's
 * onSendMessage sends a message at once, while onActivityResult restores the draft and picks the
 * next panel mode. The flags isLecture and enable are shared state. setStyle, setLiveState and
 * setEnable write them, and startInputActivity, resetViewStyle and toggleEmojiLayout read them.
 * The setters use views bound in initViews, so they rely on it having run first.
 */
package com.netease.nim.demo.chatroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.R;
import com.netease.nim.demo.mine.InputActivity;
import com.netease.nim.demo.mine.InputConfig;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import zalverio.com.hbase.eventbusbean.CourseMoreEvent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomInputPanel extends InputPanel {
    private RelativeLayout mRl_more;
    private RelativeLayout mRl_course;
    private RelativeLayout mRl_img;
    private RelativeLayout mRl_text;
    private LinearLayout mLl_teacher_controller_bar;
    /**
     * Starts false, so toggleEmojiLayout does nothing until setEnable(true) is called.
     */
    private boolean enable;
    private boolean isLecture;
    private boolean isShowInputPanel;
    /**
     * When null, startInputActivity does nothing at all, and the course button only posts its
     * event.
     */
    private InputPanelCallBack mInputPanelCallBack;
    private TextView mTvCourseBtn;

    public ChatRoomInputPanel(Container container, View view, List<BaseAction> actions) {
        super(container, view, actions);
    }

    public ChatRoomInputPanel(Container container, View view, List<BaseAction> actions, boolean applyEmoji) {
        super(container, view, actions, applyEmoji);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews so the inherited view is ready; every later method that
        // touches the teacher bar buttons depends on these lookups.
        bindViews(view);
        bindEvents();

    }

    private void bindViews(View view) {
        mLl_teacher_controller_bar = (LinearLayout) view.findViewById(R.id.ll_teacher_controller_bar);
        mRl_text = (RelativeLayout) view.findViewById(R.id.rl_text);
        mRl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
        mRl_course = (RelativeLayout) view.findViewById(R.id.rl_course);
        mRl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        mTvCourseBtn = (TextView) view.findViewById(R.id.tv_course_btn);
    }

    private void bindEvents() {
        // Stays hidden until setStyle(true) makes resetViewStyle show it.
        mLl_teacher_controller_bar.setVisibility(View.GONE);
        mRl_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputActivity(false);
            }
        });
        mRl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("it_can_select_multi", true);
                bundle.putString("it_from_where", "pick_action");
                bundle.putBoolean("it_is_crop", false);
                // Navigates with request code 1022, so the picker's result is delivered to
                // container.activity rather than to this panel.
                ARouter.getInstance()
                        .build("/pic/select")
                        .with(bundle)
                        .navigation(container.activity, 1022);
                container.activity.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
            }
        });
        mRl_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //聊天室内课件列表事件广播
                EventBus.getDefault().post(new CourseMoreEvent(0));
                // The event is posted before the callback runs, so EventBus subscribers see the
                // click first.
                if (mInputPanelCallBack != null) {
                    mInputPanelCallBack.onCourseClick(v);
                }
            }
        });
        mRl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //聊天室内动作列表事件广播
                EventBus.getDefault().post(new CourseMoreEvent(1));
            }
        });
    }

    /**
     * -----------------------------------------start 输入面板切换 actionPanel/输入框-----------------------------------------
     */

    @Override
    protected void switchToTextLayout(boolean needShowInputMethod) {
        // Unlike the base panel, a request to show the input method opens the input activity
        // instead of the soft keyboard.
        hideEmojiLayout();
        hideActionPanelLayout();
        audioRecordBtn.setVisibility(View.GONE);
        messageEditText.setVisibility(View.VISIBLE);
        switchToTextButtonInInputBar.setVisibility(View.GONE);
        switchToAudioButtonInInputBar.setVisibility(View.VISIBLE);
        messageInputBar.setVisibility(View.VISIBLE);
        if (needShowInputMethod) {
            startInputActivity(false);
        } else {
            hideInputMethod();
        }
    }

    @Override
    protected void initTextEdit() {
        super.initTextEdit();
        // Collapses the panel and opens the input activity once at init. The touch listener
        // repeats this on each ACTION_DOWN and returns false so the EditText still gets the touch.
        collapse(true);
        startInputActivity(false);
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    collapse(true);
                    startInputActivity(false);
                }
                return false;
            }
        });
    }

    @Override
    protected IMMessage createTextMessage(String text) {
        // container.account serves as the chat room id here and in onRecordSuccess.
        return ChatRoomMessageBuilder.createChatRoomTextMessage(
                container.account, // 聊天室id
                text // 文本内容
        );
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // Audio is sent straight through the proxy as soon as recording succeeds, with no trimming
        // or restore step like the text path.
        final ChatRoomMessage audioMessage = ChatRoomMessageBuilder.createChatRoomAudioMessage(container.account, audioFile, audioLength);
        container.proxy.sendMessage(audioMessage);
    }

    public void setStyle(boolean isLecture) {
        this.isLecture = isLecture;
        resetViewStyle();
    }

    /**
     * Has effect only in lecture style. State 3 enables the course button at full alpha with the
     * normal icon. Any other value, for example 2, disables it, sets alpha to 0.5 and swaps in the
     * gray icon.
     */
    public void setLiveState(int state) {
        if (isLecture) {
            if (state == 3) {
                //表示直播中
                mRl_course.setEnabled(true);
                mTvCourseBtn.setAlpha(1.0f);
                mTvCourseBtn.setCompoundDrawablesWithIntrinsicBounds(container.activity.getResources().getDrawable(R.mipmap.chat_input_courseware), null, null, null);
            } else {
                mRl_course.setEnabled(false);
                mTvCourseBtn.setAlpha(0.5f);
                mTvCourseBtn.setCompoundDrawablesWithIntrinsicBounds(container.activity.getResources().getDrawable(R.mipmap.chat_input_courseware_gray), null, null, null);
            }
        }

    }

    /**
     * 重置各view的样式
     */
    private void resetViewStyle() {
        // Closes the keyboard, emoji and action panels first so no panel from the previous style
        // stays open. The lecture branch then swaps the input bar for the teacher bar. The other
        // branch ends with switchToTextLayout(false), which hides the input method rather than
        // launching the input activity.
        hideInputMethod();
        hideEmojiLayout();
        hideActionPanelLayout();
        if (isLecture) {
            messageInputBar.setVisibility(View.GONE);
            isTextAudioSwitchShow = false;
            textAudioSwitchLayout.setVisibility(View.GONE);
            moreFuntionButtonInInputBar.setVisibility(View.GONE);
            mLl_teacher_controller_bar.setVisibility(View.VISIBLE);

        } else {
            isTextAudioSwitchShow = true;
            textAudioSwitchLayout.setVisibility(View.VISIBLE);
            moreFuntionButtonInInputBar.setVisibility(View.VISIBLE);
            messageInputBar.setVisibility(View.VISIBLE);
            mLl_teacher_controller_bar.setVisibility(View.GONE);
            switchToTextLayout(false);
        }
    }

    /**
     * 设置输入面板回调
     *
     * @param controller
     */
    public ChatRoomInputPanel setInputPanelCallBack(InputPanelCallBack controller) {
        // Returns this so setting the callback can be chained after construction.
        this.mInputPanelCallBack = controller;
        return this;
    }

    /**
     * Implemented by the host, which is expected to start the input activity with the draft text,
     * the config and the proxy that relays sends back here.
     */
    public interface InputPanelCallBack {
        void startInputActivityForResult(String message, InputConfig inputConfig, InputActivity.InputActivityProxy inputActivityProxy);

        void onCourseClick(View view);
    }

    public void onTextMessageSendButtonPressed(String message) {
        // message must be non-null. Whitespace-only input such as "  " trims to empty and is
        // dropped without sending.
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        IMMessage textMessage = createTextMessage(message);
        // The draft is cleared only when the proxy reports a successful send, so text that fails
        // to send stays in the field.
        if (container.proxy.sendMessage(textMessage)) {
            restoreText(true);
        }
    }

    /**
     * One instance is reused and overwritten on every launch, so each field is set again in
     * startInputActivity before it is passed on.
     */
    InputConfig inputConfig = new InputConfig();

    /**
     * 同时设置inputConfig.isEmojiViewShow
     *
     * @param isEmojiViewShow 是否显示表情面板
     */
    private void startInputActivity(boolean isEmojiViewShow) {
        if (mInputPanelCallBack != null) {
            // Lecture style hides the more-function and text/audio switch inside the input
            // activity; both styles keep the emoji button.
            if (isLecture) {
                inputConfig.isEmojiButtonShow = true;
                inputConfig.isMoreFunctionShow = false;
                inputConfig.isTextAudioSwitchShow = false;
            } else {
                inputConfig.isEmojiButtonShow = true;
                inputConfig.isMoreFunctionShow = true;
                inputConfig.isTextAudioSwitchShow = true;
            }
            inputConfig.isEmojiViewShow = isEmojiViewShow;
            // The current EditText content is handed over as the draft. Sends made inside the
            // activity come back through onTextMessageSendButtonPressed, so they follow the same
            // empty check and restore rule.
            mInputPanelCallBack.startInputActivityForResult(messageEditText.getText().toString(), inputConfig, new InputActivity.InputActivityProxy() {
                /*InputActivity内发送消息时调用*/
                @Override
                public void onSendMessage(String message) {
                    onTextMessageSendButtonPressed(message);
                }
            });
            // Closed only when the activity was actually launched, because this line sits inside
            // the null-callback guard.
            hideActionPanelLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying InputActivity.REQUEST_CODE is handled here; other codes go
        // only to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == InputActivity.REQUEST_CODE) {
            if (data == null) {
                return;
            }
            // 恢复临时文本消息
            String text = data.getStringExtra("EXTRA_TEXT");
            MoonUtil.identifyFaceExpression(DemoCache.getContext(), messageEditText, text, 0);
            messageEditText.setSelection(text.length());
            // Mode 1 toggles emoji, 2 the action panel, 3 the audio layout and 4 sends. 0, the
            // default when the extra is absent, only restores the text. With mode 1 and a hidden
            // picker, toggleEmojiLayout opens the input activity again with its emoji view shown.
            int keyMode = data.getIntExtra("EXTRA_MODE", 0);
            if (keyMode == 1) {
                toggleEmojiLayout();
            } else if (keyMode == 2) {
                toggleActionPanelLayout();
            } else if (keyMode == 3) {
                switchToAudioLayout();
            } else if (keyMode == 4) {
                onTextMessageSendButtonPressed();
            }
        }
    }
    /**----------------------------------------------end 输入面板切换 actionPanel/输入框----------------------------------------------*/

    /** --------------------------------------------表情方案相关--------------------------------------------*/

    @Override
    public void toggleEmojiLayout() {
        // While speaking is disabled, the emoji button does nothing.
        if (!this.enable) {
            return;
        }
        // A null picker counts as hidden, so the input activity opens with emoji showing instead
        // of an inline picker appearing.
        if (emoticonPickerView == null || emoticonPickerView.getVisibility() == View.GONE) {
            startInputActivity(true);
            hideInputMethod();
        } else {
            hideEmojiLayout();
        }
    }

    public void setWithSticker(boolean isWithSticker) {
        // Calls the picker directly, so emoticonPickerView must already exist.
        emoticonPickerView.setWithSticker(isWithSticker);
    }

    /**---------------------------------------是否可发言状态----------------------------------*/

    public void setEnable(boolean enable) {
        this.enable = enable;
        // If the bottom layout is null, every view update is skipped, but the input bar listeners
        // below are still attached or removed.
        if (messageActivityBottomLayout != null) {
            messageActivityBottomLayout.setEnabled(enable);
            if (enable) {
                switchToTextLayout(false);
            } else {
                // When disabled, the panel switches to the audio layout, where the disabled record
                // button shows the muted text set below.
                switchToAudioLayout();
            }
            audioRecordBtn.setEnabled(enable);
            audioRecordBtn.setText(enable ? "按住 说话" : "当前禁止发言");
            switchToAudioButtonInInputBar.setAlpha(enable ? 1f : 0.5f);
            switchToAudioButtonInInputBar.setEnabled(enable);
            switchToTextButtonInInputBar.setEnabled(enable);
            switchToTextButtonInInputBar.setAlpha(enable ? 1f : 0.5f);
            emojiButtonInInputBar.setAlpha(enable ? 1f : 0.5f);
            emojiButtonInInputBar.setEnabled(enable);
            moreFuntionButtonInInputBar.setAlpha(enable ? 1f : 0.5f);
            moreFuntionButtonInInputBar.setEnabled(enable);
            // Lecture style is applied again so the teacher bar replaces the input bar; other
            // styles hide the teacher bar.
            if (isLecture) {
                // resetViewStyle also hides the keyboard and panels, so muting or unmuting in
                // lecture style closes whatever was open.
                resetViewStyle();
            } else {
                mLl_teacher_controller_bar.setVisibility(View.GONE);
            }
            // Re-attaches the same handler bindEvents set, keeping the text button opening the
            // input activity after a state change.
            mRl_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInputActivity(false);
                }
            });
        }
        if (enable) {
            // Enabling restores the base class's input bar listeners. Disabling clears them so the
            // dimmed buttons ignore clicks.
            initInputBarListener();
        } else {
            removeInputBarListener();
        }
    }

    private void removeInputBarListener() {
        switchToTextButtonInInputBar.setOnClickListener(null);
        switchToAudioButtonInInputBar.setOnClickListener(null);
        emojiButtonInInputBar.setOnClickListener(null);
        sendMessageButtonInInputBar.setOnClickListener(null);
        moreFuntionButtonInInputBar.setOnClickListener(null);
    }

}
