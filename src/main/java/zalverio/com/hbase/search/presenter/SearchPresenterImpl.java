/*
 * Keeps the search history as one SearchHistoryListBean object in SharedPreferences under a single
 * key, through the SharedPreferencesUtils object helpers. saveHistory reads the stored list,
 * prepends the new entry and writes the whole object back, so the newest search is always first.
 */
package zalverio.com.hbase.search.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.hbase.search.bean.SearchHistoryBean;
import zalverio.com.hbase.search.bean.SearchHistoryListBean;
import zalverio.com.hbase.search.contract.SearchContract;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.ArrayList;

public class SearchPresenterImpl extends BaseCommonPresenter<SearchContract.View> implements SearchContract.Presenter {

    private static final String SEARCH_HISTORY = "search_history";

    public SearchPresenterImpl(SearchContract.View view) {
        super(view);
    }

    public SearchHistoryListBean getSearchHistoryListBean() {
        return SharedPreferencesUtils.getObject(SEARCH_HISTORY, SearchHistoryListBean.class);
    }

    public void clearHistory() {
        // Writes null under the history key; saveHistory copes with both a missing bean and a null
        // item list afterwards.
        SharedPreferencesUtils.setObject(SEARCH_HISTORY, null);
    }


    public void saveHistory(String searchContent) {
        SearchHistoryListBean historyListBean = getSearchHistoryListBean();

        if (historyListBean == null) {
            historyListBean = new SearchHistoryListBean();
        }

        if (historyListBean.item == null) {
            historyListBean.item = new ArrayList<>();
        }

        SearchHistoryBean historyBean = new SearchHistoryBean(searchContent);

        // Inserting at index 0 keeps newest-first order; repeats are not merged, so saving "a"
        // then "a" stores [a, a] and the list grows by one on every call.
        historyListBean.item.add(0, historyBean);

        SharedPreferencesUtils.setObject(SEARCH_HISTORY, historyListBean);

    }


}
