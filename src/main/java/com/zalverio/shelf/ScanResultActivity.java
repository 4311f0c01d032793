/*
 * Shows the books just added to the shelf by a scan, passed in as the serializable extra
 * "mListData". A header row states how many books were added, and the rows come from
 * ScanResultAdapter. The screen reports under the page name "qrcode.addBookshelf".
 */
package com.zalverio.shelf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.shelf.adapter.ScanResultAdapter;
import com.zalverio.shelf.contract.ScanResultContract;
import com.zalverio.shelf.presenter.ScanResultPresenterImpl;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.hbase.HBaseActivity;

import java.util.List;

@Route(path = "/bookshelf/ScanResultActivity")
public class ScanResultActivity extends HBaseActivity<ScanResultContract.ScanResultPresenter>
        implements ScanResultContract.ScanResultView {
    private NavigationBarView nbv;
    private ListView lv;

    private List<Book> mListData;
    private ScanResultAdapter mAdapter;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_scan_result;
    }

    @Override
    public ScanResultContract.ScanResultPresenter onSetPresent() {
        return new ScanResultPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_scan_result);
        lv = (ListView) findViewById(R.id.lv_act_scan_result);
    }

    @Override
    public void initData() {
        // This is an unchecked cast of the intent extra. The list must be present, because
        // mListData.size() is called a few lines below.
        mListData = (List<Book>) getIntent().getSerializableExtra("mListData");
        mAdapter = new ScanResultAdapter(this, mListData);

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scan_result_head, null);
        TextView count_tv = (TextView) view.findViewById(R.id.count_tv);
        // The count is taken from the list size, so 3 scanned books produce a header reporting 3
        // items.
        count_tv.setText("共" + mListData.size() + "个商品，" + "已添加到书架");
        // The header is added before setAdapter. Older ListView versions reject addHeaderView once
        // an adapter has been set.
        lv.addHeaderView(view);
        lv.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {

    }

    @Override
    protected String setReportPagerName() {
        return "qrcode.addBookshelf";
    }

    @Override
    public void onClick(View v) {

    }
}
