/*
 * Pairs a search view that declares no methods of its own with a presenter that reads, clears and
 * adds to the stored search history.
 */
package zalverio.com.hbase.search.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.hbase.search.bean.SearchHistoryListBean;

public interface SearchContract {

    interface View extends BaseView {


    }

    interface Presenter extends BasePresenter {

        SearchHistoryListBean getSearchHistoryListBean();

        void clearHistory();

        void saveHistory(String searchContent);

    }

}
