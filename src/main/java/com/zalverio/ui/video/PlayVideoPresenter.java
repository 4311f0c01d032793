/*
 * Binds a PlayVideoContract.View to the shared presenter base and adds nothing beyond passing that
 * view to the superclass constructor.
 */
package com.zalverio.ui.video;

import com.base.basesdk.module.base.BaseCommonPresenter;

/**
 * Description 播放视频内页 p
 */
public class PlayVideoPresenter extends BaseCommonPresenter<PlayVideoContract.View>
        implements PlayVideoContract.Presenter {

    public PlayVideoPresenter(PlayVideoContract.View mView){
        super(mView);
    }

}
