/*
 * Shows recent contacts with swipe menus. Both view types use one shared layout, but team sessions
 * get the team holder and all other sessions the common holder. Holders are cached by session type
 * plus contact id, and remove takes a contact out by account.
 */
package com.netease.nim.demo.mine.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class HbRecentContactMenuAdapter extends BaseMenuMultiItemQuickAdapter<RecentContact, BaseViewHolder> {

    interface ViewType {
        int VIEW_TYPE_COMMON = 1;
        int VIEW_TYPE_TEAM = 2;
    }

    private RecentContactsCallback callback;

    public HbRecentContactMenuAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, data);
        addItemType(ViewType.VIEW_TYPE_COMMON, R.layout.nim_recent_contact_list_item, HbCommonRecentViewHolder.class);
        addItemType(ViewType.VIEW_TYPE_TEAM, R.layout.nim_recent_contact_list_item, HbTeamRecentViewHolder.class);
    }

    @Override
    protected int getViewType(RecentContact recentContact) {
        if (recentContact.getSessionType() == SessionTypeEnum.Team) {
            return ViewType.VIEW_TYPE_TEAM;
        }

        return ViewType.VIEW_TYPE_COMMON;
    }

    @Override
    protected String getItemKey(RecentContact recentContact) {
        // For example, a team session with id 123 gives the Team enum's value, an underscore and
        // 123. The same id in two session types therefore gets two keys.
        return recentContact.getSessionType().getValue() + "_" + recentContact.getContactId();
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes only the first item whose contact id matches, whatever its session type. The
     * notified position is shifted by the header count, and onRemove then drops the cached holder.
     */
    public void remove(String account){
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getContactId().equals(account)) {
                position = i;
                break;
            }
        }

        // account not in the list
        if (position < 0) {
            return;
        }

        RecentContact recentContact = this.mData.get(position);
        this.mData.remove(position);
        this.notifyItemRemoved(position + getHeaderLayoutCount());
        this.onRemove(recentContact);
    }
}
