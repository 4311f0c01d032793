/*
 * Shows the course home tab: a pull-to-refresh list with a header and, below it, recommendation
 * rows drawn by CourseFragAdapter. The header holds the current baby's card, a mission shortcut
 * and an ad carousel. initData registers for EventBus, builds the list and header, then asks the
 * presenter for baby data, local data and recommendations. The presenter answers through
 * onGetBabyDataSuccessful, getRecommendDataSuccess or getRecommendDataFail. Baby events reload
 * only the header, while a pull to refresh and the error overlay's retry reload both the header
 * and the recommendations.
 */
package zalverio.com.school.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.MyUltraViewPager;
import com.zalverio.widget.OverLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.BaseCourseHomeRecommendResponse;
import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.hbase.eventbusbean.ModifyCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.school.adapter.ActivitiesBannersUltraPagerAdapter;
import zalverio.com.school.adapter.CourseFragAdapter;
import zalverio.com.school.ui.contract.CourseMainContract;
import zalverio.com.school.ui.presenter.CourseMainPresenterImpl;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseMainFragment extends OverLayoutFragment<CourseMainContract.Presenter> implements CourseMainContract.View, OnRefreshListener {

    /**
     * Created by setUpDataAdapter; getRecommendDataSuccess casts it to CourseFragAdapter, so an
     * override must return that type.
     */
    protected MultiItemTypeAdapter<Integer> mAdapter;
    /**
     * Wraps mAdapter and carries the header view added in addHeadView.
     */
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    public LRecyclerView mRecyclerview;
    protected LinearLayoutManager mLinearLayoutManager;
    private TextView addBabyTxt;
    private ImageView courseBabyImg;
    private View layoutBaby;
    private View courseEditIcon;
    protected CustomLoadingFooter mCustomLoadingFooter;
    private View headView;
    private View missionImg;
    private MyUltraViewPager ultraViewpager;

    /**
     * Set by toInvalidToken and not reset here; from then on, failed loads no longer show the
     * error overlay.
     */
    boolean isInvalidToken = false;//记录是否过期

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_main_course;
    }


    /**
     * All three baby events reload only the header's baby data, not the recommendations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshBabyEvent event) {
        presenter.initNewBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshCurrentBabyEvent event) {
        presenter.initNewBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyCurrentBabyEvent event) {
        presenter.initNewBabyData();
    }



    @Override
    public CourseMainContract.Presenter onSetPresent() {
        return new CourseMainPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerview = (LRecyclerView) mContentView.findViewById(R.id.recyclerview_frag_category);
    }

    @Override
    public void initData() {
        // Registered before any request starts, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setUpRecycleView();
        // 加载更多设置为初始状态
        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        // Must follow setUpRecycleView, because the header is added to the wrapper adapter created
        // there.
        addHeadView();
        presenter.initNewBabyData();
        presenter.setDBdata();
        presenter.getRecommendData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置RecycleView
     */
    protected void setUpRecycleView() {
        mAdapter = setUpDataAdapter();

        // LRecyclerView is given the wrapper, not mAdapter, so the header and footer sit around
        // the data rows.
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mRecyclerview.setAdapter(mRecyclerViewAdapter);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);


        mCustomLoadingFooter = new CustomLoadingFooter(mContext);
        mRecyclerview.setFootView(mCustomLoadingFooter);
        mRecyclerview.setEnableReboundDown(false);
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.bg_white));
    }


    /**
     * 添加头部视图
     */
    private void addHeadView() {


        // Inflated with the content view as parent for its layout params but not attached; the
        // wrapper shows it as the list's first row.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_courses, (ViewGroup) mContentView, false);
        courseBabyImg = (ImageView) headView.findViewById(R.id.course_baby_img);
        addBabyTxt = (TextView) headView.findViewById(R.id.add_baby_txt);
        courseEditIcon = headView.findViewById(R.id.course_edit_icon);
        missionImg = headView.findViewById(R.id.mission_img);
        layoutBaby = headView.findViewById(R.id.layout_baby);
        ultraViewpager = (MyUltraViewPager) headView.findViewById(R.id.ultra_viewpager);

        mRecyclerViewAdapter.addHeaderView(headView);
        missionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MissionsActivity").navigation();
            }
        });
        courseEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/BabyDiaryActivity").navigation();
            }
        });
        // Stays disabled until baby data arrives in onGetBabyDataSuccessful.
        headView.setEnabled(false);
    }

    /**
     * 设置轮播图
     *
     * @param list
     */
    private void setUltraViewpager(List<AdLinkBean> list) {
        // With no ads the carousel is hidden; otherwise a new adapter is built on every load.
        if(list == null || list.size() == 0){
            ultraViewpager.setVisibility(View.GONE);
            return;
        }
        ultraViewpager.setVisibility(View.VISIBLE);
        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ActivitiesBannersUltraPagerAdapter adapter = new ActivitiesBannersUltraPagerAdapter(mContext, list);
        ultraViewpager.setAdapter(adapter);
        ultraViewpager.setMultiScreen(1f);
        ultraViewpager.setItemRatio(0.98f);
        ultraViewpager.initIndicator();
        // 8 dp converted to pixels for the indicator's bottom margin.
        int dp2px = DimenUtils.dp2px(8);
        ultraViewpager.getIndicator()
                .setIndicatorPadding(5)
                .setFocusResId(R.mipmap.course_indicator_selected)
                .setNormalResId(R.mipmap.course_indicator_normal)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setMargin(0, 0, 0, dp2px)
                .build();

        // Looping and a 4000 ms auto scroll need two or more ads: 3 ads loop, while a single ad
        // stays still.
        if(list != null && list.size() >= 2){
            ultraViewpager.setInfiniteLoop(true);
            ultraViewpager.setAutoScroll(4000);
        }else{
            ultraViewpager.setInfiniteLoop(false);
        }

    }

    /**
     * 调用接口设置dataAdapter
     *
     * @return
     */
    public MultiItemTypeAdapter<Integer> setUpDataAdapter() {
        // Starts with no data; the recommendations arrive later through updateRecommendDate.
        return new CourseFragAdapter(mContext, null);
    }


    @Override
    public void onGetBabyDataSuccessful(List<Baby> list, int position) {
        // Any exception while filling the header, such as a null list or an out-of-range position,
        // is printed, leaving the header unchanged but enabled.
        try {
            headView.setEnabled(true);
            if (!list.isEmpty()) {
                // position selects which baby's avatar and name are shown.
                ImageLoadUtils.loadImage(list.get(position).getAvatar(), courseBabyImg, R.mipmap.touxiang);
                addBabyTxt.setText(list.get(position).getName());
                layoutBaby.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ARouter.getInstance().build("/mine/BabyAchievementActivity")
                                .with(null)
                                .navigation();
                    }
                });
            } else {
                // For an empty list, the card shows placeholder text and the default avatar, and
                // opens the add-baby screen only when checkHttp passes.
                addBabyTxt.setText("添加宝宝");
                courseBabyImg.setImageResource(R.mipmap.touxiang);
                layoutBaby.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!checkHttp()) {
                            return;
                        }
                        ARouter.getInstance().build("/mine/AddModifyBabyActivity")
                                .with(null)
                                .navigation();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindEvent() {
        // A pull to refresh and the overlay's retry both go through onRefresh.
        mRecyclerview.setOnRefreshListener(this);

        setOnRetryCallback(new OverLayout.OnRetryCallback() {
            @Override
            public void OnRetry() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.initNewBabyData();
        presenter.getRecommendData();
    }


    @Override
    public void getRecommendDataSuccess(BaseCourseHomeRecommendResponse<LeadReadResponse> leadReadResponse, BaseCourseHomeRecommendResponse<IntensiveCourseSection> intensiveResponse, BaseCourseHomeRecommendResponse<LiveCourse> liveResponse, List<AdsBean> advertisement, List<AdLinkBean> goodRecommends, List<AdLinkBean> carouselAds) {
        // Stops the refresh animation and switches the overlay to content before the data is
        // applied.
        mRecyclerview.refreshComplete();
        showOverLay("content");

        // 只保留位置为3的推荐
        try{
            // Keeps only entries whose position is 3. A null list throws inside the try, the
            // exception is ignored, and null reaches the adapter.
            Iterator<AdLinkBean> iterator = goodRecommends.iterator();
            while(iterator.hasNext()){
                AdLinkBean goodRecommend = iterator.next();
                if(3 != goodRecommend.getPosition()){
                    iterator.remove();
                }
            }
        }catch (Exception e){

        }

        // The carousel uses its own list, not the filtered recommendations.
        setUltraViewpager(carouselAds);
        //刷新数据
        ((CourseFragAdapter) mAdapter).updateRecommendDate(leadReadResponse, intensiveResponse, liveResponse, advertisement, goodRecommends);
    }

    @Override
    public void getRecommendDataFail() {
        // After an expired-token report the error overlay is suppressed; the refresh animation
        // stops in either case.
        if (!isInvalidToken) {
            showOverLay("error");
        }
        mRecyclerview.refreshComplete();
    }

    @Override
    public void toInvalidToken() {
        isInvalidToken = true;
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }
}
