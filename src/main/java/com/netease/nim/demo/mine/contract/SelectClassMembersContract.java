/*
 * The presenter loads a page of users for a class id and keyword, with two click flags passed
 * alongside. It also adds or removes a list of integer user ids on a group. The view receives the
 * user page or a failure, then PutMemberNext or PutMemberError for the membership change.
 */
package com.netease.nim.demo.mine.contract;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface SelectClassMembersContract {

    interface View extends BaseView {

        /**
         * 获取班级所有成员
         */
        void getMembersSuccess(BasePageResponse<User> response);


        void getMembersFail();

        /**
         * 添加删除班级成员成功
         */
        void PutMemberNext(boolean isDelete);

        /**
         * 添加班级成员失败
         */
        void PutMemberError(boolean isDelete);


    }

    interface Presenter extends BasePresenter {


        void getMembers(boolean isClubClick, boolean isClassClick, int classId, String keyword, int page);

        /**
         * isDelete chooses between adding and removing the selected ids and is passed back to
         * PutMemberNext or PutMemberError.
         */
        void PutChatGroupsGroupIdUsers(String groupId, ArrayList<Integer> selectedIds, boolean isDelete);

    }
}
