/*
 * Answers playback-limit questions about a MusicInfo list by scanning for, or counting, entries
 * whose is_visible is 1, and hands duration saving to AudioVideoPlayHelper. Of these methods, only
 * checkIsHasPlay changes state or touches the UI: it sets isAllVisible and, when nothing is
 * playable, shows a toast and the view's limit dialog.
 */
package com.zalverio.ui.resource.audio;

import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.common.helper.AudioVideoPlayHelper;
import com.zalverio.eventbusbean.MusicInfo;

import java.util.List;

/**
 * 音频资源
 */

public class AudioResourcePresenter extends BaseCommonPresenter<AudioResourceContract.View> implements AudioResourceContract.Presenter {
    /**
     * True only when the latest checkIsHasPlay found no entry with is_visible 1; it stays false
     * until that check runs.
     */
    public boolean isAllVisible = false;

    public AudioResourcePresenter(AudioResourceContract.View view) {
        super(view);
    }

    @Override
    public void updateDuration(int course_id, int section_id, int pos, int resource_id, int duration, boolean[] finishStatusListData) {
        // The arguments pass through unchanged, together with this presenter's
        // mCompositeSubscription.
        AudioVideoPlayHelper.getInstance().updateDuration(mCompositeSubscription, course_id, section_id, pos, resource_id, duration, finishStatusListData);
    }


    //=======================================音频播放限制操作=============================================


    @Override
    public boolean getIsAllVisible() {
        return isAllVisible;
    }

    @Override
    public boolean checkIsHasPlay(List<MusicInfo> list) {
        // Returns true at the first playable entry. An empty list, or a list with nothing
        // playable, returns false after the toast and dialog.
        boolean isHasPlay = true;
        for (int i = 0; i < list.size(); i++) {
            MusicInfo musicInfo = list.get(i);
            if (musicInfo.getIs_visible() == 1) {
                isAllVisible = false;
                return isHasPlay;
            }
        }
        isAllVisible = true;
        ToastUtils.showShort("您没有可以播放的音频，快去购买吧！");
        view.showLimitDialog();
        isHasPlay = false;
        return isHasPlay;
    }

    @Override
    public boolean checkNextIsHasPlay(List<MusicInfo> list, int currentPosition) {
        // The sense is inverted: true means nothing playable lies after currentPosition. With
        // is_visible [0, 1, 0] and currentPosition 1, only index 2 is checked, so the result is
        // true; with currentPosition 0 the scan finds index 1 and returns false.
        boolean isHasPlay = true;
        for (int i = currentPosition + 1; i < list.size(); i++) {
            MusicInfo musicInfo = list.get(i);
            if (musicInfo.getIs_visible() == 1) {
                isHasPlay = false;
                return isHasPlay;
            }

        }
        return isHasPlay;
    }

    @Override
    public boolean checkPreviousIsHasPlay(List<MusicInfo> list, int currentPosition) {
        // Same inverted sense, scanning indices 0 through currentPosition - 1, so currentPosition
        // 0 checks nothing and returns true.
        boolean isHasPlay = true;
        for (int i = 0; i < currentPosition; i++) {
            MusicInfo musicInfo = list.get(i);
            if (musicInfo.getIs_visible() == 1) {
                isHasPlay = false;
                return isHasPlay;
            }

        }
        return isHasPlay;
    }

    @Override
    public int hasPlayNum(List<MusicInfo> list) {
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            MusicInfo musicInfo = list.get(i);
            if (musicInfo.getIs_visible() == 1) {
                num++;
            }
        }
        return num;
    }

}
