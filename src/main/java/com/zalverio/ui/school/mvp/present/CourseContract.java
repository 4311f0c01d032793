/*
 * Marker contract: its view and presenter add nothing beyond the BaseView and BasePresenter types.
 */
package com.zalverio.ui.school.mvp.present;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface CourseContract {
    interface CourseView extends BaseView {

    }

    interface CoursePresenter extends BasePresenter {

    }
}
