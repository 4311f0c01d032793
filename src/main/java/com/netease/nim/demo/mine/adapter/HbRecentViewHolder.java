package com.netease.nim.demo.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.imageview.TeamHeadViewManager;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * One instance is cached per recent contact, so lastUnreadCount follows that contact across binds
 * rather than across row views.
 */
public abstract class HbRecentViewHolder extends RecyclerViewHolder<BaseMenuQuickAdapter, BaseViewHolder, RecentContact> {

    protected FrameLayout portraitPanel;
    protected HeadImageView imgHead;
    protected TextView tvNickname;
    protected TextView tvMessage;
    private ImageView imgUnreadExplosion;
    protected DropFake tvUnread;
    protected TextView tvDatetime;
    protected ImageView imgMsgStatus;
    protected View bottomLine;
    protected View topLine;

    private int lastUnreadCount = 0;

    public HbRecentViewHolder(BaseMenuQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, RecentContact recentContact, int position, boolean isScrolling) {
        // Views are looked up again on every bind because this holder may be bound to a different
        // row view each time.
        inflate(holder, recentContact);
        refresh(holder, recentContact, position);
    }

    public void inflate(final BaseViewHolder holder, final RecentContact recent) {
        portraitPanel = (FrameLayout) holder.getView(R.id.portrait_panel);
        imgHead = (HeadImageView) holder.getView(R.id.img_head);
        tvNickname = (TextView) holder.getView(R.id.tv_nickname);
        tvMessage = (TextView) holder.getView(R.id.tv_message);
        tvUnread = (DropFake) holder.getView(R.id.unread_number_tip);
        imgUnreadExplosion = (ImageView) holder.getView(R.id.unread_number_explosion);
        tvDatetime = (TextView) holder.getView(R.id.tv_date_time);
        imgMsgStatus = (ImageView) holder.getView(R.id.img_msg_status);
        bottomLine = holder.getView(R.id.bottom_line);
        topLine = holder.getView(R.id.top_line);

        // Clicks on these children are routed through the adapter's child click handling.
        holder.addOnClickListener(R.id.unread_number_tip);
        holder.addOnClickListener(R.id.swipe_content);
        holder.addOnClickListener(R.id.swipe_right);

        // Dragging the unread badge is handed to DropManager, with this contact set as the current
        // id for the drag.
        tvUnread.setTouchListener(new DropFake.ITouchListener() {
            @Override
            public void onDown() {
                DropManager.getInstance().setCurrentId(recent);
                DropManager.getInstance().down(tvUnread, tvUnread.getText());
            }

            @Override
            public void onMove(float curX, float curY) {
                DropManager.getInstance().move(curX, curY);
            }

            @Override
            public void onUp() {
                DropManager.getInstance().up();
            }
        });
    }

    public void refresh(final BaseViewHolder holder, RecentContact recent, final int position) {
        // True only when the count went from positive at the last bind to zero now.
        boolean noUnreadBefore = lastUnreadCount > 0 && recent.getUnreadCount() == 0;
        lastUnreadCount = recent.getUnreadCount();

        updateBackground(holder, recent, position);

        loadPortrait(recent);
        String nickname = UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType());
        updateNickLabel(nickname);
        updateMsgLabel(holder, recent);
        updateNewIndicator(recent);

