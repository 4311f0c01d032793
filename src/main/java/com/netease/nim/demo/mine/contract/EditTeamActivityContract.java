/*
 * The presenter updates a chat group by id from a request param object and sets a NIM nickname for
 * a conversation id. The view receives the update response or an error, a nickname success and
 * setResultFinish.
 */
package com.netease.nim.demo.mine.contract;

import zalverio.com.api.data.param.chat.PutChatGroupsGroupIdRequestParam;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface EditTeamActivityContract {
    interface View extends BaseView {

        /**
         * netease put 成功
         */
        void onPutSuccess(PutChatGroupsGroupIdResponse abBean);

        void onPutError();

        void onNimNickSuccess();

        void setResultFinish();

    }

    interface Presenter extends BasePresenter {

        void PutChatGroupsGroupId(String groupId, PutChatGroupsGroupIdRequestParam param);

        void setNimNickName(String cid, String display);

    }
}
