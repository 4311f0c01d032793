/*
 * Builds the preview text for a team's recent contact. It starts from the base description of the
 * last message. For messages sent by another member that are not notifications, it prefixes the
 * sender's team display name, so "hello" becomes "<display name>: hello".
 */
package com.netease.nim.demo.mine.adapter;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.recent.AitHelper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class HbTeamRecentViewHolder extends HbCommonRecentViewHolder {

    public HbTeamRecentViewHolder(BaseMenuQuickAdapter adapter) {
        super(adapter);
    }


    @Override
    protected String getContent(RecentContact recent) {
        String content = descOfMsg(recent);

        String from = recent.getFromAccount();
        if (!TextUtils.isEmpty(from)
                && !from.equals(NimUIKit.getAccount())
                && !(recent.getAttachment() instanceof NotificationAttachment)) {
            content = getTeamUserDisplayName(recent.getContactId(), from) + ": " + content;
            if (AitHelper.hasAitExtention(recent)) {
                // A zero unread count means the mention was already seen, so the flag is cleared;
                // otherwise the text is rewritten to flag the pending mention.
                if (recent.getUnreadCount() == 0) {
                    AitHelper.clearRecentContactAited(recent);
                } else {
                    content = AitHelper.getAitAlertString(content);
                }
            }
        }

        return content;
    }



    private String getTeamUserDisplayName(String tid, String account) {
        return TeamDataCache.getInstance().getTeamMemberDisplayName(tid, account);
    }
}
