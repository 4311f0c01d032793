/*
 * Hosts three child fragments in a ViewPager with a sliding tab strip, and shows a diary-writing
 * button only while the middle page, index 1, is selected. Tapping that button first checks the
 * application's current baby list and offers an alert leading to the baby-editing route when it is
 * null or empty. Otherwise it queries stored draft diaries for the current user. With at least one
 * draft, it opens an action sheet choosing between a new diary and the draft; with none, it goes
 * straight to the diary writer. bindEvent uses views looked up in initView, so initView must run
 * first.
 */
package com.zalverio.circle.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.circle.R;
import com.zalverio.circle.missions.MissionsFragment1;
import com.zalverio.circle.read_circle.ReadDynamicFragment;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.ActionSheetDialog;

import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.bean.DraftBoxDiaryBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.listener.SimplePageChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FoundFragment extends BaseFragment {
    ViewPager mViewPager;
    SlidingTabLayout tabLayoutSliding;
    RelativeLayout mEdit_layout;   //添加日记
    private ActionSheetDialog draftDialog;
    /**
     * List order sets the page index, and so the tab each fragment sits under.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * View type of the first draft found on the latest button tap, later passed on by the draft
     * option of the action sheet.
     */
    private int mCurrentViewType;
    NavigationBarView nbv;
    private FoundTabColumnFragment mColumnFragment;
    private FoundTabActiveFragment mActiveFragment;
    private ReadDynamicFragment mReadDynamicFragment;
    private MissionsFragment1 missionsFragment1;

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_found2;
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        nbv = mContentView.findViewById(R.id.nbv);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        tabLayoutSliding = (SlidingTabLayout) mContentView.findViewById(R.id.tab_layout_sliding);
        mEdit_layout = mContentView.findViewById(R.id.edit_layout);
        // Each child is built with the index of the page it occupies.
        mColumnFragment = FoundTabColumnFragment.newInstance(0);
        mReadDynamicFragment = ReadDynamicFragment.newInstance(1);
        missionsFragment1 = MissionsFragment1.newInstance(2);

        fragmentList.add(mColumnFragment);
        fragmentList.add(mReadDynamicFragment);
        fragmentList.add(missionsFragment1);

        // Three titles, matched by position to the three fragments in fragmentList.
        String[] mTitles = {"专栏","日记","打卡"};
        SimpleTitleFragmentAdapter adapter = new SimpleTitleFragmentAdapter(getChildFragmentManager(), fragmentList,mTitles);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild a child fragment.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        tabLayoutSliding.setViewPager(mViewPager);
    }


    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    public void bindEvent() {
        mViewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Visibility changes only on page selection, so it starts from the layout's own
                // setting. Selecting page 1 shows the button, while pages 0 and 2 hide it.
                if (position == 1) {
                    mEdit_layout.setVisibility(View.VISIBLE);
                } else {
                    mEdit_layout.setVisibility(View.GONE);
                }
            }
        });

        mEdit_layout.setOnClickListener(new View.OnClickListener() {
            // Held on the listener so the draft query result is available after the try block.
            private List<DraftBoxDiaryBean> mDestList;

            @Override
            public void onClick(View v) {
                // A null or empty baby list goes to the alert below instead of the diary flow.
                if (BaseApplication.getCurrentBabyList() != null && BaseApplication.getCurrentBabyList().size() != 0) {
                    int userId = BaseApplication.getUserId();
                    try {
                        // The user id is turned into a string for the where argument, matching
                        // rows whose user_id equals the current user.
                        mDestList = DataSupport.where("user_id = ?", userId + "").find(DraftBoxDiaryBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mDestList != null && mDestList.size() > 0) {
                        // Only the first draft's view type is kept, whatever the number of drafts.
                        mCurrentViewType = mDestList.get(0).getView_type();
                        showDraftDialog();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("it_from_where", "from_want_save_draft_box");
                        ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                        // Called right after navigation so the custom enter and exit animations
                        // apply to this launch.
                        mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
                    }
                } else {
                    DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于书伴给您提供更好的阅读服务", "去完善", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the route for adding or editing baby details.
                                    ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                                }
                            });
                }
            }
        });



    }

    /**
     * Action sheet whose two listeners line up with its two labels. Both ignore which and open the
     * same writer route. The first sends only it_from_where, for a blank diary. The second also
     * sends the stored view type and a draft flag so the writer loads the draft.
     */
    private void showDraftDialog() {
        draftDialog = DialogManager.getInstance().createSheetDialog(mContext, new String[]{"发表新日记", "发表草稿箱中的日记"},
                new ActionSheetDialog.OnSheetItemClickListener() {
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
                        // Uses the view type recorded on the tap that opened this sheet.
                        bundle.putInt("it_content_type", mCurrentViewType);
                        bundle.putBoolean("it_draft_box_data", true);
                        bundle.putString("it_from_where", "from_want_save_draft_box");
                        ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                        mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
                    }
                });
        draftDialog.show();
    }

}
