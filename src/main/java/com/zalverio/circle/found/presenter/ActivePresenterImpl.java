/*
 * Loads pages of club activities ten at a time, forwards each page to the view, and stores the
 * latest response in a per-user disk cache. setCacheData can then show that stored page before, or
 * without, a network reply. Requests are kept in the base presenter's composite subscription.
 */
package com.zalverio.circle.found.presenter;

import com.zalverio.circle.found.contract.ActiveFragmentContract;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesResponse;
import zalverio.com.api.service.ActivityApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.CacheUtils;

import rx.Subscription;

public class ActivePresenterImpl extends BaseCommonPresenter<ActiveFragmentContract.View> implements ActiveFragmentContract.Presenter {

    private CacheUtils mACache;
    private String key;

    public ActivePresenterImpl(ActiveFragmentContract.View view) {
        super(view);
        // The fixed prefix plus the user id keeps each user's cached page apart within the shared
        // cache store.
        key = "ActivePresenterImpl" + BaseApplication.getUserId();
        mACache = CacheUtils.get(BaseApplication.getInstance(), "com.zalverio.zalverio");
    }

    @Override
    public void setCacheData() {
        GetClubsClubIdActivitiesResponse response = (GetClubsClubIdActivitiesResponse) mACache.getAsObject(key);
        // Checking the first item's type means a cached object of another shape under this key is
        // ignored. A null or empty list is also skipped, so the view stays unchanged.
        if (response != null && response.items != null && !response.items.isEmpty() && response.items.get(0) != null && response.items.get(0) instanceof ActivitiesActivityResponse) {
            view.onGetArticleDataSuccess(response);
        }
    }

    /**
     * 获取专栏列表数据
     *
     * @param offset 页码
     */
    @Override
    public void getColumnArticleList(int offset) {
        // The page size is fixed at 10, and offset is passed through unchanged.
        Subscription subscription = ActivityApiApiWrapper.getInstance().GetClubsClubIdActivities(offset, 10).subscribe(new SimpleCommonCallBack<GetClubsClubIdActivitiesResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.onGetArticleDataFail();
            }

            @Override
            public void onCallNext(GetClubsClubIdActivitiesResponse response) {
                // The view is updated before the response is stored. The cache therefore holds the
                // most recently received page, whatever its offset, which is not necessarily the
                // first.
                view.onGetArticleDataSuccess(response);
                mACache.put(key, response);
            }
        });
        // Holding the subscription in mCompositeSubscription means it is unsubscribed together
        // with the others when that composite is cleared.
        mCompositeSubscription.add(subscription);
    }
}
