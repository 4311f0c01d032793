/*
 * Declares the audio-resource screen contract: the presenter saves playback duration and answers
 * availability questions about a MusicInfo list, and the view shows a limit dialog when nothing
 * can be played.
 */
package com.zalverio.ui.resource.audio;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;
import com.zalverio.eventbusbean.MusicInfo;

import java.util.List;

public class AudioResourceContract {
    /**
     * Both nested interfaces have package access, so only code in this package can name or
     * implement them.
     */
    interface Presenter extends BasePresenter {

        /*
        *更新播放时长
         */
        void updateDuration(int course_id, int section_id, int pos, int resource_id, int duration, boolean[] finishStatusListData);

        /*
        *获取是否全部不可试听
         */
        boolean getIsAllVisible();

        /*
       *检查列表中是否有可以播放的音频
        */
        boolean checkIsHasPlay(List<MusicInfo> list);

        /*
      *检查之后是否没有可以播放的音频
       */
        boolean checkNextIsHasPlay(List<MusicInfo> list, int currentPosition);

        /*
       *检查之前是否没有可以播放的音频
       */
        boolean checkPreviousIsHasPlay(List<MusicInfo> list, int currentPosition);

        /*
        *有多少个音频可以试听
        */
        int hasPlayNum(List<MusicInfo> list);

    }

    interface View extends BaseView {

        /*
       *弹出限制弹框
        */
        void showLimitDialog();
    }
}
