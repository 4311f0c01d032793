package com.zalverio.mine.parents;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zalverio.mine.R;
import com.zalverio.mine.baby.BabyAchievementActivity;
import com.zalverio.mine.my.adapter.BabyHorizontalRecyclerAdapter;
import com.zalverio.mine.widget.BadgeView.QBadgeView;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.InnerRecycleView;
import com.socks.library.KLog;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleFragmentWithOutPage;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import zalverio.com.hbase.eventbusbean.MessageNoticeNumberEvent;
import zalverio.com.hbase.eventbusbean.ModifyCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.NotifyBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ParentsFragment extends BasePtrStyleFragmentWithOutPage<ParentsContract.Presenter> implements ParentsContract.View {

    private BabyHorizontalRecyclerAdapter mBabyAdapter;

    private RelativeLayout mTv_message;
    private CircleImageView mRiv_photo_menu;
    private TextView mTv_name;
    private TextView mTv_collection;
    private TextView mTv_offline;
    private TextView mTv_attention;
    private TextView mTv_order;
    private TextView mTv_setting;
    private TextView mTv_path;
    private TextView mTv_mycourse;
    private TextView mTv_teacher_wallet;
    private TextView mTv_store;
    private TextView mTv_mall;
    private TextView mTv_customer_service;
    private TextView mTv_notice;

    private User mUserData;
    private List<Baby> mBabyData = new ArrayList<>();

    int maxDataSize;    //需要完成的请求数，temp 达到该值时结束刷新
    int temp;           //已完成的请求数，每次请求回调时 +1

    private ImageView mBackGround;
    private TextView show_name;
    private RelativeLayout mRl_nbv;
    private ValueAnimator mValueAnimator;
    private double v1;

    private View headerView;
    private InnerRecycleView mRv;

    private QBadgeView badgeView;


    OnBabyItemClickListener onBabyItemClickListener = new OnBabyItemClickListener() {
        @Override
        public void onBabyItemClick(View view, int position) {

            int BabyID = BaseApplication.getCurrentBabyId();

            if (mBabyData.get(position).getBaby_id() == BabyID) {
                mContext.turnToAct(BabyAchievementActivity.class);
                EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());

                //一秒后通知刷新宝贝数据
                Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(aLong -> {
                    EventBus.getDefault().post(new NotifyBabyEvent());
                    return null;
                }).subscribe();

            } else {
                presenter.modifyBabyInfo(mBabyData.get(position).getBaby_id());
            }
        }

        @Override
        public void onAddItemClick(View view, int position) {
            if (!checkHttp()) return;
            ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
            mContext.overridePendingTransition(R.anim.act_anim_start_in, R.anim.act_anim_start_out);
        }
    };
    private int backgroundImgMeasuredHeight = DimenUtils.dp2px(190);
    private int maxBackgroundImgMeasuredHeight = DimenUtils.dp2px(380);

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_parents;
    }

    @Override
    public ParentsContract.Presenter onSetPresent() {
        return new ParentsPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mRl_nbv = (RelativeLayout) mContentView.findViewById(R.id.rl_nbv);
        show_name = (TextView) mContentView.findViewById(R.id.show_name);
    }

    @Override
    public void initMoreData() {
        EventBus.getDefault().register(this);
        setHeadView();
        mRecyclerViewAdapter.removeFooterView(mRecyclerViewAdapter.getFooterView());
        mRecyclerview.setEnableReboundDown(true);
        setBabyData();
        badgeView = new QBadgeView(mContext);
        badgeView.bindTarget(mTv_notice)
                .setBadgeNumber(BaseApplication.getUnReadMessageNumber())
                .setBadgeTextSize(10, true)
                .setBadgeGravity(Gravity.START | Gravity.CENTER)
                .setExactMode(true)
                .setBadgeBackgroundColor(0xFFFF6F90)
                .setShowShadow(false);

    }

    private void setHeadView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_parents_top, null);
        mRv = (InnerRecycleView) headerView.findViewById(R.id.rv_frag_mine);
        mRiv_photo_menu = (CircleImageView) headerView.findViewById(R.id.riv_frag_photo);
        mTv_name = (TextView) headerView.findViewById(R.id.tv_user_name);//用户名称
        mBackGround = (ImageView) headerView.findViewById(R.id.background_img);

        mTv_message = (RelativeLayout) headerView.findViewById(R.id.rl_message);//消息
        mTv_notice = (TextView) headerView.findViewById(R.id.tv_notice);//消息下标角标

        mTv_collection = (TextView) headerView.findViewById(R.id.tv_frag_mine_collection);//我的收藏
        mTv_offline = (TextView) headerView.findViewById(R.id.tv_frag_mine_offline);//网络缓存
        mTv_attention = (TextView) headerView.findViewById(R.id.tv_frag_mine_attention);//关注的人
        mTv_order = (TextView) headerView.findViewById(R.id.tv_frag_mine_order);//我的订单
        mTv_setting = (TextView) headerView.findViewById(R.id.tv_frag_mine_setting);//系统设置
        mTv_path = (TextView) headerView.findViewById(R.id.tv_frag_mine_path);//成长足迹

        mTv_mycourse = (TextView) headerView.findViewById(R.id.tv_my_course);//我的课程
        mTv_teacher_wallet = (TextView) headerView.findViewById(R.id.tv_teacher_wallet);//老师钱包

        mTv_store = (TextView) headerView.findViewById(R.id.tv_store);//精选商城
        mTv_mall = (TextView) headerView.findViewById(R.id.tv_mall);//总商城
        mTv_customer_service = (TextView) headerView.findViewById(R.id.tv_contact_customer_service);//联系客服

        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRv.setItemAnimator(new DefaultItemAnimator());

        mUserData = BaseApplication.getUser();

        if (mUserData != null) {
            ImageLoadUtils.loadImage("" + mUserData.getAvatar(), mRiv_photo_menu, R.drawable.default_user_icon);
            mTv_name.setText(mUserData.getUser_name());
            show_name.setText(mUserData.getUser_name());
        }
        mRecyclerViewAdapter.addHeaderView(headerView);
    }


    @Override
    public void bindMoreEvent() {
        mRecyclerview.setPullRefreshEnabled(false);
        mRiv_photo_menu.setOnClickListener(onClickListenter);
        mTv_message.setOnClickListener(onClickListenter);
        mTv_collection.setOnClickListener(onClickListenter);
        mTv_offline.setOnClickListener(onClickListenter);
        mTv_attention.setOnClickListener(onClickListenter);
        mTv_order.setOnClickListener(onClickListenter);
        mTv_setting.setOnClickListener(onClickListenter);
        mTv_name.setOnClickListener(onClickListenter);
        mTv_path.setOnClickListener(onClickListenter);
        mTv_mycourse.setOnClickListener(onClickListenter);
        mTv_teacher_wallet.setOnClickListener(onClickListenter);
        mTv_store.setOnClickListener(onClickListenter);
        mTv_mall.setOnClickListener(onClickListenter);
        mTv_customer_service.setOnClickListener(onClickListenter);

        setScrollListener();

        if (BaseApplication.getUser() != null && BaseApplication.getUser().is_partner_lecturer != null && 1 == BaseApplication.getUser().is_partner_lecturer) {
            mTv_teacher_wallet.setVisibility(View.VISIBLE);
        } else {
            mTv_teacher_wallet.setVisibility(View.GONE);
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void onItemClick(View view, int i) {

    }

    @Override
    public void userRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    private void getData() {
        if (checkHttp()) {
            showLoadingDialog();
            temp = 0;
            maxDataSize = 3;

            presenter.GetBabies();
            presenter.GetMessagesUnreadNumber();
            presenter.refreshUserInfo();//刷新用户信息
        } else {
            showOverLay("error");
        }
    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        List<String> mDatas = new ArrayList<String>();
        return new ParentsAdapter(mContext, mDatas);
    }

    private View.OnClickListener onClickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.riv_frag_photo || id == R.id.tv_user_name) {
                if (!checkHttp()) return;
                Bundle bundle = new Bundle();
                bundle.putInt("userId_key", BaseApplication.getUserId());
                ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
            } else if (id == R.id.rl_message) {
                ARouter.getInstance().build("/mine/MessageActivity").navigation();
            } else if (id == R.id.tv_frag_mine_collection) {
                ARouter.getInstance().build("/mine/CollectionActivity").navigation();
            } else if (id == R.id.tv_frag_mine_offline) {
                ARouter.getInstance().build("/mine/OfflineActivity").navigation();
            } else if (id == R.id.tv_frag_mine_attention) {
                ARouter.getInstance().build("/mine/RelationActivity").navigation();
            } else if (id == R.id.tv_frag_mine_order) {
                ARouter.getInstance().build("/mine/OrderMainActivity").navigation();
            } else if (id == R.id.tv_frag_mine_setting) {
                ARouter.getInstance().build("/mine/SettingActivity").navigation();
            } else if (id == R.id.tv_frag_mine_path) {
                ARouter.getInstance().build("/school/SchoolPathActivity").navigation();
            } else if (id == R.id.tv_my_course) {
                ARouter.getInstance().build("/mine/MyCourseActivity").navigation();
            } else if (id == R.id.tv_teacher_wallet) {
                ARouter.getInstance().build("/mine/TeacherWalletActivity").navigation();
            } else if (id == R.id.tv_store) {
                String url = CommonUrl.com_or_net.equals("net") ? "https://open.store-net.example" : "https://open.store-com.example";
                Bundle bundle = new Bundle();
                bundle.putString("it_url", url);
                mContext.turnToAct(WebViewActivity.class, bundle);
            } else if (id == R.id.tv_mall) {
                String url = CommonUrl.com_or_net.equals("net") ? "https://open.store-net.example/coins" : "https://open.store-com.example/coins";
                Bundle bundle = new Bundle();
                bundle.putString("it_url", url);
                mContext.turnToAct(WebViewActivity.class, bundle);
            } else if (id == R.id.tv_contact_customer_service) {
                Bundle bundle = new Bundle();
                bundle.putString("it_url", "http://t.cn/E2BZexP");
                mContext.turnToAct(WebViewActivity.class, bundle);
            }
        }
    };

    private void setBabyData() {
        mBabyData.clear();
        if (BaseApplication.getCurrentBabyList() != null && BaseApplication.getCurrentBabyList().size() > 0) {
            mBabyData.addAll(BaseApplication.getCurrentBabyList());
        }
        mBabyAdapter = new BabyHorizontalRecyclerAdapter(mContext, onBabyItemClickListener, null);
        mBabyAdapter.notifyDataSetChanged(mBabyData);
        mRv.setAdapter(mBabyAdapter);
    }

    @Override
    public void getBabyDataSuccessful(List<Baby> babyList, int BabyID) {
        completeRequest();
        mBabyData.clear();
        mBabyData.addAll(babyList);
        mBabyAdapter.notifyDataSetChanged(mBabyData);

        if (babyList == null || babyList.size() == 0) return;
        BaseApplication.setCurrentBabyList(babyList);
        BaseApplication.setCurrentBaby(babyList.get(BabyID));
        BaseApplication.setCurrentBabyId(babyList.get(BabyID).baby_id);
    }

    @Override
    public void getBabyDataFail() {
        completeRequest();
    }


    @Override
    public void GetMessagesUnreadNumber_Success(GetMessagesUnreadNumberResponse body) {
        completeRequest();
        BaseApplication.setUnReadMessageNumber(body.number);
        EventBus.getDefault().post(new MessageNoticeNumberEvent(body.number));
    }

    @Override
    public void GetMessagesUnreadNumber_Fail() {
        completeRequest();
    }

    @Override
    public void modifyBabyInfoSuccess(Baby data) {
        setRefreshBaby(data);
        EventBus.getDefault().post(new ModifyCurrentBabyEvent());
    }

    @Override
    public void modifyBabyInfoFail(Exception e) {

    }

    @Override
    public void getUserInfoSuccess(User data) {
        completeRequest();
    }

    @Override
    public void getUserInfoFail() {
        completeRequest();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageNoticeNumberEvent event) {
        if (event != null) {
            if (badgeView == null) {
                badgeView = new QBadgeView(mContext);
            }
            badgeView.bindTarget(mTv_notice)
                    .setBadgeNumber(event.mNumber)
                    .setBadgeTextSize(10, true)
                    .setBadgeGravity(Gravity.START | Gravity.CENTER)
                    .setExactMode(true)
                    .setBadgeBackgroundColor(0xFFFF6F90)
                    .setShowShadow(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event != null) {
            mUserData = BaseApplication.getUser();
            if (mUserData != null) {
                ImageLoadUtils.loadImage("" + mUserData.getAvatar(), mRiv_photo_menu, R.drawable.default_user_icon);
                mTv_name.setText(mUserData.getUser_name());
                show_name.setText(mUserData.getUser_name());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NotifyBabyEvent event) {
        refreshBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshBabyEvent event) {
        refreshBabyData();
    }

    //切换宝贝后  刷新
    private void refreshBabyData() {
        mBabyData.clear();
        if (BaseApplication.getCurrentBabyList() != null) {
            mBabyData.addAll(BaseApplication.getCurrentBabyList());
        }
        mBabyAdapter.notifyDataSetChanged(mBabyData);
    }

    private void setRefreshBaby(Baby data) {

        for (int i = 0; i < mBabyData.size(); i++) {
            if (data.baby_id == mBabyData.get(i).baby_id) {
                mBabyData.get(i).setIs_selected("1");
            } else {
                mBabyData.get(i).setIs_selected("0");
            }
        }

        mBabyAdapter.notifyDataSetChanged(mBabyData);

        List<Baby> mBabyData = BaseApplication.getCurrentBabyList();
        if (mBabyData != null && mBabyData.size() != 0) {
            for (int i = 0; i < mBabyData.size(); i++) {
                if (data.baby_id == mBabyData.get(i).baby_id) {
                    mBabyData.get(i).setIs_selected("1");
                    Baby indexBaby = mBabyData.get(i);
                    mBabyData.remove(i);
                    mBabyData.add(0, indexBaby);
                } else {
                    mBabyData.get(i).setIs_selected("0");
                }
            }
            BaseApplication.setCurrentBabyList(mBabyData);
            BaseApplication.setCurrentBaby(data);
            BaseApplication.setCurrentBabyId(data.baby_id);
        }

        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
    }

    //网络请求完成 控制刷新 根据 temp 和 maxDataSize 变量
    private void completeRequest() {
        temp += 1;
        if (temp == maxDataSize) {
            hideLoadingDialog();
            completeLoad(false, true);
        } else {
            completeLoad(true, false);
        }
    }

    private void setScrollListener() {
        Rect rectangle = new Rect();
        Window window = mContext.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        mRecyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {

            private int distance = DimenUtils.dp2px(39);
            private int markPointY = DimenUtils.dp2px(44);

            @Override
            public void onScrolled(int dx, int dy) {
                int dimensHeight = DimenUtils.dp2px(87);

                float scale = dy * 1f / dimensHeight * 0.5f;
                KLog.e("scale", scale);
                if (1f - scale >= 0.8) {
                    mRl_nbv.setVisibility(View.GONE);
                } else {
                    mRl_nbv.setVisibility(View.VISIBLE);
                }
                int[] locations = new int[2];
                mTv_name.getLocationOnScreen(locations);
                int y = locations[1] - statusBarHeight;

                if (y >= markPointY) {
                    float scaleY = 0.7f * dy / (DimenUtils.dp2px(33.5f) * 1f);
                    mTv_name.setAlpha(1f - scaleY / 4f);
                }

                if (y <= markPointY) {
                    float offset = 1f * dimensHeight - 1f * dy;
                    offset = Math.abs(offset) >= distance ? -distance : offset;
                    show_name.setTranslationY(offset);
                } else {
                    if (dy <= dimensHeight) {
                        show_name.setTranslationY(0);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                KLog.d("onScrollStateChanged=" + state);

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollUp() {

            }
        });

        mRecyclerview.setOnScrollHeaderListener(new LRecyclerView.OnScrollHeaderListener() {
            int temp = 1;

            @Override
            public boolean onScrollHeaderMove(boolean isTop, ArrayList<View> moveViews, float dy) {
                ViewGroup.LayoutParams layoutParams = mBackGround.getLayoutParams();
                if (temp == 1) {
                    temp = backgroundImgMeasuredHeight;
                }
                temp += dy / 2.2f;
                temp = Math.min(maxBackgroundImgMeasuredHeight, temp);

                double a = Math.abs(maxBackgroundImgMeasuredHeight - temp) * 1.0f / backgroundImgMeasuredHeight;

                v1 = (dy / 2.2f) * (1 - Math.sin(a)) + layoutParams.height;

                if (v1 >= backgroundImgMeasuredHeight) {
                    layoutParams.height = (int) v1;
                }

                mBackGround.setLayoutParams(layoutParams);
                return true;
            }

            @Override
            public void onScrollHeaderReset(boolean isTop, ArrayList<View> resetViews) {
                resetHeaderBgView();
            }
        });
    }

    private void resetHeaderBgView() {
        int measuredHeight = mBackGround.getMeasuredHeight();
        if (measuredHeight < backgroundImgMeasuredHeight) return;

        if ((measuredHeight > backgroundImgMeasuredHeight * 1.5) && !isRefresh) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            isRefresh = true;
            startShrinkAnim(backgroundImgMeasuredHeight);
            userRefresh();
        } else {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            startShrinkAnim(backgroundImgMeasuredHeight);
        }
    }

    private void startShrinkAnim(int backgroundImgMeasuredHeight) {
        final ViewGroup.LayoutParams layoutParams = mBackGround.getLayoutParams();
        mValueAnimator = ValueAnimator.ofInt(layoutParams.height, backgroundImgMeasuredHeight);
        mValueAnimator.setDuration(200).addUpdateListener(animation -> {
            final int currentValue = (int) animation.getAnimatedValue();
            final ViewGroup.LayoutParams layoutParams1 = mBackGround.getLayoutParams();
            layoutParams1.height = (currentValue);
            mBackGround.setLayoutParams(layoutParams1);
        });
        mValueAnimator.start();
    }
}
