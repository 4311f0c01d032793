/*
 * Static entry points that build parameters, take the request Observable from the matching service
 * wrapper singleton and hand it to deliver, which routes the outcome to a ResponseCallback. The
 * integer -100 is the value for "not given": it turns into null for stage, sex, isSelected and
 * page, and the server then receives no value for that field. Each call starts its request at
 * once; nothing is returned to cancel it.
 */
package com.zalverio.api;

import android.os.Build;

import com.zalverio.callback.ResponseCallback;

import com.base.basesdk.data.response.mineResponse.AddBaby;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.AnswerQuestionNaireParams;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfSearchResponse;
import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.SECTIONS;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * 最早版本页面的接口: 每个请求交给当前的服务接口, 结果交给回调
 */
public class ApiClient {

    /** 手机号格式由服务器检查 */
    public static void validateMobile(String mobile, int countryCode, ResponseCallback<CheckMobile> callback, Object tag) {
        deliver(AccountApiWrapper.getInstance().checkMobile(mobile, countryCode), callback);
    }

    /** 手机号是否已注册 */
    public static void checkMobileExists(String mobile, int countryCode, ResponseCallback<CheckMobile> callback, Object tag) {
        // Sends the same checkMobile request as validateMobile.
        deliver(AccountApiWrapper.getInstance().checkMobile(mobile, countryCode), callback);
    }

    public static void commitFeedback(String content, String contact, ResponseCallback<FeedBackResponse> callback, Object tag) {
        // Attaches device information: model, OS release, screen size as "W-<width>,H<height>"
        // (for example "W-1080,H1920"), the app version and the network type code as a string. The
        // image list is empty.
        FeedBackParams params = new FeedBackParams(content, contact, new ArrayList<String>(), Build.MODEL,
                Build.VERSION.RELEASE, "W-" + DimenUtils.getScreenWidth() + ",H" + DimenUtils.getScreenHeight(),
                OSUtil.getVersion(), String.valueOf(NetWorkUtils.getNetworkType()));
        deliver(AccountApiWrapper.getInstance().feedback(params), callback);
    }

    /** The logged-in user is the one of the app's session; userId and token name it. */
    public static void uploadAvatar(int userId, String token, String filePath, ResponseCallback<UploadAvatar> callback, Object tag) {
        // The file at filePath is sent as a one-file multipart body.
        deliver(AccountApiWrapper.getInstance().uploadUserAvatar(
                MultipartBuilder.getInstance().filesToMultipartBody(Collections.singletonList(new File(filePath)))), callback);
    }

    /** -100 and null leave a value as it is. */
    public static void addBaby(int userId, String token, String name, String birthday, int sex, String avatar, int stage,
                               ResponseCallback<AddBaby> callback, Object tag) {
        // A stage of -100 sends null, and any other number sends its decimal string, so 2 becomes
        // "2". The other fields are passed as given.
        AddBabyParams params = new AddBabyParams(name, birthday, sex, avatar, stage == -100 ? null : String.valueOf(stage));
        // The server returns a Baby, which is wrapped into a new AddBaby under baby_info before it
        // reaches the callback.
        deliver(BabyApiApiWrapper.getInstance().addBaby(params).map(new Func1<Baby, AddBaby>() {
            @Override
            public AddBaby call(Baby baby) {
                AddBaby added = new AddBaby();
                added.setBaby_info(baby);
                return added;
            }
        }), callback);
    }

    /** -100 and null leave a value as it is. */
    public static void modifyBaby(int userId, String token, int babyId, String name, String birthday, int sex, String avatar,
                                  String stage, int isSelected, ResponseCallback<Baby> callback, Object tag) {
        // A sex of -100 becomes null; name, birthday, avatar and stage pass through, and null
        // values are taken as given.
        ModifyBabyInfoParams params = new ModifyBabyInfoParams(name, birthday, sex == -100 ? null : String.valueOf(sex), avatar, stage);
        // is_selected is set only when a value is given; for example, 1 becomes "1".
        if (isSelected != -100) {
            params.is_selected = String.valueOf(isSelected);
        }
        deliver(BabyApiApiWrapper.getInstance().modifyBabyInfo(String.valueOf(babyId), params), callback);
    }

    /** The oldest change-baby screen gives the stage as a number. */
    public static void modifyBaby(int userId, String token, int babyId, String name, String birthday, int sex, String avatar,
                                  int stage, int isSelected, ResponseCallback<Baby> callback, Object tag) {
        // Converts the numeric stage, with -100 becoming null, and hands over to the String
        // version.
        modifyBaby(userId, token, babyId, name, birthday, sex, avatar, stage == -100 ? null : String.valueOf(stage), isSelected, callback, tag);
    }

    public static void getQuestionnaire(int userId, String token, int babyId, ResponseCallback<QuestionNaire> callback, Object tag) {
        deliver(BabyApiApiWrapper.getInstance().GetBabiesQuestionnaire(String.valueOf(babyId)), callback);
    }

    public static void answerQuestionnaire(int userId, String token, int babyId, String qstKey, String answer,
                                           ResponseCallback<QuestionNaire> callback, Object tag) {
        deliver(BabyApiApiWrapper.getInstance().PutBabiesQuestionnaireQstKey(String.valueOf(babyId), qstKey,
                new AnswerQuestionNaireParams(answer)), callback);
    }

    public static void getBabyList(int userId, String token, ResponseCallback<List<Baby>> callback, Object tag) {
        deliver(BabyApiApiWrapper.getInstance().GetBabies(), callback);
    }

    public static void getCourseSections(int courseId, int userId, String token, ResponseCallback<SECTIONS> callback, Object tag) {
        deliver(SchoolApiWrapper.getInstance().getSectionsByCourseId(courseId), callback);
    }

    public static void getCourseDetail(int userId, String token, int courseId, ResponseCallback<Course> callback, Object tag) {
        deliver(SchoolApiWrapper.getInstance().getCourseInfo(courseId), callback);
    }

    /** 书架搜索: page -100 leaves the page to the server. */
    public static void searchBookRacks(int userId, String token, String keyword, int page, ResponseCallback<BookShelfSearchResponse> callback, Object tag) {
        // The page is boxed to Integer, with -100 becoming null.
        deliver(BookshelfApiWrapper.getInstance().searchBookShelfByQKey(keyword, userId, page == -100 ? null : page), callback);
    }

    /**
     * Subscribes immediately, so the request runs from the moment of the call. Each emitted value
     * goes to onSuccess. An error goes to onError with false and then to onFinished, and normal
     * completion calls onFinished, so onFinished runs once either way.
     */
    private static <T> void deliver(Observable<T> request, final ResponseCallback<T> callback) {
        request.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                callback.onFinished();
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e, false);
                callback.onFinished();
            }

            @Override
            public void onNext(T t) {
                callback.onSuccess(t);
            }
        });
    }
}
