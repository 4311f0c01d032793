/*
 * Pairs a Mine tab View with its Presenter. Each presenter call answers through its own pair of
 * view methods, so the view can tell which load finished and whether it failed.
 */
package com.zalverio.mine.parents;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * Contract for the Mine tab. Each presenter request answers through one success and one failure
 * callback; refreshUserInfo, GetBabies and GetMessagesUnreadNumber are the three loads a refresh
 * waits for.
 */
public interface ParentsContract {
    interface View extends BaseView {
        void onLoadMore();

        /**
         * BabyID is the id of the baby that is currently selected in babyList.
         */
        void getBabyDataSuccessful(List<Baby> babyList, int BabyID);

        void getBabyDataFail();

        void GetMessagesUnreadNumber_Success(GetMessagesUnreadNumberResponse body);

        void GetMessagesUnreadNumber_Fail();

        void modifyBabyInfoSuccess(Baby data);

        /**
         * Only this failure carries its cause; the other failure callbacks take no argument.
         */
        void modifyBabyInfoFail(Exception e);

        void getUserInfoSuccess(User data);

        void getUserInfoFail();
    }

    interface Presenter extends BasePresenter {
        void GetBabies();

        void GetMessagesUnreadNumber();

        /**
         * Marks the baby with this id as the selected one.
         */
        void modifyBabyInfo(int babyId);

        void refreshUserInfo();
    }
}
