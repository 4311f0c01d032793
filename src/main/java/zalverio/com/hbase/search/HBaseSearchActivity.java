/*
 * Abstract search screen that shows saved search history and takes a query from the keyboard's
 * search action or from a tap on a history entry. Each query is passed to the subclass's toSearch
 * and posted as an EventBus event, and this class switches between the empty, history and result
 * layouts. Subclasses build the result pages in setShowResultView, which initView calls once with
 * the shared fragment list, ViewPager and tab layout. The presenter stores and clears history, and
 * the last query is kept in the static SearchHelper.keyWordString. bindEvent relies on the history
 * adapter that initView creates.
 */
package zalverio.com.hbase.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.widget.ClearEditText2;

import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.R;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.search.adapter.SearchHistoryAdapter;
import zalverio.com.hbase.search.adapter.SearchResultAdapter;
import zalverio.com.hbase.search.bean.SearchBean;
import zalverio.com.hbase.search.bean.SearchHistoryBean;
import zalverio.com.hbase.search.bean.SearchHistoryListBean;
import zalverio.com.hbase.search.contract.SearchContract;
import zalverio.com.hbase.search.presenter.SearchPresenterImpl;
import zalverio.com.hbase.utils.GridSpacingItemDecoration;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索 抽象于 公共项目模块中
 */

public abstract class HBaseSearchActivity extends HBaseActivity<SearchContract.Presenter> implements SearchContract.View {
    private static final String PAGER_NAME = null;
    LinearLayout showResultLayout, searchTitlebar, historyLayout, searchResultLayout, emptyLayout;
    ClearEditText2 etSearch;
    RecyclerView historyRecyclerview, searchResultRecyclerview;
    TextView tvCancelSearch;
    View clearHistoryTv, seeAllHistory;
    SlidingTabLayout tabLayoutSliding;
    ViewPager viewpager;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchResultAdapter mSearchResultAdapter;
    /**
     * Handed to setShowResultView so the subclass can fill it with its result pages.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Full history list from initData. The "see all" handler uses it to append the entries after
     * the first 8.
     */
    private ArrayList<SearchHistoryBean> mSearchHistoryBeanList;
    private int club_id;

    @Override
    protected String setReportPagerName() {
        return PAGER_NAME;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.hbbase_act_search;
    }

    /**
     * Hides the keyboard, then waits 300 ms before finishing with the search exit animation. If
     * that throws, the activity finishes at once without the animation.
     */
    private void myFinish() {
        try {
            SimpleSystemServiceUtils.hideSoftInput(etSearch);
            etSearch.postDelayed(() -> {
                finish();
                overridePendingTransition(R.anim.anim_search_fade_in, R.anim.anim_search_to_bottom);
            }, 300);
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public SearchContract.Presenter onSetPresent() {
        return new SearchPresenterImpl(this);
    }

    @Override
    public void initView() {
        // The views must be found before the setup calls below, because those calls use them.
        super.initView();
        etSearch = (ClearEditText2) findViewById(R.id.et_search);
        tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
        searchTitlebar = (LinearLayout) findViewById(R.id.search_titlebar);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        historyRecyclerview = (RecyclerView) findViewById(R.id.history_recyclerview);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        searchResultRecyclerview = (RecyclerView) findViewById(R.id.search_result_recyclerview);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        tabLayoutSliding = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        showResultLayout = (LinearLayout) findViewById(R.id.show_result_layout);
        clearHistoryTv = findViewById(R.id.clear_history_tv);
        seeAllHistory = findViewById(R.id.see_all_history);

        //先显示软键盘
        SimpleSystemServiceUtils.showSoftInput(etSearch, 600);
        //搜索历史
        setHistoryView();
        //搜索联想结果列表
        setSearchResultView();
        //底部搜索结果列表
        setShowResultView(mFragments, viewpager, tabLayoutSliding);
    }


    private void setHistoryView() {
        // Starts with no data; initData adds the entries.
        mSearchHistoryAdapter = new SearchHistoryAdapter(this, null);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        historyRecyclerview.setLayoutManager(mLayoutManager);
        // Two-column grid with 13dp item spacing; the first argument matches the span count of the
        // layout manager.
        historyRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, DimenUtils.dp2px(13), false));
        historyRecyclerview.setAdapter(mSearchHistoryAdapter);
    }

    private void setSearchResultView() {
        mSearchResultAdapter = new SearchResultAdapter(this, null);
        searchResultRecyclerview.setAdapter(mSearchResultAdapter);
    }

    /**
     * Called once from initView; the subclass adds its fragments to the list and binds them to the
     * pager and tabs.
     */
    public abstract void setShowResultView(ArrayList<Fragment> fragments, ViewPager viewPager, SlidingTabLayout tabLayout);

