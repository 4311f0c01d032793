/*
 * Presenter for an audio list screen that answers playability questions over MusicInfo lists,
 * treating an entry as playable only when is_visible equals 1. The first-playable check also sets
 * the isAllVisible flag. When nothing plays, it warns the user through a toast and the view's
 * limit dialog. Duration updates go straight to AudioVideoPlayHelper.
 */
package zalverio.com.resource.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.AudioResourceContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

public class AudioResourcePresenter extends BaseCommonPresenter<AudioResourceContract.View> implements AudioResourceContract.Presenter{
    /**
     * Set only by checkIsHasPlay, true after a scan finds no playable entry and false after one
     * does; until that check runs, getIsAllVisible returns the initial false.
     */
    public boolean isAllVisible = false;

    public AudioResourcePresenter(AudioResourceContract.View iView) {
        super(iView);
    }

    @Override
    public void updateDuration(int startTime, int endTime, int resource_id, int type, int bookId, boolean[] boolArray) {
        // Hands the helper this presenter's subscription set along with the play data so the
        // request is registered there.
        AudioVideoPlayHelper.getInstance().updateDuration(mCompositeSubscription, startTime, endTime, resource_id, type, bookId, boolArray);
    }

    @Override
    public boolean getIsAllVisible() {
        return isAllVisible;
    }

    @Override
    public boolean checkIsHasPlay(List<MusicInfo> list) {
        // Stops at the first entry with is_visible 1; if none exists, including for an empty list,
        // it records that, shows a toast and the limit dialog, and returns false.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).is_visible == 1) {
                isAllVisible = false;
                return true;
            }
        }
        isAllVisible = true;
        ToastUtils.showShort("您没有可以播放的音频，快去购买吧！");
        view.showLimitDialog();
        return false;
    }

    @Override
    public boolean checkNextIsHasPlay(List<MusicInfo> list, int index) {
        // Returns true when no entry after index is playable; with visibility [1,0,1] and index 0
        // it finds index 2 and returns false, and an index at or past the last entry gives true.
        for (int i = index + 1; i < list.size(); i++) {
            if (list.get(i).is_visible == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkPreviousIsHasPlay(List<MusicInfo> list, int index) {
        // Scans indexes 0 to index-1 only, so index 0 always returns true, and [1,0] with index 1
        // returns false.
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

    /**
     * Static so callers can count without a presenter; counts entries whose is_visible is exactly
     * 1, so [1,0,1] gives 2.
     */
    public static int hasPlayNumber(List<MusicInfo> list) {
        int number = 0;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).is_visible == 1) {
                number += 1;
            }
        }
        return number;
    }
}
