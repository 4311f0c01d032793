/*
 * Pairs the view and presenter roles for a screen that loads club activities. The presenter
 * fetches them by page number or restores cached data, and the view gets either the response or a
 * failure callback.
 */
package zalverio.com.school.intensive.contract;

import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ActiveFragmentContract {

    interface View extends BaseView {
        void onGetArticleDataFail();

        void onGetArticleDataSuccess(GetClubsClubIdActivitiesResponse response);
    }

    interface Presenter extends BasePresenter {
        void getColumnArticleList(int page);

        void setCacheData();
    }
}
