/*
 * Empty view and presenter pair that adds nothing to the base interfaces.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MultpicContract {
    interface View extends BaseView {


    }

    interface Presenter extends BasePresenter {

    }
}
