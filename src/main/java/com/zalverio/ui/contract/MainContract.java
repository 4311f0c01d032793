/*
 * Defines a view and presenter pair for one screen. The presenter declares requests for the baby
 * list, a baby info change, the unread message count, an ad, user info and two setup calls. The
 * view supplies a Context and has success and failure callbacks for baby info, the baby list and
 * the unread count.
 */
package com.zalverio.ui.contract;

import android.content.Context;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface MainContract {
    interface View extends BaseView {
        Context getContext();

        void modifyBabyInfoSuccess(Baby baby);
        void modifyBabyInfoFail(Exception e);

        void getBabyDataSuccessful(List<Baby> list, int currentBabyPos);
        void getBabyDataFail();

        void GetMessagesUnreadNumber_Success(GetMessagesUnreadNumberResponse response);
        void GetMessagesUnreadNumber_Fail();
    }

    interface Presenter extends BasePresenter {
        void modifyBabyInfo(int babyId);
        void GetBabies();
        void GetMessagesUnreadNumber();
        void getAd();
        void refreshUserInfo();
        void setJPush();
        void setNimChat();
    }

}
