/*
 * MVP contract for the profile tab. The presenter switches the current baby and fetches share
 * content, and the view gets a success and a failure callback for each request.
 */
package com.zalverio.ui.main.mvp.present;

import com.base.basesdk.data.response.mineResponse.Share;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * The profile tab: switching the current baby and fetching the app's share content.
 */
public interface MineFragmentContract {

    interface Presenter extends BasePresenter {
        //切换宝宝信息
        void modifyBabyInfo(int baby_id);

        //获取分享app的地址
        void getShareAppUrl();
    }

    interface View extends BaseView {
        /**
         * Receives the baby object the server returns after the switch.
         */
        void modifyBabyInfoSuccess(Baby result);

        void modifyBabyInfoFail(Exception e);

        void getBabyDataSuccessful(List<Baby> babyList, int currentPos);

        void getBabyDataFail();

        void getShareAppUrlSuccessful(Share result);

        /**
         * Failures arrive as Exception, not Throwable.
         */
        void getShareAppUrlFail(Exception e);
    }
}
