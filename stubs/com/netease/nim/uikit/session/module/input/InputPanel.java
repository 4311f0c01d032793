/* Stand-in for NetEase NIM UIKit: InputPanel (called members only). */
package com.netease.nim.uikit.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

/**
 * Chat input bar: text box, send button, text/audio switch, emoji and action panels. Views are looked up by the ids of
 * nim_message_activity_text_layout; a view the layout lacks is made detached so the panel still works. No audio is recorded.
 */
public class InputPanel implements View.OnClickListener {
    protected Container container;
    protected View view;
    protected List<BaseAction> actions;

    protected View actionPanelBottomLayout;
    protected View messageActivityBottomLayout;
    protected EditText messageEditText;
    protected Button audioRecordBtn;
    protected View messageInputBar;
    protected View switchToTextButtonInInputBar;
    protected View switchToAudioButtonInInputBar;
    protected View moreFuntionButtonInInputBar;
    protected View sendMessageButtonInInputBar;
    protected View emojiButtonInInputBar;
    protected View textAudioSwitchLayout;
    protected EmoticonPickerView emoticonPickerView;
    protected boolean isTextAudioSwitchShow = true;
    private boolean actionPanelBottomLayoutHasSetup;
    private final boolean applyEmoji;

    public InputPanel(Container container, View view, List<BaseAction> actions, boolean applyEmoji) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        this.applyEmoji = applyEmoji;
        init();
    }

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this(container, view, actions, true);
    }

    private void init() {
        initViews();
        initInputBarListener();
        initTextEdit();
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
    }

    /**
     * The customization argument is ignored here, while NIM UIKit keeps it and sets up the panel
     * from it.
     */
    public void reload(Container container, Object customization) {
        this.container = container;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    /**
     * Empty in this stub; in NIM UIKit it ends any audio recording in progress.
     */
    public void onPause() {
    }

    /**
     * Empty in this stub; in NIM UIKit it releases the audio recorder.
     */
    public void onDestroy() {
    }

    public boolean collapse(boolean immediately) {
        boolean respond = (emoticonPickerView != null && emoticonPickerView.getVisibility() == View.VISIBLE
                || actionPanelBottomLayout != null && actionPanelBottomLayout.getVisibility() == View.VISIBLE);
        hideAllInputLayout(immediately);
        return respond;
    }

    protected void initViews() {
        Context context = container.activity;
        messageActivityBottomLayout = find(R.id.messageActivityBottomLayout, new LinearLayout(context));
        messageInputBar = find(R.id.textMessageLayout, new LinearLayout(context));
        switchToTextButtonInInputBar = find(R.id.buttonTextMessage, new View(context));
        switchToAudioButtonInInputBar = find(R.id.buttonAudioMessage, new View(context));
        moreFuntionButtonInInputBar = find(R.id.buttonMoreFuntionInText, new View(context));
        emojiButtonInInputBar = find(R.id.emoji_button, new View(context));
        sendMessageButtonInInputBar = find(R.id.buttonSendMessage, new View(context));
        messageEditText = find(R.id.editTextMessage, new EditText(context));
        audioRecordBtn = find(R.id.audioRecord, new Button(context));
        textAudioSwitchLayout = find(R.id.switchLayout, new FrameLayout(context));
        emoticonPickerView = find(R.id.emoticon_picker_view, new EmoticonPickerView(context));
        actionPanelBottomLayout = find(R.id.actionsLayout, new FrameLayout(context));
        switchToTextButtonInInputBar.setVisibility(View.GONE);
        switchToAudioButtonInInputBar.setVisibility(View.VISIBLE);
        emoticonPickerView.setVisibility(View.GONE);
        actionPanelBottomLayout.setVisibility(View.GONE);
        audioRecordBtn.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id, T fallback) {
        View found = view == null ? null : view.findViewById(id);
        return found != null ? (T) found : fallback;
    }

    protected void initInputBarListener() {
        switchToTextButtonInInputBar.setOnClickListener(this);
        switchToAudioButtonInInputBar.setOnClickListener(this);
        emojiButtonInInputBar.setOnClickListener(this);
        sendMessageButtonInInputBar.setOnClickListener(this);
        moreFuntionButtonInInputBar.setOnClickListener(this);
    }

    protected void initTextEdit() {
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendButtonEnable(messageEditText);
            }
        });
    }

    private void checkSendButtonEnable(EditText editText) {
        boolean hasText = !TextUtils.isEmpty(editText.getText().toString().trim());
        sendMessageButtonInInputBar.setVisibility(hasText ? View.VISIBLE : View.GONE);
        moreFuntionButtonInInputBar.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == switchToTextButtonInInputBar) {
            switchToTextLayout(true);
        } else if (v == sendMessageButtonInInputBar) {
            onTextMessageSendButtonPressed();
        } else if (v == switchToAudioButtonInInputBar) {
            switchToAudioLayout();
        } else if (v == moreFuntionButtonInInputBar) {
            toggleActionPanelLayout();
        } else if (v == emojiButtonInInputBar) {
            toggleEmojiLayout();
        }
    }

    protected void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage textMessage = createTextMessage(text);
        if (container.proxy.sendMessage(textMessage)) {
            restoreText(true);
        }
    }

    protected IMMessage createTextMessage(String text) {
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    protected void restoreText(boolean clearText) {
        if (clearText) {
            messageEditText.setText("");
        }
        checkSendButtonEnable(messageEditText);
    }

    protected void switchToTextLayout(boolean needShowInput) {
        hideEmojiLayout();
        hideActionPanelLayout();
        audioRecordBtn.setVisibility(View.GONE);
        messageEditText.setVisibility(View.VISIBLE);
        switchToTextButtonInInputBar.setVisibility(View.GONE);
        switchToAudioButtonInInputBar.setVisibility(View.VISIBLE);
        messageInputBar.setVisibility(View.VISIBLE);
        if (needShowInput) {
            showInputMethod(messageEditText);
        } else {
            hideInputMethod();
        }
    }

    protected void switchToAudioLayout() {
        messageEditText.setVisibility(View.GONE);
        audioRecordBtn.setVisibility(View.VISIBLE);
        hideInputMethod();
        hideEmojiLayout();
        hideActionPanelLayout();
        switchToAudioButtonInInputBar.setVisibility(View.GONE);
        switchToTextButtonInInputBar.setVisibility(View.VISIBLE);
    }

    protected void toggleActionPanelLayout() {
        if (actionPanelBottomLayout.getVisibility() == View.GONE) {
            hideInputMethod();
            hideEmojiLayout();
            actionPanelBottomLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        } else {
            hideActionPanelLayout();
        }
    }

    public void toggleEmojiLayout() {
        if (emoticonPickerView.getVisibility() == View.GONE) {
            hideInputMethod();
            hideActionPanelLayout();
            emoticonPickerView.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        } else {
            hideEmojiLayout();
        }
    }

    /**
     * The immediately flag is ignored and all panels hide at once, unlike NIM UIKit, which posts
     * the hiding after a short delay when it is false.
     */
    protected void hideAllInputLayout(boolean immediately) {
        hideInputMethod();
        hideEmojiLayout();
        hideActionPanelLayout();
    }

    protected void hideEmojiLayout() {
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }
    }

    protected void hideActionPanelLayout() {
        if (actionPanelBottomLayout != null) {
            actionPanelBottomLayout.setVisibility(View.GONE);
        }
    }

    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        messageEditText.clearFocus();
    }

    protected void showInputMethod(EditText editTextMessage) {
        editTextMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editTextMessage, 0);
        }
        container.proxy.onInputPanelExpand();
    }

    /**
     * Always false here; in NIM UIKit it reports whether an audio message is being recorded.
     */
    public boolean isRecording() {
        return false;
    }

    /** No recorder in the stand-in: called by a recorder when one finishes. */
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
    }

    /** Routes a result to the action whose index is in bits 8-15 of the request code. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode << 16) >> 24;
        if (index != 0) {
            index--;
            if (index < 0 || index >= actions.size()) {
                return;
            }
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
