/*
 * Video action for chat rooms. A click opens a video selection screen, and the result is sent by
 * request code to a VideoMessageHelper. The helper's callback reads the video's duration and
 * dimensions, then sends a chat room video message. videoHelper builds the helper on first use and
 * reuses it afterwards.
 */
package com.netease.nim.demo.session.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.helper.VideoMessageHelper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.io.File;

public class ChatRoomVideoAction extends BaseAction {
    protected VideoMessageHelper videoMessageHelper;

    public ChatRoomVideoAction() {
        super( R.mipmap.shooting,R.string.input_panel_video);
    }

    @Override
    public void onClick() {
        // request code 2: pick a local video, 1: capture a video
        ARouter.getInstance().build("/pic/selectVideo")
                .withInt("it_get_local_video_code",makeRequestCode(2))
                .withInt("it_capture_video_code",makeRequestCode(1))
                .withBoolean("it_can_select_multi",true)
                .withInt("it_max_count",1)
                .navigation(getActivity(),1005);
        getActivity().overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                zalverio.com.baseui.R.anim.act_anim_start_out);
    }

    private void initVideoMessageHelper() {
        videoMessageHelper = new VideoMessageHelper(getActivity(), new VideoMessageHelper.VideoMessageHelperListener() {
            @Override
            public void onVideoPicked(File file, String thumbPath) {
                MediaPlayer mediaPlayer = getVideoMediaPlayer(file);
                // MediaPlayer.create returns null when the file can't be opened, so duration,
                // height and width default to zero; the duration is in milliseconds.
                long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomVideoMessage(getAccount(), file, duration, width,height,thumbPath);
                sendMessage(message);
            }
        });
    }

    private MediaPlayer getVideoMediaPlayer(File file) {
        try {
            Context context = getActivity();
            Uri uri = Uri.fromFile(file);
            // Any exception while creating the player is printed and turned into null, which the
            // caller treats as unknown metadata.
            return MediaPlayer.create(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored before any dispatch.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Code 1 carries a captured video and code 2 a locally picked one; other codes are
            // ignored.
            case 1:
                videoHelper().onCaptureVideoResult(data);
                break;
            case 2:
                videoHelper().onGetLocalVideoResult(data);
                break;
            default:
                break;
        }
    }

    private VideoMessageHelper videoHelper() {
        // Creates the helper on the first call, tied to the activity current at that moment; later
        // calls reuse it.
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }
        return videoMessageHelper;
    }

}
