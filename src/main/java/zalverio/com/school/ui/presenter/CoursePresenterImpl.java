/*
 * Connects CourseContract's view to the shared presenter base, adding no requests or state of its
 * own.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.school.ui.contract.CourseContract;

public class CoursePresenterImpl extends BaseCommonPresenter<CourseContract.View> implements CourseContract.Presenter {

    public CoursePresenterImpl(CourseContract.View view) {
        super(view);
    }

}
