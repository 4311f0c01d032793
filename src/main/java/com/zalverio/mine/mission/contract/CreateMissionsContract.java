/*
 * Declares the MVP contract for the creation screen, with one Presenter serving two views. View
 * receives title-validation and notice-edit results, and View2 receives mission-creation results.
 * chekIsHasValidation differs from the other presenter methods: it returns an Observable for the
 * caller to subscribe to instead of reporting through a view.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import rx.Observable;

public interface CreateMissionsContract {


    interface View extends BaseView {

        void validationMissionsTitleSuccess();

        /**
         * Receives the server exception itself, so the view can show the server's reason for
         * rejecting the title.
         */
        void validationMissionsTitleFail(HttpExceptionBean e);

        void editMissionsSuccess(UserMissions bean);

        void editMissionsFail();
    }


    interface View2 extends BaseView {

        void createMissionsSuccess(UserMissions bean);

        void createMissionsFail(Exception e);

    }


    interface Presenter extends BasePresenter {


        void validationMissionsTitle(String s);

        void createMissions(String title, String url, String notice, int type, int cycle, String time);

        void editMissions(String notice,int id);

        Observable chekIsHasValidation(String title,boolean toNext);

    }


}
