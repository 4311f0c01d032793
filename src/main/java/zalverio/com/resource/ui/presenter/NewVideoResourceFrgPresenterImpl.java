/*
 * Presenter with no behaviour of its own for the NewVideoResourceFrg contract; its constructor
 * only hands the view to BaseCommonPresenter.
 */
package zalverio.com.resource.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.resource.ui.contract.NewVideoResourceFrgContract;

public class NewVideoResourceFrgPresenterImpl extends BaseCommonPresenter<NewVideoResourceFrgContract.View> implements NewVideoResourceFrgContract.Presenter {
    public NewVideoResourceFrgPresenterImpl(NewVideoResourceFrgContract.View iView) {
        super(iView);
    }
}
