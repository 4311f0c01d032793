/*
 * Builds a pick-or-delete list screen with keyword search on top of BasePtrStyleActivity. The main
 * list comes from the parent, and a second RecyclerView shows search results with its own
 * page-based paging. Intent extras choose between select mode and delete mode, and between
 * single-toggle clicks and multi-select clicks. Toggled items gather in selectList, which the
 * right title button returns as the activity result. Pressing Enter with text shows the search
 * layout and calls serchButtonClick. Clearing the text shows the main list again. Subclasses feed
 * search pages into onGetDataSuccess2, which updates isRefresh2, isLoadMore2 and the page indexes.
 */
package zalverio.com.hbase;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.widget.ClearEditText2;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.NavigationBarView;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 继承自基于下拉刷新基类
 * 特点：增加一个选择和取消选择功能，一个根据关键字查找功能,在设置数据源时需要 先设置 mDataList  mAdapter的数据
 * 增加mDataList2 mAdapter2来实现
 * 用法：
 * 1：根据情况重写里面一些自己需要的方法
 * 2：bindmoreEvent中调用setTitleRightListener
 */
public abstract class BasePtrStyleSelectSearchActivity<T extends Serializable, E extends BasePresenter, F extends BasePageResponse<T>> extends BasePtrStyleActivity<T, E, F> {
    /**
     * Items chosen before this screen opened, read from the "is_selected_list" extra. In select
     * mode with multi-select clicks they cannot be toggled.
     */
    protected ArrayList<T> selectedList;
    protected boolean isSelectType = true;
    protected boolean isDeleteType = false;

    public LRecyclerView mRecyclerview2;
    protected MultiItemTypeAdapter<T> mAdapter2;
    protected LRecyclerViewAdapter mRecyclerViewAdapter2;
    protected LinearLayoutManager mLinearLayoutManager2;
    View recycleviewLayout;
    View recycleviewLayout2;

    public NavigationBarView nbv;
    ClearEditText2 searchEt;
    /**
     * Items toggled on this screen; the right button returns it under "data_key". Membership uses
     * contains/remove, so it depends on T's equals.
     */
    protected ArrayList<T> selectList = new ArrayList<>();
    protected boolean isSearching;
    protected String mKeyWord;

    /**
     * When true, clicks go to clickSignItem, which toggles items without updating the button text;
     * otherwise they go to clickMultiItem.
     */
    protected boolean is_sign_select;

    protected boolean isRefresh2;
    protected int mTotal_pages2;//分页总数
    protected int mTotal_count2;//总数量
    protected int mCurrentPage2;//当前查询页索引
    /**
     * Page 1 is the first page; onRefresh of the search list resets to it.
     */
    protected int mNextPageIndex2 = 1;//下页查询页索引
    protected ArrayList<T> mDataList2 = new ArrayList<>();

    @Override
    public int onSetLayoutId() {
        return R.layout.hb_act_base_ptr_search;
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        mRecyclerview2 = (LRecyclerView) findViewById(R.id.recyclerview_frag_category2);
        recycleviewLayout = findViewById(R.id.recycleview_layout);
        recycleviewLayout2 = findViewById(R.id.recycleview_layout2);
        searchEt = (ClearEditText2) findViewById(R.id.search_et);

        // A missing extra gives null, which is replaced with an empty list so later contains calls
        // work.
        selectedList = (ArrayList<T>) getIntent().getSerializableExtra("is_selected_list");
        if (selectedList == null)
            selectedList = new ArrayList<>();
        isSelectType = getIntent().getBooleanExtra("isSelect", true);
        isDeleteType = getIntent().getBooleanExtra("isDelete", false);
        is_sign_select = getIntent().getBooleanExtra("is_sign_select", false);

        SimpleSystemServiceUtils.hideSoftInput(searchEt);


        // Select mode wins when both flags are set; with neither set, the button text is left as
        // it is.
        if (isSelectType) {
            nbv.setRightText("确定");
        } else if (isDeleteType) {
            nbv.setRightText("删除");
        }
    }

