/*
 * Contract for lead-read search. The presenter runs paged keyword searches, fetches hot keywords,
 * and saves and clears the search history. Each request gets a matching success or failure
 * callback.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface LeadReadSearchContract {
    interface View extends BaseView {
        void getSearchLeadReadListDataSuccess(BasePageResponse<LeadReadResponse> mLeadReadResponseBasePageResponse);
        void getSearchLeadReadListDataFail();
        void getCourseHotFail();
        void getCourseHotSuccess(SearchCourseHotKeyResponse response);
    }

    interface Presenter extends BasePresenter {
        void  saveHistory(String keyword);
        void  clearHistory();
        void getSearchLeadReadListData(String keyword, int page);
        /**
         * The saved history comes back in the same response type as the hot keywords.
         */
        SearchCourseHotKeyResponse getSearchHistoryListBean();
        void getCourseHotKey();
    }
}
