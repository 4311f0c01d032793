/*
 * Hosts a single-tab ViewPager, whose fragment is created by reflection from a class name, plus an
 * edit button that leads into diary writing. The button first checks the cached baby list in
 * BaseApplication. With no babies it offers to add one; otherwise it looks up the user's locally
 * stored draft diaries and either opens the diary writer at once or lets the user choose between a
 * new diary and a draft. When no babies are cached, bindEvent asks the presenter for them, and the
 * success callback stores the result in BaseApplication and posts a RefreshBabyEvent.
 */
package com.zalverio.mine.growing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.growing.adapter.DynamicsFrgAdapter;
import com.zalverio.mine.growing.contract.BabyDataContract;
import com.zalverio.mine.growing.presenter.BabyDataPresenter;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.ActionSheetDialog;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.bean.DraftBoxDiaryBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

@Route(path = "/mine/ReadDynamicActivity")
public class ReadDynamicActivity extends HBaseActivity<BabyDataContract.Presenter> implements BabyDataContract.View {
    private static final String TAG = ReadDynamicActivity.class.getSimpleName();

    /**
     * Slot of the single fragment in mFragments, which has room for exactly one.
     */
    private static final int INDEX_ATTENTION = 0;
    private NavigationBarView mNbv;
    private ViewPager mViewpager;
    private FragmentManager fm;
    private DynamicsFrgAdapter mAdapter;
    private List<String> mAdapterTitles;
    private RelativeLayout mEdit_layout;
    private ActionSheetDialog draftDialog;
    private int mCurrentViewType;
    private int mUserId;

    private Fragment mFragments[] = new Fragment[1];

    @Override
    public int onSetLayoutId() {
        return R.layout.act_dynamic;
    }

    @Override
    public BabyDataContract.Presenter onSetPresent() {
        return new BabyDataPresenter(this);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mEdit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
        initFrag();
    }

    private void initFrag() {
        fm = getSupportFragmentManager();
        try {
            // The fragment is loaded by its fully qualified name. If loading or instantiation
            // throws, the exception is printed and the pager is left without an adapter.
            Class<?> mainFragment = Class.forName("com.zalverio.circle.read_circle.ReadDynamicFragment");
            mFragments[INDEX_ATTENTION] = (Fragment) mainFragment.newInstance();

            mAdapterTitles = Arrays.asList("阅读动态");

            mAdapter = new DynamicsFrgAdapter(fm, mFragments, mAdapterTitles);
            mViewpager.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadDynamicActivity.this.finish();
            }
        });


        mEdit_layout.setOnClickListener(new View.OnClickListener() {

            private List<DraftBoxDiaryBean> mDestList;

            @Override
            public void onClick(View view) {

                // A null or empty baby list sends the user to the add-baby prompt instead of the
                // diary writer.
                if (null != BaseApplication.getCurrentBabyList() && 0 != BaseApplication.getCurrentBabyList().size()) {//有宝宝
                    mUserId = BaseApplication.getUserId();
                    try {
                        // Queries LitePal for drafts whose user_id matches the current user,
                        // binding the id as a string argument. If the query throws, the exception
                        // is printed and mDestList keeps its earlier value.
                        mDestList = DataSupport.where("user_id = ?", mUserId + "").find(DraftBoxDiaryBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != mDestList && mDestList.size() > 0) {
                        // Only the first draft's view type is kept; it is passed as
                        // "it_content_type" if the user picks the draft option.
                        mCurrentViewType = mDestList.get(0).getView_type();
                        showDraftDialog();
                    } else {
                        // With no drafts the writer opens directly, using the same "it_from_where"
                        // value as the new-diary option of the sheet.
                        Bundle bundle = new Bundle();
                        bundle.putString("it_from_where", "from_want_save_draft_box");
                        ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                        mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
                    }

                } else {
                    DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                        }
                    });
                }
            }
        });

        // Runs after the listeners are set, so a missing baby list is requested once the screen is
        // wired.
        initBabyData();
    }

    private void initBabyData() {
        // Requests babies only when the cache is null or empty, so a populated cache never
        // triggers a request.
        if (null == BaseApplication.getCurrentBabyList() || 0 == BaseApplication.getCurrentBabyList().size())
            presenter.GetBabies();
    }

    private void showDraftDialog() {
        // The first listener opens the writer for a new diary. The second also passes
        // "it_draft_box_data" as true and the saved view type so the writer opens the draft.
        draftDialog = DialogManager.getInstance().createSheetDialog(mContext, new String[]{"发表新日记", "发表草稿箱中的日记"}, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("it_from_where", "from_want_save_draft_box");
                ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();

                mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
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


    @Override
    public void initData() {

    }

    @Override
    public void getBabyDataSuccessful(List<Baby> babies, int whichChoose) {
        // A null or empty result clears the cached list, the current baby and its id. Otherwise
        // whichChoose must be a valid index into babies, since it picks the current baby. In both
        // cases a RefreshBabyEvent is posted afterwards.
        if (babies == null || babies.size() == 0) {
            BaseApplication.setCurrentBabyList(null);
            BaseApplication.setCurrentBaby(null);
            BaseApplication.setCurrentBabyId(null);
        } else {
            BaseApplication.setCurrentBabyList(babies);
            BaseApplication.setCurrentBaby(babies.get(whichChoose));
            BaseApplication.setCurrentBabyId(babies.get(whichChoose).baby_id);
        }
        EventBus.getDefault().post(new RefreshBabyEvent());
    }

    @Override
    public void getBabyDataFail() {

    }
}
