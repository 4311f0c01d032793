/*
 * Connects MultpicContract's view to the shared presenter base, adding no requests or state of its
 * own.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.school.ui.contract.MultpicContract;

public class MulpicPresenter extends BaseCommonPresenter<MultpicContract.View>implements MultpicContract.Presenter{
    public MulpicPresenter(MultpicContract.View view) {
        super(view);
    }
}
