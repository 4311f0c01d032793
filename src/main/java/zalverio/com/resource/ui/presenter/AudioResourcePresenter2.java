/*
 * Presenter for an audio list screen that answers playability questions over MusicInfo and
 * Resource lists and moves selected tracks into playlists. An entry counts as playable when its
 * visibility is 1, and checkIsHasPlay records the outcome in isAllVisible. A move collects the
 * track ids into resourceIdList, resets addCount and totalAddCount, then sends one add request per
 * target playlist. Responses raise the shared counter, and success is reported once it equals the
 * playlist count, while any error reports failure.
 */
package zalverio.com.resource.ui.presenter;

import zalverio.com.api.data.param.bookshelf.AddAudioToPlaylistParam;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.AudioResourceContract2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class AudioResourcePresenter2 extends BaseCommonPresenter<AudioResourceContract2.View> implements AudioResourceContract2.Presenter {
    /**
     * Ids of the tracks being moved; each moveAudioToPlayList call rebuilds it, and every request
     * it starts reads the same list.
     */
    ArrayList<Integer> resourceIdList;

    public AudioResourcePresenter2(AudioResourceContract2.View iView) {
        super(iView);
    }

    public boolean isAllVisible = false;

    @Override
    public void updateDuration(int startTime, int endTime, int resource_id, int type, int bookId, boolean[] boolArray) {
        AudioVideoPlayHelper.getInstance().updateDuration(mCompositeSubscription, startTime, endTime, resource_id, type, bookId, boolArray);
    }

    @Override
    public boolean getIsAllVisible() {
        return isAllVisible;
    }

    @Override
    public boolean checkIsHasPlay(List<MusicInfo> list) {
        // Same scan as in AudioResourcePresenter but with no toast or limit dialog; it only sets
        // isAllVisible and returns.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).is_visible == 1) {
                isAllVisible = false;
                return true;
            }
        }
        isAllVisible = true;
        return false;
    }

    @Override
    public boolean checkResourceListIsHasPlay(List<Resource> list) {
        // Uses the opposite sense to checkIsHasPlay: returns false as soon as a Resource has
        // visibility 1 and true when none has, so an empty list gives true.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).getIs_visible() == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkNextIsHasPlay(List<MusicInfo> list, int index) {
        for (int i = index + 1; i < list.size(); i++) {
            if (list.get(i).is_visible == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkPreviousIsHasPlay(List<MusicInfo> list, int index) {
        for (int i = 0; i < index; i++) {
            if (list.get(i).is_visible == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hasPlayNum(List<MusicInfo> list) {
        return hasPlayNumber(list);
    }

    @Override
    public int getFirstIsVisibleSong(List<MusicInfo> list) {
        // Null and a list with no playable entry both fall back to index 0; for visibility [0,0,1]
        // the scan returns 2.
        if (list == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).is_visible == 1) {
                return i;
            }
        }
        return 0;
    }

    public static int hasPlayNumber(List<MusicInfo> list) {
        int number = 0;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).is_visible == 1) {
                number += 1;
            }
        }
        return number;
    }

    @Override
    public void moveAudioToPlayList(List<MusicInfo> musicInfos, List<PlayListBean> playListBeans) {
        // Returns before the loading dialog is shown, so a failed check starts no requests and
        // leaves the counters unchanged.
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        // Ids are gathered once and shared by every playlist request, so all target playlists
        // receive the same set of tracks.
        resourceIdList = new ArrayList<>();
        for (MusicInfo info : musicInfos) {
            resourceIdList.add(info.resource_id);
        }

        // completed requests are counted per move operation
        addCount = 0;
        // The total is the number of target playlists; with three playlists the third onCallNext
        // brings addCount to 3 and triggers the success callback.
        totalAddCount = playListBeans.size();
        for (PlayListBean playListBean : playListBeans) {
            addAudioToPlayList(playListBean);
        }
    }

    /**
     * Shared by all requests of the current move; only successful responses increment addCount.
     */
    int totalAddCount = 0, addCount = 0;
    private void addAudioToPlayList(PlayListBean p) {
        AddAudioToPlaylistParam param = new AddAudioToPlaylistParam();
        param.resource_ids = resourceIdList;
        Subscription subscription = BookshelfApiWrapper.getInstance().addAudioToPlayList(p.playlist_id + "", param)
                .subscribe(new SimpleCommonCallBack<ArrayList<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        // A failed request never increments addCount, so the count can no longer
                        // reach totalAddCount and success is not reported for that move.
                        view.hideLoadingDialog();
                        view.moveAudioToPlayListFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<Resource> resourceArray) {
                        addCount += 1;
                        if (addCount == totalAddCount) {
                            view.hideLoadingDialog();
                            view.moveAudioToPlayListSuccess();
                        }
                    }
                });
        // Kept in the presenter's subscription set, the same set handed to the callback.
        mCompositeSubscription.add(subscription);
    }
}
