/*
 * Pairs an empty view and presenter for course play; neither adds methods to its base interface.
 */
package zalverio.com.course.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CoursePlayContract {

    interface View extends BaseView {

    }


    interface Presenter extends BasePresenter {
    }
}
