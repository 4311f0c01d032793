/*
 * Shows one baby's profile and a paged list of related articles, and offers delete, edit and share
 * actions from a bottom menu. initData binds a BabyInfoPresenter, registers on EventBus and fires
 * two requests keyed by the baby id from the intent. The presenter answers through the View
 * callbacks, which fill mBabyData, the share fields and mListData. Paging state lives in
 * mCurrentIndex: -100 marks the first page, and each records reply replaces it with the server's
 * next value, which pull-to-refresh and scrolling to the bottom then request. Deleting updates the
 * application's cached baby list and posts DeleteBabyEvent before closing, while an
 * AddOrModifyBabyEvent makes the page re-request the profile.
 */
package com.zalverio.ui.mine.mvp.view;

import com.zalverio.mine.baby.AddModifyBabyActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BaseActivity;
import com.socks.library.KLog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.utils.FrescoUtil;
import com.zalverio.common.helper.ShareHelper;
import com.zalverio.eventbusbean.AddOrModifyBabyEvent;
import com.zalverio.eventbusbean.DeleteBabyEvent;
import com.zalverio.ui.mine.adapter.BabyInfoAdapter;
import com.zalverio.ui.mine.mvp.present.BabyInfoContract;
import com.zalverio.ui.mine.mvp.present.imp.BabyInfoPresenter;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.widget.RoundImageView;
import com.zalverio.widget.RoundProgressBarWithText;
import com.zalverio.mine.widget.BabyInfoBottomEnterDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 宝宝信息详情页面
 */
public class BabyInfoActivity extends BaseActivity<BabyInfoContract.Presenter> implements BabyInfoContract.View {

    /**
     * Used as the page name passed to setReportPager in initData.
     */
    private static final String TAG = "BabyInfoActivity";

    /**
     * Built lazily by deleteBabyInfo and reused; dismissMessage dismisses it and sets it back to
     * null, so the next delete builds a fresh one.
     */
    private Dialog mDeleteDialog;//删除宝宝dialog
    private ExpandListView mElv;//宝宝的相关文章

    private TextView mTv_username;//宝宝昵称
    private TextView mTv_birthday;//宝宝生日
    private TextView mTv_sex;//宝宝性别
    private TextView mTv_read_count;//宝宝阅读量
    private TextView mTv_day;//成长天数
    private TextView mTv_rank;//打败
    private RoundImageView mRiv_avatar;//宝宝头像
    private RoundProgressBarWithText mRpbwt;//进度条

    /**
     * Paging cursor for the records list: -100 means the first page is pending, 0 or more is the
     * start to request next, and any negative value stops initMoreBabyRecords from requesting.
     */
    private int mCurrentIndex = -100;// 当前请求位置索引

    /**
     * Handed to BabyInfoAdapter in initData; UserBabyRecordsSuccess only clears and appends to
     * this list, never reassigns it, before calling notifyDataSetChanged.
     */
    private List<Content> mListData = new ArrayList<>();//数据

    private SwipyRefreshLayout mSrl;//刷新布局
    private ObservableScrollView mOsv;
    private BabyInfoAdapter mAdapter;//适配器
    /**
     * Last profile delivered to BabyInfoSuccess; null until then, and sent as the edit extra by
     * modifyBabyInfo.
     */
    private Baby mBabyData;//宝宝信息

    /**
     * The four share fields are copied from mBabyData in initBabyViews; showShare refuses to open
     * while the URL is still empty.
     */
    private String mCurrentShareTitle;// 分享标题
    private String mCurrentShareText;// 当前分享扩展内容
    private String mCurrentShareImg;// 当前分享图标
    private String mCurrentShareUrl;// 当前分享网址

    private int mCurrentUserId;// 当前用户id
    private String mCurrentToken;// 当前用户token
    /**
     * Read from the "it_baby_id" extra, defaulting to -100 when absent; every presenter call on
     * this page uses it.
     */
    private int mCurrentBabyId;// 当前宝宝id

