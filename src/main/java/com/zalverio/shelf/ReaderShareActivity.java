/*
 * Lists the articles shared for one book, whose ISBN id arrives as the string extra "it_isbn_id".
 * initData creates the adapter with no data, attaches it and asks the presenter for the articles.
 * onGetArticlesSuccess then appends the results. Tapping a row routes to the circle detail screen
 * with that article's content id.
 */
package com.zalverio.shelf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.shelf.adapter.ReaderShareAdapter;
import com.zalverio.shelf.contract.ReadShareContract;
import com.zalverio.shelf.presenter.ReadSharePresenterImpl;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.bookShelfResponse.ReadShareResponse;
import zalverio.com.hbase.HBaseActivity;

import java.util.List;

public class ReaderShareActivity extends HBaseActivity<ReadShareContract.ReadSharePresenter>
        implements ReadShareContract.ReadShareView {

    NavigationBarView nbv;
    ListView lv;

    private ReaderShareAdapter mAdapter;
    private String mCurrentIsbnId;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_reader_share;
    }

    @Override
    public ReadShareContract.ReadSharePresenter onSetPresent() {
        return new ReadSharePresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_reader_share);
        lv = (ListView) findViewById(R.id.lv_act_reader_share);
    }

    @Override
    public void initData() {
        // The id is kept as a string here and passed to the presenter unchanged.
        mCurrentIsbnId = getIntent().getStringExtra("it_isbn_id");
        // The adapter starts with null data. Rows appear only when addItems is called from the
        // success callback.
        mAdapter = new ReaderShareAdapter(ReaderShareActivity.this, null);
        this.lv.setAdapter(mAdapter);
        presenter.getArticlesByIsbnId(mCurrentIsbnId);
    }

    @Override
    public void bindEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The ListView has no header, so the click position indexes the adapter's data
                // directly.
                bundle.putInt("Content_id", mAdapter.getData().get(position).content_id);
                ARouter.getInstance().build("/circle/ReadCircleDetailActivity").with(bundle).navigation();
            }
        });
    }

    @Override
    public void onGetArticlesSuccess(List<ReadShareResponse> articlesBeens) {
        // Results are appended, so calling this twice would list the same articles twice.
        mAdapter.addItems(articlesBeens);
    }


    @Override
    protected String setReportPagerName() {
        return null;
    }
}
