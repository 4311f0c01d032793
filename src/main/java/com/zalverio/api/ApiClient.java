package com.zalverio.api;

import android.os.Build;

import com.zalverio.callback.ResponseCallback;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.api.service.AccountApiWrapper;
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
        deliver(AccountApiWrapper.getInstance().checkMobile(mobile, countryCode), callback);
    }

    public static void commitFeedback(String content, String contact, ResponseCallback<FeedBackResponse> callback, Object tag) {
        FeedBackParams params = new FeedBackParams(content, contact, new ArrayList<String>(), Build.MODEL,
                Build.VERSION.RELEASE, "W-" + DimenUtils.getScreenWidth() + ",H" + DimenUtils.getScreenHeight(),
                OSUtil.getVersion(), String.valueOf(NetWorkUtils.getNetworkType()));
        deliver(AccountApiWrapper.getInstance().feedback(params), callback);
    }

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
