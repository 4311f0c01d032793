/*
 * Shows one order in full and lets the user pay for it, cancel it, delete it, or edit its address
 * and remarks. The order id comes from the intent and is sent to the presenter, which answers
 * through the GetOrderInfo and GetShipInfo callbacks. Those callbacks fill one header view that
 * holds the whole screen, since the list body is empty. The flags infoApiCompleted and
 * shipApiCompleted decide when the loading dialog is hidden and the overlay switched. Address,
 * remarks and payment changes come back as EventBus events, and each one leads to a server update
 * or a reload.
 */
package com.zalverio.mine.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.mine.R;
import com.zalverio.mine.order.adapter.OrderDetailAdapter;
import com.zalverio.mine.order.adapter.OrderInfoAdapter;
import com.zalverio.mine.order.contract.OrderDetailContract;
import com.zalverio.mine.order.helper.CountTimerHelper;
import com.zalverio.mine.order.helper.OrderTimeAdapterListener;
import com.zalverio.mine.order.presenter.OrderDetailPresenterImpl;
import com.zalverio.widget.ExpandRecycleView;
import com.zalverio.widget.MyLinearLayoutManger;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.param.order.PutOrdersOrderIdRequestParam;
import zalverio.com.api.data.response.order.GoodsBean;
import zalverio.com.api.data.response.order.OrderInfo;
import zalverio.com.api.data.response.order.PutOrdersOrderIdResponse;
import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BasePtrStyleActivityWithOutPage;
import zalverio.com.hbase.eventbusbean.AddressModifyOrderEvent;
import zalverio.com.hbase.eventbusbean.OrderListEvent;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.hbase.eventbusbean.RefreshOrderEvent;
import zalverio.com.hbase.eventbusbean.RemarksEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

/**
 * Other screens reach this activity through this ARouter path and must pass the order id as the
 * "order_id" string extra, which is read in initMoreData.
 */
@Route(path = "/mine/OrderDetailActivity")
public class OrderDetailActivity extends BasePtrStyleActivityWithOutPage<OrderDetailContract.Presenter> implements OrderDetailContract.View, OrderInfoAdapter.OrderInfoListener {
    /**
     * Key for every presenter call, and also the value handed to the pay window as order_sn; null
     * if the extra was missing.
     */
    private String mOrder_id;
    /**
     * Set only when a shipping result is found, then passed as it is to the delivery detail
     * screen; otherwise it keeps its earlier value or stays null.
     */
    private ShipInfoResponse mShipInfoResponse;
    private int mGoodsSize;
    private String mPhone;
    /**
     * The views from here down are bound from the header layout in setHeadView, except the bottom
     * bar views, which initView binds from the activity layout.
     */
    LinearLayout mRlCarOrderActDetail;
    TextView mTvMsgCarOrderActDetail;
    TextView mTvTimeCarOrderCarDetail;
    private ImageView mIvCarOrderCarDetailRemarksRight;
    ImageView mIvAddressForwardOrderActDetail;
    TextView mTvUserAddressOrderAddressDetail,mTvAddressOrderAddressDetail,mTvUserPhoneOrderAddressDetail;
    private ViewGroup mLl_goods_book;
    private ViewGroup ll_single_book_item_act_order;
    private View view_goods_book_line;
    ExpandRecycleView mListviewOrderDetail;
    TextView mTvMoreGoodsOrderDetail;
    ImageView mIvMoreGoodsOrderDetail;
    View mRlMoreGoodsOrderDetail,mRlAddressOrderActDetail;
    /**
     * A new instance is built each time showGoods renders a non-empty goods list.
     */
    private OrderInfoAdapter mOrderInfoAdapter;
    /**
     * Goods followed by attachments; this is the list the goods adapter shows.
     */
    private List<GoodsBean> mGoods;
    /**
     * 判断编辑模式开关
     */
    private boolean mIsEdit = false;
    /**
     * 判断编辑模式开关
     */
    private boolean mIsRemarksEdit = true;
    private int mOrder_goods_number;
    private int mTotal_goods_count;
    TextView mTvOrderIdOrderDetail;
    /**
     * 付款方式
     */
    TextView mTvPayMethodOrderDetail;
    TextView mTvDecideTime;
    /**
     * Target view for the pending-payment countdown that createCountRx starts.
     */
    TextView mTv_pay_time, mTv_order_status_time_dec;
    LinearLayout mLayout_order_detail_transaction_detail;
    private TextView mTv_remarks, mTv_remarks_detail;
    private ImageView mIv_remarks_right;
    /**
     * 支付方式
     */
    LinearLayout mLl_pay_way, mLl_bottom, mLl_order_status_time;
    RelativeLayout mRl_bottom_btn_cacel;
    RelativeLayout mRl_btn_sure;
    /**
     * 底部取消订单的删除 (已取消(删除订单))
     */
    private TextView mTv_bottom_btn_cacel;

