/*
 * Keeps playback bookkeeping: it uploads a section's reading duration unless the caller's flag for
 * that homework slot already records a success, stores and reads per-book play positions in shared
 * preferences, and fetches the bookshelf play list. Network calls run as SimpleCommonCallBack
 * subscriptions added to the caller's CompositeSubscription, and savePlayProgress and
 * getPlayProgress must build identical keys.
 */
package zalverio.com.resource.helper;

import zalverio.com.api.data.param.school.UpdateBabyReadingDurationParams;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AudioVideoPlayHelper {
    private static AudioVideoPlayHelper instance;

    public static AudioVideoPlayHelper getInstance() {
        if (instance == null) {
            instance = new AudioVideoPlayHelper();
        }
        return instance;
    }

    /**
     * homeWorkId must index into the caller-owned array, and its slot turns true only after the
     * server accepts the upload, so a failed request, whose error is ignored, leaves it false for
     * a retry.
     */
    public void updateDuration(final CompositeSubscription compositeSubscription, int bookId, int unitId, final int homeWorkId, int sectionId, final int duration, final boolean[] isSaveSectionTime) {
        // Zero or negative durations are never reported.
        if (duration <= 0) {
            return;
        }
        if (!isSaveSectionTime[homeWorkId]) {
            UpdateBabyReadingDurationParams params = new UpdateBabyReadingDurationParams();
            params.duration = duration;
            Subscription subscription = SchoolApiWrapper.getInstance().updateBabyReadingDuration(BaseApplication.getCurrentBabyId(), bookId, unitId, sectionId, params)
                    .subscribe(new SimpleCommonCallBack<Void>(compositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {

                        }

                        @Override
                        public void onCallNext(Void aVoid) {
                            isSaveSectionTime[homeWorkId] = true;
                        }
                    });
            compositeSubscription.add(subscription);
        }
    }

    public void savePlayProgress(int bookId, String soundUrl, int playProgress) {
        int userId = BaseApplication.getUserId();
        int babyId = BaseApplication.getCurrentBabyId();
        // Returns early only when there is neither a positive book id nor a URL; either one alone
        // is enough to form a key.
        if (bookId <= 0 && soundUrl == null) {
            return;
        }
        if (soundUrl == null) {
            soundUrl = "";
        }
        // A zero or negative position is not written, so the value stored earlier stays.
        if (playProgress <= 0) {
            return;
        }
        // The baby id is appended with no separator, e.g. user 7, book 3, URL "a.mp3" and baby 2
        // give "7_3_a.mp32".
        String key = userId + "_" + bookId + "_" + soundUrl + babyId;

        SharedPreferencesUtils.setInt(key, playProgress);
    }

    public int getPlayProgress(int bookId, String soundUrl) {
        // Must rebuild exactly the key savePlayProgress writes, null URL included, or saved
        // positions are not found.
        String key = BaseApplication.getUserId() + "_" + bookId + "_" + (soundUrl == null ? "" : soundUrl) + BaseApplication.getCurrentBabyId();
        return SharedPreferencesUtils.getIntValue(key);
    }

    public void getPlayList(BasePresenter basePresenter, final GetPlayListListener getPlayListListener) {
        final CompositeSubscription compositeSubscription = basePresenter.getCompositeSubscription();
        // Without an active network a toast is shown and the method returns without calling the
        // listener at all.
        if (!NetWorkUtils.isNetworkActive()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return;
        }
        compositeSubscription.add(BookshelfApiWrapper.getInstance().getPlayList()
                .subscribe(new SimpleCommonCallBack<ArrayList<PlayListBean>>(compositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // A null listener is allowed, and the results are then dropped.
                        if (getPlayListListener != null) {
                            getPlayListListener.onCallError(e);
                        }
                    }

                    @Override
                    public void onCallNext(ArrayList<PlayListBean> playListBeens) {
                        if (getPlayListListener != null) {
                            getPlayListListener.onCallNext(playListBeens);
                        }
                    }
                }));


    }


    public interface GetPlayListListener {
        void onCallError(Exception e);

        void onCallNext(ArrayList<PlayListBean> playListBeens);
    }
}
