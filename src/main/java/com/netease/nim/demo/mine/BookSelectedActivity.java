/*
 * Book picker screen that searches books by keyword, shows paged results and lets the user tick
 * books, in single-choice or multi-choice mode, before confirming. Typing drives searches through
 * the presenter, and results flow back into the base class's mDataList and adapter. Taps from
 * either the row or its check control go through one toggle method. That method updates the shared
 * selectedList, the confirm button and the adapter highlight together. Confirming returns
 * selectedList to the caller as a result extra and finishes with an exit animation.
 */
package com.netease.nim.demo.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.ClearEditText2;
import com.zalverio.widget.NavigationBarView;
import com.netease.nim.demo.R;
import com.netease.nim.demo.mine.contract.BookSelectedActivityContract;
import com.netease.nim.demo.mine.presenter.BookSelectedPresenterImpl;
import com.socks.library.KLog;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;

@Route(path = "/book/select")
public class BookSelectedActivity extends BasePtrStyleActivity<BindBooks, BookSelectedActivityContract.Presenter,
        BasePageResponse<BindBooks>> implements BookSelectedActivityContract.View {
    /**
     * Key under which the confirm button hands the selected books back in the result Intent.
     */
    public static final String EXTRA_DATA_LIST = "extra_data_list";


    NavigationBarView mNbvActChat;


    private ClearEditText2 mClearEditText2;

    /**
     * From the caller's "it_can_select_multi"; false means single-choice mode. The adapter reads
     * this once, when it is built.
     */
    private boolean isMulti;


    private String mKeyWord;

    private ArrayList<BindBooks> selectedList = new ArrayList<>();
    /**
     * Cap that applies only in multi mode; single mode never holds more than one book anyway.
     */
    private int maxSelected = 9;


    @Override
    public void initData() {
        // isMulti is read before the list is set up, so the adapter sees the caller's mode.
        isMulti = getIntent().getBooleanExtra("it_can_select_multi", false);
        isCache = isCacheEnable();
        setUpRecycleView();
        if (isCache) {
            mCacheManageFactory = setUpCacheManager();
            initCache();
        }

        // Runs last and looks up the nav bar and search field that the event handlers and the
        // toggle method use.
        initMoreData();
    }


    @Override
    public void initMoreData() {
        mNbvActChat = (NavigationBarView) findViewById(R.id.nbv_act_chat);
        mClearEditText2 = (ClearEditText2) findViewById(R.id.search_et);
        mClearEditText2.setHint("书名、作者或绘者名");
        mNbvActChat.setmLeftText("取消");
        // Stays disabled until a book is selected.
        mNbvActChat.setRightEnabled(false);
        mNbvActChat.setLeftTxtColor(getResources().getColor(R.color.app_green_42975b));

    }

    @Override
    public void bindMoreEvent() {
        mNbvActChat.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // An ArrayList goes through the Serializable overload of putExtra, so BindBooks
                // must be serializable for the caller to read it back.
                data.putExtra(EXTRA_DATA_LIST, selectedList);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mClearEditText2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Clearing the field empties the shown results locally without a request; mKeyWord
                // keeps its last value, so a later refresh or load-more still searches the old
                // keyword.
                if (editable.length() == 0) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mKeyWord = editable.toString();
                    userRefresh();
                }
            }

        });


    }

    /**
     * Toggles one book; contains and remove match by BindBooks equality. In multi mode, a tenth
     * tap with nine already chosen shows a toast and returns early, leaving the button and adapter
     * untouched. In single mode, tapping a new book replaces the choice, and tapping the chosen
     * one clears it.
     */
    private void onItemCheckAndClick(int position) {
        KLog.d("onCheck position==" + position);
        BindBooks data = mDataList.get(position);
        if (isMulti) {
            if (!selectedList.contains(data)) {
                if (selectedList.size() >= maxSelected) {
                    ToastUtils.showShort("最多只能选择" + maxSelected + "张图书");
                    return;
                }
                selectedList.add(data);
            } else {
                selectedList.remove(data);
            }
        } else {
            if (!selectedList.contains(data)) {
                selectedList.clear();
                selectedList.add(data);
            } else {
                selectedList.clear();
            }
        }
        // The button colour, enabled state and adapter highlight follow the selection.
        mNbvActChat.setRightTxtColor(mContext.getResources()
                .getColor(!selectedList.isEmpty() ? R.color.color_green_49ac66 : R.color.color_green_33705c));
        mNbvActChat.setRightText(getOkContent());
        mNbvActChat.setRightEnabled(!selectedList.isEmpty());
        // The cast holds because setUpDataAdapter always builds a SelectedBookAdapter.
        if (mAdapter != null) {
            ((SelectedBookAdapter) mAdapter).setSelectedIds(selectedList);
        }

    }

    private String getOkContent() {
        return getString(R.string.ok);
    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        // The adapter's check callback and onItemClick both route to the same toggle, so either
        // tap path updates the selection the same way.
        SelectedBookAdapter adapter = new SelectedBookAdapter(mContext, mDataList, R.layout.hb_item_chat_search_book);
        adapter.setMulti(isMulti);
        adapter.setListener(new SelectedBookAdapter.CheckOnclickListener() {
            @Override
            public void onCheck(int position) {
                onItemCheckAndClick(position);
            }
        });

        return adapter;
    }

    @Override
    public void userRefresh() {
        // With no keyword there is nothing to search, so no request is sent.
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }
        // Passes mNextPageIndex as-is; refresh and load-more make identical calls, so which page
        // is fetched depends on how the base class sets that index.
        presenter.GetSearchBook(mKeyWord, mNextPageIndex);

    }

    @Override
    public void onLoadMore() {
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }

        presenter.GetSearchBook(mKeyWord, mNextPageIndex);

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        onItemCheckAndClick(position);

    }

    @Override
    public int onSetLayoutId() {
        return R.layout.hb_book_select;
    }

    @Override
    public BookSelectedActivityContract.Presenter onSetPresent() {
        return new BookSelectedPresenterImpl(this);
    }

    @Override
    public void finish() {
        // Every finish, including the confirm path, plays the exit animation after super.finish().
        super.finish();
        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_end_in, zalverio.com.baseui.R.anim.act_anim_end_out);//出场动画
    }


    @Override
    public void onGetDataError() {
        super.onGetDataError();
    }

    @Override
    public void onGetDataSuccess(BasePageResponse<BindBooks> data) {
        // Shows the content overlay before the base class applies the page of results.
        showOverLay("content");
        super.onGetDataSuccess(data);
    }

}
