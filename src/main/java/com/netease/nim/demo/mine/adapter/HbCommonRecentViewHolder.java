/*
 * Builds the one-line message summary shown for a recent contact in the conversation list.
 * descOfMsg returns the raw text for text messages. For a tip or an attachment it asks the adapter
 * callback for a digest, and falls back to getDefaultDigest when there is no callback or it
 * returns null. Recents with neither get an empty string. getDefaultDigest maps each message type
 * to a bracketed label, with extra lookups for tips, team notifications and call records.
 */
package com.netease.nim.demo.mine.adapter;

import com.netease.nim.demo.session.extension.BookAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class HbCommonRecentViewHolder extends HbRecentViewHolder {

    public HbCommonRecentViewHolder(BaseMenuQuickAdapter adapter) {
        super(adapter);
    }


    @Override
    protected String getContent(RecentContact recent) {
        return descOfMsg(recent);
    }


    protected String descOfMsg(RecentContact recent) {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.tip){
            String digest = null;
            // A null digest from the callback means no custom text, so the default digest is used.
            if (getCallback() != null) {
                digest = getCallback().getDigestOfTipMsg(recent);
            }
            if (digest == null) {
                // The tip branch of getDefaultDigest reads only the recent contact, so no
                // attachment is passed.
                digest = getDefaultDigest(null, recent);
            }
            return digest;
        } else if (recent.getAttachment() != null) {
            String digest = null;
            if (getCallback() != null) {
                digest = getCallback().getDigestOfAttachment(recent.getAttachment());
            }
            if (digest == null) {
                digest = getDefaultDigest(recent.getAttachment(), recent);
            }
            return digest;
        } else {
            return "";
        }
    }

    /**
     * Types are checked in order. Media types get fixed labels, and anything unmatched becomes the
     * custom-message label unless it is a BookAttachment.
     */
    private String getDefaultDigest(MsgAttachment attachment, RecentContact recent){
        MsgTypeEnum msgType = recent.getMsgType();

        if (msgType == MsgTypeEnum.text){
            return recent.getContent();
        } else if (msgType == MsgTypeEnum.image){
            return "[图片]";
        } else if (msgType == MsgTypeEnum.video){
            return "[视频]";
        } else if (msgType == MsgTypeEnum.audio){
            return "[语音消息]";
        } else if (msgType == MsgTypeEnum.location){
            return "[位置]";
        } else if (msgType == MsgTypeEnum.file){
            return "[文件]";
        } else if (msgType == MsgTypeEnum.tip) {
            List<String> uuids = new ArrayList<>();
            uuids.add(recent.getRecentMessageId());
            // Fetches the tip message by its uuid with the blocking MsgService query and shows its
            // content. An empty or null result falls back to the generic notice label.
            List<IMMessage> msgList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if (msgList != null && msgList.size() > 0) {
                return msgList.get(0).getContent();
            }
            return "[通知提醒]";
        } else if (msgType == MsgTypeEnum.notification) {
            // The team notification text is built from the session id, the sender and the
            // attachment cast to NotificationAttachment, then wrapped in brackets.
            String contentStr = TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(), (NotificationAttachment) recent.getAttachment());
            return "[" + contentStr + "]";
        } else if (msgType == MsgTypeEnum.avchat){
            // Assumes an avchat recent carries an AVChatAttachment.
            AVChatAttachment attachment1 = (AVChatAttachment) attachment;
            // A missed call shows the missed label only when someone else placed it. A missed call
            // placed by the current account falls through to the plain call label below.
            if (attachment1.getState() == AVChatRecordState.Missed
                    && !recent.getFromAccount().equals(NimUIKit.getAccount())) {
                StringBuilder sb = new StringBuilder("[未接");
                if(attachment1.getType() == AVChatType.VIDEO){
                    sb.append("视频电话]");
                }else {
                    sb.append("音频电话]");
                }
                return sb.toString();
            } else if (attachment1.getState() == AVChatRecordState.Success) {
                StringBuilder sb = new StringBuilder();
                if(attachment1.getType() == AVChatType.VIDEO){
                    sb.append("[视频电话]: ");
                }else {
                    sb.append("[音频电话]: ");
                }
                // A successful call appends the attachment's duration formatted by
                // TimeUtil.secToTime.
                sb.append(TimeUtil.secToTime(attachment1.getDuration()));
                return sb.toString();
            } else {
                if(attachment1.getType() == AVChatType.VIDEO){
                    return "[视频电话]";
                }else {
                    return "[音频电话]";
                }
            }
        } else {
            // A BookAttachment shows the book label followed by its title; any other custom
            // attachment gets the generic label.
            if (attachment instanceof BookAttachment){
                return "[图书]" + ((BookAttachment) attachment).getTitle();
            }
            return "[自定义消息]";
        }
    }
}
