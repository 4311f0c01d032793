/*
 * Contract for one paged list of lead-read courses. The view receives one page response per
 * request, or a bare failure.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface LeadReadListFrgContract {

    interface View extends BaseView {

        void getLeadReadListDataSuccess(BasePageResponse<LeadReadResponse> mBasePageResponse);

        void getLeadReadListDataFail();
    }

    interface Presenter extends BasePresenter {

        /**
         * channel_id is a String here, while other contracts pass ids as int.
         */
        void getLeadReadListData(String channel_id, int page);
    }


}
