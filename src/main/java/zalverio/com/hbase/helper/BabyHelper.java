/*
 * Loads the baby list from the server, stores it on BaseApplication and works out the current baby
 * from the entries' is_selected flag. It then reports the list and that baby's position to the
 * caller. Both requests are added to the given CompositeSubscription, so unsubscribing it cancels
 * them. When no entry is selected, a follow-up request marks the first baby selected on the server
 * before the caller hears of success.
 */
package zalverio.com.hbase.helper;

import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.R;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 宝宝接口帮助类
 */

public class BabyHelper {

    /**
     * Id and list position of the selected baby; they persist on this helper between calls, and
     * currentPos stays -1 until a selected baby is found.
     */
    int mCurrentBabyId=-1;
    int currentPos=-1;

    /**
     * 获取宝宝列表接口
     */
    public void getBabyDatas(CompositeSubscription mCompositeSubscription, final OnGetBabyDataCallback mOnGetBabyDataSuccessful) {
        mCompositeSubscription.add(BabyApiApiWrapper.getInstance().GetBabies().subscribe(new SimpleCommonCallBack<List<Baby>>(mCompositeSubscription) {
            @Override
            public void onCallNext(List<Baby> result) {
                BaseApplication.setCurrentBabyList(result);
                // An empty list still reports success with currentPos (-1 on a fresh helper), and
                // the current id is set to Common.INVALID_INT_VALUE only after the callback runs.
                if (result.isEmpty()) {
                    if (mOnGetBabyDataSuccessful != null) {
                        mOnGetBabyDataSuccessful.onGetBabyDataSuccessful(result, currentPos);
                    }
                    BaseApplication.setCurrentBabyId(Common.INVALID_INT_VALUE);
                } else {
                    boolean findIt = false;
                    for (int i = 0; i < result.size(); i++) {
                        Baby baby = result.get(i);
                        // Only the string "1" counts as selected, and the break makes the first
                        // match win.
                        if (baby.getIs_selected().equals("1")) {
                            findIt = true;
                            mCurrentBabyId = baby.getBaby_id();
                            currentPos = i;
                            break;
                        }
                    }
                    if (findIt) {
                        BaseApplication.setCurrentBabyId(mCurrentBabyId);
                        if (mOnGetBabyDataSuccessful != null) {
                            mOnGetBabyDataSuccessful.onGetBabyDataSuccessful(result, currentPos);
                        }
                    } else {
                        // With no selected baby, the first one becomes current locally at once,
                        // and the server is asked to mark it selected. The listener hears of success
                        // only after that request succeeds, and of an error when it fails. When
                        // offline it only shows a toast.
                        BaseApplication.setCurrentBabyId(result.get(0).getBaby_id());
                        String babyId = result.get(0).getBaby_id() + "";
                        if (NetWorkUtils.isNetConnected()) {
                            ModifyBabyInfoParams params = new ModifyBabyInfoParams();
                            params.is_selected = "1";
                            Subscription subscription = BabyApiApiWrapper.getInstance().modifyBabyInfo(babyId, params).subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                                @Override
                                public void onCallError(Exception ex) {
                                    if (mOnGetBabyDataSuccessful != null) {
                                        mOnGetBabyDataSuccessful.onGetBabyDataError();
                                    }
                                }

                                @Override
                                public void onCallNext(Baby result) {
                                    // Updates entry 0 of the list held by BaseApplication, the one
                                    // stored when the fetch returned, and reports that list with
                                    // position 0.
                                    BaseApplication.getCurrentBabyList().get(0).setIs_selected("1");
                                    currentPos = 0;
                                    mCurrentBabyId = BaseApplication.getCurrentBabyList().get(0).getBaby_id();
                                    if (mOnGetBabyDataSuccessful != null) {
                                        mOnGetBabyDataSuccessful.onGetBabyDataSuccessful(BaseApplication.getCurrentBabyList(), currentPos);
                                    }
                                }
                            });
                            mCompositeSubscription.add(subscription);
                        } else {
                            // No callback runs on this path, although the first baby is already
                            // current locally.
                            ToastUtils.showShort(R.string.check_http_failure);
                        }
                    }
                }
            }

            @Override
            public void onCallError(Exception ex) {
                // A failed list request reports an error and leaves BaseApplication's list and
                // current id untouched.
                if (mOnGetBabyDataSuccessful != null) {
                    mOnGetBabyDataSuccessful.onGetBabyDataError();
                }
            }
        }));
    }

    /**
     * onGetBabyDataSuccessful receives the list and the selected index; onGetBabyDataError runs
     * when the list fetch or the selection update fails.
     */
    public interface OnGetBabyDataCallback {
        void onGetBabyDataSuccessful(List<Baby> babyList, int currentPos);

        void onGetBabyDataError();
    }
}
