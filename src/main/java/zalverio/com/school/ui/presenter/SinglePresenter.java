/*
 * Presenter for SingleContract that only binds its view through BaseCommonPresenter and adds no
 * requests or state of its own.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.school.ui.contract.SingleContract;

public class SinglePresenter extends BaseCommonPresenter<SingleContract.View> implements SingleContract.Presenter{
    public SinglePresenter(SingleContract.View view) {
        super(view);
    }
}
