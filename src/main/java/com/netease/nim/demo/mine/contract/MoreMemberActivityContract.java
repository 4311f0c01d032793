/*
 * Pages through a group's members by keyword: the presenter takes a group id, keyword and page,
 * and the view gets the users response or a failure callback.
 */
package com.netease.nim.demo.mine.contract;

import zalverio.com.api.data.response.chat.GetChatGroupsGroupIdUsersResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MoreMemberActivityContract {
    interface View extends BaseView {

        /**
         * 获取班级所有成员
         */
        void getMembersSuccess(GetChatGroupsGroupIdUsersResponse response);

        void getMembersFail();
    }

    interface Presenter extends BasePresenter {

        void getMembers(String groupId, String keyword, int page);
    }
}
