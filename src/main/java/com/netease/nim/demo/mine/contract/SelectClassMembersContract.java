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
        void PutMemberNext(boolean isAdd);

        /**
         * 添加班级成员失败
         */
        void PutMemberError(boolean isAdd);


    }

    interface Presenter extends BasePresenter {


        void getMembers(boolean isAppend, boolean clear, int group_id, String keyword, int size);

        /**
         * isAdd chooses between adding and removing the selected ids and is passed back to
         * PutMemberNext or PutMemberError.
         */
        void PutChatGroupsGroupIdUsers(String groupId, ArrayList<Integer> selectedIds, boolean isAdd);

    }
}
