/*
 * Presenter with no behaviour of its own for the NewVideoResource contract; its constructor only
 * hands the view to BaseCommonPresenter.
 */
package zalverio.com.resource.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.resource.ui.contract.NewVideoResourceContract;

public class NewVideoResourcePresenterImpl extends BaseCommonPresenter<NewVideoResourceContract.View> implements NewVideoResourceContract.Presenter {
    public NewVideoResourcePresenterImpl(NewVideoResourceContract.View iView) {
        super(iView);
    }
}