        if (noUnreadBefore) {
            Object objId = DropManager.getInstance().getCurrentId();
            // The explosion plays only when DropManager's current id is the String "0".
            if (objId instanceof String && objId.equals("0")) {
                imgUnreadExplosion.setImageResource(R.drawable.explosion);
                imgUnreadExplosion.setVisibility(View.VISIBLE);
                // Runs after this bind returns. The rebind it triggers sees lastUnreadCount
                // already 0, takes the else branch and hides the explosion view.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The drawable must be an AnimationDrawable, as set from
                        // R.drawable.explosion above.
                        AnimationDrawable animationDrawable = (AnimationDrawable) imgUnreadExplosion.getDrawable();
                        animationDrawable.start();
                        getAdapter().notifyItemChanged(getAdapter().getViewHolderPosition(position));
                    }
                });
            }
        } else {
            imgUnreadExplosion.setVisibility(View.GONE);
        }
    }

    private void updateBackground(BaseViewHolder holder, RecentContact recent, int position) {
        // The top divider is hidden on the first data item, and the bottom divider is shown only
        // on the last.
        topLine.setVisibility(getAdapter().isFirstDataItem(position) ? View.GONE : View.VISIBLE);
        bottomLine.setVisibility(getAdapter().isLastDataItem(position) ? View.VISIBLE : View.GONE);

        // lowest tag bit marks a sticky contact
        boolean isTop = (recent.getTag() & 1L) != 0;
        if (!isTop) {
            holder.getConvertView().setBackgroundResource(R.drawable.touch_bg);
        } else {
            holder.getConvertView().setBackgroundResource(R.drawable.nim_recent_contact_sticky_selecter);
        }
    }

    protected void loadPortrait(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            imgHead.loadBuddyAvatar(recent.getContactId());
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
            imgHead.loadTeamIconByTeam(team);
            // A generated team head replaces the icon when the team is not cached or its icon URI
            // is invalid.
            boolean isLogoValid = team != null && ImageLoaderKit.isImageUriValid(team.getIcon());
            if (!isLogoValid) {
                TeamHeadViewManager.Builder builder = new TeamHeadViewManager.Builder();
                TeamHeadViewManager headViewManager = builder.Build();
                headViewManager.getBitmap(imgHead, recent.getContactId());
            }
        }
    }

    private void updateNewIndicator(RecentContact recent) {
        int unreadNum = recent.getUnreadCount();
        // A team session needs its team in TeamDataCache; a missing team throws here.
        boolean isMuted = recent.getSessionType() == SessionTypeEnum.Team ?
                TeamDataCache.getInstance().getTeamById(recent.getContactId()).mute() : false;
        tvUnread.setCircleColor(isMuted ? Color.parseColor("#bbbecb") : Color.parseColor("#FF6F90"));
        // A zero or negative count hides the badge, but its text is still set.
        tvUnread.setVisibility(unreadNum <= 0 ? View.GONE : View.VISIBLE);
        tvUnread.setText(unreadCountShowRule(unreadNum));
    }

    private void updateMsgLabel(BaseViewHolder holder, RecentContact recent) {
        MoonUtil.identifyRecentVHFaceExpressionAndTags(holder.getContext(), tvMessage, getContent(recent),
                ImageSpan.ALIGN_BOTTOM, 0.45f);

        MsgStatusEnum status = recent.getMsgStatus();
        // A null status cannot be switched on, so the message status must be set.
        switch (status) {
            case fail:
                imgMsgStatus.setImageResource(R.drawable.nim_g_ic_failed_small);
                imgMsgStatus.setVisibility(View.VISIBLE);
                break;
            case sending:
                imgMsgStatus.setImageResource(R.drawable.nim_recent_contact_ic_sending);
                imgMsgStatus.setVisibility(View.VISIBLE);
                break;
            default:
                imgMsgStatus.setVisibility(View.GONE);
                break;
        }

        String time = TimeUtil.getTimeShowString(recent.getTime(), true);
        tvDatetime.setText(time);
    }

    protected String unreadCountShowRule(int unreadNum) {
        // For example, 100 shows "99+" and 99 shows "99".
        return unreadNum > 99 ? "99+" : String.valueOf(unreadNum);
    }

    protected void updateNickLabel(String nick) {
        // Screen width minus 120dp. For example, a 1080 px screen at density 3 gives 1080 - 360 =
        // 720. A result of zero or less keeps the previous max width.
        int maxWidth = ScreenUtil.screenWidth - ScreenUtil.dip2px(120);
        if (maxWidth > 0) {
            tvNickname.setMaxWidth(maxWidth);
        }
        tvNickname.setText(nick);
    }

    protected RecentContactsCallback getCallback() {
        // The adapter must be an HbRecentContactMenuAdapter, or the cast fails.
        return ((HbRecentContactMenuAdapter) getAdapter()).getCallback();
    }

    protected abstract String getContent(RecentContact recent);
}
