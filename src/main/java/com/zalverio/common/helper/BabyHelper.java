/*
 * Loads the baby list, stores it app-wide, and works out which baby is current. The first baby
 * with is_selected equal to 1 becomes current and is reported right away. If none is selected, the
 * first baby is made current locally and marked selected on the server. An empty list sets the
 * current id to -100. Results go back through OnGetBabyDataCallback, and each request is added to
 * the caller's composite.
 */
package com.zalverio.common.helper;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 获取baby base
 */
public class BabyHelper {
    /**
     * These hold the last chosen id and position between calls. They stay -1 until a selected baby
     * is found.
     */
    int mCurrentBabyId = -1;
    int currentPos = -1;

    public interface OnGetBabyDataCallback {
        /**
         * 获取宝贝列表成功
         *
         * @param babiesList
         */
        void onGetBabyDataSuccessful(List<Baby> babiesList, int currentBabyPos);

        /**
         * 获取宝贝列表失败
         */
        void onGetBabyDataError();
    }

    /**
     * The callback may be null. Every report is guarded, so the method can also be used only for
     * its side effects on the application state.
     */
    public void getBabyDatas(final CompositeSubscription mCompositeSubscription, final OnGetBabyDataCallback mOnGetBabyDataSuccessful) {

        Subscription subscription = AccountApiWrapper.getInstance().getBabies().subscribe(new SimpleCommonCallBack<List<Baby>>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                if (mOnGetBabyDataSuccessful != null) {
                    mOnGetBabyDataSuccessful.onGetBabyDataError();
                }
            }

            @Override
            public void onCallNext(List<Baby> babyList) {
                // The list is stored before it is inspected, so the list is saved even when the
                // later server update fails.
                ZalveRioApplication.setCurrentBabyList(babyList);
                if (!babyList.isEmpty()) {
                    boolean hasSelected = false;
                    for (int i = 0; i < babyList.size(); i++) {
                        Baby item = babyList.get(i);
                        // The loop stops at the first match, so if several babies are marked
                        // selected, the earliest one in the list wins.
                        if (item.getIs_selected() == 1) {
                            hasSelected = true;
                            mCurrentBabyId = item.getBaby_id();
                            currentPos = i;
                            break;
                        }
                    }
                    if (hasSelected) {
                        ZalveRioApplication.setCurrentBabyId(mCurrentBabyId);
                        if (mOnGetBabyDataSuccessful != null) {
                            mOnGetBabyDataSuccessful.onGetBabyDataSuccessful(babyList, currentPos);
                        }
                        return;
                    }
                } else {
                    if (mOnGetBabyDataSuccessful != null) {
                        // An empty list is still reported as success. It passes currentPos, which
                        // is -1 on a fresh instance but keeps any earlier position on a reused
                        // one.
                        mOnGetBabyDataSuccessful.onGetBabyDataSuccessful(babyList, currentPos);
                    }
                    ZalveRioApplication.setCurrentBabyId(-100);//没有baby
                    return;
                }
                // With nothing selected, the first baby becomes current locally at once, and the
                // server is then asked to mark it selected. Success is reported only after that
                // request succeeds. A failed request reports an error; no network reports
                // neither success nor error.
                ZalveRioApplication.setCurrentBabyId(babyList.get(0).getBaby_id());
                //若是没有设置isSelect 则设置isSelect
                if (CheckUtil.checkHttp()) {
                    ModifyBabyInfoParams param = new ModifyBabyInfoParams();
                    param.is_selected = "1";
                    Subscription subscription = AccountApiWrapper.getInstance()
                            .modifyBabyInfo(babyList.get(0).getBaby_id(), param)
                            .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                                @Override
                                public void onCallError(Exception e) {
                                    if (mOnGetBabyDataSuccessful != null) {
                                        mOnGetBabyDataSuccessful.onGetBabyDataError();
                                    }
                                }
                                @Override
                                public void onCallNext(Baby mBaby) {
                                    // The flag is changed on the app-wide list, which is the one
                                    // stored at 365 unless it was replaced in the meantime. The
                                    // callback then receives that list with position 0.
                                    ZalveRioApplication.getCurrentBabyList().get(0).setIs_selected(1);
                                    currentPos = 0;
                                    mCurrentBabyId = ZalveRioApplication.getCurrentBabyList().get(0).getBaby_id();
                                    if (mOnGetBabyDataSuccessful != null) {
                                        mOnGetBabyDataSuccessful.onGetBabyDataSuccessful(ZalveRioApplication.getCurrentBabyList(), currentPos);
                                    }
                                }
                            });
                    mCompositeSubscription.add(subscription);
                } else {
                    ToastUtils.showShort(R.string.check_http_failure);
                }

            }
        });
        // The outer request is added after subscribing. The nested update at 419 is added to the
        // same composite, so one clear cancels both.
        mCompositeSubscription.add(subscription);

    }


}
