/*
 * Loads paged reward records filtered by type and course, and stores the teacher's course list in
 * a disk cache named "reward_sort_cache" under the same key. GetCourses fills that cache in the
 * background, and getSortCacheData reads it synchronously. A read therefore sees only what an
 * earlier successful GetCourses stored, not the result of a request still running. Reward results
 * go to the view, while course results go only to the cache.
 */
package com.zalverio.mine.wallet.presenter;

import com.zalverio.mine.wallet.contract.RewardDetailContract;

import zalverio.com.api.data.response.teacher.GetCoursesResponse;
import zalverio.com.api.data.response.teacher.GetRewardResponse;
import zalverio.com.api.service.TeacherApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.CacheUtils;

import java.io.Serializable;
import java.util.List;

import rx.Subscription;

public class RewardDetailPresenter extends BaseCommonPresenter<RewardDetailContract.View> implements RewardDetailContract.Presenter {
    private CacheUtils aCache;

    public RewardDetailPresenter(RewardDetailContract.View views) {
        super(views);
        // The cache is opened on the application context, so its contents outlive this presenter.
        aCache = CacheUtils.get(BaseApplication.getInstance(), "reward_sort_cache");

    }

    @Override
    public void GetReward(Integer page, Integer type, Integer course_id) {
        if (!checkHttp()) return;
        // Page size is fixed at 10, and type and course_id are passed through unchanged.
        Subscription subscription = TeacherApiApiWrapper.getInstance().
                GetReward(page, type, course_id, 10).
                subscribe(new SimpleCommonCallBack<GetRewardResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetRewardFail(e);
                    }

                    @Override
                    public void onCallNext(GetRewardResponse response) {
                        view.GetRewardSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetCourses() {
        // Unlike GetReward, there is no checkHttp guard here, and onCallError is empty, so a
        // failed request leaves the previously cached list in place.
        Subscription subscription = TeacherApiApiWrapper.getInstance().
                GetCourses().
                subscribe(new SimpleCommonCallBack<List<GetCoursesResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(List<GetCoursesResponse> getCoursesResponses) {
                        // The cast only succeeds if the list returned by the API is Serializable
                        // at runtime, as ArrayList is.
                        aCache.put("reward_sort_cache", (Serializable) getCoursesResponses);
                    }

                    @Override
                    public void onCallError(Exception e) {
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    @Override
    public List<GetCoursesResponse> getSortCacheData() {
        // This is an unchecked cast of whatever object was stored under the key.
        return (List<GetCoursesResponse>) aCache.getAsObject("reward_sort_cache");
    }
}
