/*
 * Shows one mission's details: cover, title with a notice marker, creator, join count, a check-in
 * button and three tabbed pages. initData takes a mission object or id from the intent, may draw
 * the passed object at once, then asks the presenter for fresh data. getMissionsDesDataSuccess
 * stores the result in mUserMissions, redraws the header and builds the tabs the first time only.
 * Click listeners, EventBus handlers and the pull-to-refresh callback all read that shared
 * mUserMissions, and a pull on the app bar reloads it. Views are looked up in initView, so it must
 * run before bindEvent and before any data is drawn.
 */
package com.zalverio.mine.mission;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import zalverio.com.course.behavior.AppBarLayoutOverScrollViewBehavior2;
import com.zalverio.mine.mission.contract.MissionsDetailsContract;
import com.zalverio.mine.mission.presenter.MissionsDetailsPresenterImpl;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.ActionSheetDialog;

import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.bean.DraftBoxMissionBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbean.MissionsDetailRefreshEvent;
import zalverio.com.hbase.eventbusbean.EditMissionsNoticeEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.reflect.HBaseProvider;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * ARouter path under which other modules open this screen.
 */
@Route(path = "/mine/MissionsDetailsActivity")
public class MissionsDetailsActivity extends HBaseActivity<MissionsDetailsContract.Presenter>
        implements MissionsDetailsContract.View {

    /**
     * App bar whose CoordinatorLayout behavior supplies the pull-to-refresh progress used in
     * bindEvent.
     */
    private AppBarLayout app_bar_layout;

    /**
     * Copies an edited notice into the cached mission; the try/catch absorbs the exception thrown
     * when no mission is loaded yet or the event carries none. The title and its marker are not
     * redrawn here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EditMissionsNoticeEvent event) {
        if (event != null) {
            try {
                mUserMissions.notice = event.mUserMissions.notice;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a diary is written, switches to the third tab (index 2, "打卡日记"); the null check covers
     * events arriving before initView has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteMissionRefreshEvent event) {
        if (mViewpager != null) {
            mViewpager.setCurrentItem(2);
        }
    }


    /**
     * Looks up every view later used by bindEvent and the data-drawing methods.
     */
    @Override
    public void initView() {
        super.initView();
        missisonsImg = (CircleImageView) findViewById(R.id.missisons_img);
        themeTitle = (TextView) findViewById(R.id.theme_title);
        userImg = (CircleImageView) findViewById(R.id.user_img);
        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        joinNumTv = (TextView) findViewById(R.id.join_num_tv);
        commitTv = (TextView) findViewById(R.id.commit_tv);

        mTabSliding = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_missionsdetails;
    }

    /**
     * The presenter is given this activity as its view and answers through
     * getMissionsDesDataSuccess or getMissionsDesDataFail.
     */
    @Override
    public MissionsDetailsContract.Presenter onSetPresent() {
        return new MissionsDetailsPresenterImpl(this);
    }

    /**
     * One fragment per tab, in the same order as mAdapterTitles; filled once by
     * initFragmentLayout.
     */
    private ArrayList<OverLayoutFragment> mFragments = new ArrayList<>();
    private TextView commitTv;
    private TextView joinNumTv;
    private CircleImageView userImg;
    private CircleImageView missisonsImg;
    private TextView themeTitle;
    private TextView userNameTv;
    private SlidingTabLayout mTabSliding;
    private ViewPager mViewpager;
    private NavigationBarView nbv;
    /**
     * Fixed at three entries, matching the three tabs built in initFragmentLayout.
     */
    private String[] mAdapterTitles = new String[3];

    /**
     * Two entry forms: a serialized mission under "usermissions_data", or only an int "mission_id"
     * (defaulting to -1). With the object, the header is drawn at once with updateNotice false so
     * the stored notice timestamp is left alone, and the object's own id replaces the extra before
     * the fetch.
     */
    @Override
    public void initData() {
        mUserMissions = (UserMissions) getIntent().getSerializableExtra("usermissions_data");
        mission_id = getIntent().getIntExtra("mission_id", -1);

        if (mUserMissions != null) {
            setMissionsDesData(mUserMissions, false);
            mission_id = mUserMissions.mission_id;
            presenter.getMissionsDesData(mission_id);
        } else {
            presenter.getMissionsDesData(mission_id);
        }

    }

    /**
     * Shared cache of the current mission; replaced on each successful fetch and read by every
     * listener below.
     */
    UserMissions mUserMissions = null;
    /**
     * Stays -1 when neither extra is present, and that -1 is then what the initial fetch and each
     * refresh request.
     */
    int mission_id = -1;
    /**
     * Ensures the tabs are built only once, on the first successful fetch.
     */
    boolean isInitFrg = false;

    /**
     * 初始化Fragment
     */
    private void initFragmentLayout() {
        // Each fragment gets the mission current at this moment; later fetches replace
        // mUserMissions here but do not pass the new object to already built fragments.
        TodayMissionsFragment mTodayFragment = new TodayMissionsFragment();
        mFragments.add(mTodayFragment);
        mTodayFragment.setmUserMissions(mUserMissions);
        mAdapterTitles[0] = "今日打卡";

        MissionsRankingFragment mRankingFragemnt = new MissionsRankingFragment();
        mFragments.add(mRankingFragemnt);
        mRankingFragemnt.setmUserMissions(mUserMissions);
        mAdapterTitles[1] = "排行榜";

        OverLayoutFragment mUserFragment =
                HBaseProvider.getMissionsReadDynamicFragment(mUserMissions);
        mFragments.add(mUserFragment);
        mAdapterTitles[2] = "打卡日记";


        final SimpleTitleFragmentAdapter<OverLayoutFragment> adapter =
                new SimpleTitleFragmentAdapter<OverLayoutFragment>(getSupportFragmentManager(),
                        mFragments, mAdapterTitles);
        mViewpager.setAdapter(adapter);
        // A limit of 3 with three pages keeps every tab alive, so switching tabs does not recreate
        // them.
        mViewpager.setOffscreenPageLimit(3);

        // Called after setAdapter because the tab strip reads its page count and titles from the
        // pager's adapter.
        mTabSliding.setViewPager(mViewpager);
    }

    /**
     * Set by setTitleText when the stored notice timestamp differs from the server's; cleared when
     * the title is tapped.
     */
    public boolean isHasRedPoint = false;

    /**
     * Wires clicks, tab changes and pull-to-refresh; the right-button listener set here is
     * replaced later by setMissionsDesData.
     */
    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUserMissions != null) {
                    share(mUserMissions.share);
                }
            }
        });

        themeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title marks the notice as seen by storing its current timestamp
                // under key (set earlier by setTitleText) and redrawing without the marker; the
                // preview opens either way.
                if (isHasRedPoint && mUserMissions != null) {
//                    红点提示
                    SharedPreferencesUtils.setInt(key, mUserMissions.notice_updated_at);
                    setTitleText(mUserMissions, false);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", mUserMissions);
                turnToAct(MissionsPreviewActivity.class, bundle);
            }
        });

        joinNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member list opens only for users who have joined (is_joined == 1); other
                // taps do nothing.
                if (mUserMissions != null && mUserMissions.is_joined == 1) {

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("usermissions_data", mUserMissions);
                    turnToAct(MissionsUserListActivity.class, mBundle);
                }
            }
        });

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUserMissions != null) {
                    toPersonHome(mUserMissions.user_id);
                }
            }
        });

        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUserMissions != null) {
                    toPersonHome(mUserMissions.user_id);
                }
            }
        });

        // The check-in button is shown only on the first tab (today's check-ins) and hidden on the
        // other two.
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    commitTv.setVisibility(View.VISIBLE);
                } else {
                    commitTv.setVisibility(View.GONE);
                }
            }
        });

        // Refresh is hooked up only when the app bar uses the over-scroll behavior; the listener
        // is set inside a posted Runnable, so it is attached after the current pass of the UI
        // thread.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof AppBarLayoutOverScrollViewBehavior2) {
            app_bar_layout.post(new Runnable() {
                @Override
                public void run() {
                    ((AppBarLayoutOverScrollViewBehavior2) behavior).setOnProgressChangeListener(
                            new AppBarLayoutOverScrollViewBehavior2.onProgressChangeListener() {
                                @Override
                                public void onProgressChange(float progress, boolean isRefreshing) {
                                    // A refresh fires when the pull is released in the refreshing
                                    // state with progress at 1. The event lets listening pages
                                    // reload and the presenter refetches the header, but both are
                                    // skipped while the loading dialog is already showing; the
                                    // dialog is then shown and hidden after 1500 ms regardless of
                                    // when the response arrives.
                                    if (isRefreshing && progress >= 1f) {
                                        //请求刷新页面
                                        if (loading == null || !loading.isShowing()) {
                                            EventBus.getDefault()
                                                    .post(new MissionsDetailRefreshEvent());
                                            presenter.getMissionsDesData(mission_id);
                                        }
                                        showLoadingDialog();
                                        app_bar_layout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoadingDialog();
                                            }
                                        }, 1500);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Returns early for missions the user has not joined, leaving the button as it is. For type 2
     * the text is always "我要打卡" and only status 1 enables it; for other types status 1 enables it,
     * 2 shows "即将开始" and 3 shows "已结束", both disabled. Any other status leaves the button
     * unchanged. Example: type 1, status 3 gives a disabled "已结束".
     */
    public void setCreateMissionsButton() {
        if (mUserMissions == null || mUserMissions.is_joined != 1) {
            return;
        }
        if (mUserMissions.type == 2) {
            commitTv.setText("我要打卡");
            switch (mUserMissions.status) {
                case 1:
                    commitTv.setEnabled(true);
                    setCommitToMissionsClick();
                    break;
                case 2:
                case 3:
                    commitTv.setEnabled(false);
                    break;
            }
        } else {
            switch (mUserMissions.status) {
                case 1:
                    commitTv.setText("我要打卡");
                    commitTv.setEnabled(true);
                    setCommitToMissionsClick();
                    break;
                case 2:
                    commitTv.setText("即将开始");
                    commitTv.setEnabled(false);

                    break;
                case 3:
                    commitTv.setText("已结束");
                    commitTv.setEnabled(false);

                    break;
            }
        }
    }

    /**
     * 我要打卡
     */
    public void setCommitToMissionsClick() {
        commitTv.setOnClickListener(new View.OnClickListener() {

            // Reloaded from the database on every click, so a draft saved since the last click is
            // seen.
            private List<DraftBoxMissionBean> mDestList;

            @Override
            public void onClick(View view) {
                mDestList = DataSupport.where("user_id = ?", "" + BaseApplication.getUserId())
                        .find(DraftBoxMissionBean.class);

                // 有草稿
                if (mDestList != null && mDestList.size() > 0
                        && mDestList.get(0).getMission_id() == mUserMissions.mission_id.intValue()) {
                    // Remembered so that resuming the draft tells the editor which content type to
                    // open.
                    mCurrentViewType = mDestList.get(0).getView_type();
                    showDraftDialog();

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("it_mission_id", mUserMissions.mission_id);
                    bundle.putString("it_from_mission", "from_growing_missions");
                    bundle.putString("it_from_where", "from_want_save_draft_box");
                    ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle)
                            .navigation();
                    // Applies the shared slide-in animation to the activity started just before.
                    mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                            zalverio.com.baseui.R.anim.act_anim_start_out);
                }
            }
        });
    }

    /**
     * 直接进入个人主页
     *
     * @param userId
     */
    public void toPersonHome(int userId) {
        // 直接进入个人主页
        Bundle bundle = new Bundle();
        // The profile screen reads the user id from the "userId_key" extra.
        bundle.putInt("userId_key", userId);
        ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
    }

    /**
     * 分享
     */
    public void share(ShareBean share) {
        // A mission without share data makes the share button do nothing.
        if (share == null) {
            return;
        }
        UtilsCollection.sThirdShareService.createActivityShareWindow(this, share.url, share.title,
                share.content, share.image);
    }

    /**
     * Replaces the right-button listener with one capturing this result, so sharing uses the
     * latest drawn mission. The avatar is concatenated with "" so a null value becomes the text
     * "null" rather than null. The join count is updated only when addition is non-empty, so an
     * empty value keeps the previous text.
     */
    public void setMissionsDesData(final UserMissions result, boolean updateNotice) {
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(result.share);
            }
        });
        ImageLoadUtils.loadImage(result.cover, missisonsImg, R.mipmap.dk_4);
        ImageLoadUtils.loadImage(result.user_avatar + "", userImg,
                OptionsUtil.default_avatar);
        userNameTv.setText(result.user_name);
        setTitleText(result, updateNotice);

        if (!TextUtils.isEmpty(result.addition)) {
            joinNumTv.setText(result.addition + "人已加入");
        }

        setCreateMissionsButton();
    }

    /**
     * Preference key per user and mission, rebuilt on each setTitleText call and reused by the
     * title click to mark the notice as seen.
     */
    private String key;

    /**
     * 设置标题及公告更新红点
     */
    private void setTitleText(UserMissions result, boolean updateNotice) {
        key = BaseApplication.getUserId() + "notice_updated_at" + result.mission_id;
        int i = SharedPreferencesUtils.getIntValue(key, -1);
        int resultId = R.mipmap.missions_more;
        if (i != -1 && result.notice_updated_at != Common.INVALID_INT_VALUE && i != result.notice_updated_at) {
            resultId = R.mipmap.missions_more_2;
            isHasRedPoint = true;
        } else {
            isHasRedPoint = false;
        }

        if (updateNotice) {
            SharedPreferencesUtils.setInt(key, result.notice_updated_at);
        }

        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resultId);
        // The trailing space separates the title text from the 50×50 icon span appended after it.
        simplifySpanBuild.append(result.title + " ");
        SpecialImageUnit mSpecialImageUnit =
                new SpecialImageUnit(this, bitmap, 50, 50).setGravity(2);

        simplifySpanBuild.append(mSpecialImageUnit);
        themeTitle.setText(simplifySpanBuild.build());
    }

    @Override
    public void getMissionsDesDataSuccess(UserMissions result) {
        if (result == null)
            return;
        mUserMissions = result;
        setMissionsDesData(result, true);
        if (!isInitFrg) {
            isInitFrg = true;
            initFragmentLayout();
        }
    }

    @Override
    public String setReportPagerName() {
        return null;
    }

    @Override
    public void getMissionsDesDataFail() {
    }

    /**
     * Kept as a field so the sheet built by showDraftDialog stays referenced after it is shown.
     */
    private ActionSheetDialog draftDialog;
    private int mCurrentViewType;

    /**
     * The first option starts a new diary with the same extras as the direct path; the second adds
     * the draft's content type and the "it_draft_box_data" flag so the editor loads the draft. The
     * which index is not used by either handler.
     */
    private void showDraftDialog() {
        draftDialog =
                DialogManager.getInstance().createSheetDialog(mContext, new String[]{"发表新日记", "发表草稿箱中的日记"},
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {           // 发表新日记
                                Bundle bundle = new Bundle();
                                bundle.putString("it_from_where",
                                        "from_want_save_draft_box");
                                bundle.putString("it_from_mission",
                                        "from_growing_missions");
                                bundle.putInt("it_mission_id", mUserMissions.mission_id);
                                ARouter.getInstance().build("/record/WriteDiaryActivity")
                                        .with(bundle).navigation();
                                mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                                        zalverio.com.baseui.R.anim.act_anim_start_out);
                            }
                        }, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {   // 发表草稿箱中的日记
                                Bundle bundle = new Bundle();
                                bundle.putInt("it_content_type", mCurrentViewType);
                                bundle.putBoolean("it_draft_box_data", true);
                                bundle.putString("it_from_where",
                                        "from_want_save_draft_box");
                                bundle.putString("it_from_mission",
                                        "from_growing_missions");
                                bundle.putInt("it_mission_id", mUserMissions.mission_id);
                                ARouter.getInstance().build("/record/WriteDiaryActivity")
                                        .with(bundle).navigation();
                                mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                                        zalverio.com.baseui.R.anim.act_anim_start_out);
                            }
                        });
        draftDialog.show();
    }
}
