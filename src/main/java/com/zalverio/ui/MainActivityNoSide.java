package com.zalverio.ui;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.circle.found.FoundFragment;
import com.zalverio.helper.JumpAppHelper;
import com.zalverio.helper.UpdateManager;
import com.zalverio.mine.parents.ParentsFragment;
import com.zalverio.shelf.BookshelfFragment1;
import com.zalverio.ui.contract.MainContract;
import com.zalverio.ui.presenter.MainPresenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import zalverio.com.api.data.param.account.UpdateInfo;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.course.dialog.EndCourseCommentDialog;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.BookShelfEditEvent;
import zalverio.com.hbase.eventbusbean.BookShelfViewScrollEvent;
import zalverio.com.hbase.eventbusbean.GlobalWorkWifiEvent;
import zalverio.com.hbase.eventbusbean.GrowingStarEvent;
import zalverio.com.hbase.eventbusbean.MessageNoticeEvent;
import zalverio.com.hbase.eventbusbean.ModifyCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.ShowOrHideEvent;
import zalverio.com.hbase.eventbusbean.UpdateEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.helper.GaoDeManager;
import zalverio.com.hbase.helper.LogUpdataHelper;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.school.ui.CourseMainFragment;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/main")
public class MainActivityNoSide extends HBaseActivity<MainContract.Presenter> implements MainContract.View {
    int lastIndexOfFragment = 0;
    @Override
    public MainContract.Presenter onSetPresent() {
        return new MainPresenter(this);
    }

    private static final int INDEX_SCHOOL = 0;
    private static final int INDEX_BOOK_RACK = 1;
    private static final int INDEX_FOUND = 2;
    private static final int INDEX_GROWING = 3;
    private static final String TAG_SCHOOL = "school";
    private static final String TAG_BOOK_RACK = "book_rack";
    private static final String TAG_FOUND = "found";
    private static final String TAG_MINE = "mine";
    /**
     * Static, so the flag is shared by every instance of this activity. A first back press sets it
     * and a second press within 2000 ms exits; the handler below clears it.
     */
    private static boolean isExit = false;// 定义一个变量，来标识是否退出,判断退出程序
    private FragmentManager fm;
    private ImageView iv_book_rack;
    private ImageView iv_found;
    private ImageView iv_school;
    private ImageView iv_mine;
    private TextView tv_book_rack;
    private TextView tv_found;
    private TextView tv_mine;
    private TextView tv_school;
    private RelativeLayout rl_act_main_found;
    private RelativeLayout rl_act_main_school;
    private RelativeLayout rl_act_main_book_rack;
    private RelativeLayout rl_act_main_mine;

    private GetMessagesUnreadNumberResponse unreadNumberResponse;
    private User mUserData;

