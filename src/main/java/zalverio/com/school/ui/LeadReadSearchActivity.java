/*
 * Searches lead-read courses by keyword and shows the results in a two-column grid. On start it
 * asks the presenter for hot keywords and reads the saved history, and both lists are shown as
 * clickable tags. Typing, pressing the keyboard's search key, or tapping a tag sets q and calls
 * toSearch. toSearch swaps the history panel for the result panel and starts a refresh, and
 * userRefresh and onLoadMore then fetch pages for q. Clearing the field brings the history panel
 * back and empties the results. isNeedToTextChanged lets a tag write its text into the field
 * without the text watcher starting a second search.
 */
package zalverio.com.school.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.asdf.app_school.R;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.widget.ClearEditText2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.school.adapter.CoureseLeadReadAdapter;
import zalverio.com.school.ui.contract.LeadReadSearchContract;
import zalverio.com.school.ui.presenter.LeadReadSearchPresenterImpl;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

@Route(path = "/school/LeadReadSearchActivity")
public class LeadReadSearchActivity extends BasePtrStyleActivity<LeadReadResponse, LeadReadSearchContract.Presenter, BasePageResponse<LeadReadResponse>> implements LeadReadSearchContract.View {

    ClearEditText2 etSearch;
    TextView tvCancelSearch;
    TagFlowLayout hotFlowLayout;
    TagFlowLayout historyFlowLayout;
    View hotText;
    View historyLayout;
    View showResultLayout;
    View clearHistoryTv;
    private String q;
    /**
     * A one-shot switch: while false, the next onTextChanged call is ignored and the switch is set
     * back to true. Tag clicks clear it just before setText.
     */
    public boolean isNeedToTextChanged = true;
    private LayoutInflater inflater;
    View layoutHistory;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_leadreadsearch;
    }

    @Override
    public void initMoreData() {
        presenter.getCourseHotKey();
        initHistorySearchData();
    }

    @Override
    public LeadReadSearchContract.Presenter onSetPresent() {
        return new LeadReadSearchPresenterImpl(this);
    }

    /**
     * Waits 300 ms, then hides the keyboard, closes the screen and plays the search exit
     * animation. If posting the delayed task throws, the screen closes at once instead.
     */
    private void myFinish() {
        try {
            etSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSoftInput();
                    finish();
                    overridePendingTransition(R.anim.anim_search_fade_in, R.anim.anim_search_to_bottom);
                }
            }, 300);
        } catch (Exception e) {
            this.finish();
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();
        etSearch = (ClearEditText2) findViewById(R.id.et_search);
        tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
        hotText = findViewById(R.id.hot_text);
        historyLayout = findViewById(R.id.history_layout);
        showResultLayout = findViewById(R.id.show_result_layout);
        clearHistoryTv = findViewById(R.id.clear_history_tv);
        hotFlowLayout = (TagFlowLayout) findViewById(R.id.hot_flowlayout);
        historyFlowLayout = (TagFlowLayout) findViewById(R.id.history_flowlayout);
        layoutHistory = findViewById(R.id.layout_history);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindMoreEvent() {
        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myFinish();
            }
        });

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swallows exactly the one change caused by a tag's setText, because the tag
                // handler already calls toSearch itself.
                if (!isNeedToTextChanged) {
                    isNeedToTextChanged = true;
                    return;
                }
                // Trimmed, so text made only of spaces counts as empty and goes back to the
                // history panel.
                q = etSearch.getText().toString().trim();
                if (q == null || q.equals("")) {
                    setViewVisible(View.VISIBLE, historyLayout);
                    setViewVisible(View.GONE, showResultLayout);
                    // The old results are dropped and the adapter told, so stale courses do not
                    // show when the result panel next appears.
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    // History is reloaded because a search-key or hot-tag search may have added an
                    // entry since it was last shown.
                    initHistorySearchData();
                } else {
                    // Every non-empty edit searches, so typing "abc" calls toSearch three times;
                    // history is only saved by the search key and hot tags.
                    toSearch();
                }

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isNeedToSearch = false;
                // Only the search action with non-blank text is consumed; returning false lets the
                // editor handle any other action as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    q = etSearch.getText().toString().trim();
                    if (q != null && !q.equals("")) {
                        hideSoftInput();
                        toSearch();
                        presenter.saveHistory(q);
                        isNeedToSearch = true;
                    }
                }
                return isNeedToSearch;
            }
        });
        clearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearHistory();
                // Hides the history block at once instead of waiting for the next reload.
                layoutHistory.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setUpRecycleView() {
        // Looked up before the super call; the layout manager below then reads the adapter that
        // the super call attaches.
        mRecyclerview = (LRecyclerView) findViewById(R.id.recyclerview_frag_category);
        super.setUpRecycleView();
        getMyLayoutManager(mRecyclerview);
        initEmptyStatus();
    }

    private void initEmptyStatus() {
        setEmptyView(R.mipmap.update_to_version, "抱歉，未找到相关内容");
        // Adjusts the empty overlay: its content is centred horizontally and the image is pushed
        // 70dp below the top.
        LinearLayout layout = (LinearLayout) overLay.getView("empty").findViewById(R.id.rl_empty);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        View imageView = overLay.getView("empty").findViewById(R.id.empty_img);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.topMargin = DimenUtils.dp2px(70);
        imageView.setLayoutParams(lp);

    }

    private void getMyLayoutManager(LRecyclerView mRecyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.bg_white));
    }

    @Override
    public MultiItemTypeAdapter<LeadReadResponse> setUpDataAdapter() {
        return new CoureseLeadReadAdapter(mContext, mDataList, false);
    }

    @Override
    public void initData() {

        // Replaces the base order of setup steps: read the cache flag, build the list, create the
        // cache manager only when caching is on, and finally load hot keywords and history.
        isCache =

                isCacheEnable();

        setUpRecycleView();

        if (isCache) {
            mCacheManageFactory = setUpCacheManager();
            initCache();
        }

        initMoreData();

    }

    @Override
    public void userRefresh() {
        // q stays null until text, a tag or the search key first sets it, so a pull before any
        // search sends no request.
        if (q == null) return;
        presenter.getSearchLeadReadListData(q, mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        if (q == null) return;
        presenter.getSearchLeadReadListData(q, mNextPageIndex);
    }

    @Override
    public void getCourseHotSuccess(final SearchCourseHotKeyResponse rusult) {
        // The hot section appears only when at least one keyword came back; a null result or empty
        // list hides its title.
        if (rusult != null && rusult.keywords != null && rusult.keywords.size() > 0) {
            hotText.setVisibility(View.VISIBLE);
            hotFlowLayout.setAdapter(new TagAdapter<String>(rusult.keywords) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflated without attaching, because the flow layout adds each tag view
                    // itself.
                    TextView tv = (TextView) inflater.inflate(R.layout.textview_course_search,
                            hotFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
            hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    hideSoftInput();
                    // Reads from the response captured when the adapter was set, so position lines
                    // up with the tags that are shown.
                    q = rusult.keywords.get(position);
                    // Set before setText so the watcher skips this change instead of searching a
                    // second time.
                    isNeedToTextChanged = false;
                    etSearch.setText(q);
                    // Puts the cursor after the inserted keyword.
                    etSearch.setSelection(etSearch.getText().toString().length());
                    toSearch();
                    // A hot-keyword tap counts as a search and is saved to history, unlike a
                    // history-tag tap.
                    presenter.saveHistory(q);
                    return true;
                }
            });
        } else {
            hotText.setVisibility(View.GONE);
        }
    }

    private void initHistorySearchData() {
        layoutHistory.setVisibility(View.VISIBLE);
        // History comes straight from the presenter in the same keyword-list shape as the hot
        // keywords.
        final SearchCourseHotKeyResponse rusult = presenter.getSearchHistoryListBean();
        if (rusult != null && rusult.keywords != null && rusult.keywords.size() > 0) {
            historyFlowLayout.setAdapter(new TagAdapter<String>(rusult.keywords) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) inflater.inflate(R.layout.textview_course_search,
                            historyFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
            historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    hideSoftInput();
                    q = rusult.keywords.get(position);
                    isNeedToTextChanged = false;
                    etSearch.setText(q);
                    etSearch.setSelection(etSearch.getText().toString().length());
                    // The keyword is not saved again, since it is already in history.
                    toSearch();
                    return true;
                }
            });
        } else {
            // With no saved keywords the whole history block is hidden, including its clear
            // button.
            layoutHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCourseHotFail() {
        // Failing to load hot keywords puts the error overlay over the screen.
        showOverLay("error");
    }

    @Override
    public void getSearchLeadReadListDataSuccess(BasePageResponse<LeadReadResponse> response) {
        onGetDataSuccess(response);
    }

    @Override
    public void showEmpty() {
        showOverLay("empty");
    }

    @Override
    public void getSearchLeadReadListDataFail() {
        onGetDataError();
    }

    private void toSearch() {
        if (q == null && q.equals("")) {

        } else {
            // toSearch sends no request itself; fetching for q goes through userRefresh. The 300
            // ms delay and the null check cover the view being gone by the time the task runs.
            setViewVisible(View.VISIBLE, showResultLayout);
            setViewVisible(View.GONE, historyLayout);
            mRecyclerview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerview != null) mRecyclerview.setRefreshing(true);
                }
            }, 300);
        }

    }


    @Override
    public void onItemClick(View view, int position) {
        Intent intentDetail = new Intent(mContext, LeadReadCourseSectionDetailActivity.class);
        // Same as the list screen: the string course_id is converted to an int for the detail
        // screen.
        intentDetail.putExtra("it_lead_read_course_id", NumberFormatterUtils.parseInt(mDataList.get(position).course_id));
        mContext.startActivity(intentDetail);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // Skipped if the field is missing, since this also runs from the delayed task in myFinish.
        if (etSearch != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    etSearch.getWindowToken(), 0);
    }

}
