/*
 * Pairs the baby add, edit, questionnaire, avatar, delete and list-reload requests of a presenter
 * with the view callbacks that report each outcome. Every request has a success and a failure
 * callback. AddModifyBabyPresenter shows a loading dialog for every request except the
 * questionnaire answer, and hides it before calling back.
 */
package com.zalverio.mine.baby.contract;

import android.content.Context;

import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.PostBabiesAvatarsResponse;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface AddModifyBabyContract {
    interface Presenter extends BasePresenter {
        /**
         * id is an int here and is turned into a string only when the request is sent.
         */
        void modifyBabyInfo(int id,ModifyBabyInfoParams modifyBabyInfoParams);
        void addBaby(AddBabyParams addBabyParams);
        void getQuestionNaire(String baby_id);
        void answerQuestionNaire(String baby_id,String qst_key,String qst_value);

        /**
         * The context is used by the image compressor before the upload.
         */
        void uploadBabyAvatar(Context context,String imagePath);

        void DeleteBabiesBabyId(String baby_id);

        void GetBabies();

    }

    interface View extends BaseView {

        void modifyBabyInfoFail(Exception e);

        void modifyBabyInfoSuccess(Baby baby);

        void addBabyFail(Exception e);

        void addBabySuccess(Baby baby);

        void getQuestionNaireFail(Exception e);

        void getQuestionNaireSuccess(QuestionNaire questionNaire);

        void answerQuestionNaireFail(Exception e);

        void answerQuestionNaireSuccess(QuestionNaire questionNaire);

        void uploadBabyAvatarFail(Exception e);

        void uploadBabyAvatarSuccess(PostBabiesAvatarsResponse postBabiesAvatarsResponse);

        /**
         * Deletion and list-reload failures carry no exception, only the fact that the request
         * failed.
         */
        void DeleteBabiesBabyIdFail();

        void DeleteBabiesBabyIdSuccess();

        /**
         * position is passed through unchanged from BabyHelper's baby-data callback, along with the
         * fetched list.
         */
        void getBabyDataSuccessful(List<Baby> currentBabies, int position);

        void getBabyDataFail();
    }
}
