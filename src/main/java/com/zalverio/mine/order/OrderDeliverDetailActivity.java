/*
 * Shows delivery details for an order: a header with goods picture, count, shipping status and
 * carrier, a list of invoice packages, and the tracking trace. Ship info comes from the
 * it_ship_info extra, or from the presenter by order_id when the extra is absent; both paths end
 * in onGetShipInfoSuccess or onGetShipInfoError. The package count selects the layout: one package
 * shows its number, status and single trace list; more than one shows a split-package banner and a
 * per-shipping trace list. More than two also limits the header to two invoices plus a drop-down
 * that toggles the full list. mInvoices is shared with the invoice adapter, so it is refilled in
 * place and the adapter is then notified.
 */
package com.zalverio.mine.order;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.order.adapter.MoreGoodsTraceAdapter;
import com.zalverio.mine.order.adapter.OrderDeliverInvoicesAdapter;
import com.zalverio.mine.order.adapter.TraceAdapter;
import com.zalverio.mine.order.contract.OrderDeliverDetailContract;
import com.zalverio.mine.order.presenter.OrderDeliverDetailPresenterImpl;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.ReboundVerticalScrollView;

import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrderDeliverDetailActivity extends HBaseActivity<OrderDeliverDetailContract.Presenter> implements OrderDeliverDetailContract.View {

    ImageView mIvPicOrderDeliverDetail;
    TextView mTvDeliverStatusOrderDeliverDetail;
    TextView mTvDeliverCompanyOrderDeliverDetail;
    TextView mTvDeliverTelOrderDeliverDetail;
    TextView mTvDeliverStatus;
    TextView mTvDeliverCompany;
    TextView mTvDeliverTel;
    TextView mTvGoodsNumOrderDeliverDetail;
    TextView mTvGoods_trace;
    TextView mTvGoods_Status_Invoice_trace;
    LinearLayout mLlWhole;
    View mGoodsTraceLayout;
    ExpandListView mListviewGoodsTrace;
    ReboundVerticalScrollView mScWhole;
    TextView mTvEmptyTipGoodsTrace;
    TextView mTvTopGoodsCountOrderActDetail;
    /**
     * Last accepted response; expandInvoiceOrNot reads its invoices, so it must be set before the
     * drop-down is tapped.
     */
    private ShipInfoResponse mShipInfoResponse;
    ExpandListView mListViewInvoicesOrderDeliverDetail;
    ImageView mImgDropDownOrderDeliverDetail;
    View mRlDropDownOrderDeliverDetail;
    /**
     * Backing list of the invoice adapter; it is cleared and refilled rather than replaced so the
     * adapter keeps the same list.
     */
    private List<ShipInfoResponse.InvoicesBean> mInvoices = new ArrayList<>();
    private OrderDeliverInvoicesAdapter mOrderDeliverInvoicesAdapter;
    /**
     * First two invoices, taken on the first collapse and reused afterwards; it is a subList view
     * of the response's invoice list.
     */
    private List<ShipInfoResponse.InvoicesBean> mShortInvoices;
    /**
     * False while the header shows only the first two invoices; starts false.
     */
    private boolean isInvoiceExpand;

    @Override
    public int onSetLayoutId() {
        return R.layout.order_act_deliver_detail;
    }

    @Override
    public OrderDeliverDetailContract.Presenter onSetPresent() {
        return new OrderDeliverDetailPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        mIvPicOrderDeliverDetail = (ImageView) findViewById(R.id.iv_pic_order_deliver_detail);
        mTvDeliverStatus = (TextView) findViewById(R.id.tv_deliver_status);
        mTvDeliverStatusOrderDeliverDetail = (TextView) findViewById(R.id.tv_deliver_status_order_deliver_detail);
        mTvDeliverCompany = (TextView) findViewById(R.id.tv_deliver_company);
        mTvDeliverCompanyOrderDeliverDetail = (TextView) findViewById(R.id.tv_deliver_company_order_deliver_detail);
        mTvDeliverTel = (TextView) findViewById(R.id.tv_deliver_tel);
        mTvDeliverTelOrderDeliverDetail = (TextView) findViewById(R.id.tv_deliver_tel_order_deliver_detail);
        mTvGoodsNumOrderDeliverDetail = (TextView) findViewById(R.id.tv_goods_num_order_deliver_detail);
        mTvGoods_trace = (TextView) findViewById(R.id.tv_goods_trace);
        mGoodsTraceLayout=findViewById(R.id.rl_goods_trace_layout);
        mTvGoods_Status_Invoice_trace=(TextView) findViewById(R.id.tv_goods_status_invoice_trace);
        mLlWhole = (LinearLayout) findViewById(R.id.ll_whole_order_act_deliver);
        mListviewGoodsTrace = (ExpandListView) findViewById(R.id.listview_goods_trace);
        mScWhole = (ReboundVerticalScrollView) findViewById(R.id.sc_whole_order_act_deliver);
        mTvEmptyTipGoodsTrace = (TextView) findViewById(R.id.tv_empty_tip_goods_trace);
        mTvTopGoodsCountOrderActDetail = (TextView) findViewById(R.id.tv_top_goods_count_order_act_detail);
        mListViewInvoicesOrderDeliverDetail = (ExpandListView) findViewById(R.id.list_view_invoices_order_deliver_detail);
        mImgDropDownOrderDeliverDetail = (ImageView) findViewById(R.id.img_drop_down_order_deliver_detail);
        mRlDropDownOrderDeliverDetail = findViewById(R.id.rl_drop_down_order_deliver_detail);
    }

    @Override
    public void initData() {
        String order_id = getIntent().getStringExtra("order_id");

        ShipInfoResponse shipInfoResponse = (ShipInfoResponse) getIntent().getSerializableExtra("it_ship_info");
      mOrderDeliverInvoicesAdapter=  new OrderDeliverInvoicesAdapter(mContext,R.layout.item_invoice_order_deliver,mInvoices);
        mListViewInvoicesOrderDeliverDetail.setAdapter(mOrderDeliverInvoicesAdapter);

        // With no ship info in the intent, the scroll view is hidden but keeps its layout space
        // while the presenter loads by order id.
        if (shipInfoResponse == null) {
            showLoadingDialog();
            mScWhole.setVisibility(View.INVISIBLE);
            presenter.getShipInfoByOrderId(order_id);
        } else {
            onGetShipInfoSuccess(shipInfoResponse);
        }
    }

    /**
     * Maps "0" to a fixed label and returns any other status unchanged; a null status would throw
     * in the String switch.
     */
    private String getStatusByInt(String logisticsStatus) {
        switch (logisticsStatus) {
            case "0":
                return "已支付";
        }
        return logisticsStatus;
    }


    @Override
    public void bindEvent() {
        mImgDropDownOrderDeliverDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandInvoiceOrNot(v);
            }
        });
    }

    private void expandInvoiceOrNot(View v) {
        List<ShipInfoResponse.InvoicesBean> invoices = mShipInfoResponse.getInvoices();
        mInvoices.clear();
        mImgDropDownOrderDeliverDetail.clearAnimation();
        // Collapsed becomes expanded with all invoices; expanded becomes collapsed with the first
        // two. The arrow rotates 0 to 180 degrees on expand and 180 to 0 on collapse, over 300 ms.
        if (!isInvoiceExpand) {
            isInvoiceExpand = true;
            mInvoices.addAll(invoices);
        } else {
            if (mShortInvoices==null){
                // subList(0, 2) needs at least two invoices in the response.
                mShortInvoices = invoices.subList(0, 2);
            }
            isInvoiceExpand = false;
            mInvoices.addAll(mShortInvoices);
        }
        mOrderDeliverInvoicesAdapter.notifyDataSetChanged();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mImgDropDownOrderDeliverDetail, "rotation", isInvoiceExpand ? 0f : 180, isInvoiceExpand ? 180f : 0f);
        translationY.setDuration(300).start();
    }

    @Override
    public void onGetShipInfoError() {
        hideLoadingDialog();
        mScWhole.setVisibility(View.VISIBLE);
        // Reveals the content hidden in initData and shows the empty tip in place of a trace.
        mTvEmptyTipGoodsTrace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetShipInfoSuccess(ShipInfoResponse shipInfoResponse) {
        hideLoadingDialog();
        // A response missing invoices or shippings, or with no invoices, is treated like an error:
        // the content becomes visible with the empty tip.
        if (shipInfoResponse != null && shipInfoResponse.getInvoices() != null && !shipInfoResponse.getInvoices().isEmpty() && shipInfoResponse.getShippings() != null) {
            mShipInfoResponse = shipInfoResponse;
            String invoice_no = "";
            List<ShipInfoResponse.InvoicesBean> invoices = mShipInfoResponse.getInvoices();
            // Example: 1 invoice shows only the single trace layout; 2 show the banner and the
            // per-shipping list; 3 or more also show the drop-down, with the header listing 2.
            int count = invoices.size();
            showHeadView(shipInfoResponse, invoices, count);
            mTvTopGoodsCountOrderActDetail.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            //  物流头部的多个包裹展示
            mRlDropDownOrderDeliverDetail.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
            //第二大块。 物流单和 物流状态
            mGoodsTraceLayout.setVisibility(count <= 1  ? View.VISIBLE : View.GONE);
            //如果有多个包裹。并且必须分开展示
            if (count > 1) {
                String format = String.format(Locale.getDefault(), "你的商品已拆分为%d个包裹运输,请注意查看物流", count);
                mTvTopGoodsCountOrderActDetail.setText(format);
                showDetailMoreListView(shipInfoResponse);
            } else {


                    // Single package: its invoice number and status fill the trace header, and the
                    // status is green only when it equals the fixed status string, blue otherwise.
                    invoice_no = invoices.get(0).getInvoice_no();
                    mTvGoods_trace.setText(invoice_no);
                String invoice_status=invoices.get(0).getStatus();
                mTvGoods_Status_Invoice_trace.setText(invoice_status);
                mTvGoods_Status_Invoice_trace.setTextColor("已签收".equals(invoice_status)? mContext.getResources().getColor(R.color.order_deliver_status_done_green):mContext.getResources().getColor(R.color.order_deliver_status_done_blue) );
                showDetailListView(shipInfoResponse);
            }


            mScWhole.setVisibility(View.VISIBLE);
            // The scroll to top goes through a 2 ms timer on the main thread, so it runs after the
            // current main-thread work, such as setting the list adapters above.
            Observable.timer(2, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(time -> {
                mScWhole.fullScroll(View.FOCUS_UP);
                return null;
            }).subscribe();
        } else {
            mScWhole.setVisibility(View.VISIBLE);
            mTvEmptyTipGoodsTrace.setVisibility(View.VISIBLE);
        }
    }



    /**
     * One adapter covers all packages; it gets a fresh copy of the shippings together with the
     * invoice list.
     */
    private void showDetailMoreListView(ShipInfoResponse shipInfoResponse) {
        ArrayList<ShipInfoResponse.ShippingsBean> shippingsBeen = new ArrayList<>();
        shippingsBeen.clear();
        shippingsBeen.addAll(shipInfoResponse.getShippings());
        MoreGoodsTraceAdapter goodsTraceAdapter = new MoreGoodsTraceAdapter(this, shippingsBeen, R.layout.item_more_goods_deliver_act);
        goodsTraceAdapter.setInvoicesBeen(shipInfoResponse.getInvoices());
        mListviewGoodsTrace.setAdapter(goodsTraceAdapter);
    }

    //只有当只有一种物流botton的时候，才会使用这个方法去展示
    @NonNull
    private void showDetailListView(ShipInfoResponse shipInfoResponse) {
        ArrayList resultBeenList = new ArrayList<>();
        resultBeenList.clear();
        // Only the first shipping's trace entries are used, so shippings must not be empty; an
        // empty trace shows the empty tip.
        List result = shipInfoResponse.getShippings().get(0).getResult();
        resultBeenList.addAll(result);
        TraceAdapter goodsTraceAdapter = new TraceAdapter(this, resultBeenList, R.layout.item_goods_trace_order_deliver_detail);
        mListviewGoodsTrace.setAdapter(goodsTraceAdapter);
        mTvEmptyTipGoodsTrace.setVisibility(resultBeenList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showHeadView(ShipInfoResponse shipInfoResponse, List<ShipInfoResponse.InvoicesBean> invoices, int count) {

        mInvoices.clear();
        // The header lists at most two invoices; with three or more, the rest appear only through
        // the drop-down.
        if (count > 2) {
            List<ShipInfoResponse.InvoicesBean> invoicesBeen = invoices.subList(0, 2);
            mInvoices.addAll(invoicesBeen);
        } else {
            mInvoices.addAll(invoices);
        }
        mOrderDeliverInvoicesAdapter.notifyDataSetChanged();



        int goodsCount = shipInfoResponse.getGoods_count();
        // Example: 1500 gives "1500件" and 3 gives "3件商品"; counts above 1000 get the shorter
        // suffix.
        String format = goodsCount > 1000 ? goodsCount + "件" : goodsCount + "件商品";
        ImageLoadUtils.loadImage(shipInfoResponse.getGoods_thumb(), R.drawable.default_invalid_name, R.drawable.default_invalid_name, 65, mIvPicOrderDeliverDetail);
        // The header status color follows the same rule as the single-package status: green only
        // for the fixed string, blue otherwise.
        String shipment = getStatusByInt(shipInfoResponse.getShipping_status());
        mTvDeliverStatusOrderDeliverDetail.setText(shipment);
        mTvDeliverStatusOrderDeliverDetail.setTextColor("已签收".equals(shipment)? mContext.getResources().getColor(R.color.order_deliver_status_done_green):mContext.getResources().getColor(R.color.order_deliver_status_done_blue) );
        mTvDeliverCompanyOrderDeliverDetail.setText(shipInfoResponse.getShipping_name());
        mTvGoodsNumOrderDeliverDetail.setText(format);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }


}
