/*
 * Shows the current baby's achievement header above a pull-to-refresh list: avatar, name, diary,
 * course and day counts, a read rank and a star animation. When no baby is stored, an animated
 * empty view is shown instead. Refresh and load-more both go through initBabyData, which reads the
 * baby list and current id shared through BaseApplication and asks the presenter for that baby's
 * info. The success callbacks fill the header, and the list callback also writes the chosen baby
 * back to BaseApplication. EventBus events from other screens trigger a reload, a refetch of the
 * whole list, or a restart of the star animation.
 */
package com.zalverio.mine.baby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.mine.R;
import com.zalverio.mine.baby.adapter.BabyAchievementAdapter;
import com.zalverio.mine.baby.contract.BabyAchievementContract;
import com.zalverio.mine.baby.presenter.BabyAchievementPresenter;
import com.zalverio.mine.widget.StarFrameLayout;
import com.zalverio.widget.CircleImageView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleActivityWithOutPage;
import zalverio.com.hbase.eventbusbean.GrowingStarEvent;
import zalverio.com.hbase.eventbusbean.RefreshAddBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyInfoEvent;
import zalverio.com.hbase.eventbusbean.RefreshDeleteBabyEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/BabyAchievementActivity")
public class BabyAchievementActivity extends BasePtrStyleActivityWithOutPage<BabyAchievementContract.Presenter> implements BabyAchievementContract.View {
    /**
     * Id of the baby whose info was last requested, copied from BaseApplication in initBabyData.
     */
    private Integer baby_id;
    /**
     * Last baby passed to setBabyData; the photo click does nothing while this is still null.
     */
    private Baby baby;
    private CircleImageView baby_icon;
    private RelativeLayout add_baby;
    private TextView tv_baby_name, tv_diary_number, tv_course_number, tv_day_number, tv_read_rank;
    private LinearLayout mLl_to_diary;
    private RelativeLayout rl_baby_photo;
    private StarFrameLayout starFrameLayout;
    /**
     * Star level from 0 to 5, derived from the baby's read rank by calculateLevelFromRank.
     */
    private int rankLevel;
    /**
     * Inflated once in setHeadView and handed to the adapter as a header, either there or on the
     * first call to setBabyData.
     */
    private View headerView;
    /**
     * True while the no-baby view is visible, so onStart resumes the empty-view animation only in
     * that state.
     */
    private boolean isEmptyView;
    /**
     * Guards addHeaderView so the header is added to the adapter only once, whichever of
     * setHeadView or setBabyData gets there first.
     */
    private boolean isHeaderAdded;
    private LinearLayout view_no_baby;
    private LottieAnimationView lottieAnim;// 空视图的闪烁动画

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_baby_achievement;
    }

    @Override
    public BabyAchievementContract.Presenter onSetPresent() {
        return new BabyAchievementPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        view_no_baby = (LinearLayout) findViewById(R.id.view_no_baby);
        lottieAnim = (LottieAnimationView) findViewById(R.id.lottieAnim);
        add_baby = (RelativeLayout) findViewById(R.id.rl_add_baby);

    }

    @Override
    public void initMoreData() {
        setHeadView();
    }

    private void setHeadView() {
        // The decor view is given as parent with attachToRoot false, so layout params resolve but
        // the adapter, not the window, places the view.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_baby_achievement_top, (ViewGroup) mContext.getWindow().getDecorView(), false);
// 成长之星
        starFrameLayout = (StarFrameLayout) headerView.findViewById(R.id.star_frame);
        rl_baby_photo = (RelativeLayout) headerView.findViewById(R.id.rl_baby_photo);
        baby_icon = (CircleImageView) headerView.findViewById(R.id.riv_icon);
        tv_baby_name = (TextView) headerView.findViewById(R.id.tv_baby_name);
        tv_diary_number = (TextView) headerView.findViewById(R.id.tv_diary_number);
        tv_course_number = (TextView) headerView.findViewById(R.id.tv_course_number);
        tv_day_number = (TextView) headerView.findViewById(R.id.tv_day_number);
        tv_read_rank = (TextView) headerView.findViewById(R.id.tv_read_rank);
        mLl_to_diary = (LinearLayout) headerView.findViewById(R.id.ll_to_diary);
        // The header is added here if a baby list already exists when the screen is set up,
        // otherwise when baby data is first shown.
        if (BaseApplication.getCurrentBabyList() != null && BaseApplication.getCurrentBabyList().size() > 0) {
            mRecyclerViewAdapter.addHeaderView(headerView);
            isHeaderAdded = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation paused in onStop, but only while the empty view is showing.
        if (isEmptyView) {
            if (lottieAnim != null && !lottieAnim.isAnimating()) {
                lottieAnim.playAnimation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pull-to-refresh head animation so it does not keep running while the screen is
        // hidden.
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
        if (lottieAnim != null) {
            if (lottieAnim.isAnimating()) {
                lottieAnim.pauseAnimation();
            }
        }
    }

    @Override
    public void bindMoreEvent() {
        mLl_to_diary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToAct(BabyDiaryActivity.class);
            }
        });

        rl_baby_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baby == null) return;
                Bundle bundle = new Bundle();
                // Sends the shown baby with a modify flag set, so AddModifyBabyActivity receives
                // this baby's data.
                bundle.putSerializable("it_baby_item", baby);
                bundle.putBoolean("it_can_modify", true);
                mContext.turnToActHasAnim(AddModifyBabyActivity.class, bundle);

            }
        });
        add_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.turnToActHasAnim(AddModifyBabyActivity.class);
            }
        });
    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        // The list starts with no rows; the page's content lives in the header view.
        ArrayList<String> list = new ArrayList<>();
        return new BabyAchievementAdapter(this, list);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void userRefresh() {
        // A pull-to-refresh reloads the single current baby; there is no paging.
        initBabyData();
    }

    @Override
    public void onLoadMore() {
        // Load-more repeats the same single-baby reload as a refresh.
        initBabyData();
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /*
     * 加载当前宝宝数据，没有宝宝时显示空视图
     *
     */
    private void initBabyData() {
        // Stops the star animation before reloading; setBabyData starts it again with the new
        // level.
        if (starFrameLayout != null) {
            starFrameLayout.stop();
        }
        // Shows the list and hides the empty view first, then switches back to the empty view
        // below if no baby is stored.
        mRecyclerview.setVisibility(View.VISIBLE);
        showEmptyAnimViews(false);
        if (BaseApplication.getCurrentBabyList() != null && BaseApplication.getCurrentBabyList().size() != 0) {
            baby_id = BaseApplication.getCurrentBabyId();
            // When the list exists but no current id is set, no request is made.
            if (baby_id != null) {
                presenter.GetBabyInfo(baby_id + "");
            }
        } else {
            mRecyclerview.setVisibility(View.GONE);
            showEmptyAnimViews(true);
        }
    }

    /**
     * 显示隐藏空視圖的闪烁动画
     */
    private void showEmptyAnimViews(boolean show) {
        // Hiding cancels the Lottie animation and showing plays it; lottieAnim must already be
        // bound in initView.
        if (!show) {
            isEmptyView = false;
            view_no_baby.setVisibility(View.GONE);
            if (lottieAnim.isAnimating()) {
                lottieAnim.cancelAnimation();
            }
        } else {
            isEmptyView = true;
            view_no_baby.setVisibility(View.VISIBLE);
            if (!lottieAnim.isAnimating()) {
                lottieAnim.playAnimation();
            }
        }
    }

    private void setBabyData(Baby baby) {
        this.baby = baby;
        // Covers the case where no baby list existed when setHeadView ran, so the header was not
        // added then.
        if (!isHeaderAdded) {
            mRecyclerViewAdapter.addHeaderView(headerView);
            isHeaderAdded = true;
        }
        // The default avatar is used as the placeholder for the loaded image.
        ImageLoadUtils.loadImage(baby.getAvatar(), baby_icon, R.mipmap.default_avatar);
        tv_baby_name.setText(baby.name);
        // Counts are turned into strings first, because setText with an int would be read as a
        // string resource id.
        tv_diary_number.setText(baby.contents_count + "");
        tv_course_number.setText(baby.read_count + "");
        tv_day_number.setText(baby.days + "");
        tv_read_rank.setText(baby.read_rank);
        if (starFrameLayout != null) {
            // For example, a rank of "35%" gives level 2, which sets the number of stars before
            // the animation starts.
            rankLevel = calculateLevelFromRank(baby.read_rank);
            starFrameLayout.setStarLevel(rankLevel);
            starFrameLayout.start();
        }

    }

    /**
     * Only a rank ending in "%" is parsed; any other text leaves rank at 0 and gives level 0.
     * Values fall into bands of 20: "0%" gives 0, "12.5%" gives 1, "40%" gives 3, "80%" or above
     * gives 5.
     */
    public int calculateLevelFromRank(String mRank) {
        boolean endsWith = mRank.endsWith("%");
        double rank = 0;
        if (endsWith) {
            rank = NumberFormatterUtils.parseDouble(mRank.replace("%", ""));
        }
        if (rank == 0D) {
            return 0;
        } else if (rank < 20) {
            return 1;
        } else if (rank < 40) {
            return 2;
        } else if (rank < 60) {
            return 3;
        } else if (rank < 80) {
            return 4;
        } else {
            return 5;
        }
    }


    @Override
    public void GetBabyInfoSuccess(Baby bai) {
        // Ends the pull-to-refresh state and shows the content overlay before filling the header.
        completeLoad(true);
        showOverLay("content");
        setBabyData(bai);
    }

    @Override
    public void GetBabyInfoFail() {
        onGetDataError();
    }

    @Override
    public void getBabyDataSuccessful(List<Baby> babylist, int posiotion) {
        completeLoad(true);
        showOverLay("content");
        // An empty result clears the shared list, current baby and current id, so other screens
        // also see no baby.
        if (babylist == null || babylist.size() == 0) {
            mRecyclerview.setVisibility(View.GONE);
            showEmptyAnimViews(true);
            BaseApplication.setCurrentBabyList(null);
            BaseApplication.setCurrentBaby(null);
            BaseApplication.setCurrentBabyId(null);
        } else {
            // The position argument picks which baby in the list becomes current; it must be a
            // valid index into babylist.
            setBabyData(babylist.get(posiotion));
            mRecyclerview.setVisibility(View.VISIBLE);
            showEmptyAnimViews(false);
            BaseApplication.setCurrentBabyList(babylist);
            BaseApplication.setCurrentBaby(babylist.get(posiotion));
            BaseApplication.setCurrentBabyId(babylist.get(posiotion).baby_id);
        }
        // Posted in both branches so subscribers elsewhere pick up the changed baby list.
        EventBus.getDefault().post(new RefreshBabyEvent());
    }

    @Override
    public void getBabyDataFail() {
        onGetDataError();
    }

    @Override
    public void onBackPressed() {
        // Dismisses any loading dialog before the activity finishes.
        hideLoadingDialog();
        finish();
    }

    /**
     * 添加宝宝成功刷新本页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshAddBabyEvent event) {
        isRefresh = false;
        onRefresh();
    }

    /**
     * 删除宝宝通知刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshDeleteBabyEvent event) {
        // A deletion refetches the whole baby list rather than one baby's info, and the result
        // goes through getBabyDataSuccessful.
        presenter.GetBabies();
    }

    /**
     * 刷新当前宝宝信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshCurrentBabyInfoEvent event) {
        isRefresh = false;
        onRefresh();
    }

    /**
     * 刷新宝宝事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshCurrentBabyEvent event) {
        isRefresh = false;
        onRefresh();
    }

    /**
     * 日记刷新事件，刷新本页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteDiaryRefreshEvent event) {
        isRefresh = false;
        onRefresh();
    }

    /**
     * 获取成长之星刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(GrowingStarEvent event) {
        // BabyDiaryActivity posts this event when its achievement page is selected; it restarts
        // the star animation with the level already set.
        if (starFrameLayout != null) {
            starFrameLayout.start();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the star view before the base class tears down the activity.
        if (starFrameLayout != null) {
            starFrameLayout.release();
        }
        super.onDestroy();
    }

}
