/*
 * Shows lead-read course channels as swipeable tabs: initData asks the presenter for channels, and
 * getCourseChannelsDataSuccess turns each one into a LeadReadListFragment page. Tab titles come
 * from each channel's age_range, while the navigation bar's centre text follows the selected
 * page's age_name. listDatas is kept in page order for that lookup. The right navigation button
 * opens the search screen.
 */
package zalverio.com.school.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.asdf.app_school.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.course.CourseChannelsResponse;
import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.school.ui.contract.LeadReadListContract;
import zalverio.com.school.ui.presenter.LeadReadListPresenterImpl;

import java.util.ArrayList;

public class LeadReadListActivity extends HBaseActivity<LeadReadListContract.Presenter> implements LeadReadListContract.View {

    NavigationBarView mNbv;
    SlidingTabLayout mTabLayoutSliding;
    ViewPager mViewpager;
    /**
     * Same order as the pager's pages, so a page position indexes straight into it.
     */
    ArrayList<CourseChannelsResponse> listDatas = new ArrayList<>();
    private ArrayList<LeadReadListFragment> mFragments;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_leadreadlist;
    }

    @Override
    public LeadReadListContract.Presenter onSetPresent() {
        return new LeadReadListPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTabLayoutSliding = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        // Results arrive in getCourseChannelsDataSuccess or getCourseChannelsDataFail.
        presenter.getCourseChannelsData();
    }

    @Override
    public void bindEvent() {
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search with the pop-to-top and fade-out transitions and no extras.
                mContext.turnToActWithPopAnimation(LeadReadSearchActivity.class,null,
                        R.anim.anim_pop_to_top,R.anim.anim_fade_out);
            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The list is never null here, and the lookup relies on it holding one entry per
                // page.
                if (listDatas == null) return;
                mNbv.setmCenterText(listDatas.get(position).age_name);
            }
        });
    }

    @Override
    public void getCourseChannelsDataSuccess(ArrayList<CourseChannelsResponse> datas) {
        // A null or empty result leaves the pager without an adapter.
        if (datas != null && datas.size() > 0) {
            mFragments = new ArrayList<>();
            listDatas.clear();
            listDatas.addAll(datas);
            String[] titles = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                CourseChannelsResponse courseChannelsResponse = datas.get(i);
                LeadReadListFragment fragment = LeadReadListFragment.newInstance(i, courseChannelsResponse);
                mFragments.add(fragment);
                // A null age_range becomes "" so that no tab title is null; this edits the
                // response object already handed to the fragment.
                if (courseChannelsResponse.age_range == null) {
                    courseChannelsResponse.age_range = "";
                }
                titles[i] = courseChannelsResponse.age_range;
            }
            final SimpleTitleFragmentAdapter adapter = new SimpleTitleFragmentAdapter(getSupportFragmentManager(), mFragments, titles);
            // The limit equals the page count, so every channel fragment stays loaded while the
            // user swipes.
            mViewpager.setOffscreenPageLimit(mFragments.size());
            mViewpager.setAdapter(adapter);
            // Attached after the adapter is set, so the tabs are built from its pages and titles.
            mTabLayoutSliding.setViewPager(mViewpager);
        }
    }

    @Override
    public void getCourseChannelsDataFail() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
