/*
 * Sends the baby add and edit screen's requests to the backend with RxJava and routes each result
 * back to the view. Every method follows one pattern. If CheckUtil.checkHttp() passes, it shows a
 * loading dialog, subscribes to a wrapper observable, hides the dialog in either callback, then
 * hands the result or error to the matching View method. Otherwise it only shows a short toast.
 * Editing goes through AccountApiWrapper, while the other four requests use MimeApiWrapper.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.param.AddBabyParams;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.mineResponse.AddBaby;
import com.base.basesdk.data.response.mineResponse.QuestionNaire;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.helper.MultipartBuilder;
import com.zalverio.ui.mine.mvp.present.AddModifyBabyContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Subscription;

public class AddModifyBabyPresenter extends BaseCommonPresenter<AddModifyBabyContract.View> implements
    AddModifyBabyContract.Presenter {

  /**
   * The callbacks below reach the screen through the inherited view field, so the view given here
   * receives every result of this presenter.
   */
  public AddModifyBabyPresenter(AddModifyBabyContract.View view) {
    super(view);
  }

  /**
   * 修改宝宝信息
   *
   * @param params 宝宝信息
   */
  @Override
  public void modifyBabyInfo(int baby_id, ModifyBabyInfoParams params) {
    // When the connectivity check fails, no dialog is shown and the view gets neither callback;
    // only the toast reports the problem.
    if (CheckUtil.checkHttp()) {
      // The dialog is opened before the request is issued. Each callback hides it first, so it
      // closes whether the call succeeds or fails.
      view.showLoadingDialog();
      // The baby id travels separately from the edited fields in params, and this call alone goes
      // through AccountApiWrapper.
      Subscription mSubscription = AccountApiWrapper.getInstance()
          .modifyBabyInfo(baby_id, params)
          .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              // Errors from the wrapper arrive as an Exception and reach modifyBabyInfoFail
              // unchanged, after the dialog is closed.
              view.hideLoadingDialog();
              view.modifyBabyInfoFail(ex);
            }

            @Override
            public void onCallNext(Baby mBaby) {
              view.hideLoadingDialog();
              view.modifyBabyInfoSuccess(mBaby);
            }
          });
      // The subscription is kept in the presenter-wide mCompositeSubscription, the same object
      // handed to the callback's constructor, together with every other request this presenter
      // starts.
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.showShort(R.string.check_http_failure);
    }
  }

  @Override
  public void addBaby(AddBabyParams params) {
    if (CheckUtil.checkHttp()) {
      view.showLoadingDialog();
      // Creating a baby takes no id; the reply comes back as an AddBaby rather than as the Baby
      // type that editing returns.
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .addBaby(params)
          .subscribe(new SimpleCommonCallBack<AddBaby>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.addBabyFail(ex);
            }

            @Override
            public void onCallNext(AddBaby mAddBaby) {
              view.hideLoadingDialog();
              view.addBabySuccess(mAddBaby);
            }
          });
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.showShort(R.string.check_http_failure);
    }
  }

  @Override
  public void getQuestionNaire(int baby_id) {
    if (CheckUtil.checkHttp()) {
      view.showLoadingDialog();
      // Loads the questionnaire for the given baby; the reply uses the same QuestionNaire type
      // that answering one returns.
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .getQuestionNaire(baby_id)
          .subscribe(new SimpleCommonCallBack<QuestionNaire>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.getQuestionNaireFail(ex);
            }

            @Override
            public void onCallNext(QuestionNaire mQuestionNaire) {
              view.hideLoadingDialog();
              view.getQuestionNaireSuccess(mQuestionNaire);
            }
          });
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.showShort(R.string.check_http_failure);
    }
  }

  @Override
  public void answerQuestionNaire(int baby_id, String qst_key, String answer) {
    if (CheckUtil.checkHttp()) {
      view.showLoadingDialog();
      // Sends one answer identified by qst_key. On success the view receives a QuestionNaire
      // object, the same type getQuestionNaire delivers.
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .answerQuestionNaire(baby_id, qst_key, answer)
          .subscribe(new SimpleCommonCallBack<QuestionNaire>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.answerQuestionNaireFail(ex);
            }

            @Override
            public void onCallNext(QuestionNaire mAnswerQuestionNaire) {
              view.hideLoadingDialog();
              view.answerQuestionNaireSuccess(mAnswerQuestionNaire);
            }
          });
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.showShort(R.string.check_http_failure);
    }
  }

  @Override
  public void uploadBabyAvatar(String localPath) {
    if (CheckUtil.checkHttp()) {
      view.showLoadingDialog();
      // The multipart helper takes a list, so the single avatar file is wrapped in a one-element
      // list. A null localPath makes the File constructor throw NullPointerException here.
      List<File> mFileList = new ArrayList<>();
      File file = new File(localPath);
      mFileList.add(file);
      // The multipart body is built on the calling thread before the upload observable is
      // subscribed.
      MultipartBody body = MultipartBuilder.filesToMultipartBody(mFileList);
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .uploadBabyAvatar(body)
          .subscribe(new SimpleCommonCallBack<UploadAvatar>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.uploadBabyAvatarFail(ex);
            }

            @Override
            public void onCallNext(UploadAvatar mBabyAvatar) {
              view.hideLoadingDialog();
              view.uploadBabyAvatarSuccess(mBabyAvatar);
            }
          });
      // Like the other four requests, the upload subscription joins the shared
      // mCompositeSubscription.
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.showShort(R.string.check_http_failure);
    }
  }
}
