/*
 * Drives mission creation, title validation and notice editing over the mission API. Title checks
 * and edits report to the base presenter's view, while creation reports to view2. Which
 * constructor was used decides which of the two is set. Creation first runs
 * compressAndUpdateImage, which compresses and uploads a chosen cover and emits its URL, then
 * sends the create request with that URL. Every subscription made here is added to the inherited
 * mCompositeSubscription.
 */
package com.zalverio.mine.mission.presenter;

import android.text.TextUtils;

import com.zalverio.mine.mission.contract.CreateMissionsContract;

import zalverio.com.api.data.param.mission.CreateMissionsParam;
import zalverio.com.api.data.param.mission.PutMissionsMissionIdRequestParam;
import zalverio.com.api.data.param.mission.PutMissionsValidationTitleRequestParam;
import zalverio.com.api.data.response.mission.PostMissionsImageResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class CreateMissionsPresenterImpl extends BaseCommonPresenter<CreateMissionsContract.View> implements CreateMissionsContract.Presenter {


    /**
     * Receives creation results. It stays null when the View-only constructor is used, so
     * createMissions needs one of the other two constructors.
     */
    public CreateMissionsContract.View2 view2;

    public CreateMissionsPresenterImpl(CreateMissionsContract.View2 view) {
        // The base view is null here, so methods that report to view need a presenter built with a
        // View.
        super(null);
        this.view2 = view;
    }

    public CreateMissionsPresenterImpl(CreateMissionsContract.View view) {
        super(view);
    }

    public CreateMissionsPresenterImpl(CreateMissionsContract.View view, CreateMissionsContract.View2 view2) {
        super(view);
        this.view2 = view2;
    }

    @Override
    public void validationMissionsTitle(String s) {
        // When checkHttp fails, the method returns without any callback, and the view gets neither
        // success nor failure.
        if (!checkHttp()) {
            return;
        }
        PutMissionsValidationTitleRequestParam p = new PutMissionsValidationTitleRequestParam();
        p.title = s;
        Subscription subscription = MissionApiApiWrapper.getInstance().PutMissionsValidationTitle(p)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // Only a server's answer rejects the title; the view callback takes that type.
                        if (e instanceof HttpExceptionBean) {
                            view.validationMissionsTitleFail((HttpExceptionBean) e);
                        }
                    }

                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {

                    }

                    // The response has no body, so any emission counts as the title passing
                    // validation.
                    @Override
                    public void onCallNext(Void userMissionsResponse) {
                        view.validationMissionsTitleSuccess();
                    }
                });
        // The callback is also given mCompositeSubscription, and the subscription is kept there
        // alongside the presenter's other requests.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void createMissions(String title, String url, String desc, int type, int cycle, String time) {

        if (!checkHttp()) {
            return;
        }



        // compressAndUpdateImage emits null when no image was chosen and the uploaded URL when one
        // was. It emits nothing when the file is missing, and in that case this lambda never runs,
        // so no create request and no fail callback happen. Compression or upload errors go to
        // createMissionsFail, and any Throwable that is not an Exception is wrapped first.
        compressAndUpdateImage(url).subscribe(result -> {
            // The cast is needed because compressAndUpdateImage returns a raw Observable. A null
            // result passes the cast and means there is no cover.
            String url1 = (String) result;

            CreateMissionsParam p = new CreateMissionsParam();
            p.title = title;
            // cover is set only for a non-empty URL, so a mission created without an image leaves
            // the field unset.
            if (!TextUtils.isEmpty(url1)) {
                p.cover = url1;
            }
            p.notice = desc;
            p.type = type;
            p.cycle = cycle;
            p.begin_at = time;

            Subscription subscription = MissionApiApiWrapper.getInstance().createMissions(p)
                    .subscribe(new SimpleCommonCallBack<UserMissions>(mCompositeSubscription) {

                        @Override
                        public void onCallError(Exception e) {
                            // Every error reaches the view with the exception itself, unlike
                            // editMissions, whose failure callback carries nothing.
                            view2.createMissionsFail(e);
                        }

                        @Override
                        public void onCallHttpException(HttpExceptionBean e) {

                        }

                        @Override
                        public void onCallNext(UserMissions userMissionsResponse) {
                            view2.createMissionsSuccess(userMissionsResponse);
                        }
                    });
            mCompositeSubscription.add(subscription);
        }, e -> view2.createMissionsFail(e instanceof Exception ? (Exception) e : new Exception((Throwable) e)));

    }

    /**
     * Turns a chosen image path into an uploaded cover URL. An empty path gives just(null). A
     * missing file shows a toast and gives an empty Observable. Otherwise Luban compresses the
     * file and concatMap uploads each compressed file in order. The upload response is then mapped
     * to its cover string, which createMissions puts into p.cover.
     */
    public final Observable compressAndUpdateImage(String userSelectedImageUrl) {

        if (TextUtils.isEmpty(userSelectedImageUrl)) {
            return Observable.just(null);
        }

        File imgFile = new File(userSelectedImageUrl);
        if (!imgFile.exists()) {
            ToastUtils.showShort("文件为空");
            // empty() completes without emitting, so subscribers' onNext handlers never run for a
            // missing file.
            return Observable.empty();
        }

        return Luban.compress(BaseApplication.getInstance(), imgFile)
                .setMaxSize(500)                // limit the final image size（unit：Kb）
                .putGear(4)                     // compression gear
                .asObservable()
                .concatMap(new Func1<File, Observable<PostMissionsImageResponse>>() {
                    @Override
                    public Observable<PostMissionsImageResponse> call(File file) {

                        // The single compressed file goes into a list because filesToMultipartBody
                        // builds the multipart body from a list.
                        List<File> files = new ArrayList<>();
                        files.add(file);
                        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(files);

                        return MissionApiApiWrapper.getInstance().PostMissionsImage(multipartBody);
                    }
                }).map(new Func1<PostMissionsImageResponse, String>() {
                    @Override
                    public String call(PostMissionsImageResponse res) {
                        // Only the cover field of the upload response is passed on.
                        return res.cover;
                    }
                });
    }

    /**
     * Skips the server check by returning just(null) when toNext is true or the title is empty.
     * Otherwise it returns the validation PUT without subscribing, so the caller decides when the
     * request runs and handles its errors. Unlike the other methods, it does not call checkHttp.
     */
    @Override
    public Observable chekIsHasValidation(String title,boolean toNext) {

        if(toNext){
            return Observable.just(null);
        }

        if(TextUtils.isEmpty(title)){
            return Observable.just(null);
        }



        PutMissionsValidationTitleRequestParam p = new PutMissionsValidationTitleRequestParam();
        p.title = title;
        return MissionApiApiWrapper.getInstance().PutMissionsValidationTitle(p);
    }

    @Override
    public void editMissions(String notice, int id) {
        if (!checkHttp()) {
            return;
        }

        // Only notice is set on the request param. The id travels separately as a string path
        // argument.
        PutMissionsMissionIdRequestParam p = new PutMissionsMissionIdRequestParam();
        p.notice = notice;

        Subscription subscription = MissionApiApiWrapper.getInstance().PutMissionsMissionId(""+id,p)
                .subscribe(new SimpleCommonCallBack<UserMissions>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // The failure reaches the view with no exception detail.
                        view.editMissionsFail();
                    }

                    @Override
                    public void onCallNext(UserMissions userMissionsResponse) {
                        view.editMissionsSuccess(userMissionsResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