    protected void setTitleRightListener() {
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries selectList and both mode flags, so the caller can tell a pick
                // from a delete.
                Intent intent = new Intent();
                intent.putExtra("data_key", selectList);
                intent.putExtra("isSelect", isSelectType);
                intent.putExtra("isDelete", isDeleteType);
                mContext.setResult(RESULT_OK, intent);
                mContext.finish();
            }
        });
    }



    @Override
    public void bindMoreEvent() {
        setTitleRightListener();

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleSystemServiceUtils.showSoftInput(searchEt);
            }
        });
        searchEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text leaves search mode and shows the main list again; mDataList2 keeps
                // its old results.
                if (charSequence.length() == 0) {
                    isSearching = false;
                    recycleviewLayout.setVisibility(View.VISIBLE);
                    recycleviewLayout2.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the Enter key-down is handled and consumed. Empty text just hides the
                // keyboard and stays in the current mode.
                if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    SimpleSystemServiceUtils.hideSoftInput(searchEt);
                    mKeyWord = searchEt.getText().toString();
                    if (mKeyWord == null || mKeyWord.equals("")) {
                    } else {
                        isSearching = true;

                        recycleviewLayout.setVisibility(View.GONE);
                        recycleviewLayout2.setVisibility(View.VISIBLE);

                        // The layouts switch before the search starts, so the search list is
                        // visible when its refresh header appears.
                        serchButtonClick(mKeyWord);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 弹出搜索框是需要立刻搜索返回的数据
     * 在这个方法里面在请求完成后进行  mAdapter2.notifyDataSetChanged();
     * 或者调用
     * onGetDataSuccess2((F) model);
     *
     * @param mKeyWord String mKeyWord
     * @return void
     **/
    public void serchButtonClick(String mKeyWord) {
        // By default this only starts the search list's refresh header after 100 ms. Subclasses
        // load data here or in userRefresh2, then call onGetDataSuccess2.
        mRecyclerview2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerview2.setRefreshing(true);
            }
        }, 100);
    }

    //禁止加载
    public void setNoPullLoad() {
        // Turns off pull-to-refresh and load-more on both lists.
        if (mRecyclerview == null && mRecyclerview2 == null) {
            return;
        }
        mRecyclerview.setPullRefreshEnabled(false);
        mRecyclerview2.setPullRefreshEnabled(false);

        mRecyclerview.setOnLoadMoreListener(null);
        mRecyclerview2.setOnLoadMoreListener(null);
    }

    @Override
    public void onItemClick(View view, int i) {
        if (is_sign_select) {
            clickSignItem(mDataList, mAdapter, i);
        } else {
            clickMultiItem(mDataList, mAdapter, i);
        }
    }

    /**
     * Toggles one item's membership in selectList and redraws. Exceptions such as an index outside
     * dataList are printed and otherwise ignored.
     */
    protected void clickSignItem(ArrayList<T> dataList, MultiItemTypeAdapter<T> adapter, int index) {
        try {
            T t = dataList.get(index);
            if (selectList.contains(t)) {
                selectList.remove(t);
            } else {
                selectList.add(t);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void clickMultiItem(ArrayList<T> dataList, MultiItemTypeAdapter<T> adapter, int index) {
        try {
            T t = dataList.get(index);
            // In select mode, items passed in as already selected ignore clicks.
            if (selectedList.contains(t) && isSelectType) {
                return;
            }
            if (selectList.contains(t)) {
                selectList.remove(t);
            } else {
                selectList.add(t);
            }
            String tempConfirmButtonStr = "";//更新确定按钮
            int selectSize = selectList.size();
            if (isSelectType) {
                // For example, 3 selected items give "确定(3)" and 0 gives plain "确定"; delete mode
                // uses "删除" the same way.
                tempConfirmButtonStr = (selectSize == 0) ? "确定" : "确定(" + selectSize + ")";
                nbv.setRightText(tempConfirmButtonStr);
            } else if (isDeleteType) {
                tempConfirmButtonStr = (selectSize == 0) ? "删除" : "删除(" + selectSize + ")";
                nbv.setRightText(tempConfirmButtonStr);
            }
            setNavigationBarRightColorWhenClick(selectSize);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook called with the new selection count after each multi-select click; it does nothing by
     * default.
     */
    protected void setNavigationBarRightColorWhenClick(int selectSize) {

    }

    protected void setUpRecycleView2() {
        mAdapter2 = setUpDataAdapter2();
        mRecyclerViewAdapter2 = new LRecyclerViewAdapter(mAdapter2);
        mRecyclerview2.setAdapter(mRecyclerViewAdapter2);
        mLinearLayoutManager2 = new LinearLayoutManager(mContext);
        mRecyclerview2.setLayoutManager(mLinearLayoutManager2);

        mRecyclerview2.setRefreshProgressStyle(23);
        mRecyclerview2.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview2.setArrowTextVisible(false);

        CustomLoadingFooter mCustomLoadingFooter2 = new CustomLoadingFooter(mContext);
        mRecyclerview2.setFootView(mCustomLoadingFooter2);
        mRecyclerview2.setEnableReboundDown(false);
    }

    public abstract MultiItemTypeAdapter<T> setUpDataAdapter2();

    /**
     * The search list is set up before the parent's initialisation runs.
     */
    public void initData() {
        setUpRecycleView2();
        super.initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
    }

    /**
     * The search list's listeners are set up first, then super.bindEvent, which in turn calls
     * bindMoreEvent for the search box and title button.
     */
    @Override
    public void bindEvent() {
        mRecyclerview2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                RecyclerViewStateUtils.setFooterViewState(mRecyclerview2, LoadingFooter.State.Normal);
                // A second pull while a search refresh is pending only ends the animation.
                if (isRefresh2 && mRecyclerview2 != null) {
                    mRecyclerview2.refreshComplete();
                    return;
                }
                mNextPageIndex2 = 1;
                isRefresh2 = true;
                userRefresh2();
            }
        });
        mRecyclerview2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (RecyclerViewStateUtils.getFooterViewState(mRecyclerview2) == LoadingFooter.State.Loading) {
                    KLog.d("the state is Loading, just wait..");
                    return;
                }
                // Paging stops when the next page equals the page just loaded or exceeds the
                // total. For example, 3 total pages with next page 4 stops, and fewer than 20 rows
                // get the Normal footer rather than TheEnd.
                if ((mNextPageIndex2 == mCurrentPage2) || mNextPageIndex2 > mTotal_pages2) {
                    if (mAdapter2.getDatas().size() < 20) {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerview2, LoadingFooter.State.Normal);
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview2, 0, LoadingFooter.State.TheEnd, null);

                    }
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerview2, 0, LoadingFooter.State.Loading, null);
                if (!checkHttp()) {
                    // Unlike the main list, the search list shows a NetWorkError footer when
                    // offline.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerview2, LoadingFooter.State.NetWorkError);
                    return;
                }
                // isLoadMore2 is set after onLoadMore2 and cleared by onGetDataSuccess2 for pages
                // other than the first.
                if (!isLoadMore2) {
                    onLoadMore2();
                    isLoadMore2 = true;
                }

            }
        });

        mRecyclerViewAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                if (is_sign_select) {
                    clickSignItem(mDataList2, mAdapter2, i);
                } else {
                    clickMultiItem(mDataList2, mAdapter2, i);
                }
            }
        });
        super.bindEvent();
    }

    public abstract void userRefresh2();

    private boolean isLoadMore2;

    public abstract void onLoadMore2();

    public void onGetDataSuccess2(F responseData) {
        // The page index is checked before it is updated, so only a load-more answer clears
        // isLoadMore2.
        if (mNextPageIndex2 != 1) {
            isLoadMore2 = false;
        }
        if (responseData == null) {
            // With a null response nothing is cleared; isRefresh2 is reset here for a first-page
            // request because completeLoad2(false) leaves it set.
            completeLoad2(false);
            if (mNextPageIndex2 == 1) {
                isRefresh2 = false;
            }
            if (mDataList2.isEmpty()) {
                showEmpty();
            }
            return;
        }
        showOverLay("content");
        // The current page is recorded before the next index is overwritten; notifyItems2 clears
        // the list when it is 1 and the load-more check compares against it.
        mCurrentPage2 = mNextPageIndex2;
        mNextPageIndex2 = responseData.getNext_page();

        mTotal_pages2 = responseData.getTotal_pages();
        mTotal_count2 = responseData.getTotal_count();

        notifyItems2(responseData.getItems());
    }

    public void notifyItems2(List<T> items) {
        // A first page replaces the search results; later pages are appended. An empty page keeps
        // existing rows but still calls showEmpty.
        completeLoad2(mCurrentPage2 == 1);
        if (items == null || items.isEmpty()) {
            mAdapter2.notifyDataSetChanged();
            showEmpty();
            return;
        }
        mDataList2.addAll(items);
        mAdapter2.notifyDataSetChanged();
    }


    protected void completeLoad2(boolean isClear) {
        if (mRecyclerview2 != null) {
            mRecyclerview2.refreshComplete();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview2, LoadingFooter.State.Normal);
        }
        // isRefresh2 is reset only together with clearing, because a refresh always loads page 1.
        if (isClear) {
            mDataList2.clear();
            isRefresh2 = false;
        }
    }
}
