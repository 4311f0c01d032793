/*
 * Runs the bookshelf search screen: a search box, a grid of past queries, and a one-page ViewPager
 * holding a BookShelfSearchFragment for results. Typing, or pressing the keyboard's search key,
 * calls toSearch, which stores the keyword in BookshelfSearchHelper and posts it on EventBus so
 * the fragment loads it. Clearing the box swaps back to the history grid. History is read and
 * written through SearchPresenterImpl, and a query is saved only after the fragment reports a
 * result with pages, which arrives in onUserEvent. initView finds the views and builds the
 * adapters, so initData and bindEvent need it to have run first.
 */
package com.zalverio.shelf.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.shelf.R;
import com.zalverio.shelf.search.adapter.BookshelfSearchHistoryAdapter;
import com.zalverio.shelf.search.adapter.BookshelfSearchResultAdapter;
import com.zalverio.shelf.search.bean.BookshelfSearchHistoryBean;
import com.zalverio.shelf.search.bean.BookshelfSearchHistoryListBean;
import com.zalverio.shelf.search.contract.SearchContract;
import com.zalverio.shelf.search.presenter.SearchPresenterImpl;
import com.zalverio.widget.ClearEditText2;

import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.BookshelfSerchBean;
import zalverio.com.hbase.eventbusbean.BookshelfSerchResponeEvent;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.hbase.utils.GridSpacingItemDecoration;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookshelfSearchActivity extends HBaseActivity<SearchContract.Presenter> implements SearchContract.View {
    ViewPager viewpager;

    RecyclerView historyRecyclerview;
    RecyclerView searchResultRecyclerview;

    LinearLayout historyLayout;
    LinearLayout searchResultLayout;
    LinearLayout showResultLayout;
    LinearLayout emptyLayout;

    ClearEditText2 etSearch;
    TextView tvCancelSearch;

    View seeAllHistory;

    LinearLayout searchTitlebar;
    View clearHistoryTv;
    View clearLayout;

    private BookshelfSearchHistoryAdapter mSearchHistoryAdapter;
    private BookshelfSearchResultAdapter mSearchResultAdapter;

    private ArrayList<Fragment> mFragments;
    /**
     * Current trimmed query; onUserEvent saves this value, so it must still hold the searched text
     * when the fragment's response event arrives.
     */
    private String q;

    /**
     * History as returned by the presenter.
     */
    private BookshelfSearchHistoryListBean mSearchHistoryListBean;
    /**
     * Full history list behind the grid; the adapter may show only its first 8 entries until "see
     * all" is tapped.
     */
    private ArrayList<BookshelfSearchHistoryBean> mSearchHistoryBeanList;

    private boolean isShowHasAudioIcon;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_book_search;
    }

    /**
     * Hides the keyboard, then finishes 300 ms later with the search exit animation; if anything
     * throws, it finishes at once without the animation.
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
        super.initView();

        // ================================================================================
        // Found Views
        // ================================================================================
        etSearch = (ClearEditText2) findViewById(R.id.et_search);
        tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
        searchTitlebar = (LinearLayout) findViewById(R.id.search_titlebar);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        historyRecyclerview = (RecyclerView) findViewById(R.id.history_recyclerview);
        searchResultRecyclerview = (RecyclerView) findViewById(R.id.search_result_recyclerview);

        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        showResultLayout = (LinearLayout) findViewById(R.id.show_result_layout);
        clearHistoryTv = findViewById(R.id.clear_history_tv);
        seeAllHistory = findViewById(R.id.see_all_history);
        clearLayout = findViewById(R.id.clear_layout);

        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        // ================================================================================
        // ================================================================================


        isShowHasAudioIcon = getIntent().getBooleanExtra("is_show_has_audio_icon", false);


        SimpleSystemServiceUtils.showSoftInput(etSearch, 600);

        // All three setups must run here: bindEvent attaches a click listener to
        // mSearchHistoryAdapter and would fail if it were still null.
        setHistoryView();
        setSearchResultView();
        setShowResultView();
    }

    private void setHistoryView() {
        mSearchHistoryAdapter = new BookshelfSearchHistoryAdapter(this, null);
        GridLayoutManager manager = new GridLayoutManager(this, 2);

        historyRecyclerview.setLayoutManager(manager);
        // Two columns with 13dp spacing between cells; false is the edge-spacing flag.
        historyRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, DimenUtils.dp2px(13), false));
        historyRecyclerview.setAdapter(mSearchHistoryAdapter);
    }

    private void setSearchResultView() {
        mSearchResultAdapter = new BookshelfSearchResultAdapter(this, null);
        searchResultRecyclerview.setAdapter(mSearchResultAdapter);
    }

    private void setShowResultView() {
        mFragments = new ArrayList<>();

        // The flag from the launching Intent is passed on so result rows and opened screens use
        // the same audio-icon setting.
        Fragment fragment0 = BookShelfSearchFragment.newInstance(isShowHasAudioIcon);
        mFragments.add(fragment0);

        String[] titles = new String[]{"图书"};
        SimpleTitleFragmentAdapter fragmentAdapter = new SimpleTitleFragmentAdapter(getSupportFragmentManager(), mFragments, titles);
        // With a single page, the limit of 1 only keeps that fragment alive alongside the pager.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setAdapter(fragmentAdapter);
    }

    @Override
    public void initData() {
        mSearchHistoryListBean = presenter.getSearchHistoryListBean();


        // A missing or empty history shows only the empty layout and hides both the history and
        // result panels.
        if (mSearchHistoryListBean == null || mSearchHistoryListBean.item == null || mSearchHistoryListBean.item.size() == 0) {
            setViewVisible(View.VISIBLE, emptyLayout);
            setViewVisible(View.GONE, historyLayout, showResultLayout);
        } else {
            setViewVisible(View.VISIBLE, historyLayout);
            setViewVisible(View.GONE, showResultLayout);

            if (mSearchHistoryBeanList != null) {
                mSearchHistoryBeanList.clear();
                mSearchHistoryBeanList.addAll(mSearchHistoryListBean.item);
            } else {
                mSearchHistoryBeanList = mSearchHistoryListBean.item;
            }

            // The grid is capped at 8 entries; for example, 12 saved queries put entries 0 to 7 in
            // the adapter and reveal "see all". subList is a view of the list, not a copy.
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
        tvCancelSearch.setOnClickListener(view -> myFinish());
        etSearch.setOnClickListener(v -> SimpleSystemServiceUtils.showSoftInput(etSearch));

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so each non-empty change starts a new search right away.
                q = etSearch.getText().toString().trim();
                if (q != null && !q.equals("")) {
                    toSearch(q);
                } else {
                    // An empty box brings the history back and reloads it from the presenter,
                    // since history may have grown during this visit.
                    setViewVisible(View.VISIBLE, historyLayout, clearLayout);
                    setViewVisible(View.GONE, showResultLayout);
                    setViewVisible(View.GONE, emptyLayout);

                    mSearchHistoryListBean = presenter.getSearchHistoryListBean();
                    if (mSearchHistoryBeanList != null) {
                        mSearchHistoryBeanList.clear();
                        if (mSearchHistoryListBean != null)
                            mSearchHistoryBeanList.addAll(mSearchHistoryListBean.item);
                    } else {
                        if (mSearchHistoryListBean != null)
                            mSearchHistoryBeanList = mSearchHistoryListBean.item;
                    }
                    // No history at all leaves the grid as it is.
                    if (mSearchHistoryBeanList == null) return;
                    if (mSearchHistoryBeanList.size() >= 8) {
                        // Cleared first so rebuilding on each edit does not append duplicates.
                        mSearchHistoryAdapter.clearItems();
                        mSearchHistoryAdapter.addItems(mSearchHistoryBeanList.subList(0, 8));
                        seeAllHistory.setVisibility(View.VISIBLE);
                    } else {
                        mSearchHistoryAdapter.clearItems();
                        mSearchHistoryAdapter.addItems(mSearchHistoryBeanList);
                        seeAllHistory.setVisibility(View.GONE);
                    }
                }
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean flag = false;
            // Only the search action is handled; returning true consumes it, while an empty query
            // returns false and leaves the event to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                q = etSearch.getText().toString().trim();
                if (q != null && !q.equals("")) {
                    SimpleSystemServiceUtils.hideSoftInput(etSearch);

                    toSearch(q);

                    flag = true;
                }
            }
            return flag;
        });

        clearHistoryTv.setOnClickListener(v -> {
            // Clears stored history through the presenter, then empties the grid and hides the
            // "see all" and clear controls.
            presenter.clearHistory();
            mSearchHistoryAdapter.clearItems();
            mSearchHistoryAdapter.notifyDataSetChanged();
            seeAllHistory.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
        });


        mSearchHistoryAdapter.setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the query from the adapter's own data, so the position matches what is
                // shown even when the grid is capped at 8.
                String s = mSearchHistoryAdapter.getData().get(position).searchContent;
                etSearch.setText(s);

                toSearch(s);
            }
        });

        // Replaces the capped grid with the whole history list and hides the button, since nothing
        // is left to expand.
        seeAllHistory.setOnClickListener(v -> {
            if (mSearchHistoryBeanList != null) {
                SimpleSystemServiceUtils.hideSoftInput(etSearch);
                mSearchHistoryAdapter.clearItems();
                mSearchHistoryAdapter.addItems(mSearchHistoryBeanList);
                seeAllHistory.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs when the results fragment reports a result with at least one page, so only queries that
     * found something are stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BookshelfSerchResponeEvent bean) {
        // 存至本地搜索记录 (不重复)
        if (mSearchHistoryBeanList == null || mSearchHistoryBeanList.size() == 0) {
            // An empty history cannot contain a duplicate, so q is saved without the emptiness
            // check used below.
            presenter.saveHistory(q);
        } else {
            // 设置默认为不重复
            boolean coincideFlag = true;
            // Exact, case-sensitive match on searchContent; for example, history ["a", "b"] with q
            // "b" clears the flag and nothing is saved.
            for (int i = 0; i < mSearchHistoryBeanList.size(); i++) {
                // 如果与历史记录重复,则不添加
                if (q.equals(mSearchHistoryBeanList.get(i).searchContent)) {
                    coincideFlag = false;
                }
            }
            if (!TextUtils.isEmpty(q) && coincideFlag) {
                presenter.saveHistory(q);
            }
        }

    }

    /**
     * Order matters: the keyword is stored in the helper before the event is posted, so the
     * fragment finds the same keyword when it reads it.
     */
    private void toSearch(String s) {

        BookshelfSearchHelper.keyWordString = s;

        // EventBus Post 事件至 fragment 中, 触发 fragment 进行网络请求
        EventBus.getDefault().post(new BookshelfSerchBean(s));

//        开启搜索
        setViewVisible(View.VISIBLE, showResultLayout);
//        关闭历史记录
        setViewVisible(View.GONE, historyLayout);
//        关闭结果集为空页面
        setViewVisible(View.GONE, emptyLayout, historyLayout);

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