    private TextView mTv_no_data;
    private NavigationBarView mNbv;
    /**
     * Bottom menu built on first use in popupMoreWindow and reused on later taps.
     */
    private BabyInfoBottomEnterDialog mModifyDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets act_baby_info, whose ids initView looks up.
        setContentView(R.layout.act_baby_info);
    }

    @Override
    public void initView() {
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_baby_info);
        mTv_username = (TextView) findViewById(R.id.tv_act_baby_info_name);
        mTv_birthday = (TextView) findViewById(R.id.tv_act_baby_info_birthday);
        mTv_sex = (TextView) findViewById(R.id.tv_act_baby_info_sex);
        mTv_read_count = (TextView) findViewById(R.id.tv_act_baby_info_read_count);
        mTv_day = (TextView) findViewById(R.id.tv_act_baby_info_days);
        mTv_rank = (TextView) findViewById(R.id.tv_act_baby_info_rank);
        mTv_no_data = (TextView) findViewById(R.id.tv_act_baby_info_no_data);
        mRiv_avatar = (RoundImageView) findViewById(R.id.riv_act_baby_info_avatar);
        mRpbwt = (RoundProgressBarWithText) findViewById(R.id.rpbwt_act_baby_info);
        mElv = (ExpandListView) findViewById(R.id.elv_act_baby_info);
        mOsv = (ObservableScrollView) findViewById(R.id.osv_act_baby_info);
        mSrl = (SwipyRefreshLayout) findViewById(R.id.srl_act_baby_info);
    }

    @Override
    public void initData() {
        setReportPager(TAG);//给友盟添加统计代码
        // The presenter must be bound before initBabyInfo and initBabyRecords run, since both call
        // it directly.
        bindPresenter(new BabyInfoPresenter(this));

        // Needed for BabyInfoEvent to receive AddOrModifyBabyEvent; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);

        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        mCurrentBabyId = getIntent().getIntExtra("it_baby_id", -100);

        initBabyInfo();
        // Requests the first page with -100; mCurrentIndex is still -100 here, so the reply is
        // treated as a first page and replaces the list.
        initBabyRecords();

        // The adapter is created after the requests are issued, which is why
        // UserBabyRecordsSuccess checks mAdapter for null before notifying.
        mAdapter = new BabyInfoAdapter(this, mListData);
        mElv.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(v -> finish());
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMoreWindow();
            }
        });
        mSrl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulls from either direction only load the next page; nothing here reloads from
                // the top.
                mSrl.setRefreshing(true);
                initMoreBabyRecords();
            }

        });

        mOsv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // We take the last son in the scrollview
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // d is the distance between the last child's bottom and the visible bottom edge.
                // For example, a child bottom of 2000 with a view height of 800 and scrollY of
                // 1200 gives 0, so the next page is requested; at scrollY 1100 it gives 100 and
                // nothing happens.
                int d = view.getBottom();
                d -= (scrollView.getHeight() + scrollView.getScrollY());
                if (d == 0) {
                    mSrl.setRefreshing(true);
                    initMoreBabyRecords();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 初始化宝宝信息
     */
    private void initBabyInfo() {
        // The reply arrives in BabyInfoSuccess or BabyInfoFail; BabyInfoEvent calls this again to
        // refresh after an edit.
        presenter.getBabyInfo(mCurrentBabyId);

    }

    /**
     * 初始化宝宝相关文章
     */
    private void initBabyRecords() {
        // -100 asks for the first page; the reply goes to UserBabyRecordsSuccess or
        // UserBabyRecordsFail.
        presenter.getCurrentUserBabyRecords(mCurrentBabyId, -100);

    }

    /**
     * 初始化更多宝宝相关文章
     */
    private void initMoreBabyRecords() {
        // A negative cursor, including the initial -100 before any reply, means there is nothing
        // further to fetch, so the spinner the caller started is just stopped.
        if (mCurrentIndex >= 0) {
            if (NetWorkUtils.isNetConnected()) {
                presenter.getCurrentUserBabyRecords(mCurrentBabyId, mCurrentIndex);
            } else {
                // Without a network no callback will arrive, so the spinner has to be stopped
                // here.
                ToastUtils.shortToast(R.string.check_http_failure);
                mSrl.setRefreshing(false);
            }
        } else {
            mSrl.setRefreshing(false);
        }
    }


    /**
     * 修改宝宝信息、删除宝宝
     */
    private void popupMoreWindow() {
        if (mModifyDialog == null) {
            mModifyDialog = new BabyInfoBottomEnterDialog(this);
        }
        // The listener is passed on each show: the first item has no action, the second deletes,
        // the third edits and the fourth shares, each dismissing the menu first.
        mModifyDialog.showDialog(new BabyInfoBottomEnterDialog.OnItemCLickListener() {
            @Override
            public void onFirstItemClick(BabyInfoBottomEnterDialog bottomEnterDialog) {
            }

            @Override
            public void onSecondItemClick(BabyInfoBottomEnterDialog bottomEnterDialog) {
                bottomEnterDialog.dismiss();
                deleteBabyInfo();
            }

            @Override
            public void onThirdItemClick(BabyInfoBottomEnterDialog bottomEnterDialog) {
                bottomEnterDialog.dismiss();
                modifyBabyInfo();
            }

            @Override
            public void onForthItemClick(BabyInfoBottomEnterDialog bottomEnterDialog) {
                bottomEnterDialog.dismiss();
                showShare();
            }
        });
    }

    /**
     * 展示分享对话框
     */
    private void showShare() {
        // The URL is set only once the profile has loaded, so before that the network-failure
        // toast is shown instead of an empty share window.
        if (TextUtils.isEmpty(mCurrentShareUrl)) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        ShareHelper mShareHelper = ShareHelper.create(this).
                createActivityShareWindow(mCurrentShareUrl,
                        mCurrentShareTitle,
                        mCurrentShareText,
                        mCurrentShareImg);
        mShareHelper.showShare();
    }

    /**
     * 修改小孩资料
     */
    private void modifyBabyInfo() {
        // Opens the edit screen with the loaded profile and editing enabled; the header is
        // refreshed when BabyInfoEvent receives an AddOrModifyBabyEvent.
        Intent intent = new Intent(this, AddModifyBabyActivity.class);
        intent.putExtra("it_baby_item", mBabyData);
        intent.putExtra("it_can_modify", true);
        intent.putExtra("it_from_where", 2006);
        startActivityForResult(intent, 1001);
    }

    /**
     * 删除宝宝信息
     */
    @SuppressLint("InflateParams")
    private void deleteBabyInfo() {
        if (mDeleteDialog == null) {
            // The confirm button starts the delete but leaves the dialog open; DelBabySuccess or
            // DelBabyFail closes it through dismissMessage. The cancel button only dismisses, so
            // the same instance is shown again next time.
            mDeleteDialog = getConfirmDialog(this, getString(R.string.dialog_delete_baby), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtils.isNetConnected()) {
                        presenter.delBaby(mCurrentBabyId);
                    } else {
                        ToastUtils.shortToast(R.string.check_http_failure);
                    }
                }

            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteDialog != null) {
                        mDeleteDialog.dismiss();
                    }
                }
            });
        }
        mDeleteDialog.show();
    }

    @Override
    public void UserBabyRecordsSuccess(CONTENTS result) {
        // Must be read before mCurrentIndex is overwritten below; it decides whether to scroll
        // back to the top after the list is redrawn.
        boolean firstPage = mCurrentIndex == -100;
        if (result != null) {
            // On the first page a non-null item list replaces the contents, while later pages are
            // appended. A null item list leaves the data unchanged but the cursor still advances.
            if (mCurrentIndex == -100) {
                if (result.getItems() != null) {
                    mListData.clear();
                    mListData.addAll(result.getItems());
                }
            } else if (result.getItems() != null) {
                mListData.addAll(result.getItems());
            }
            // The next cursor string from the server becomes the paging index; for example "20"
            // makes the next load request from 20, and a negative value stops further loads.
            mCurrentIndex = Integer.parseInt(result.getNext());
        }
        // The empty-state text and the list swap visibility, so a first page with no items shows
        // the no-data view.
        if (!mListData.isEmpty()) {
            mTv_no_data.setVisibility(View.GONE);
            mElv.setVisibility(View.VISIBLE);
        } else {
            mTv_no_data.setVisibility(View.VISIBLE);
            mElv.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mSrl.setRefreshing(false);
        if (firstPage) {
            // Posted to the view's queue so the scroll to the top runs after the pending layout of
            // the new items.
            mOsv.post(new Runnable() {
                @Override
                public void run() {
                    mOsv.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    @Override
    public void UserBabyRecordsFail(Exception e) {
        // Stops the spinner from either loading path and leaves the list and cursor as they were.
        mSrl.setRefreshing(false);
        ToastUtils.shortToast(R.string.check_http_failure);
    }

    @Override
    public void BabyInfoSuccess(Baby result) {
        mBabyData = result;
        initBabyViews();
    }

    @Override
    public void BabyInfoFail(Exception e) {

    }

    /**
     * Closes the confirm dialog, removes the baby with this id from the application's cached list,
     * stores the list back, notifies other screens through DeleteBabyEvent and closes this page.
     */
    @Override
    public void DelBabySuccess(String result) {
        ToastUtils.shortToast(R.string.delete_success);
        dismissMessage();
        List<Baby> list = ZalveRioApplication.getCurrentBabyList();
        for (int i = 0; i < list.size(); i++) {
            if (mCurrentBabyId == list.get(i).getBaby_id()) {
                list.remove(i);
            }
        }
        ZalveRioApplication.setCurrentBabyList(list);
        EventBus.getDefault().post(new DeleteBabyEvent());
        finish();
    }

    @Override
    public void DelBabyFail(Exception e) {
        dismissMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化宝宝信息布局
     */
    public void initBabyViews() {
        // Nothing is shown until a profile has arrived; a null profile leaves every view
        // untouched.
        if (mBabyData != null) {
            mCurrentShareImg = mBabyData.getAvatar();
            mCurrentShareUrl = mBabyData.getShare_url();
            mCurrentShareTitle = mBabyData.getShare_title();
            mCurrentShareText = mBabyData.getShare_message();
            if (!TextUtils.isEmpty(mBabyData.getAvatar())) {
                // The avatar is fetched as a bitmap; a failed load falls back to a default icon.
                FrescoUtil.getBitmap(mBabyData.getAvatar(), new FrescoUtil.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        mRiv_avatar.setImageBitmap(bitmap);
                        KLog.e("mBabyData:" + mBabyData.getAvatar());
                    }

                    @Override
                    public void onFail() {
                        mRiv_avatar.setImageResource(R.drawable.default_baby_icon_red);
                    }
                });
            } else {
                // With no avatar URL, the boy avatar is chosen only when the sex string equals
                // this literal exactly; every other value, including null, gets the girl avatar.
                if ("\u7537".equals(mBabyData.getSex())) {
                    mRiv_avatar.setImageResource(R.drawable.default_baby_avatar_boy);
                } else {
                    mRiv_avatar.setImageResource(R.drawable.default_baby_avatar_girl);
                }
            }
            mTv_username.setText(mBabyData.getName());
            mTv_birthday.setText(mBabyData.getBirthday());
            mTv_sex.setText(mBabyData.getSex());

            // Read count and day count are inserted into formatted resource strings.
            mTv_read_count.setText(getString(R.string.course_count, mBabyData.getRead_count()));
            mTv_day.setText(getString(R.string.days_1, mBabyData.getDays()));
            if (!TextUtils.isEmpty(mBabyData.getRead_rank())) {
                String temp = getString(R.string.rank_2, mBabyData.getRead_rank());
                SpannableString str = new SpannableString(temp);
                // Colours the formatted text from index 0 through the first "%" inclusive; if the
                // "%" sits at index 5, characters 0 to 5 turn red.
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_red)), 0, temp.indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTv_rank.setText(str);
            } else {
                // An empty rank is shown as "0%" with the same colouring.
                String temp = getString(R.string.rank_2, "0%");
                SpannableString str = new SpannableString(temp);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_red)), 0, temp.indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTv_rank.setText(str);
            }
            // The rank string is stripped of "%" and truncated to an int: "45.8%" gives a progress
            // of 45, and an empty rank gives 0.
            int progress = TextUtils.isEmpty(mBabyData.getRead_rank()) ? 0
                    : (int) Double.parseDouble(mBabyData.getRead_rank().replace("%", ""));
            mRpbwt.setProgress(progress);
            mOsv.post(new Runnable() {
                @Override
                public void run() {
                    mOsv.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Delivered on the main thread; any AddOrModifyBabyEvent re-requests the profile, so the
     * header shows edits made on another screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BabyInfoEvent(AddOrModifyBabyEvent event) {
        initBabyInfo();
    }

    /**
     * Setting the field to null makes deleteBabyInfo build a new dialog next time.
     */
    public void dismissMessage() {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }


    }


}
