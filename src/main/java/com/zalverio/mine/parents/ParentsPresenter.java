/*
 * Runs the Mine tab's four server requests for a ParentsContract.View: the baby list, the unread
 * message count, selecting a baby and reloading the user. Each request starts only when checkHttp
 * passes, and its subscription joins mCompositeSubscription, which comes from the base presenter.
 * Results reach the view only while view is non-null. Selecting a baby and reloading the user also
 * update BaseApplication before the view hears of it.
 */
package com.zalverio.mine.parents;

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

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class ParentsPresenter extends BaseCommonPresenter<ParentsContract.View> implements ParentsContract.Presenter {

    public ParentsPresenter(ParentsContract.View view) {
        super(view);
    }

    @Override
    public void GetBabies() {
        // When checkHttp fails the method returns with no callback at all, so the view gets
        // neither success nor failure.
        if (!checkHttp()) return;
        // BabyHelper runs the request under the presenter's composite subscription and hands back
        // the list with the selected id, which goes to the view unchanged.
        new BabyHelper().getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> babies, int selectBabyId) {
                // view may be cleared while a request is running, so every callback checks it
                // before use.
                if (view != null) {
                    view.getBabyDataSuccessful(babies, selectBabyId);
                }
            }

            @Override
            public void onGetBabyDataError() {
                if (view != null) {
                    view.getBabyDataFail();
                }
            }
        });
    }

    @Override
    public void GetMessagesUnreadNumber() {
        if (!checkHttp()) return;
        // The subscription is added at once, so it is held with the presenter's other requests.
        mCompositeSubscription.add(MessageApiApiWrapper.getInstance().GetMessagesUnreadNumber().subscribe(new SimpleCommonCallBack<GetMessagesUnreadNumberResponse>(mCompositeSubscription) {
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
        if (!checkHttp()) return;
        ModifyBabyInfoParams params = new ModifyBabyInfoParams();
        // Only is_selected is set, to "1", so this call selects the baby; no other baby field is
        // set in the params.
        params.is_selected = "1";

        // babyId + "" turns the int into the id string the wrapper takes, e.g. 12 becomes "12".
        Subscription subscription = BabyApiApiWrapper.getInstance().modifyBabyInfo(babyId + "", params)
                .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        if (view != null) {
                            view.modifyBabyInfoFail(e);
                        }
                    }

                    @Override
                    public void onCallNext(Baby result) {
                        // The current id comes from the returned baby, not from babyId, and is
                        // stored even when the view is gone.
                        BaseApplication.setCurrentBabyId(result.getBaby_id());
                        if (view != null) {
                            view.modifyBabyInfoSuccess(result);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void refreshUserInfo() {
        if (!checkHttp()) return;
        Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        if (view != null) {
                            view.getUserInfoFail();
                        }
                    }

                    @Override
                    public void onCallNext(User result) {
                        // Token and user are stored before AccountEvent is posted, so subscribers
                        // that read BaseApplication see the new user.
                        BaseApplication.setAccidToken(result.accid_token);
                        BaseApplication.setUser(result);
                        EventBus.getDefault().post(new AccountEvent());
                        if (view != null) {
                            view.getUserInfoSuccess(result);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