    TextView mTvTotalCountOrderDetail, mTvRealPayCountOrderDetail;

    TextView mTvTransactionStatusOrderActDetail;
    ImageView mIvTransactionStatusOrderActDetail;

    SimpleDraweeView mCoverImg;
    TextView mCourseName;
    private String country_code;

    /**
     * 修改备注
     */
    LinearLayout mRlRemarks;

    private OrderInfo mOrderInfo;

    LinearLayout mPayMethodLayout;
    private static final int MAX_COUNTS_TO_SHOW = 3;
    /**
     * 是否展示头部物流信息
     */
    private boolean isShowDeliverMsg;
    /**
     * 是否展示头部地址信息
     */
    private boolean isShowLayout_Addrss;
    /**
     * 是否展开更多图书列表
     */
    private boolean mIsExpand;
    /**
     * 超过最大数量
     */
    private boolean isShowMoreGoods;
    /**
     * Inflated once and added as the recycler header; it stays GONE until the first order callback
     * arrives.
     */
    private View headerView;
    private AlertDialog mAlertCheckDialog;

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.order_act_detail;
    }

    @Override
    public OrderDetailContract.Presenter onSetPresent() {
        return new OrderDetailPresenterImpl(this);
    }

    @Override
    public void initView() {
        // setHeadView hides mLl_bottom, so these bottom bar views must already be bound when it
        // runs.
        super.initView();
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mRl_bottom_btn_cacel = (RelativeLayout) findViewById(R.id.rl_bottom_btn_cacel);
        mTv_bottom_btn_cacel = (TextView) findViewById(R.id.tv_bottom_btn_cacel);
        mRl_btn_sure = (RelativeLayout) findViewById(R.id.rl_bottom_btn_sure);
    }

    @Override
    public void initMoreData() {
        // The header is built and attached before the order id is read; the first fetch then
        // happens through the base class refresh.
        setHeadView();

        mOrder_id = getIntent().getStringExtra("order_id");
    }

    private void setHeadView() {
        // Inflated with no parent, so only the adapter's header mechanism attaches it to a layout.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.order_act_detail_top, null);
        mIvTransactionStatusOrderActDetail = (ImageView) headerView.findViewById(R.id.iv_transaction_status_order_act_detail);
        mTvTransactionStatusOrderActDetail = (TextView) headerView.findViewById(R.id.tv_transaction_status_order_act_detail);
        mLl_order_status_time = (LinearLayout) headerView.findViewById(R.id.rl_order_status_time);
        mTv_order_status_time_dec = (TextView) headerView.findViewById(R.id.tv_order_status_time_dec);

        mCoverImg = (SimpleDraweeView) headerView.findViewById(R.id.cover_img);
        mCourseName = (TextView) headerView.findViewById(R.id.tv_course_name_item_act_order);
        mRlOrderStatusBg = (RelativeLayout) headerView.findViewById(R.id.rl_status_bg);

        mLayout_order_detail_transaction_detail = (LinearLayout) headerView.findViewById(R.id.layout_order_detail_transaction_detail);

        mRlCarOrderActDetail = (LinearLayout) headerView.findViewById(R.id.rl_car_order_act_detail);
        mTvMsgCarOrderActDetail = (TextView) headerView.findViewById(R.id.tv_msg_car_order_act_detail);
        mTvTimeCarOrderCarDetail = (TextView) headerView.findViewById(R.id.tv_time_car_order_car_detail);
        mIvCarOrderCarDetailRemarksRight = (ImageView) headerView.findViewById(R.id.iv_car_forward_order_act_detail);

        mRlAddressOrderActDetail = headerView.findViewById(R.id.rl_address_order_act_detail);
        mIvAddressForwardOrderActDetail = (ImageView) headerView.findViewById(R.id.iv_address_forward_order_act_detail);
        mTvUserAddressOrderAddressDetail = (TextView) headerView.findViewById(R.id.tv_user_address_order_address_detail);
        mTvUserPhoneOrderAddressDetail = (TextView) headerView.findViewById(R.id.tv_user_phone_order_address_detail);
        mTvAddressOrderAddressDetail = (TextView) headerView.findViewById(R.id.tv_address_car_order_address_detail);

        mLl_goods_book = (ViewGroup) headerView.findViewById(R.id.ll_goods_book);
        ll_single_book_item_act_order = (ViewGroup) headerView.findViewById(R.id.ll_single_book_item_act_order);
        view_goods_book_line = (LinearLayout) headerView.findViewById(R.id.view_goods_book_line);
        mListviewOrderDetail = (ExpandRecycleView) headerView.findViewById(R.id.listview_order_detail);
        mTvMoreGoodsOrderDetail = (TextView) headerView.findViewById(R.id.tv_more_goods_order_detail);
        mIvMoreGoodsOrderDetail = (ImageView) headerView.findViewById(R.id.iv_more_goods_order_detail);
        mRlMoreGoodsOrderDetail = headerView.findViewById(R.id.rl_more_goods_order_detail);

        mPayMethodLayout = (LinearLayout) headerView.findViewById(R.id.layout_pay_method_order_act_detail);
        mTvOrderIdOrderDetail = (TextView) headerView.findViewById(R.id.tv_order_id_order_detail);
        mTvDecideTime = (TextView) headerView.findViewById(R.id.tv_decide_time);
        mLl_pay_way = (LinearLayout) headerView.findViewById(R.id.ll_pay_way);
        mTvPayMethodOrderDetail = (TextView) headerView.findViewById(R.id.tv_pay_method_order_detail);
        mTv_pay_time = (TextView) headerView.findViewById(R.id.tv_pay_time_dec);

        mTvTotalCountOrderDetail = (TextView) headerView.findViewById(R.id.tv_total_count_order_detail);
        mTvRealPayCountOrderDetail = (TextView) headerView.findViewById(R.id.tv_real_pay_count_order_detail);

        mRlRemarks = (LinearLayout) headerView.findViewById(R.id.rl_remarks);
        mTv_remarks = (TextView) headerView.findViewById(R.id.tv_remarks);
        mTv_remarks_detail = (TextView) headerView.findViewById(R.id.tv_remarks_detail);
        mIv_remarks_right = (ImageView) headerView.findViewById(R.id.iv_remarks_right);

        // All order content lives in this single header; setUpDataAdapter supplies an empty list,
        // so there are no body rows.
        mRecyclerViewAdapter.addHeaderView(headerView);

        // Hidden so that an empty layout is not shown before data arrives; both the success and
        // the failure callbacks make these views visible again.
        headerView.setVisibility(View.GONE);
        mLl_bottom.setVisibility(View.GONE);
    }


    @Override
    public void bindMoreEvent() {
        // A retry from the error overlay runs the same fetch as a pull to refresh.
        setOnRetryCallback(this::getData);
        mRlCarOrderActDetail.setOnClickListener(v -> {
            // 查看物流详情
            Bundle bundle = new Bundle();
            // showDeliverMsg makes this row visible only after an order has loaded, so mOrderInfo
            // is set by the time it can be tapped.
            bundle.putString("order_id", "" + mOrderInfo.order_id);
            bundle.putSerializable("it_ship_info", mShipInfoResponse);
            turnToAct(OrderDeliverDetailActivity.class, bundle);

        });
        // 点击备注
        mRlRemarks.setOnClickListener(v -> {
            // Editable only for status 1 or 2 with goods; the current postscript is passed as
            // "it_signature", and the edited text comes back through onUserEvent(RemarksEvent).
            if (mIsRemarksEdit) {
                if (mOrderInfo != null) {
                    String postscript = mOrderInfo.postscript;
                    Bundle bundle = new Bundle();
                    bundle.putString("it_signature", postscript);
                    turnToAct(ModifyRemarksActivity.class, bundle);
                }
            }
        });
        // 点击地址
        mRlAddressOrderActDetail.setOnClickListener(v -> {
            // The address row only opens the address picker in edit mode; the change itself is
            // applied by onEventMainThread(AddressModifyOrderEvent).
            if(mIsEdit){
                ARouter.getInstance().build("/course/course_address").navigation();
            }

        });

        mRl_bottom_btn_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // order_status is an object type, so it is checked for null before it is compared
                // with an int.
                if (mOrderInfo != null && mOrderInfo.order_status != null) {

                    // Status 1 (pending payment) closes the order after confirmation; any other
                    // status deletes it after a stronger warning.
                    if (mOrderInfo.order_status == 1) {
                        // 待支付是取消订单
                        DialogManager.getInstance().createAlertDialog(OrderDetailActivity.this,"确定取消当前订单吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On success, PutOrderStatusClosed_Success broadcasts a refresh
                                // and reloads this screen.
                                presenter.putOrderStatusClosed(mOrder_id);
                            }
                        });
                    } else {
                        // 删除订单
                        DialogManager.getInstance().createAlertDialog(OrderDetailActivity.this,"删除后不可查询该订单信息，确认删除吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On success, DeleteOrdersOrderId_Success closes this screen.
                                presenter.DeleteOrdersOrderId(mOrder_id);
                            }
                        });
                    }
                }
            }
        });
        mRl_btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交订单
                String order_sn = mOrder_id;
                // Guards against a missing id before the pay window opens; a payment result later
                // arrives as PayResultEvent, which reloads the order.
                if(TextUtils.isEmpty(order_sn)){
                    ToastUtils.showShort("订单异常，请返回重试");
                    return;
                }
                UtilsCollection.sPayService.createActivityPayWindow(OrderDetailActivity.this, order_sn);
            }
        });
    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        // 在子类中初始化自己的adapter
        ArrayList<String> list = new ArrayList<>();
        // Empty on purpose: the adapter only carries the header view.
        return new OrderDetailAdapter(this, list);
    }

    @Override
    public void userRefresh() {
        // There is no paging; both refresh and load more simply reload the single order.
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    private void getData() {
        if (checkHttp()) {
            // Reset so that toShowErrorOrContent waits for this new info response;
            // shipApiCompleted is reset later in whatStatusToShow.
            infoApiCompleted = false;
            presenter.getOrderInfoById(mOrder_id);
        } else {
            showOverLay("error");
        }
    }

    /**
     * Gate flags read by toShowErrorOrContent; the loading dialog is hidden only after both are
     * true.
     */
    private boolean infoApiCompleted = false;
    private boolean shipApiCompleted = false;// 待发货，物流api调用完成，值就是true

    @Override
    public void GetOrderInfo_Success(OrderInfo mOrderInfo) {
        completeLoad(true);
        infoApiCompleted = true;
        // Stored before the null check, so a null response clears the previously shown order.
        this.mOrderInfo = mOrderInfo;
        if (mOrderInfo == null) {
            showOverLay("error");
            return;
        }
        // The content overlay is shown right away; the gated call below only hides the loading
        // dialog once no shipping request is pending.
        showOverLay("content");
        // whatStatusToShow must run first: it sets isShowDeliverMsg, isShowLayout_Addrss, mIsEdit
        // and shipApiCompleted, which the following steps read, and showOrderPayWay runs after it
        // so that its zero-amount rule wins.
        whatStatusToShow();//状态信息显示
        showDeliverMsg();
        showReceiverMsg();    //收货人信息设置;
        showGoods();
        showOrderPayWay();
        showMoneyAndRemarks();//备注信息;
        toShowErrorOrContent("content");

        headerView.setVisibility(View.VISIBLE);
        mLl_bottom.setVisibility(View.VISIBLE);


    }

    @Override
    public void GetOrderInfo_Fail() {
        // Both flags are set so the gate opens at once and the error overlay is shown even if a
        // shipping request never ran.
        infoApiCompleted = true;
        shipApiCompleted = true;
        completeLoad(true);
        toShowErrorOrContent("error");

        headerView.setVisibility(View.VISIBLE);
        mLl_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void GetShipInfo_Success(final ShipInfoResponse infoResponse) {
        completeLoad(true);
        shipApiCompleted = true;


        // No scheduler is given, so this block runs synchronously on the thread that delivers the
        // callback, and the subscriber updates views directly.
        Observable.create(new Observable.OnSubscribe<ShipInfoResponse.ShippingsBean.ResultBean>() {
            @Override
            public void call(Subscriber<? super ShipInfoResponse.ShippingsBean.ResultBean> subscriber) {
                if (infoResponse == null) {
                    subscriber.onNext(null);
                    return;
                }
                List<ShipInfoResponse.ShippingsBean> shipSubList = infoResponse.getShippings();
                if (shipSubList == null || shipSubList.isEmpty()) {
                    subscriber.onNext(null);
                    return;
                }

                // Example: states [signed error 1, signed error 0, in transit] give the third
                // entry; [signed error 0, unknown error 0] give the first; if every entry is
                // signed or unknown with a non-zero error, the result is null and "no logistics
                // info" is shown.
                ShipInfoResponse.ShippingsBean validShip = null;
                //取第一个既非已签收也非未知的物流信息;
                //当几个都是已签收时，取error为0的那一项
                boolean sign = true;

                for (int i = 0; i < shipSubList.size(); ++i) {
                    ShipInfoResponse.ShippingsBean ship = shipSubList.get(i);

                    String state = ship.getState();
                    if ("已签收".equals(state) || "未知".equals(state)) {
                        // sign makes sure only the first signed or unknown entry with error 0 is
                        // kept as the fallback; any active entry found later replaces it.
                        if (ship.getError() == 0 && sign) {
                            //物流信息全为已签收时，取错误码为0那一项
                            validShip = ship;
                            sign = false;
                        }

                        continue;//跳过已签收和未知的
                    }
                    validShip = ship;//活动的物流信息
                    break;
                }

                if (validShip == null) {
                    //1，没有有效物流
                    //2，物流全部为已签收,未知
                    subscriber.onNext(null);
                    return;
                }

                List<ShipInfoResponse.ShippingsBean.ResultBean> resultBeanList = validShip.getResult();
                if (resultBeanList == null || resultBeanList.isEmpty()) {
                    subscriber.onNext(null);
                    return;
                }

                // Only element 0 of the chosen shipment's result list is shown in the row.
                subscriber.onNext(resultBeanList.get(0));//物流信息中只取一项

            }

        }).subscribe(l -> {
            // With no usable result, the row shows the no-logistics text and mShipInfoResponse is
            // left as it was.
            if (l == null) {
                showNoDeliver();
            } else {
                mShipInfoResponse = infoResponse;

                mTvTimeCarOrderCarDetail.setVisibility(View.VISIBLE);
                String context = l.getContext();
                String time = l.getTime();
                mTvMsgCarOrderActDetail.setText(context);
                mTvTimeCarOrderCarDetail.setText(time);
            }
            // The shipping request counted as pending in the gate, so this call is what can
            // finally hide the loading dialog.
            toShowErrorOrContent("content");
        });
    }

    @Override
    public void onGetShipInfo_Fail() {
        // A failed shipping request still counts as complete, so the order content is shown
        // without tracking data.
        shipApiCompleted = true;
        toShowErrorOrContent("content");
    }

    @Override
    public void PutOrderStatusClosed_Success() {

        // Other subscribers are told to reload before this screen reloads itself to show the
        // closed status.
        EventBus.getDefault().post(new RefreshOrderEvent());
        onRefresh();//刷新当前界面


    }

    @Override
    public void PutOrderStatusClosed_Fail() {

    }

    @Override
    public void DeleteOrdersOrderId_Success() {
        ToastUtils.showShort("订单已删除");
        EventBus.getDefault().post(new RefreshOrderEvent());
        // The order no longer exists, so the screen closes instead of reloading.
        finish();
    }

    @Override
    public void DeleteOrdersOrderId_Fail() {

    }

    @Override
    public void PutOrdersOrderId_Success(PutOrdersOrderIdResponse response) {
        ToastUtils.showShort("修改成功");
        // Reloads so that the address or remark shown comes from the server after the update.
        onRefresh();//刷新
    }

    @Override
    public void PutOrdersOrderId_Fail() {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onBackPressed() {
        // Dismisses any loading dialog before the window goes away.
        hideLoadingDialog();
        finish();
    }


    /**
     * 判断物流api和详情订单api都调用完成了
     *
     * @param contentStater
     */
    private void toShowErrorOrContent(String contentStater) {
        // contentStater is "content" or "error" at every call site here; any other value would
        // show the empty overlay.
        if (infoApiCompleted && shipApiCompleted) {
            hideLoadingDialog();
            switch (contentStater) {

                case "content":
                    showOverLay("content");
                    break;
                case "error":
                    showOverLay("error");
                    break;
                default:
                    showOverLay("empty");

                    break;
            }

        }

    }

    private void showNoDeliver() {
        // 无物流信息
        mTvTimeCarOrderCarDetail.setVisibility(View.GONE);
        mTvMsgCarOrderActDetail.setText("暂无物流信息");
    }

    /**
     * 编辑模式，箭头是否显示
     */
    private void isEditModeSet(View v) {
        // The arrow is shown only when the section can be edited, that is, for status 1 or 2.
        v.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
    }

    @NonNull
    private String getPhoneNumber(String phone, String country_code) {
        // Example: phone "12345" with code "86" stays "12345"; with code "1" it becomes "1-12345";
        // an empty phone gives ""; a null code gives "null-12345", because the concatenation
        // prints null.
        String phone_temp = phone;
        if (!"86".equals(country_code)) {
            phone_temp = country_code + "-" + phone_temp;
        }
        phone_temp = TextUtils.isEmpty(phone) ? "" : phone_temp;

        return phone_temp;
    }

    /**
     * Bound in setHeadView; the status switch gives it a color for each status.
     */
    RelativeLayout mRlOrderStatusBg;

    /**
     * 设置显示状态信息
     */
    private void whatStatusToShow() {
        // order_status is unboxed by the switch, so it must be non-null here; an unmatched status
        // keeps the completed icon, an empty label and the current view states.
        int icon = R.mipmap.order_transaction_completed;
        String status_msg = "";
        // Status 1 pending payment, 2 awaiting shipment, 3 awaiting receipt, 4 completed, 5
        // cancelled; only status 1 shows the countdown row and the pay button and labels the left
        // button "cancel".
        switch (mOrderInfo.order_status) {

            case 1://待支付
                icon = R.mipmap.order_transaction_wait;
                status_msg = "待支付";
                mRlOrderStatusBg.setBackgroundColor(getResources().getColor(R.color.txt_blue_38a7d8));

                mLl_order_status_time.setVisibility(View.VISIBLE);

                mLl_pay_way.setVisibility(View.GONE);
                mTv_bottom_btn_cacel.setText("取消订单");
                mRl_btn_sure.setVisibility(View.VISIBLE);
                break;
            case 2:
                icon = R.mipmap.order_transaction_wait;
                status_msg = "待发货";
                mRlOrderStatusBg.setBackgroundColor(getResources().getColor(R.color.blue_576b95));

                mLl_order_status_time.setVisibility(View.GONE);

                mLl_pay_way.setVisibility(View.VISIBLE);
                mTv_bottom_btn_cacel.setText("删除订单");
                mRl_btn_sure.setVisibility(View.GONE);
                break;
            case 3:
                icon = R.mipmap.order_transaction_wait;
                status_msg = "待收货";
                mRlOrderStatusBg.setBackgroundColor(getResources().getColor(R.color.yellow_ffbc3b));

                mLl_order_status_time.setVisibility(View.GONE);

                mLl_pay_way.setVisibility(View.VISIBLE);
                mTv_bottom_btn_cacel.setText("删除订单");
                mRl_btn_sure.setVisibility(View.GONE);
                break;
            case 4://已完成
                icon = R.mipmap.order_transaction_completed;
                status_msg = "交易完成";
                mRlOrderStatusBg.setBackgroundColor(getResources().getColor(R.color.app_green));

                mLl_order_status_time.setVisibility(View.GONE);

                mLl_pay_way.setVisibility(View.VISIBLE);
                mTv_bottom_btn_cacel.setText("删除订单");
                mRl_btn_sure.setVisibility(View.GONE);
                break;
            case 5://已取消(结束)
                icon = R.mipmap.order_transaction_closed;
                status_msg = "已取消";
                mRlOrderStatusBg.setBackgroundColor(getResources().getColor(R.color.red_f76969));

                mLl_order_status_time.setVisibility(View.GONE);

                mLl_pay_way.setVisibility(View.GONE);
                mTv_bottom_btn_cacel.setText("删除订单");
                mRl_btn_sure.setVisibility(View.GONE);
                break;


            default:
                break;
        }
        // The countdown starts from the order's creation time and the server timestamp in the same
        // response; both strings must parse as long, or parseLong throws.
        if (mOrderInfo.order_status == 1) {
            createCountRx(mTv_order_status_time_dec,0,Long.parseLong(mOrderInfo.created_at),Long.parseLong(mOrderInfo.timestamp));
            setListener(orderTimeAdapterListener);
        }
        mTvTransactionStatusOrderActDetail.setText(status_msg);
        mIvTransactionStatusOrderActDetail.setImageResource(icon);
        // 待发货，物流api调用完成，值就是true
        isShowDeliverMsg = (mOrderInfo.goods != null && mOrderInfo.goods.size() > 0 && (mOrderInfo.order_status == 3 || mOrderInfo.order_status == 4));
        isShowLayout_Addrss = mOrderInfo.goods != null && mOrderInfo.goods.size() > 0;

        // When no shipping request will be made, the gate treats it as already done; for example
        // status 2 gives true, while status 3 with goods gives false until a shipping callback
        // arrives.
        shipApiCompleted = !isShowDeliverMsg;

        mIsEdit = (mOrderInfo.order_status == 1 || mOrderInfo.order_status == 2);
    }

    private void showDeliverMsg() {
        mRlCarOrderActDetail.setVisibility(isShowDeliverMsg ? View.VISIBLE : View.GONE);
        if (isShowDeliverMsg) {
            // Without a network, no request is sent and shipApiCompleted stays false, as set
            // above.
            if (checkHttp()) {
                shipApiCompleted = false;
                presenter.getShipInfoByOrderId(mOrder_id);
            }
        }
    }

    private void showReceiverMsg() {

        // Address fields are read only when goods exist, so mOrderInfo.address must be non-null
        // for orders with goods.
        if (!isShowLayout_Addrss) {
            mLayout_order_detail_transaction_detail.setVisibility(View.GONE);
        } else {
            mLayout_order_detail_transaction_detail.setVisibility(View.VISIBLE);
            isEditModeSet(mIvAddressForwardOrderActDetail);
            String mName = "收货人: " + mOrderInfo.address.consignee;
            mTvUserAddressOrderAddressDetail.setText(mName);

            // This local shadows the field mPhone, which is not changed.
            String mPhone = getPhoneNumber(mOrderInfo.address.mobile, mOrderInfo.address.mobile_country_code);

            mTvUserPhoneOrderAddressDetail.setText(mPhone);
            String address = "收货地址：" + mOrderInfo.address.province_name + " " + mOrderInfo.address.city_name + " " + mOrderInfo.address.district_name + " " + mOrderInfo.address.address_detail;
            mTvAddressOrderAddressDetail.setText(address);

        }
    }

    private void showGoods() {
        // Only the first course is shown, in the single-item row, with its cover and title.
        if (mOrderInfo.courses != null && mOrderInfo.courses.size() > 0) {
            ll_single_book_item_act_order.setVisibility(View.VISIBLE);
            view_goods_book_line.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadFrescoImage(mOrderInfo.courses.get(0).cover, mCoverImg);
            mCourseName.setText(mOrderInfo.courses.get(0).title);
        } else {
            ll_single_book_item_act_order.setVisibility(View.GONE);
            view_goods_book_line.setVisibility(View.GONE);
        }
        // Example: 2 goods and 1 attachment give mGoods of size 3 with goodsNum 2; with no goods
        // but some attachments, mGoods is the attachments list itself and goodsNum is 0.
        mGoods = mOrderInfo.goods == null ? null : new ArrayList<>(mOrderInfo.goods);
        int goodsNum = mGoods == null ? 0 : mGoods.size();
        if (mGoods != null && mOrderInfo.attachments != null) {
            // addAll appends to a copy, so mOrderInfo.goods keeps only the goods.
            mGoods.addAll(mOrderInfo.attachments);
        } else if (mOrderInfo.attachments != null) {
            mGoods = mOrderInfo.attachments;
        }
        if (mGoods == null || mGoods.size() == 0) {
            mLl_goods_book.setVisibility(View.GONE);
        } else {
            mLl_goods_book.setVisibility(View.VISIBLE);

            mOrderInfoAdapter = new OrderInfoAdapter(this, mGoods, goodsNum);
            mOrderInfoAdapter.setListener(this);

            // Vertical scrolling is turned off, so the goods list does not scroll separately
            // inside the header.
            MyLinearLayoutManger linearLayoutManger = new MyLinearLayoutManger(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
            mListviewOrderDetail.setLayoutManager(linearLayoutManger);
            mListviewOrderDetail.setAdapter(mOrderInfoAdapter);
        }

    }

    private void showOrderPayWay() {
        mTvOrderIdOrderDetail.setText(mOrderInfo.order_sn);
        mTvDecideTime.setText(TimeUtil.parseTime3(mOrderInfo.created_at));
        // An empty amount or one that parses to zero, such as "0.00", hides the payment row; a
        // non-numeric amount makes parseDouble throw.
        if (TextUtils.isEmpty(mOrderInfo.order_amount) || 0.0 == Double.parseDouble(mOrderInfo.order_amount)) {
            mLl_pay_way.setVisibility(View.GONE);
        } else {
            // pay_method values 1 to 3 map to fixed labels; any other value leaves the label's
            // current text.
            if (mOrderInfo.pay_method == 1) {
                mTvPayMethodOrderDetail.setText("支付宝");
            } else if (mOrderInfo.pay_method == 2) {
                mTvPayMethodOrderDetail.setText("微信");
            } else if (mOrderInfo.pay_method == 3) {
                mTvPayMethodOrderDetail.setText("余额支付");
            }
            mTv_pay_time.setText(TimeUtil.parseTime3(mOrderInfo.pay_time));
        }

    }

    private void showMoneyAndRemarks() {
        // The remarks row exists only for orders with goods, and it is editable only for status 1
        // or 2.
        boolean isGoodParam = mOrderInfo.goods != null && mOrderInfo.goods.size() > 0;
        if (isGoodParam) {
            mRlRemarks.setVisibility(View.VISIBLE);
            mIsRemarksEdit = (mOrderInfo.order_status == 1 || mOrderInfo.order_status == 2);
            if (mIsRemarksEdit) {
                mTv_remarks.setTextColor(getResources().getColor(R.color.txt_black_4a4a4a));
                mTv_remarks_detail.setTextColor(getResources().getColor(R.color.txt_black_4a4a4a));
                // In edit mode an empty postscript leaves the text already in the view; read-only
                // mode shows "none" instead.
                if (!TextUtils.isEmpty(mOrderInfo.postscript)) {
                    mTv_remarks_detail.setText(mOrderInfo.postscript);
                }
            } else {
                mTv_remarks.setTextColor(getResources().getColor(R.color.txt_gray_aaaaaa));
                mTv_remarks_detail.setTextColor(getResources().getColor(R.color.txt_gray_aaaaaa));
                if (TextUtils.isEmpty(mOrderInfo.postscript)) {
                    mTv_remarks_detail.setText("无");
                }else {
                    mTv_remarks_detail.setText(mOrderInfo.postscript);
                }
            }
            mIv_remarks_right.setVisibility(mIsRemarksEdit ? View.VISIBLE : View.GONE);

        } else {
            mRlRemarks.setVisibility(View.GONE);
        }
        mTvTotalCountOrderDetail.setText("￥" + mOrderInfo.total_amount);
        // Sizes are set by the position of the decimal point. The "￥" is 14dp, the whole number is
        // 20dp, and the decimals are 14dp. Example: "￥12.50" gives "￥" at 14dp, "12" at 20dp,
        // ".50" at 14dp.
        String source = "￥" + mOrderInfo.order_amount;
        // With no decimal point the whole number runs to the end: "￥30" gives dot 3, so "￥" is
        // 14dp, "30" is 20dp and the last span is empty.
        int dot = source.indexOf('.');
        if (dot < 0) {
            dot = source.length();
        }

        Spannable ss = new SpannableStringBuilder(source);
        // "￥" is always at index 0 of source, so this span covers exactly the first character.
        ss.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(14)), 0, source.indexOf("￥") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置字体大小
        ss.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(20)), source.indexOf("￥") + 1, dot, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(14)), dot, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvRealPayCountOrderDetail.setText(ss);

    }

    /**
     * One helper for the activity's whole lifetime; onDestroy releases its timers.
     */
    private CountTimerHelper mCountTimerHelper = new CountTimerHelper(this);

    /**
     * 启动待支付倒计时
     */
    private void createCountRx(TextView v, int id, long time, long serverTime) {
        // The only id passed is 0, because this screen has a single countdown.
        mCountTimerHelper.startCountByPosition(v, id, time, serverTime);

    }

    private OrderTimeAdapterListener mListener;
    /**
     * The listener is stored and given to the helper as its expiry callback; onDestroy clears that
     * callback.
     */
    public void setListener(OrderTimeAdapterListener mListener) {
        this.mListener = mListener;
        mCountTimerHelper.setExpiredListener(mListener);
    }

    OrderTimeAdapterListener orderTimeAdapterListener = new OrderTimeAdapterListener() {
        @Override
        public void onCountFinish(int countNumber) {
            // When the countdown ends, the row is hidden at once; the status change follows half a
            // second later.
            mLl_order_status_time.setVisibility(View.GONE);

            mTv_bottom_btn_cacel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The order is marked cancelled (5) only locally, with no server call, and
                    // then every section is redrawn; status 5 does not restart the countdown or
                    // request shipping.
                    mOrderInfo.order_status = 5;

                    whatStatusToShow();//状态信息显示
                    showDeliverMsg();
                    showReceiverMsg();    //收货人信息设置;
                    showGoods();
                    showOrderPayWay();
                    showMoneyAndRemarks();

                    // Tells the order list subscribers that this order's state has changed.
                    EventBus.getDefault().post(new OrderListEvent());

                }
            }, 500);

            // 触发Activity刷新
        }

        @Override
        public void onFinishClick(View view, int pos) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are stopped and the callback is dropped so that no expiry reaches this destroyed
        // activity.
        mCountTimerHelper.releaseAllTimer();
        mCountTimerHelper.setExpiredListener(null);
    }

    /**
     * 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AddressModifyOrderEvent event) {
        // The new address is shown at once, then sent as an update; on success the order is
        // reloaded. Unlike showReceiverMsg, the address parts are joined here without spaces.
        UserAddressesRequestParam requestParam = event.RequestParam;

        String mName = "收货人: " + requestParam.consignee;
        mTvUserAddressOrderAddressDetail.setText(mName);

        String mPhone = getPhoneNumber(requestParam.mobile, requestParam.mobile_country_code);

        mTvUserPhoneOrderAddressDetail.setText(mPhone);
        String address = "收货地址：" + requestParam.province + requestParam.city + requestParam.district + requestParam.address_detail;
        mTvAddressOrderAddressDetail.setText(address);

        PutOrdersOrderIdRequestParam param = new PutOrdersOrderIdRequestParam();
        param.consignee = requestParam.consignee;
        param.mobile = requestParam.mobile;
        param.mobile_country_code = requestParam.mobile_country_code;
        param.province = requestParam.province;
        param.city = requestParam.city;
        param.district = requestParam.district;
        // The request field address carries address_detail from the picked address.
        param.address = requestParam.address_detail;
        presenter.PutOrdersOrderId(mOrder_id, param);
    }

    /**
     * 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final RemarksEvent event) {
        Bundle bundle = event.getBundle();
        // The "modify_remarks" extra must be present, because trim() is called on it; text that is
        // only whitespace is sent as "", and other text is sent untrimmed.
        String hasModifyStr = bundle.getString("modify_remarks");
        if (TextUtils.isEmpty(hasModifyStr.trim())) {
            mTv_remarks.setTextColor(getResources().getColor(R.color.txt_black_4a4a4a));
            hasModifyStr = "";

        } else {
            mTv_remarks.setTextColor(getResources().getColor(R.color.txt_gray_aaaaaa));
        }
        mTv_remarks_detail.setText(hasModifyStr);

        PutOrdersOrderIdRequestParam param = new PutOrdersOrderIdRequestParam();
        param.postscript = hasModifyStr;
        presenter.PutOrdersOrderId(mOrder_id, param);
    }

    /**
     * 支付结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final PayResultEvent event) {

        // Any payment result, success or not, reloads the order to show its current status.
        onRefresh();
    }
}
