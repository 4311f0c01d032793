/*
 * Defines the exchange between a baby add and edit screen and its presenter. The Presenter starts
 * five requests, and the View receives the outcome of each through a matching pair of Success and
 * Fail callbacks. Every Fail callback takes the Exception raised by the request, and every Success
 * callback takes the parsed response type for that request.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.param.AddBabyParams;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.mineResponse.AddBaby;
import com.base.basesdk.data.response.mineResponse.QuestionNaire;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface AddModifyBabyContract {

  /**
   * All methods return void, so callers learn the outcome of a request only through the View
   * callbacks below.
   */
  interface Presenter extends BasePresenter {

    //修改宝宝信息
    void modifyBabyInfo(int baby_id, ModifyBabyInfoParams params);

    //新建宝宝
    void addBaby(AddBabyParams params);

    //获取宝宝的小调查列表
    void getQuestionNaire(int baby_id);

    //回答宝宝的小调查列表
    void answerQuestionNaire(int baby_id, String qst_key, String answer);

    //上传宝宝头像
    void uploadBabyAvatar(String localPath);
  }

  interface View extends BaseView {
    void modifyBabyInfoSuccess(Baby result);

    void modifyBabyInfoFail(Exception result);

    void addBabySuccess(AddBaby result);

    void addBabyFail(Exception result);

    void getQuestionNaireSuccess(QuestionNaire result);

    void getQuestionNaireFail(Exception result);

    void answerQuestionNaireSuccess(QuestionNaire result);

    void answerQuestionNaireFail(Exception result);

    void uploadBabyAvatarSuccess(UploadAvatar result);

    void uploadBabyAvatarFail(Exception result);
  }
}
