/*
 * Reports reading time to the server and stores playback positions in shared preferences.
 * updateDuration sends a duration once per answer slot, using a boolean array to remember which
 * slots are done. savePlayProgress and getPlayProgress build the same preference key from user id,
 * resource id, url and current baby id, so a saved position is read back only for that same user
 * and baby.
 */
package com.zalverio.common.helper;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.param.UpdateBabyReadingDurationParams;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.zalverio.ZalveRioApplication;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AudioVideoPlayHelper {

    private static AudioVideoPlayHelper instance;

    /**
     * The instance is created on the first call and the same object is returned afterwards. It
     * holds no fields, so every caller shares identical behaviour.
     */
    public static AudioVideoPlayHelper getInstance() {
        if (instance == null)
            instance = new AudioVideoPlayHelper();
        return instance;
    }

    /**
     * 设置时长给接口
     *
     * @param mCompositeSubscription rx管理者
     * @param mCurrentCourseId       当前书籍id
     * @param mCurrentSectionId      当前课程id
     * @param pos                    答案坐标
     * @param resource_id            中资源Id
     * @param duration               当前持续时间
     */
    public void updateDuration(CompositeSubscription mCompositeSubscription, int mCurrentCourseId,
                               int mCurrentSectionId, final int pos, int resource_id, int duration,
                               final boolean[] finishStatusListData) {

        // A slot is reported only when the duration is positive and the slot is not yet marked. A
        // failed request leaves it false, so a later call retries it. pos must be inside
        // finishStatusListData.
        if (duration > 0 && !finishStatusListData[pos]) {
            UpdateBabyReadingDurationParams params = new UpdateBabyReadingDurationParams();
            params.duration = duration;
            Subscription mSubscription = SchoolApiWrapper.getInstance().updateBabyReadingDuration(
                    ZalveRioApplication.getCurrentBabyId(), mCurrentCourseId, mCurrentSectionId, resource_id, params)
                    .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                        }

                        @Override
                        public void onCallNext(Void mString) {
                            // Marking happens only on success, so repeated calls stop sending once
                            // the server has accepted the duration.
                            finishStatusListData[pos] = true;
                        }
                    });
            // The request is added to the caller's composite, so clearing that composite also
            // cancels it.
            mCompositeSubscription.add(mSubscription);
        }
    }

    /**
     * 记录播放进度
     *
     * @param resource_id 课程资源id
     * @param url         当前资源地址
     * @param progress    当前进度
     */
    public void savePlayProgress(int resource_id, String url, int progress) {
        int mCurrentUserId = ZalveRioApplication.getUserId();
        int mCurrentBabyId = ZalveRioApplication.getCurrentBabyId();

        // Nothing is stored when there is neither a resource id nor a url. A null url becomes
        // empty, so a url-less resource still gets a key.
        if (resource_id <= 0 && url == null) { return; }
        if (url == null) { url = ""; }
        // Only positive progress is written, so a progress of zero never overwrites a saved
        // position. With user 7, resource 12, url "a.mp3" and baby 3, the key is "7_12_a.mp33",
        // because there is no separator before the baby id.
        if (progress > 0) { SharedPreferencesUtils.setInt(mCurrentUserId + "_" + resource_id + "_" + url + mCurrentBabyId, progress); }

    }

    /**
     * 获取已播放进度
     *
     * @param resource_id 课程资源id
     * @param url         当前资源地址
     */
    public int getPlayProgress(int resource_id, String url) {
        int mCurrentUserId = ZalveRioApplication.getUserId();
        int mCurrentBabyId = ZalveRioApplication.getCurrentBabyId();
        if (url == null) { url = ""; }
        // The key must match savePlayProgress exactly. A null url maps to the empty string here
        // too.
        return SharedPreferencesUtils.getIntValue(mCurrentUserId + "_" + resource_id + "_" + url + mCurrentBabyId);
    }
}
