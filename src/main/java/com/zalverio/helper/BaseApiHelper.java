/*
 * Keeps the base URL of each backend service in the static fields of CommonUrl. initBaseApi first
 * applies a saved copy from SharedPreferences or, if none is stored, a JSON file from assets
 * picked by CommonUrl.com_or_net, so requests can be built at once; it then asks two remote
 * endpoints for current data and applies that as it arrives. Both setters turn each service entry
 * into endpoint + "/" + version + "/", save the whole bean under a fixed key and call
 * BaseApi.clearData(). The keys "ApiBaseUrlBean" and "HBApiBaseUrlBean" tie the setters to the
 * default loaders, which read back what the setters wrote.
 */
package com.zalverio.helper;

import com.socks.library.KLog;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.ApiBaseUrlBean;
import zalverio.com.api.data.response.HBApiBaseUrlBean;
import zalverio.com.api.service.HBOpenApiApiWrapper;
import zalverio.com.api.service.OpenApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.io.AssetsUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.VersionUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * api baseurl 的版本号
 */
public class BaseApiHelper {

    /**
     * 这里 可以立刻调用了
     * 1 首先获取服务器上api baseurl  接口 version 信息
     * 2 保存version 到本地 下次可以立刻请求api 数据
     * 3 会将服务器取回的数据 再次保存到本地 这样保证本地数据最新
     */
    public static void initBaseApi() {
        // The app version goes into both requests together with the fixed client name and the flag
        // from Http.getIsToRequestDev().
        String appVersion = VersionUtil.getVersion(BaseApplication.getInstance());
        CompositeSubscription mCompositeSubscription = new CompositeSubscription();
        //如果本地没有缓存数据 就需要把assets中的json数据 设置为默认数据
        setDefaultApiBaseApiUrlDate();
        // Both defaults are applied synchronously before any request starts, so CommonUrl already
        // holds usable URLs if a request fails or has not returned yet.
        setDefaultHBApiBaseApiUrlDate();
        // The two requests are independent: each callback updates only its own group of CommonUrl
        // fields, and neither depends on the other's result.
        Subscription apiInfo = OpenApiApiWrapper.getInstance().getApiInfo("zalverio-android", appVersion, Http.getIsToRequestDev())
                .subscribe(new SimpleCommonCallBack<ApiBaseUrlBean>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // A failed request is only logged, leaving the values from the saved copy
                        // or from assets in effect.
                        KLog.e(e);
                    }

                    @Override
                    public void onCallNext(ApiBaseUrlBean baseApibAeJsonBean) {
                        // Fresh server data replaces both the fields and the saved copy, so it
                        // becomes the default on the next launch.
                        setApiBaseApiUrlDate(baseApibAeJsonBean);
                    }
                });
        Subscription hbApiInfo = HBOpenApiApiWrapper.getInstance().getHBApiInfo("zalverio-android", appVersion, Http.getIsToRequestDev())
                .subscribe(new SimpleCommonCallBack<HBApiBaseUrlBean>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        KLog.e(e);
                    }

                    @Override
                    public void onCallNext(HBApiBaseUrlBean simpleJsonBean) {
                        setHBApiBaseUrlDate(simpleJsonBean);
                    }
                });
        mCompositeSubscription.add(apiInfo);
        mCompositeSubscription.add(hbApiInfo);
    }


    /**
     * hb data
     */
    public static void setHBApiBaseUrlDate(HBApiBaseUrlBean bean) {
        // A null bean changes nothing; the current URLs and the saved copy stay as they are.
        if (bean == null) return;
        try {
            // Each URL is endpoint, slash, version, slash: endpoint "E" with version "v3" gives
            // "E/v3/".
            CommonUrl.ActivityApiService_BaseUrl = bean.activity.endpoint + "/" + bean.activity.version + "/";
            CommonUrl.BookshelfService_BaseUrl = bean.bookshelf.endpoint + "/" + bean.bookshelf.version + "/";
            CommonUrl.ChatApiService_BaseUrl = bean.chat.endpoint + "/" + bean.chat.version + "/";
            CommonUrl.ContentApiService_BaseUrl = bean.content.endpoint + "/" + bean.content.version + "/";
            CommonUrl.CourseApiService_BaseUrl = bean.course.endpoint + "/" + bean.course.version + "/";
            CommonUrl.SearchApiService_BaseUrl = bean.search.endpoint + "/" + bean.search.version + "/";
            // The single user entry supplies six service URLs, from the baby service through the
            // user service.
            CommonUrl.BabyApiService_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            CommonUrl.MessageApiService_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            CommonUrl.FollowingApiService_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            CommonUrl.CollectionApi_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            CommonUrl.OfflineApiService_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            CommonUrl.UserApiService_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            CommonUrl.OrderApiService_BaseUrl = bean.order.endpoint + "/" + bean.order.version + "/";
            CommonUrl.MissionApiService_BaseUrl = bean.mission.endpoint + "/" + bean.mission.version + "/";
            CommonUrl.AccompanyService_BaseUrl = bean.company.endpoint + "/" + bean.company.version + "/";
            // Only article is null-checked; if another entry is missing, the NullPointerException
            // goes to the catch below, fields already assigned keep their new values and the bean
            // is not saved.
            if (bean.article != null) {
                CommonUrl.ArticleService_BaseUrl = bean.article.endpoint + "/" + bean.article.version + "/";
            }
            /**
             * 将服务器过来的接口信息 保存到本地
             */
            SharedPreferencesUtils.setObject("HBApiBaseUrlBean", bean);
            // Reached only after every field is set and the bean is saved; a failure above skips
            // it.
            BaseApi.clearData();
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * ayb data
     */
    public static void setApiBaseApiUrlDate(ApiBaseUrlBean bean) {
        if (bean == null) return;
        try {
            // A null account, ayb, sms or user entry throws before saving, and the catch below
            // handles it.
            CommonUrl.AccountService_BaseUrl = bean.account.endpoint + "/" + bean.account.version + "/";
            CommonUrl.SchoolService_BaseUrl = bean.ayb.endpoint + "/" + bean.ayb.version + "/";
            CommonUrl.SmsService_BaseUrl = bean.sms.endpoint + "/" + bean.sms.version + "/";
            CommonUrl.Common_UserApiService_BaseUrl = bean.user.endpoint + "/" + bean.user.version + "/";
            /**
             * 将服务器过来的接口信息 保存到本地
             */
            SharedPreferencesUtils.setObject("ApiBaseUrlBean", bean);
            BaseApi.clearData();
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * 设置默认的api数据
     */
    public static void setDefaultApiBaseApiUrlDate() {
        // A copy saved from an earlier server reply takes priority over the bundled files.
        ApiBaseUrlBean baseUrlBean = SharedPreferencesUtils.getObject("ApiBaseUrlBean", ApiBaseUrlBean.class);
        if (baseUrlBean == null) {
            ApiBaseUrlBean bean;
            // The value "net" selects the dev JSON files and any other value the regular ones;
            // com_or_net must not be null here.
            if (CommonUrl.com_or_net.equals("net")) {
                bean = AssetsUtils.getBean("api_dev.json", ApiBaseUrlBean.class);
            } else {
                bean = AssetsUtils.getBean("api.json", ApiBaseUrlBean.class);
            }
            // Assets data passes through the setter too, so it is saved and becomes the stored
            // copy from then on.
            setApiBaseApiUrlDate(bean);
        } else {
            // Re-applying the saved copy also saves it again and calls BaseApi.clearData().
            setApiBaseApiUrlDate(baseUrlBean);
        }
    }

    /**
     * 设置默认的hb api数据
     */
    public static void setDefaultHBApiBaseApiUrlDate() {
        HBApiBaseUrlBean baseUrlBean = SharedPreferencesUtils.getObject("HBApiBaseUrlBean", HBApiBaseUrlBean.class);
        if (baseUrlBean == null) {
            HBApiBaseUrlBean bean;
            if (CommonUrl.com_or_net.equals("net")) {
                bean = AssetsUtils.getBean("hb_api_dev.json", HBApiBaseUrlBean.class);
            } else {
                bean = AssetsUtils.getBean("hb_api.json", HBApiBaseUrlBean.class);
            }
            setHBApiBaseUrlDate(bean);
        } else {
            setHBApiBaseUrlDate(baseUrlBean);
        }
    }

}
