/*
 * A presenter for video playback that adds no behavior of its own beyond passing the view to
 * BaseCommonPresenter.
 */
package zalverio.com.resource.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.resource.ui.contract.PlayVideoContract;

public class PlayVideoPresenter extends BaseCommonPresenter<PlayVideoContract.View>
        implements PlayVideoContract.Presenter {

    public PlayVideoPresenter(PlayVideoContract.View view) {
        super(view);
    }

}