    private boolean mIsCanEdit = false;
    private boolean hasNewContent = false;
    private boolean hasNewColumn = false;
    private boolean hasNewMessage = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShowOrHideEvent event) {
        // isShow true hides the bottom navigation, and false shows it.
        mLlNavigation.setVisibility(event.isShow ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BookShelfEditEvent event) {
        mIsCanEdit = event.isCanEdit;
    }

    @Override
    public void initView() {
        super.initView();
        rl_act_main_school = (RelativeLayout) findViewById(R.id.rl_act_main_school);
        iv_school = (ImageView) findViewById(R.id.iv_act_main_school);
        rl_act_main_book_rack = (RelativeLayout) findViewById(R.id.rl_act_main_book_rack);
        iv_book_rack = (ImageView) findViewById(R.id.iv_act_main_book_rack);
        rl_act_main_found = (RelativeLayout) findViewById(R.id.rl_act_main_found);
        iv_found = (ImageView) findViewById(R.id.iv_act_main_found);
        rl_act_main_mine = (RelativeLayout) findViewById(R.id.rl_act_main_mine);
        iv_mine = (ImageView) findViewById(R.id.iv_act_main_mine);

        tv_school = (TextView) findViewById(R.id.tv_act_main_school);
        tv_book_rack = (TextView) findViewById(R.id.tv_act_main_book_rack);
        tv_found = (TextView) findViewById(R.id.tv_act_main_found);
        tv_mine = (TextView) findViewById(R.id.tv_act_main_mine);
        mLlNavigation = findViewById(R.id.ll_nv_bottom_act_main);
        mTv_notification = (TextView) findViewById(R.id.tv_notification);
    }
    private View mLlNavigation;
    private TextView mTv_notification;

    @Override
    public void initData() {
        ZalveRioApplication.startUploadService();

        if (checkHttp()) {
            getDataFromNet();
        } else {
            // When there is no connection at start, this flag lets the next GlobalWorkWifiEvent
            // run the network loading once.
            isReloadFromNetBroken = true;
        }

        // Intent parsing waits 1000 ms after initData. It is posted on a view, so it runs on the
        // main thread.
        rl_act_main_found.postDelayed(new Runnable() {
            @Override
            public void run() {
                //实例化首页解析
                JumpAppHelper.mainPagerParseIntent(mContext);
            }
        }, 1000);

        //初始化Fragment和View
        initFragments();
        // The extra must be one of the INDEX_ constants, since it also becomes mCurrentIndex. The
        // default 0 matches the fragment already added, so switchContent does nothing for it.
        selectFragment(getIntent().getIntExtra("it_main_index", INDEX_SCHOOL));

        new RxPermissions(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!permission.granted) {
                                boolean isShowTips = permission.shouldShowRequestPermissionRationale;
                            }
                        }
                    }
                });
    }
    private void getDataFromNet() {
        //刷新用户信息
        presenter.refreshUserInfo();
        //获取未读信息数量
        presenter.GetMessagesUnreadNumber();
        //设置极光推送的Tag
        presenter.setJPush();
        //设置聊天
        presenter.setNimChat();
        //获取用户宝宝列表
        presenter.GetBabies();
        //轮播广告
        presenter.getAd();


        // If the application holds no user, fall back to the one cached under "user".
        if (BaseApplication.getUser() == null) {
            BaseApplication.setUser((User) CacheUtils.get(this).getAsObject("user"));
        }

        //检查版本升级
        if (BaseApplication.is_check) {
            UpdateManager updateManager = new UpdateManager(this);
            updateManager.checkApkVersion();
            BaseApplication.is_check = false;
        }

        // 上报客户端日志
        LogUpdataHelper mLogUpdataHelper = new LogUpdataHelper();
        mLogUpdataHelper.uploadLog(presenter.getCompositeSubscription());


        //宝宝列表为空时重新获取
        List<Baby> currentBabyList = BaseApplication.getCurrentBabyList();
        // A second baby request is sent only when the cached list is null or empty.
        if (currentBabyList != null && currentBabyList.size() != 0) {

        } else {
            presenter.GetBabies();
        }

    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_main_content;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindEvent() {
        rl_act_main_found.setOnClickListener(this);
        rl_act_main_school.setOnClickListener(this);
        rl_act_main_book_rack.setOnClickListener(this);
        rl_act_main_mine.setOnClickListener(this);
    }

    /**
     * Slots are indexed by the INDEX_ constants. The order must match selectFragment and onClick.
     */
    private Fragment mFragments[] = new Fragment[4];

    private int mCurrentIndex;

    private void initFragments() {

        //选择接口环境
        rl_act_main_mine.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-press tools run only when isCompleteProject() is false.
                if (!ZalveRioApplication.isCompleteProject()) {
                    showApiChooseDialog();
                }
                // Returning true consumes the long press even when no dialog is shown, so a long
                // press on Mine never also selects that tab.
                return true;
            }
        });

        //版本升级
        rl_act_main_book_rack.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!ZalveRioApplication.isCompleteProject()) {
                    UpdateManager updateManager = new UpdateManager(mContext);
                    // Builds a sample UpdateInfo only to show the update dialog. Its url and sign
                    // are blank and is_force is "0".
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.version = "100";
                    updateInfo.url = " ";
                    updateInfo.sign = " ";
                    updateInfo.version_desc = "从图画中读出故事，在故事里看到图画大家好，欢迎来到孩宝小镇·绘本每日鲜推荐,\n每周一，Lena都会在这里，\n为大家推荐我非常喜欢的绘本。\n\n夏日悠悠，熏风里满满都是度假的味道，\nLena上周在海边公园散步的时候，\n发现来海边公园野餐的家庭越来越多了，\n一家人吃吃乐乐享受这类与大自然共处的美妙。\n而这么美妙的时光里又怎能少了书的陪伴呢？\n大部头的书显然很不方便也枯燥无味，\n今天为大家推荐一本小巧轻便又趣味十足的绘本：\n《Wouldn’t it Be Fun If … In the Garden》。\n带上它，我们一起来个花园寻宝吧！";
                    updateInfo.is_force = "0";

                    UpdateManager.updateInfo = updateInfo;
                    updateManager.showUpdateDialog();

                    CacheUtils.get(mContext);
                }
                return true;
            }
        });

        //打开调试弹窗
        rl_act_main_found.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!ZalveRioApplication.isCompleteProject()) {
                    EndCourseCommentDialog endCourseCommentDialog = new EndCourseCommentDialog(mContext);
                    endCourseCommentDialog.setData("233", String.valueOf(256), String.valueOf(1));
                    endCourseCommentDialog.show();
                    return true;
                }
                // Returning false leaves the long press unconsumed, so on release the normal click
                // may run and select the Found tab.
                return false;
            }
        });

        fm = getSupportFragmentManager();
        mFragments[INDEX_SCHOOL] = new CourseMainFragment();
        mFragments[INDEX_BOOK_RACK] = new BookshelfFragment1();
        mFragments[INDEX_FOUND] = new FoundFragment();
        mFragments[INDEX_GROWING] = new ParentsFragment();

        // Only the school fragment is added up front. The others are added the first time their
        // tab is shown, in switchContent.
        fm.beginTransaction().add(R.id.fl_act_main_container, mFragments[INDEX_SCHOOL]).commit();
    }

    private void selectFragment(int position) {
        // Every tab is cleared first, so exactly one text and icon stay selected. onKeyDown reads
        // tv_book_rack's state to tell whether the shelf tab is showing.
        tv_school.setSelected(false);
        tv_book_rack.setSelected(false);
        tv_found.setSelected(false);
        tv_mine.setSelected(false);

        iv_found.setSelected(false);
        iv_school.setSelected(false);
        iv_book_rack.setSelected(false);
        iv_mine.setSelected(false);

        switch (position) {
            case INDEX_SCHOOL:
                tv_school.setSelected(true);
                iv_school.setSelected(true);
                break;
            case INDEX_BOOK_RACK:
                tv_book_rack.setSelected(true);
                iv_book_rack.setSelected(true);
                // Posted on every selection of the shelf tab, including when it is already
                // current.
                EventBus.getDefault().post(new BookShelfViewScrollEvent());
                break;
            case INDEX_FOUND:
                tv_found.setSelected(true);
                iv_found.setSelected(true);
                break;
            case INDEX_GROWING:
                tv_mine.setSelected(true);
                iv_mine.setSelected(true);
                EventBus.getDefault().post(new GrowingStarEvent());
                break;
        }
        // switchContent needs the old index as its source, so mCurrentIndex is only updated
        // afterwards.
        switchContent(mCurrentIndex, position);
        mCurrentIndex = position;
    }

    public void switchContent(int fromIndex, int toIndex) {
        // Reselecting the current tab leaves the fragments untouched.
        if (fromIndex == toIndex) {
            return;
        }
        try {
            Fragment to = mFragments[toIndex];
            Fragment from = mFragments[fromIndex];
            FragmentTransaction transaction = fm.beginTransaction();
            // Tabs are hidden and shown rather than replaced, so each fragment keeps its instance
            // and state between switches.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fl_act_main_container, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_act_main_school:
                selectFragment(INDEX_SCHOOL);
                break;
            case R.id.rl_act_main_book_rack:
                selectFragment(INDEX_BOOK_RACK);
                break;
            case R.id.rl_act_main_found:
                selectFragment(INDEX_FOUND);
                break;
            case R.id.rl_act_main_mine:
                selectFragment(INDEX_GROWING);
                break;
        }
    }

    @Override
    public void getBabyDataSuccessful(List<Baby> data, int currentBabyPos) {

        if (data != null && data.size() != 0) {
            BaseApplication.setCurrentBabyList(data);
            // currentBabyPos is used as a position in data, not matched against baby_id. It must
            // lie in 0..size-1.
            BaseApplication.setCurrentBaby(data.get(currentBabyPos));
            BaseApplication.setCurrentBabyId(data.get(currentBabyPos).baby_id);
        }
    }

    @Override
    public void getBabyDataFail() {

    }

    @Override
    public void GetMessagesUnreadNumber_Success(GetMessagesUnreadNumberResponse unreadNumberResponse) {
        this.unreadNumberResponse = unreadNumberResponse;
        // The notification dot shows only for a count above zero.
        mTv_notification.setVisibility((unreadNumberResponse.number > 0) ? View.VISIBLE : View.GONE);
        BaseApplication.setUnReadMessageNumber(unreadNumberResponse.number);
    }

    @Override
    public void GetMessagesUnreadNumber_Fail() {

    }

    @Override
    public void modifyBabyInfoSuccess(Baby baby) {
        setRefreshBaby(baby);
        EventBus.getDefault().post(new ModifyCurrentBabyEvent());
    }

    @Override
    public void modifyBabyInfoFail(Exception e) {

    }

    /**
     * Marks the baby with a matching baby_id as "1" and all others as "0". With an empty or
     * missing list the current baby is not changed, but the diary refresh is still posted.
     */
    private void setRefreshBaby(Baby baby) {
        List<Baby> currentBabyList = BaseApplication.getCurrentBabyList();
        if (currentBabyList != null && currentBabyList.size() != 0) {
            for (int i = 0; i < currentBabyList.size(); i++) {

                if (baby.baby_id == currentBabyList.get(i).baby_id) {
                    currentBabyList.get(i).setIs_selected("1");
                } else {
                    currentBabyList.get(i).setIs_selected("0");
                }
            }
            //刷新baby列表
            BaseApplication.setCurrentBabyList(currentBabyList);
            BaseApplication.setCurrentBaby(baby);
            BaseApplication.setCurrentBabyId(baby.baby_id);
        }

        //引起本地日记的宝宝更换，刷新
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the shelf is in edit mode leaves edit mode instead of starting the exit.
            if (tv_book_rack.isSelected() && mIsCanEdit) {  //书架编辑状态
                EventBus.getDefault().post(new BookShelfEditEvent(false));
            } else {
                //退出程序
                exit();
            }
            // super is never called for back, so the default back handling does not finish the
            // activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;

            ToastUtils.showShort("再按一次退出程序");
            // Any message clears isExit, which opens a 2000 ms window for the second press.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            ZalveRioApplication.exit();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from any step is printed and skips the steps after it.
        try {
            ZalveRioApplication.stopUploadService();
            //清除音频
            MusicPlayManager.getInstance().stopService(MainActivityNoSide.this);
            //销毁定位service
            GaoDeManager.getInstance().clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UpdateEvent event) {
        UpdateManager updateManager = new UpdateManager(MainActivityNoSide.this);
        updateManager.checkApkVersion();
    }

    private boolean isReloadFromNetBroken = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(GlobalWorkWifiEvent event) {
        // The flag is cleared before loading, so later wifi events do not reload again.
        if (isReloadFromNetBroken) {
            isReloadFromNetBroken = false;
            getDataFromNet();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageNoticeEvent event) {
        // mIsRead true shows the dot, and false hides it.
        if (event.mIsRead) {
            mTv_notification.setVisibility(View.VISIBLE);
        } else {
            mTv_notification.setVisibility(View.GONE);
        }
    }
}
