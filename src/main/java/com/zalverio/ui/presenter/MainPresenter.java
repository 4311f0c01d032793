/*
 * Drives the main screen: it registers the push alias and records the outcome in configuration
 * logs, starts the chat plugin, and issues network calls for babies, unread message counts, baby
 * selection, user info refresh and pop-up ads. Each request first passes checkHttp, then reports
 * back through the bound view, and its subscription is added to mCompositeSubscription so the base
 * unSubscribe can release it. A successful baby selection or user refresh also writes into
 * BaseApplication global state, which other screens read.
 */
package com.zalverio.ui.presenter;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalverio.ZalveRioApplication;
import com.zalverio.helper.PopUpAdHelper;
import com.zalverio.ui.contract.MainContract;
import com.netease.nim.demo.NimApplication;
import com.socks.library.KLog;

import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.api.service.MessageApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.hbase.helper.LogUpdataHelper;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MainPresenter extends BaseCommonPresenter<MainContract.View> implements MainContract.Presenter {
    private PopUpAdHelper mPopUpAdHelper;
    /**
     * Receives the asynchronous result of setAlias; it is created once per presenter and passed on
     * every setJPush call.
     */
    private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            Log.i("JPush", "gotResult: 别名注册" + (i == 0 ? "成功" : "失败"));
            // A result code of 0 means the alias was set, so flag 1 and the registration ID are
            // saved; any other code saves flag 0 and no ID.
            if (i == 0) {
                new LogUpdataHelper().saveConfigurationLog(1, LogUpdataHelper.IS_JPUSH);//极光设置别名状态
                new LogUpdataHelper().saveConfigurationLog(JPushInterface.getRegistrationID(ZalveRioApplication.getInstance()), LogUpdataHelper.IS_REGISTRATIONID);//极光RegistrationId
            } else {
                new LogUpdataHelper().saveConfigurationLog(0, LogUpdataHelper.IS_JPUSH);
            }
            // The upload runs after either branch and is tied to the presenter's subscription
            // holder.
            new LogUpdataHelper().uploadLog(getCompositeSubscription()); //上传日志
        }
    };

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    /**
     * 设置极光推送
     */
    @Override
    public void setJPush() {
        // The alias is the user id in decimal text, for example id 42 gives alias "42", so pushes
        // can target this user.
        JPushInterface.setAlias(ZalveRioApplication.getInstance(), String.valueOf(BaseApplication.getUserId()), mTagAliasCallback);
        JPushInterface.requestPermission(ZalveRioApplication.getInstance());
    }

    /**
     * 设置网易云信
     */
    @Override
    public void setNimChat() {
        // Only a normal return from initPlugin sets isInitIm to true; any exception is printed and
        // leaves it false, and the elapsed milliseconds are logged only on success.
        try {
            long start = System.currentTimeMillis();
            NimApplication.initPlugin(BaseApplication.getInstance());
            KLog.d("NimApplication initPlugin cost=" + (System.currentTimeMillis() - start));
            BaseApplication.isInitIm = true;
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.isInitIm = false;
        }
    }


    @Override
    public void unSubscribe() {
        super.unSubscribe();
        // Drops this presenter's reference to the alias callback once the base cleanup has run.
        mTagAliasCallback = null;
    }

    @Override
    public void GetBabies() {
        // Without network the method returns before the loading dialog is shown, so neither view
        // callback fires.
        if (!checkHttp()) return;
        view.showLoadingDialog();
        new BabyHelper().getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> babies, int selectBabyId) {
                view.hideLoadingDialog();
                view.getBabyDataSuccessful(babies, selectBabyId);
            }

            @Override
            public void onGetBabyDataError() {
                view.hideLoadingDialog();
                view.getBabyDataFail();
            }
        });

    }

    @Override
    public void GetMessagesUnreadNumber() {
        if (!checkHttp()) return;
        // On success the response goes to the view, on error the view gets the fail callback; both
        // first check that a view is still bound.
        mCompositeSubscription.add(MessageApiApiWrapper.getInstance().GetMessagesUnreadNumber().subscribe(new SimpleCommonCallBack<GetMessagesUnreadNumberResponse>(new CompositeSubscription()) {
            @Override
            public void onCallError(Exception e) {
                if (view != null) {
                    view.GetMessagesUnreadNumber_Fail();
                }
            }

            @Override
            public void onCallNext(GetMessagesUnreadNumberResponse response) {
                if (view != null) {
                    view.GetMessagesUnreadNumber_Success(response);
                }
            }
        }));
    }

    @Override
    public void modifyBabyInfo(int babyId) {
        if (!checkHttp())
            return;
        ModifyBabyInfoParams params = new ModifyBabyInfoParams();
        // Sends is_selected "1" so the server marks this baby as selected; the id goes in as text,
        // e.g. 7 becomes "7".
        params.is_selected = "1";

        Subscription subscription = BabyApiApiWrapper.getInstance().modifyBabyInfo(babyId + "", params)
                .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.modifyBabyInfoFail(e);
                    }

                    @Override
                    public void onCallNext(Baby result) {
                        // The current baby id is taken from the server's reply rather than the
                        // requested id, and is stored before the view is told.
                        BaseApplication.setCurrentBabyId(result.getBaby_id());
                        view.modifyBabyInfoSuccess(result);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void refreshUserInfo() {
        // Runs only when the application flag asks for user info; there is no checkHttp guard
        // here, and errors are ignored.
        if (BaseApplication.isToGetUserInfo) {
            Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
                    .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                        }

                        @Override
                        public void onCallNext(User result) {
                            KLog.d("刷新用户信息成功");
                            BaseApplication.setAccidToken(result.accid_token);
                            // The token and user are stored before AccountEvent is posted, so
                            // EventBus subscribers read the refreshed values.
                            BaseApplication.setUser(result);
                            EventBus.getDefault().post(new AccountEvent());
                        }
                    });
            mCompositeSubscription.add(subscription);
        }
    }

    @Override
    public void getAd() {
        if (!checkHttp()) return;
        // The ad helper is built on first use and reused by later calls.
        if (mPopUpAdHelper == null) {
            mPopUpAdHelper = new PopUpAdHelper();
        }
        mPopUpAdHelper.getPopAd(view.getContext());
    }

}