    /**
     * Called with the trimmed, non-empty query before the keyboard is hidden and the event is
     * posted.
     */
    public abstract void toSearch(String searchKey);

    @Override
    public void initData() {
        //搜索历史
        SearchHistoryListBean mSearchHistoryListBean = presenter.getSearchHistoryListBean();
        // A null bean, a null list or an empty list shows only the empty layout.
        if (mSearchHistoryListBean == null || mSearchHistoryListBean.item == null || mSearchHistoryListBean.item.size() == 0) {
            setViewVisible(View.VISIBLE, emptyLayout);
            setViewVisible(View.GONE, historyLayout, showResultLayout);
        } else {
            setViewVisible(View.VISIBLE, historyLayout);
            setViewVisible(View.GONE, emptyLayout, showResultLayout);
            mSearchHistoryBeanList = mSearchHistoryListBean.item;
            // Example: with 12 entries, the first 8 are shown and "see all" is visible; tapping it
            // later appends the other 4. With exactly 8 entries, the button is shown but appends
            // nothing.
            if (mSearchHistoryBeanList.size() >= 8) {
                mSearchHistoryAdapter.addItems(mSearchHistoryBeanList.subList(0, 8));
                seeAllHistory.setVisibility(View.VISIBLE);
            } else {
                mSearchHistoryAdapter.addItems(mSearchHistoryBeanList);
                seeAllHistory.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void bindEvent() {
        tvCancelSearch.setOnClickListener((view) -> myFinish());
        etSearch.setOnClickListener((view) -> SimpleSystemServiceUtils.showSoftInput(etSearch));
        // Acts only on the IME search action with non-blank text. Returning false lets the editor
        // handle other actions itself.
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchKey = etSearch.getText().toString().trim();
                // Input that contains only whitespace trims to "" and is ignored.
                if (searchKey != null && !searchKey.equals("")) {
                    toSearch(searchKey);
                    //释放 软键盘
                    SimpleSystemServiceUtils.hideSoftInput(etSearch);
                    //传递数据
                    HBaseSearchActivity.SearchHelper.keyWordString = searchKey;
                    //要post订阅者接收数据
                    EventBus.getDefault().post(new SearchBean(club_id, searchKey));

                    //隐藏history
                    setViewVisible(View.VISIBLE, showResultLayout);
                    // Follows the same steps as doAroundSearch, and this path also saves the query
                    // to history.
                    setViewVisible(View.GONE, emptyLayout, historyLayout);

                    // Stores the query through the presenter; the history shown on screen changes
                    // only when initData loads it again.
                    presenter.saveHistory(searchKey);
                    return true;
                }
            }
            return false;
        });
        // Clears both the stored history and the entries on screen.
        clearHistoryTv.setOnClickListener((view) -> {
            presenter.clearHistory();
            mSearchHistoryAdapter.clearItems();
            mSearchHistoryAdapter.notifyDataSetChanged();
        });
        mSearchHistoryAdapter.setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's data. The entry fills the search box and runs the
                // search, but it is not saved to history again.
                SearchHistoryBean searchHistoryBean = mSearchHistoryAdapter.getData().get(position);
                String searchKey = searchHistoryBean.searchContent;
                etSearch.setText(searchKey);
                doAroundSearch(searchKey);
            }
        });
        seeAllHistory.setOnClickListener((view) -> {
            if (mSearchHistoryBeanList != null) {
                //关闭 软键盘
                SimpleSystemServiceUtils.hideSoftInput(etSearch);
                // Adds the history entries not yet shown to the adapter and hides the button, so it can run
                // only once per load.
                mSearchHistoryAdapter.addItems(mSearchHistoryBeanList.subList(8, mSearchHistoryBeanList.size()));
                seeAllHistory.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Search path for history taps: runs the subclass search, hides the keyboard, records the
     * query, posts the event and switches to the result layout.
     */
    private void doAroundSearch(String searchKey) {
        toSearch(searchKey);
        //释放 软键盘
        SimpleSystemServiceUtils.hideSoftInput(etSearch);
        //传递数据
        SearchHelper.keyWordString = searchKey;
        //要post订阅者接收数据
        EventBus.getDefault().post(new SearchBean(club_id, searchKey));
        //隐藏history
        setViewVisible(View.VISIBLE, showResultLayout);
        setViewVisible(View.GONE, emptyLayout, historyLayout);
    }

    /**
     * Static holder for the last submitted query, shared across activity instances; null until the
     * first search.
     */
    public static class SearchHelper {
        public static String keyWordString;
    }
}
