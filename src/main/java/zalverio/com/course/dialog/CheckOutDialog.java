/*
 * Runs a bottom-sheet checkout for one course plus optional bound books and companion tools. The
 * host adds goods with bindBookAsGoodsId and bindToolsAsGoodsId and sets the course id and type,
 * then calls initOrderData. initOrderData loads the user's addresses, picks one and requests a
 * price quote. It then either shows the dialog or, for a zero amount with no goods, places the
 * order at once. Each checkbox toggle and each address pick calls countOrderAgain for a fresh
 * quote, and the confirm button calls generateOrder. Every request joins mCompositeSubscription,
 * which initOrderData creates and dismiss unsubscribes, so initOrderData must run before any other
 * request or dismiss.
 */
package zalverio.com.course.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.SildingFinishVerticalLayout;
import com.socks.library.KLog;

import zalverio.com.api.BaseApi;
import zalverio.com.api.data.param.order.PostOrdersCheckoutRequestParam;
import zalverio.com.api.data.param.order.PostOrdersRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.order.CoursesBean;
import zalverio.com.api.data.response.order.GoodsBean;
import zalverio.com.api.data.response.order.PostOrdersCheckoutResponse;
import zalverio.com.api.data.response.order.PostOrdersResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AddressApiApiWrapper;
import zalverio.com.api.service.OrderApiApiWrapper;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.R;
import zalverio.com.course.adapter.AddressAdapter;
import zalverio.com.course.adapter.SelectedBookAdapter;
import zalverio.com.course.view.MaxMinViewGroupWrapper;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CheckOutDialog extends Dialog {
    protected Context mContext;
    private TextView titleTv;
    private ScrollView mScDialog;
    /**
     * Shipping address id as a string, parsed to int or long per request. It is set from the
     * default or first address in initOrderData and refreshAddress, replaced by
     * setSelectedAddressId and cleared by delectedAddressId.
     */
    private String address_id;//默认的收货地址Id
    private String title;
    private TextView mTvCourseTitle;
    /**
     * Read only in refreshAddress callbacks. getAndSet(true) returns false on the first callback,
     * so the loading dialog is hidden only from the second callback on, and nothing here sets it
     * back to false.
     */
    private AtomicBoolean isCompleted=new AtomicBoolean(false);
    private MaxMinViewGroupWrapper mSildingFinishLayout;

    private TextView mTvOrderAmmount_in;
    private TextView mTvOrderAmmount;
    private TextView popup_share_app_cancel;
    private View layoutTitle;
    private View bgImg;
    private View mllContentCc;
    private View ll_order_ammount_out;
    private View ll_order_ammount_in;
    /**
     * Set by the layout listener: true when the scroll content fits inside the ScrollView. Decides
     * which amount view a quote makes visible. It stays false until the first layout pass.
     */
    private boolean isInPriceShow;

    private OverLayout overLay;
    private View elevationView;

    /*书籍的recyclerview*/
    private RecyclerView mRvBindBooks;
    /*配套工具的recyclerView*/
    private RecyclerView mRvBindTools;
    private RecyclerView mRvBindAddress;//收货地址的recycler

    private View ll_new_address;

    /*这个是用来获取书籍的*/
    List<GoodsBean> goodsBooksBeanList = new ArrayList<>();
    /*这个是用来获取配套工具的*/
    List<GoodsBean> goodsToolsBeanList = new ArrayList<>();
    private SelectedBookAdapter goodsAdapter;//书籍的Adapter
    private SelectedBookAdapter toolsAdapter;

    /**
     * Copy of the books adapter's selection, refreshed on each book toggle, used with
     * selectedToolsList to decide whether the address section is shown.
     */
    private ArrayList<GoodsBean> selectedBooksList =new ArrayList<>();//书籍选择的
    /**
     * Updated only by the tools listener, so it reflects the tool selection as of the last tool
     * toggle.
     */
    private ArrayList<GoodsBean> selectedToolsList =new ArrayList<>();//配套工具选择的


    private int course_id;

    private  List<GoodsBean> bindBookList;//这个是书籍的list
    /**
     * Book goods ids collected by bindBookAsGoodsId. Only the first quote in initOrderData reads
     * them; later quotes and orders take ids from the adapters' current selections instead.
     */
    private  List<Integer> bindGoodsIdList = new ArrayList<>();

    /**
     * Created in initOrderData and unsubscribed in dismiss. After that unsubscribe, RxJava cancels
     * any subscription added to it right away, until initOrderData makes a new one.
     */
    private CompositeSubscription mCompositeSubscription;//管理观察者

    /**
     * Sent once per course id as course_types and passed to the books adapter. The default of 1
     * applies unless setCourseType is called first.
     */
    private int courseType=1;//默认是1
    /**
     * Passed to the tools adapter; no setter in this class changes it.
     */
    private int toolsType=1;//默认是1

    private View mLlToolsBind;
    private View mLlBookBind;
    private View mLlAddressBind;
    /**
     * Goods id of the tool row toggled last. If the following quote fails, that tool is taken out
     * of the selection again.
     */
    private String checkOnclickGoodId;//选中的goodsId



    /**
     * The context is cast to BaseActivity for the loading dialog, the network check and the
     * payment window, so it must be one. Views are inflated before the window is configured, and a
     * touch outside does not close the dialog.
     */
    public CheckOutDialog(Context context) {
        //Dialog主题
        super(context, R.style.BaseDialogTheme);
        mContext = context;

        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Pins the window to the screen bottom at full screen width. The transparent window background
     * leaves only the inflated layout visible, and alpha 1 keeps it fully opaque.
     */
    protected void windowDeploy() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);//动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;// 设置窗口透明度
        params.gravity = Gravity.BOTTOM;
        params.width = DimenUtils.getScreenWidth();
        window.setAttributes(params);
    }

    protected void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
        View colseLayout= view.findViewById(R.id.colse_layout);

        mSildingFinishLayout = (MaxMinViewGroupWrapper) view.findViewById(R.id.sildingFinishLayout);
        // Finishing the slide gesture hides bgImg when it has been set and then dismisses, which
        // also cancels pending requests.
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                if (bgImg != null) {
                    bgImg.setVisibility(View.GONE);
                }
                dismiss();
            }
        });
        mSildingFinishLayout.setTouchView(colseLayout);
        // Kept invisible until the layout listener clamps its height into the min–max range; only
        // those clamping branches make it visible.
        mSildingFinishLayout.setVisibility(View.INVISIBLE);

        // Smallest allowed sheet height: 300dp, for example 900 px at a density of 3.
        final int min = DimenUtils.dp2px(300);//底部显示最小值
        // Tallest allowed sheet height: screen height minus a 16:9 band at screen width and minus
        // the status bar. For a 1080x1920 screen with a 72 px status bar: 1080*9/16 = 607 in
        // integer math, and 1920 - 607 - 72 = 1241 px.
        final int max = DimenUtils.getScreenHeight() - DimenUtils.getScreenWidth() * 9 / 16-ScreenUtils.getStatusBarHeight(mContext);//顶部状态栏

        mSildingFinishLayout.setListener(new MaxMinViewGroupWrapper.LayoutChangeListener() {
            @Override
            public void onLayout(boolean change, int l, int t, int r, int b) {
                // The bottom coordinate b is compared with min and max as a height. With b = 500
                // and min = 900, the layout height is forced to 900, which triggers another layout
                // pass.
                if (b < min) {
                    ViewGroup.LayoutParams lp = mSildingFinishLayout.getLayoutParams();
                    lp.height = min;
                    mSildingFinishLayout.setLayoutParams(lp);

                    mSildingFinishLayout.setVisibility(View.VISIBLE);
                } else if (b > max) {
                    ViewGroup.LayoutParams lp = mSildingFinishLayout.getLayoutParams();
                    lp.height = max;
                    mSildingFinishLayout.setLayoutParams(lp);

                    mSildingFinishLayout.setVisibility(View.VISIBLE);
                }
                if (mScDialog != null) {
                    KLog.d("mScDialog.getHeight()="+mScDialog.getHeight());

                    KLog.d("mllContentCc.getHeight()="+mllContentCc.getHeight());

                    // If the content is taller than the ScrollView viewport, the total goes in the
                    // outer row outside the scrolled content. Otherwise the inner row at the end
                    // of the content shows it. Either way, exactly one of the two rows is visible.
                    if (mllContentCc.getHeight() > mScDialog.getHeight()) {
                        isInPriceShow = false;
                        ll_order_ammount_out.setVisibility(View.VISIBLE);
                        ll_order_ammount_in.setVisibility(View.GONE);
                    } else {
                        isInPriceShow = true;
                        ll_order_ammount_out.setVisibility(View.GONE);
                        ll_order_ammount_in.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        colseLayout.setTag(true);

        colseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(view);

        mTvCourseTitle = (TextView) view.findViewById(R.id.tv_course_title);
        mLlBookBind = view.findViewById(R.id.ll_book_bind);
        mLlToolsBind = view.findViewById(R.id.ll_book_bind_tools);
        mLlAddressBind = view.findViewById(R.id.ll_address_bind);

        mTvOrderAmmount= (TextView) view.findViewById(R.id.tv_order_ammount_out);
        mScDialog = (ScrollView) view.findViewById(R.id.sc_dialog);

        mllContentCc=view.findViewById(R.id.ll_content_sc);

        ll_order_ammount_out = view.findViewById(R.id.ll_order_ammount_out);
        ll_order_ammount_in = view.findViewById(R.id.ll_order_ammount_in);
        mllContentCc = view.findViewById(R.id.ll_content_sc);

        ll_new_address = view.findViewById(R.id.ll_new_address);

        mTvOrderAmmount_in = (TextView) view.findViewById(R.id.tv_order_ammount_in);
        popup_share_app_cancel = (TextView) view.findViewById(R.id.popup_share_app_cancel);

        mRvBindBooks = (RecyclerView) view.findViewById(R.id.rv_bind_books);
        mRvBindTools = (RecyclerView) view.findViewById(R.id.rv_bind_books_tools);
        mRvBindAddress = (RecyclerView) view.findViewById(R.id.rv_bind_address);

        // Vertical scrolling is switched off in all three list layout managers, so each list lays
        // out all its rows and the outer ScrollView does the scrolling.
        mRvBindBooks.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal
                // scroll
                return false;
            }
        });

        mRvBindTools.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mRvBindAddress.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The add-address row stays hidden until a quote, an address lookup or a validation error
        // finds no address.
        ll_new_address.setVisibility(View.GONE);

        // The network check runs first; on failure the button stays enabled. The button is then
        // disabled against repeat taps and enabled again by the order callbacks or by a later
        // successful quote.
        popup_share_app_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!((BaseActivity) mContext).checkHttp()){
                    return;
                }
                popup_share_app_cancel.setEnabled(false);//禁止点击
                generateOrder();
            }
        });
    }

    /**
     * Builds the order request and posts it. The request has one course id, the goods ids selected
     * in the books adapter and then the tools adapter, and the address id when known. If goods are
     * selected but no address is known, it shows a toast and stops without sending a request.
     */
    private void generateOrder() {
        showLoading();
        PostOrdersRequestParam postOrdersRequestParam = new PostOrdersRequestParam();//参数
        List<Integer> course = new ArrayList<>();
        course.add(course_id);
        /*课程ID*/
        postOrdersRequestParam.course_ids = course;
        /*货物的ID*/
        List<Integer> goods = new ArrayList<>();
        // The empty list is attached to the request first, so the ids added below end up in
        // goods_ids by reference.
        postOrdersRequestParam.goods_ids = goods;

        /*书籍*/
        if(goodsAdapter != null ||toolsAdapter!=null){//判断其中任何一个不为空
            List<GoodsBean> mSelectBooks=new ArrayList<>();
            mSelectBooks.clear();
            if(goodsAdapter!=null){
                mSelectBooks.addAll(goodsAdapter.getSelectedList());
            }
            if(toolsAdapter!=null){
                mSelectBooks.addAll(toolsAdapter.getSelectedList());
            }

            if (!mSelectBooks.isEmpty()) {

                for (int i = 0; i < mSelectBooks.size(); i++) {
                    // Each goods_id string is parsed with NumberFormatterUtils.parseInt before it
                    // goes into the request.
                    goods.add(NumberFormatterUtils.parseInt(mSelectBooks.get(i).goods_id));
                }
            }

        }
        /*地址*/
        if(!TextUtils.isEmpty(address_id)){

            // A known address is sent even for an order that contains only the course.
            postOrdersRequestParam.address_id = NumberFormatterUtils.parseInt(address_id);
        }else{

            // goods_ids is never null here, so an address is required only when at least one good
            // is selected.
            if(postOrdersRequestParam.goods_ids!=null&&!postOrdersRequestParam.goods_ids.isEmpty()){
                ToastUtils.showShort("请先添加收货地址");
                hideLoading();
                return;
            }

        }

        // With one course id, length is 1, so course_types becomes [courseType], for example [1]
        // by default.
        int length = course.size();
        List<Integer> doubleCourseType = new ArrayList<>(length);
        for(int i=0; i<length; i++) {
            doubleCourseType.add(courseType);
        }
        postOrdersRequestParam.course_types = doubleCourseType;
        Subscription subscription = OrderApiApiWrapper.getInstance()
                .PostOrders(postOrdersRequestParam).subscribe(new SimpleCommonCallBack<PostOrdersResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Re-enables confirm so the user can retry after a failed order.
                        hideLoading();
                        popup_share_app_cancel.setEnabled(true);//重新可以点击

                    }

                    @Override
                    public void onCallNext(PostOrdersResponse data) {
                        hideLoading();
                        popup_share_app_cancel.setEnabled(true);//重新可以点击
                        // Dismisses only when showing, because the zero-amount path in
                        // initOrderData calls this method without ever showing the dialog.
                        if (isShowing()) {
                            dismiss();
                        }
                        //金额为0时直接成功
                        if (NumberFormatterUtils.parseDouble(data.order_amount) == 0) {
                            String orderId = data.order_id.toString();
                            PayResultEvent eventBean = new PayResultEvent();
                            eventBean.success = true;
                            eventBean.order_id = orderId;
                            EventBus.getDefault().post(eventBean);
                        } else {
                            if (UtilsCollection.sPayService != null) {
                                UtilsCollection.sPayService.createActivityPayWindow((BaseActivity) mContext, data.order_id.toString());//展示支付项
                            }
                        }
                    }
                });
        // Added to the shared composite so that dismiss cancels it along with every other request.
        mCompositeSubscription.add(subscription);
    }

    /*这里是请求返回的数据适配*/
    public void bindDatas(PostOrdersCheckoutResponse data) {
        // A null quote is ignored; otherwise the first course title from the quote replaces the
        // heading.
        if (data == null) return;
        /*课程的Title*/
        bindCourse(data);
        /*结算数量*/
        bindAmount(data);

    }

    private void bindAmount(PostOrdersCheckoutResponse data) {

    }

    /**
     * Returns this for chaining. The heading it writes can later be replaced by bindCourse or by
     * the title of a quote.
     */
    public CheckOutDialog setTitle(String title) {
        this.title = title;
        mTvCourseTitle.setText(title);
        return this;
    }


    /**
     * 绑定已选择的商品
     *
     * @param list
     */
    public void bindGoods(List<GoodsBean> list,List<GoodsBean> listTool) {
        // Both lists must be non-null. When both are empty, the books, tools and address sections
        // are hidden. Otherwise each goods section follows its own list, the address section is
        // shown, and both adapters are rebuilt, which resets the selections: all books checked and
        // all tools unchecked.
        if(list.isEmpty()&&listTool.isEmpty()){
            mLlBookBind.setVisibility(View.GONE);
            mLlToolsBind.setVisibility(View.GONE);
            mLlAddressBind.setVisibility(View.GONE);
        }else{
            if(list.size()>0){
                mLlBookBind.setVisibility(View.VISIBLE);
            }else{
                mLlBookBind.setVisibility(View.GONE);
            }
            if(listTool.size()>0){
                mLlToolsBind.setVisibility(View.VISIBLE);
            }else{
                mLlToolsBind.setVisibility(View.GONE);
            }

            mLlAddressBind.setVisibility(View.VISIBLE);
            initBooksAdapter(list);
            initToolsAdapter(listTool);
        }
    }

    /**
     * Copies goods_price and goods_price_formated from quoted goods onto entries of
     * goodsToolsBeanList with an equal goods_id. For example, a quoted id "12" at "9.90" updates
     * the tool row with id "12". Books are not touched. A null or empty list hides all three
     * sections.
     */
    public void notifyGoodsList(List<GoodsBean> listTool){
        if(listTool!=null&&!listTool.isEmpty()){
            for (GoodsBean goodsBean:
                    listTool) {
                for (int i = 0; i < goodsToolsBeanList.size(); i++) {
                    if (goodsToolsBeanList.get(i).goods_id.equals(goodsBean.goods_id)) {
                        goodsToolsBeanList.get(i).goods_price=goodsBean.goods_price;
                        goodsToolsBeanList.get(i).goods_price_formated=goodsBean.goods_price_formated;
                    }
                }
            }

            // Needs toolsAdapter to exist; bindGoods creates it only when at least one goods list
            // is non-empty.
            toolsAdapter.notifyDataSetChanged();
        } else{
            mLlBookBind.setVisibility(View.GONE);
            mLlToolsBind.setVisibility(View.GONE);
            mLlAddressBind.setVisibility(View.GONE);
        }
    }

    /**
     * The books list is multi-select and starts fully selected. Each toggle copies the selection,
     * shows the address section while any book or tool is selected and then requests a new quote.
     */
    public void initBooksAdapter(List<GoodsBean> list) {
        goodsAdapter = new SelectedBookAdapter(mContext, list);
        goodsAdapter.setCourseType(courseType);
        goodsAdapter.setMulti(true);
        goodsAdapter.setListener(new SelectedBookAdapter.CheckOnclickListener() {
            @Override
            public void onCheck(int pos) {
                    selectedBooksList.clear();
                    selectedBooksList.addAll(goodsAdapter.getSelectedList());
                    if(selectedBooksList.isEmpty()&&selectedToolsList.isEmpty()){
                        mLlAddressBind.setVisibility(View.GONE);

                    }else{
                        mLlAddressBind.setVisibility(View.VISIBLE);
                    }
                    countOrderAgain();

            }
        });
        goodsAdapter.setSelectedAll();//默认全部是选中的
        mRvBindBooks.setAdapter(goodsAdapter);
    }

    /**
     * The tools list is multi-select, starts with nothing selected and is flagged as tools. Each
     * toggle records the toggled row's goods id for undo on failure and requests a new quote.
     * Unlike the books listener, it leaves the address section's visibility alone.
     */
    public void initToolsAdapter(List<GoodsBean> list) {

        toolsAdapter = new SelectedBookAdapter(mContext, list);
        toolsAdapter.setCourseType(toolsType);
        toolsAdapter.setMulti(true);
        toolsAdapter.setListener(new SelectedBookAdapter.CheckOnclickListener() {
            @Override
            public void onCheck(int pos) {
                selectedToolsList.clear();
                selectedToolsList.addAll(toolsAdapter.getSelectedList());
                checkOnclickGoodId=toolsAdapter.getData().get(pos).goods_id;
                countOrderAgain();

            }
        });
        toolsAdapter.setSelectedClear();//默认全部是未选中的
        toolsAdapter.setIsTools(true);//因为这是配套工具
        mRvBindTools.setAdapter(toolsAdapter);

    }


    /**
     * Requests a fresh quote for the current selections. It returns silently, without a loading
     * dialog, when the network check fails. The request is built like generateOrder's, but the
     * address id is parsed as a long and is sent only when goods are selected.
     */
    private void countOrderAgain() {
            if(!((BaseActivity) mContext).checkHttp()){
                return;
            }
            showLoading();
            PostOrdersCheckoutRequestParam postOrdersCheckoutRequestParam = new PostOrdersCheckoutRequestParam();//参数
            ArrayList<Integer> course = new ArrayList<>();
            course.add(course_id);
            /*课程ID*/
            postOrdersCheckoutRequestParam.course_ids = course;
            /*货物的ID*/
            List<Integer> goods = new ArrayList<>();
            postOrdersCheckoutRequestParam.goods_ids = goods;
            /*书籍*/
            if (goodsAdapter != null ||toolsAdapter!=null) {
                final List<GoodsBean> selectBoosBeanList = new ArrayList<>();
                selectBoosBeanList.clear();
                if(goodsAdapter!=null){
                    selectBoosBeanList.addAll(goodsAdapter.getSelectedList());
                }
                if(toolsAdapter!=null){
                    selectBoosBeanList.addAll(toolsAdapter.getSelectedList());
                }
                if (!selectBoosBeanList.isEmpty()) {
                    for (int i = 0; i < selectBoosBeanList.size(); i++) {

                        goods.add(NumberFormatterUtils.parseInt(selectBoosBeanList.get(i).goods_id));
                    }

                }
            }
            /*地址*/
            if (postOrdersCheckoutRequestParam.goods_ids != null && !postOrdersCheckoutRequestParam.goods_ids.isEmpty() && !TextUtils.isEmpty(address_id)) {
                // Only quotes that contain goods carry an address; a quote for the course alone
                // never does.
                postOrdersCheckoutRequestParam.address_id = NumberFormatterUtils.parseLong(address_id);
            }
            int length = course.size();
            List<Integer> doubleCourseType = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                doubleCourseType.add(courseType);
            }
            postOrdersCheckoutRequestParam.course_types = doubleCourseType;
            //获取金额
            Subscription subscription2 = OrderApiApiWrapper.getInstance().PostOrdersCheckout(postOrdersCheckoutRequestParam)
                    .subscribe(new SimpleCommonCallBack<PostOrdersCheckoutResponse>(mCompositeSubscription) {
                        @Override
                        public void onCallHttpException(HttpExceptionBean exceptionBean) {

                            hideLoading();
                            // The loading dialog is hidden before the shared handling in the
                            // superclass runs.
                            super.onCallHttpException(exceptionBean);

                        }

                        @Override
                        public void onCallError(Exception e) {
                            hideLoading();
                            // Takes the last toggled tool back out of the selection and redraws
                            // the tools list.
                            toolsAdapter.removeSelected(checkOnclickGoodId);//移除点击的这个
                            toolsAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onCallNext(final PostOrdersCheckoutResponse data) {
                            hideLoading();
                            String order_amount_formated = data.order_amount_formated;
                            // In the outer mode both amount views receive the text, so whichever
                            // row the layout listener shows next already has the current total.
                            if (isInPriceShow) {
                                mTvOrderAmmount_in.setVisibility(View.VISIBLE);

                                setOrderAmout(mTvOrderAmmount_in, order_amount_formated);
                            } else {
                                mTvOrderAmmount.setVisibility(View.VISIBLE);

                                setOrderAmout(mTvOrderAmmount_in, order_amount_formated);
                                setOrderAmout(mTvOrderAmmount, order_amount_formated);
                            }
                            popup_share_app_cancel.setEnabled(true);//重新可以点击
                            List<GoodsBean> detailedGoods = data.goods;

                            // A quote with no goods hides the books, tools and address sections
                            // through notifyGoodsList.
                            notifyGoodsList(detailedGoods);//刷新

                            GetUserAddressesResponse detailedAddress = data.address;
                            showAddressAfterGenerate(detailedGoods,detailedAddress);
                        }
                    });
            mCompositeSubscription.add(subscription2);

    }

    /**
     * The prefix 总金额: is 4 characters, so both spans run from index 4 to the end and style only
     * the amount. For "¥99.00" the text has length 10, and indices 4 to 10 get the fixed color and
     * 18sp size. With EXCLUSIVE_INCLUSIVE, text appended at the end would take the same style.
     */
    private void setOrderAmout(TextView amout, String order_amount_formated) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("总金额:").append(order_amount_formated);

        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DimenUtils.sp2px(18));

        int length_check_off_course_number = ssb.length();//文字的总长度
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#14171a")), 4, length_check_off_course_number, Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);//文字颜色
        ssb.setSpan(ass, 4, length_check_off_course_number, Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);//文字大小为多少

        amout.setText(ssb);
    }

    /**
     * 用来展示用户默认的收货地址
     *
     * @param detailedGoods
     * @param detailedAddress
     */
    private void showAddressAfterGenerate(List<GoodsBean> detailedGoods, GetUserAddressesResponse detailedAddress) {
        // An address with an id is shown as one row. Without one, the add-address row appears only
        // when the quote has goods; if there are neither, the address area is left unchanged.
        if (detailedAddress != null && detailedAddress.address_id != null) {//有默认收货地址
            showAddress(detailedAddress);
        } else {
            if (detailedGoods != null && !detailedGoods.isEmpty()) {//没有收货地址但是有商品就显示添加地址
                showEmptyAddAddress();
            }
        }

    }


    //展示默认收货地址
    private void showAddress(GetUserAddressesResponse data) {
        mRvBindAddress.setVisibility(View.VISIBLE);
        ll_new_address.setVisibility(View.GONE);

        ArrayList<GetUserAddressesResponse> addressesResponses = new ArrayList<>();
        addressesResponses.add(data);
        // A new single-item AddressAdapter replaces whatever the address list showed before.
        mRvBindAddress.setAdapter(new AddressAdapter(mContext, addressesResponses));
    }

    /**
     * 用来绑定课程的Title
     *
     * @param data
     */

    private void bindCourse(PostOrdersCheckoutResponse data) {
        // A null or empty courses list keeps the existing heading.
        List<CoursesBean> coursesBeen = data.courses;
        if (coursesBeen != null && !coursesBeen.isEmpty()) {
            String title = coursesBeen.get(0).title;
            mTvCourseTitle.setText(title);

        }

    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Returns this for chaining. It must be called before initOrderData or countOrderAgain, which
     * read course_id when they build a request; the default is 0.
     */
    public CheckOutDialog setCourse_id(int course_id) {
        this.course_id = course_id;
        return this;
    }

    /**
     * Changes only the course_types sent in later requests. Adapters already built keep the type
     * they were given.
     */
    public CheckOutDialog setCourseType(int courseType) {
        this.courseType = courseType;
        return this;
    }

    /**
     * 初始化订单界面
     */
    public void initOrderData() {
        // Entry point. It shows the loading dialog, replaces the composite, loads the addresses
        // and flatMaps into the first quote, so the quote is built only after address_id has been
        // chosen. The dialog is shown, or the order placed, only from onCallNext.
        showLoading();
        mCompositeSubscription=new CompositeSubscription();
        Subscription subscription = AddressApiApiWrapper.getInstance().getAddressApiService()
                .GetUserAddresses()
                .flatMap(new Func1<List<GetUserAddressesResponse>, Observable<PostOrdersCheckoutResponse>>() {
                    @Override
                    public Observable<PostOrdersCheckoutResponse> call(List<GetUserAddressesResponse> getUserAddressesResponses) {
                        //寻找默认地址
                        if (getUserAddressesResponses != null && !getUserAddressesResponses.isEmpty()) {

                            // Picks the first address whose is_default_address is 1. Flags [0,1,1]
                            // pick index 1; with no flagged address, [0,0] falls back to index 0.
                            // An empty or null list leaves address_id unchanged.
                            int default_position = -1;
                            for (int i = 0; i < getUserAddressesResponses.size(); i++) {
                                if (getUserAddressesResponses.get(i).is_default_address == 1) {
                                    default_position = i;//有默认的地址
                                    break;
                                }
                            }

                            int empty_position = 0;
                            if (default_position == -1) {
                                default_position = empty_position;
                            }

                            GetUserAddressesResponse response = getUserAddressesResponses.get(default_position);

                            address_id = response.address_id.toString();//这个是用来提交订单用的

                        }
                        PostOrdersCheckoutRequestParam postOrdersCheckoutRequestParam = new PostOrdersCheckoutRequestParam();//参数
                        ArrayList<Integer> course = new ArrayList<>();
                        course.add(course_id);
                        /*课程ID*/
                        postOrdersCheckoutRequestParam.course_ids = course;
                        /*货物的ID*/
                        List<Integer> goods = new ArrayList<>();
                        postOrdersCheckoutRequestParam.goods_ids = goods;

                        // The first quote uses the book ids gathered by bindBookAsGoodsId. Tools
                        // are not included, so all tools start unselected.
                        if (bindGoodsIdList != null && !bindGoodsIdList.isEmpty()) {
                            goods.addAll(bindGoodsIdList);
                        }


                        /*地址*/
                        if (postOrdersCheckoutRequestParam.goods_ids != null && !postOrdersCheckoutRequestParam.goods_ids.isEmpty() && !TextUtils.isEmpty(address_id)) {
                            postOrdersCheckoutRequestParam.address_id = NumberFormatterUtils.parseLong(address_id);
                        }
                        int length = course.size();
                        List<Integer> doubleCourseType = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            doubleCourseType.add(courseType);
                        }
                        postOrdersCheckoutRequestParam.course_types = doubleCourseType;

                        return OrderApiApiWrapper.getInstance().getOrderApiService().PostOrdersCheckout(postOrdersCheckoutRequestParam);
                    }
                })
                .compose(BaseApi.<PostOrdersCheckoutResponse>defaultSchedulers())//用来统一的处理返回数据
                .subscribe(new SimpleCommonCallBack<PostOrdersCheckoutResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // On a generic error the amounts are hidden, confirm is disabled, and the
                        // address and books sections are hidden. The dialog is never shown by this
                        // path.
                        hideLoading();
                        mTvOrderAmmount.setVisibility(View.GONE);
                        mTvOrderAmmount_in.setVisibility(View.GONE);

                        popup_share_app_cancel.setEnabled(false);//不可以点击

                        mLlAddressBind.setVisibility(View.GONE);
                        mLlBookBind.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // After the shared handling, a ValidationError with the no-default-address
                        // message shows the add-address row and a toast. A repeat-order message
                        // routes to the order list screen.
                        super.onCallHttpException(exceptionBean);

                        if (exceptionBean == null) {
                            return;
                        }

                        if (exceptionBean.getCode().equals("ValidationError")) {
                            if (exceptionBean.getMessage().equals("用户无默认收货地址")) {
                                showEmptyAddAddress();//展示空收货地址
                                ToastUtils.showShort(exceptionBean.getMessage());
                            } else if(exceptionBean.getMessage().equals("用户无默认收货地址")){
                                ToastUtils.showShort(exceptionBean.getMessage());
                            } else if(exceptionBean.getMessage().equals("课程不可重复下单")){
                                ARouter.getInstance().build("/mine/OrderMainActivity").navigation();
                            }
                        }
                    }

                    @Override
                    public void onCallNext(final PostOrdersCheckoutResponse data) {
                        hideLoading();
                        popup_share_app_cancel.setEnabled(true);//重新可以点击

                        // Before the dialog has been laid out, isInPriceShow is still false, so
                        // the outer view is the one made visible; the layout listener may switch
                        // rows later.
                        if (isInPriceShow) {
                            mTvOrderAmmount_in.setVisibility(View.VISIBLE);
                        } else {
                            mTvOrderAmmount.setVisibility(View.VISIBLE);
                        }

                        popup_share_app_cancel.setEnabled(true);//重新可以点击

                        String order_amount_formated = data.order_amount_formated;

                        setOrderAmout(mTvOrderAmmount, order_amount_formated);
                        setOrderAmout(mTvOrderAmmount_in, order_amount_formated);

                        List<GoodsBean> detailedGoods = data.goods;
                        // A null goods list becomes empty so that bindGoods can call isEmpty. The
                        // books adapter shows the goods returned by the quote, and the tools
                        // adapter shows the list built by bindToolsAsGoodsId.
                        bindGoods(detailedGoods != null ? detailedGoods : new ArrayList<GoodsBean>(),goodsToolsBeanList);
                        GetUserAddressesResponse detailedAddress = data.address;
                        showAddressAfterGenerate(detailedGoods,detailedAddress);

                        double order_amount = NumberFormatterUtils.parseDouble(data.order_amount);

                        //金额为0且没有商品时直接下单
                        if (order_amount == 0 && (detailedGoods == null || detailedGoods.isEmpty())) {
                            generateOrder();
                        } else {
                            show();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Reloads the address list after the current address was deleted and picks the default or
     * first address, as initOrderData does. It shows no loading dialog and does not request a new
     * quote.
     */
    private void refreshAddress() {
        Subscription subscription=AddressApiApiWrapper.getInstance().GetUserAddresses().subscribe(new SimpleCommonCallBack<List<GetUserAddressesResponse>>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                if((isCompleted.getAndSet(true))){
                    hideLoading();
                }

            }

            @Override
            public void onCallNext(List<GetUserAddressesResponse> data) {
                if((isCompleted.getAndSet(true))){
                    hideLoading();
                }
                if (data != null && !data.isEmpty()) {

                    int defaultPosition = -1;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).is_default_address == 1) {
                            defaultPosition = i;//有默认的地址
                            break;
                        }
                    }

                    int emptyPosition = 0;
                    if (defaultPosition == -1) {
                        defaultPosition = emptyPosition;
                    }
                    ArrayList<GetUserAddressesResponse> addressesResponses = new ArrayList<>();
                    GetUserAddressesResponse gameresponse = data.get(defaultPosition);
                    // Stores the chosen address for the next quote or order; an empty list leaves
                    // address_id as null and shows the add-address row.
                    address_id = gameresponse.address_id.toString();
                    addressesResponses.add(gameresponse);
                    mRvBindAddress.setAdapter(new AddressAdapter(mContext, addressesResponses));

                } else {
                    showEmptyAddAddress();
                }

            }
        });
        mCompositeSubscription.add(subscription);
    }

    //展示添加收货地址
    private void showEmptyAddAddress() {
        // The click listener is set again on each call and replaces the previous one; it routes to
        // the create-address screen.
        mRvBindAddress.setVisibility(View.GONE);
        ll_new_address.setVisibility(View.VISIBLE);

        ll_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/course/course_create_address").navigation();
            }
        });
    }

    /**
     * Relies on the context being a BaseActivity, like every other cast in this class.
     */
    private void showLoading() {
        ((BaseActivity) mContext).showLoadingDialog();
    }

    private void hideLoading() {
        ((BaseActivity) mContext).hideLoadingDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels every pending request. Calling dismiss before initOrderData would find
        // mCompositeSubscription still null.
        mCompositeSubscription.unsubscribe();

    }

    /**
     * An empty id keeps the current address, and a new quote is requested either way.
     */
    public void setSelectedAddressId(String address_id) {
        if (!TextUtils.isEmpty(address_id)) {
            this.address_id = address_id;
        }
        countOrderAgain();
    }

    /**
     * Each book adds its int goods_id to bindGoodsIdList for the first quote and a GoodsBean to
     * goodsBooksBeanList; an id of 42 becomes the string "42". Repeated calls append, so
     * duplicates are kept, and null input is ignored.
     */
    public void bindBookAsGoodsId(ArrayList<Book> books) {
        if(books==null){
            return;
        }
        for (int i = 0; i < books.size(); i++) {
            bindGoodsIdList.add(books.get(i).goods_id);//这里下单的参数里面需要绑定一个goodsId
            GoodsBean goodsBean = new GoodsBean();
            goodsBean.goods_id=""  + books.get(i).goods_id;
            goodsBean.goods_name= books.get(i).book_name;
            goodsBean.goods_thumb=books.get(i).book_img_thumb;
            goodsBooksBeanList.add(goodsBean);
        }

    }

    /**
     * Tools are collected only as GoodsBean entries without prices, and their ids are not added to
     * bindGoodsIdList. Prices arrive later through notifyGoodsList after a quote.
     */
    public void bindToolsAsGoodsId(ArrayList<Book> tools) {
        if(tools==null){
            return;
        }
        for (int i = 0; i < tools.size(); i++) {
            GoodsBean goodsBean = new GoodsBean();
            goodsBean.goods_id=""  + tools.get(i).goods_id;
            goodsBean.goods_name= tools.get(i).book_name;
            goodsBean.goods_thumb=tools.get(i).book_img_thumb;
            goodsToolsBeanList.add(goodsBean);
        }
    }

    //选中地址删除

    public void delectedAddressId(String deleteAddressId) {
        //如果是这个地址

        if((!TextUtils.isEmpty(address_id)&&!TextUtils.isEmpty(deleteAddressId))&&address_id.equals(deleteAddressId)){
            // Only when the deleted id equals the current one is address_id cleared and reloaded,
            // so deleting another address changes nothing here.
            address_id=null;
            refreshAddress();//重新对获取地址赋值
        }



    }
}
