/*
 * Connects RepeatContract's view to the shared presenter base, adding no requests or state of its
 * own.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.school.ui.contract.RepeatContract;

public class RepeatPresenter extends BaseCommonPresenter<RepeatContract.View>implements RepeatContract.Presenter{

    public RepeatPresenter(RepeatContract.View view) {
        super(view);
    }
}
