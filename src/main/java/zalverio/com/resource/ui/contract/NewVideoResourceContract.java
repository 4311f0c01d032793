/*
 * Pairs an empty view with an empty presenter; both add nothing beyond BaseView and BasePresenter.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface NewVideoResourceContract {
    interface View extends BaseView{
        
    }

    interface Presenter extends BasePresenter{
        
    }
}
