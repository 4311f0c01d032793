/*
 * Hosts a ViewPager with a single diary page and a write-diary button. The page's fragment is
 * created by reflection from a class name. Tapping the button first checks the shared baby list
 * and offers to add a baby if it is empty. Otherwise it queries LitePal for the user's draft
 * diaries and either opens the writer directly or offers a choice between a new diary and the
 * stored draft. GrowingEditEvent toggles the button, and selecting the page posts
 * GrowingStarEvent. bindEvent ends by fetching babies only when none are stored, and this screen's
 * presenter callbacks do nothing with the result.
 */
package com.zalverio.mine.baby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.growing.adapter.AchievementFrgAdapter;
import com.zalverio.mine.growing.contract.BabyDataContract;
import com.zalverio.mine.growing.presenter.BabyDataPresenter;
import com.zalverio.widget.ios.ActionSheetDialog;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.bean.DraftBoxDiaryBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.GrowingEditEvent;
import zalverio.com.hbase.eventbusbean.GrowingStarEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@Route(path = "/mine/BabyDiaryActivity")
public class BabyDiaryActivity extends HBaseActivity<BabyDataContract.Presenter> implements BabyDataContract.View {
    //成就标签的位置
    private static final int ACHIEVEMENT_INDEX = 0;
    private List<String> mAdapterTitles;
    private FragmentManager fm;
    private ViewPager mViewpager;
    /**
     * One slot only; ACHIEVEMENT_INDEX (0) is the only index filled.
     */
    private Fragment[] mFragments = new Fragment[1];
    private RelativeLayout mEdit_layout;
    private AchievementFrgAdapter mAdapter; // 碎片适配器
    /**
     * Read from BaseApplication each time the write button is tapped.
     */
    private int mUserId;//用户id
    /**
     * Drafts found for the user; if the query throws, the value from the previous tap is kept.
     */
    private List<DraftBoxDiaryBean> mDestList;
    /**
     * View type of the first draft, passed to the writer when the draft option is chosen.
     */
    private int mCurrentViewType;
    private ActionSheetDialog draftDialog;
    /**
     * Starts true; GrowingEditEvent updates it, and it is read again whenever the achievement page
     * is selected.
     */
    private boolean mIsCanEdit = true;
    @Override
    public int onSetLayoutId() {
        return R.layout.act_baby_diary;
    }

    @Override
    public BabyDataContract.Presenter onSetPresent() {
        return new BabyDataPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mEdit_layout = (RelativeLayout) findViewById(R.id.edit_layout);

    }

    @Override
    public void initData() {
        //读取传入的页面位置
        int currentIndex = mContext.getIntent().getIntExtra("it_position", 0);
        // The index is kept in a static field of AutoTurnUtils, so it is shared beyond this
        // activity; it defaults to 0.
        AutoTurnUtils.mCurrentIndex = currentIndex;
        initFragments();
    }

    private void initFragments() {
        fm = getSupportFragmentManager();
        Class<?> aClass;
        Fragment newInstance;
        try {
            // Created with the no-argument constructor; if loading or creating the class fails,
            // the exception is printed and the pager gets no adapter.
            aClass = Class.forName("com.zalverio.ui.growing.BabyDiaryFragment");
            newInstance = (Fragment) aClass.newInstance();
            mFragments[ACHIEVEMENT_INDEX] = newInstance;
            // One title, matching the single fragment slot.
            mAdapterTitles = Arrays.asList("宝宝日记");
            mAdapter = new AchievementFrgAdapter(fm, mFragments, mAdapterTitles);
            mViewpager.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindEvent() {
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the achievement page restarts the star animation in
                // BabyAchievementActivity via GrowingStarEvent and reapplies the current edit flag
                // to the button.
                if (position == ACHIEVEMENT_INDEX) {
                    EventBus.getDefault().post(new GrowingStarEvent());
                    if (mIsCanEdit) {
                        mEdit_layout.setVisibility(View.VISIBLE);
                    } else {
                        mEdit_layout.setVisibility(View.GONE);
                    }
                } else {
                    mEdit_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        // 进入写日记页面
        mEdit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no baby stored, the tap only shows a prompt whose confirm button routes to
                // the add-baby screen.
                if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0) {
                    DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                        }
                    });
                    return;
                }
                //检查草稿箱中是否有日记，若有弹出选择框
                mUserId = BaseApplication.getUserId();
                try {
                    // Drafts are filtered by the current user id, bound as a string parameter.
                    mDestList = DataSupport.where("user_id = ?", "" + mUserId).find(DraftBoxDiaryBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //草稿箱中还有日记，弹出选择框
                if (mDestList != null && mDestList.size() > 0) {
                    // Only the first draft's view type is used, even when several drafts exist.
                    mCurrentViewType = mDestList.get(0).getView_type();
                    showDraftDialog();
                } else {
                    //进入写日记页面
                    Bundle bundle = new Bundle();
                    // All three routes to the writer send this origin tag; only the draft route
                    // adds the content type and draft flag.
                    bundle.putString("it_from_where", "from_want_save_draft_box");
                    ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                    // The custom transition is applied right after the navigation call.
                    mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
                }


            }
        });
        initBabyData();
    }

    private void showDraftDialog() {
        // The first listener opens a blank writer; the second opens it with the stored draft's
        // content type and the draft flag set.
        draftDialog = DialogManager.getInstance().createSheetDialog(mContext, new String[]{"发表新日记", "发表草稿箱中的日记"}, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position) {
                //进入写日记页面
                Bundle bundle = new Bundle();
                bundle.putString("it_from_where", "from_want_save_draft_box");
                ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position) {
                //带草稿箱数据进入写日记页面
                Bundle bundle = new Bundle();
                bundle.putInt("it_content_type", mCurrentViewType);
                bundle.putBoolean("it_draft_box_data", true);
                bundle.putString("it_from_where", "from_want_save_draft_box");
                ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
            }
        });
        draftDialog.show();
    }


    /**
     * Uses the cached list in BaseApplication when present, and asks the presenter only when it is
     * null or empty.
     */
    private void initBabyData() {
        // 1. 本地存储的宝宝列表为空
        if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0) {
            // 2. 获取宝宝数据
            presenter.GetBabies();
        }
    }

    @Override
    public void getBabyDataSuccessful(List<Baby> regist_items, int selectCurrentBabyIndex) {
    }

    @Override
    public void getBabyDataFail() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * 控制写日记按钮的显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(GrowingEditEvent event) {
        // The flag updates the button at once and is remembered for later page selections.
        mIsCanEdit = event.isCanEdit;
        if (mIsCanEdit) {
            mEdit_layout.setVisibility(View.VISIBLE);
        } else {
            mEdit_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
