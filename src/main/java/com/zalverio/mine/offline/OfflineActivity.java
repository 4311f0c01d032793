/*
 * Hosts offline downloads in two tabs, audio first and video second, each an OfflineFragment2,
 * under a navigation bar whose right button toggles edit mode on the visible tab. initView builds
 * the fragments and the pager, and bindEvent wires the right button and page changes.
 * mCurrentFrgment tracks the visible fragment, so the button acts on it and takes its label from
 * it. An OfflineHelper created in initData is exposed through getOfflineHelper, and decrypted
 * cache files are cleared when the activity is destroyed.
 */
package com.zalverio.mine.offline;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.HBaseActivity;

import java.util.ArrayList;

@Route(path = "/mine/OfflineActivity")
public class OfflineActivity extends HBaseActivity{


    NavigationBarView nbv;
    ViewPager mViewPager;
    SlidingTabLayout tabLayoutSliding;

    /**
     * Starts as the audio fragment and then follows page selection. setRightTextView and
     * showHideDelete both dereference it, so it must be set before either runs.
     */
    private OfflineFragment2 mCurrentFrgment;
    private OfflineFragment2 mVideoFrgment;
    private OfflineFragment2 mAudioFrgment;

    private ArrayList<Fragment> fragmentList=new ArrayList<>();

    private OfflineHelper mOfflineHelper;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_offline;
    }

    @Override
    protected void onDestroy() {
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_offline_res);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayoutSliding = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding);

        mAudioFrgment = OfflineFragment2.newInstance(OfflineFragment2.AUDIO_TYPE);

        mVideoFrgment = OfflineFragment2.newInstance(OfflineFragment2.VIDEO_TYPE);

        // Order matters: index 0 must be audio and index 1 video, because onPageSelected maps
        // position 0 to mAudioFrgment and any other position to mVideoFrgment, and the tab titles
        // come from the offline_type array in the same order.
        fragmentList.add(mAudioFrgment);
        fragmentList.add(mVideoFrgment);

        mCurrentFrgment = mAudioFrgment;

        String[] stringArray = getResources().getStringArray(R.array.offline_type);
        SimpleTitleFragmentAdapter adapter = new SimpleTitleFragmentAdapter(getSupportFragmentManager(), fragmentList, stringArray);

        mViewPager.setAdapter(adapter);

        tabLayoutSliding.setViewPager(mViewPager);
    }

    @Override
    public void initData() {
        mOfflineHelper = new OfflineHelper();
    }

    @Override
    public void bindEvent() {
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle first, then relabel, so the text reflects the fragment's new edit state:
                // 取消 while editing and 编辑 otherwise.
                showHideDelete();
                setRightTextView();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    mCurrentFrgment = mAudioFrgment;
                }else{
                    mCurrentFrgment = mVideoFrgment;
                }
                setRightTextView();

            }
        });
        // With only two pages, this keeps both fragments attached while either one is shown.
        mViewPager.setOffscreenPageLimit(2);

    }

    public void setRightTextView(){
        // When the fragment reports the button unavailable, the button is only disabled and its
        // text is left as it was.
        if (mCurrentFrgment.isEnabledRightButton()) {
            nbv.setRightEnabled(true);
            if(mCurrentFrgment.isCanEdit()){
                nbv.setRightText("取消");
            }else{
                nbv.setRightText("编辑");
            }
        }else{
            nbv.setRightEnabled(false);
        }
    }

    private void showHideDelete() {
        mCurrentFrgment.showHideDelete();
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return "user.offline";
    }

    public OfflineHelper getOfflineHelper(){
        return mOfflineHelper;
    }

}
