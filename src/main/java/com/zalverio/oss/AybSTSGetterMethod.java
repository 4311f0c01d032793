/*
 * Fetches temporary OSS credentials through SchoolApiWrapper and passes the key id, secret, token,
 * bucket, domain and endpoint to the caller's callback. It first requires a callback and a working
 * network, then subscribes to the request through a static CompositeSubscription shared by all
 * calls.
 */
package com.zalverio.oss;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.response.AudioInfo;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * 限时令牌获取接口获取签名
 */
public class AybSTSGetterMethod {

    private static final String TAG = "AybSTSGetterMethod";
    /**
     * Created lazily on first use and shared by every call's subscriber.
     */
    private static CompositeSubscription mCompositeSubscription;

    /**
     * 获取签名
     */
    public static void getOssCredentials(final STSGetterMethodCallBack methodCallBack) {

        // A null callback returns without calling either method, so the caller gets no failure
        // signal.
        if (methodCallBack == null) {
            return;
        }
        // A failed network check reports isOnCallback false, while a request failure below reports
        // true.
        if (!CheckUtil.checkHttp()) {
            methodCallBack.onError(new IllegalStateException("network is not active"), false);
            return;
        }
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        SchoolApiWrapper.getInstance().accessAudioauthentication().subscribe(new SimpleCommonCallBack<AudioInfo>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                KLog.i(TAG, "onError: " + e.getMessage());
                // Shows its own toast before reporting, so the caller's onError runs after the
                // user has already been told.
                ToastUtils.showShort("获取签名失败！");
                methodCallBack.onError(e, true);
            }

            @Override
            public void onCallNext(AudioInfo response) {
                // A null response calls neither callback method; the domain is passed in the
                // accelerateEndpoint position.
                if (response != null) {
                    AudioInfo.Credentials credentials = response.getCredentials();
                    methodCallBack.onSuccess(credentials.getAccessKeyId(), credentials.getAccessKeySecret(), credentials.getSecurityToken(), response.getBucket(), response.getDomain(), response.getEndpoint());
                }
            }
        });
    }

    public interface STSGetterMethodCallBack {

        /**
         * Arguments arrive in the order onCallNext passes them: key id, secret, token, bucket,
         * domain, endpoint.
         */
        void onSuccess(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String accelerateEndpoint, String spOssEndpoint);

        void onError(Throwable ex, boolean isOnCallback);
    }
}
