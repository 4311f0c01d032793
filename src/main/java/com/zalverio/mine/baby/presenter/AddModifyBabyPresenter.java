/*
 * Runs the add, edit, delete, questionnaire and avatar requests for a baby through the API wrapper
 * and forwards each result to the view. Each request first calls checkHttp and returns without any
 * view call when it gives false. Most requests then show the view's loading dialog and subscribe
 * with a SimpleCommonCallBack that hides it and calls the matching success or failure method. Each
 * subscription is added to the shared mCompositeSubscription, which is also handed to the
 * callback. Avatar upload has two stages: the image is compressed first, and then the compressed
 * or original file goes to uploadAuatars. Deleting a baby and reloading a short baby list also
 * post EventBus events for any subscribers.
 */
package com.zalverio.mine.baby.presenter;

import android.content.Context;

import com.zalverio.mine.baby.contract.AddModifyBabyContract;
import com.socks.library.KLog;

import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.AnswerQuestionNaireParams;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.PostBabiesAvatarsResponse;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.DeleteCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.FirstAddBabyEvent;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * The view reference and mCompositeSubscription come from BaseCommonPresenter, which receives the
 * view at construction.
 */
public class AddModifyBabyPresenter extends BaseCommonPresenter<AddModifyBabyContract.View> implements AddModifyBabyContract.Presenter {
    public AddModifyBabyPresenter(AddModifyBabyContract.View view) {
        super(view);
    }

    @Override
    public void modifyBabyInfo(int id, ModifyBabyInfoParams modifyBabyInfoParams) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        // The int id becomes the request's string by concatenation, e.g. 42 gives "42".
        Subscription subscription = BabyApiApiWrapper.getInstance().modifyBabyInfo("" + id, modifyBabyInfoParams).subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.modifyBabyInfoFail(e);

            }

            @Override
            public void onCallNext(Baby baby) {
                view.hideLoadingDialog();
                view.modifyBabyInfoSuccess(baby);
            }
        });
        // Tracked in the composite so it is unsubscribed together with the presenter's other
        // requests when the composite is.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void addBaby(AddBabyParams addBabyParams) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BabyApiApiWrapper.getInstance().addBaby(addBabyParams).subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {

            // HTTP error responses are shown as a short toast of the server's message; the
            // concatenation turns a null message into "null" instead of throwing.
            @Override
            public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                ToastUtils.showShort("" + httpExceptionBean.getMessage());
            }

            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.addBabyFail(e);
            }

            @Override
            public void onCallNext(Baby baby) {
                view.hideLoadingDialog();
                view.addBabySuccess(baby);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getQuestionNaire(String baby_id) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BabyApiApiWrapper.getInstance().GetBabiesQuestionnaire(baby_id).subscribe(new SimpleCommonCallBack<QuestionNaire>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.getQuestionNaireFail(e);
            }

            @Override
            public void onCallNext(QuestionNaire questionNaire) {
                view.hideLoadingDialog();
                view.getQuestionNaireSuccess(questionNaire);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void answerQuestionNaire(String baby_id, String qst_key, String qst_value) {
        if (!checkHttp()) {
            return;
        }
        // The answer value is wrapped in a params object, while the baby id and question key are
        // passed separately.
        AnswerQuestionNaireParams answerQuestionNaireParams = new AnswerQuestionNaireParams(qst_value);
        // No loading dialog is shown here, so success or failure goes straight to the view with
        // nothing to hide.
        Subscription subscription = BabyApiApiWrapper.getInstance().PutBabiesQuestionnaireQstKey(baby_id, qst_key, answerQuestionNaireParams).subscribe(new SimpleCommonCallBack<QuestionNaire>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.answerQuestionNaireFail(e);
            }

            @Override
            public void onCallNext(QuestionNaire questionNaire) {
                view.answerQuestionNaireSuccess(questionNaire);
            }
        });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void uploadBabyAvatar(Context context, String imagePath) {
        if (!checkHttp()) {
            return;
        }
        // The dialog stays up through compression and is hidden only by the empty-result branch or
        // by the callbacks in uploadAuatars.
        view.showLoadingDialog();
        // The uncompressed file is kept ready as the upload fallback for when compression fails.
        final List<File> mFiles = new ArrayList<>();
        mFiles.add(new File(imagePath));
        // The compressor takes path strings, so the single path is wrapped in a list.
        final ArrayList<String> paths = new ArrayList<>();
        paths.add(imagePath);
        new CompressWithLuBan().compressMulti(context, paths, new CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<String> srcPaths, List<File> result) {
                KLog.e(srcPaths.toString());
                // A null or empty compression result stops here with a toast and the dialog
                // hidden; no upload is made.
                if (result == null || result.size() == 0) {
                    ToastUtils.showShort("请先选择图片");
                    view.hideLoadingDialog();
                    return;
                }
                uploadAuatars(result);
            }

            @Override
            public void onCompressFailed(String message) {
                // Compression failure is not reported to the view; the original file is uploaded
                // instead.
                uploadAuatars(mFiles);
            }
        });
    }


    /**
     * Packs the given files into one multipart body and posts it to the avatar request; the dialog
     * opened by uploadBabyAvatar is hidden on error or on success.
     */
    private void uploadAuatars(List<File> result) {
        MultipartBody  requestFiles = MultipartBuilder.getInstance().filesToMultipartBody(result);
        Subscription subscription = BabyApiApiWrapper.getInstance().PostBabiesAvatars(requestFiles).subscribe(new SimpleCommonCallBack<PostBabiesAvatarsResponse>(mCompositeSubscription) {
            @Override
            public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                ToastUtils.showShort("" + httpExceptionBean.getMessage());
            }

            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.uploadBabyAvatarFail(e);
            }

            @Override
            public void onCallNext(PostBabiesAvatarsResponse postBabiesAvatarsResponse) {
                view.hideLoadingDialog();
                view.uploadBabyAvatarSuccess(postBabiesAvatarsResponse);
            }
        });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void DeleteBabiesBabyId(String baby_id) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BabyApiApiWrapper.getInstance().DeleteBabiesBabyId(baby_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.DeleteBabiesBabyIdFail();
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.hideLoadingDialog();
                view.DeleteBabiesBabyIdSuccess();
                // The event is posted only after the view has received its success callback, and
                // never on failure.
                EventBus.getDefault().post(new DeleteCurrentBabyEvent());
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetBabies() {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        // A new BabyHelper is made for each call, and the composite subscription is passed in so
        // its request is tracked like the others.
        BabyHelper babyHelper = new BabyHelper();
        babyHelper.getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> currentBabies, int level) {
                view.hideLoadingDialog();
                // The helper's level is passed to the view as the position argument.
                view.getBabyDataSuccessful(currentBabies, level);
                // Checks the list stored in BaseApplication, not currentBabies: a list of size 1
                // passes the third test and the event is posted, while size 2 fails all three
                // tests and nothing is posted.
                if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0 || BaseApplication.getCurrentBabyList().size() == 1) {
                    EventBus.getDefault().post(new FirstAddBabyEvent());
                }
            }

            @Override
            public void onGetBabyDataError() {
                view.hideLoadingDialog();
                view.getBabyDataFail();
            }
        });
    }

}
