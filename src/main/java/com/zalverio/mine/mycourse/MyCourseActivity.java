/*
 * Shows three course tabs (learning, learned, purchased) in a ViewPager tied to a sliding tab
 * strip, with a title bar that holds a horizontal category list and a recency sort toggle. Each
 * tab keeps its own category type, and the first two also keep their own sort key. Picking a
 * category, toggling the sort or selecting a page posts a SortCategoryActEvent with the tab index,
 * type and sort, so the matching fragment can reload. Fragments answer with SortCategoryFrgEvent
 * to say whether the title bar should show for their tab. Returning from another activity posts a
 * delayed LearnChangeEvent for the current tab.
 */
package com.zalverio.mine.mycourse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import com.zalverio.mine.mycourse.adapter.CourseLearnTitleAdapter;
import com.zalverio.mine.mycourse.adapter.MyCourseFrgAdapter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.LearnChangeEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryActEvent;
import zalverio.com.hbase.eventbusbean.SortCategoryFrgEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * <p>
 * Describe：我的课程
 */
@Route(path = "/mine/MyCourseActivity")
public class MyCourseActivity extends HBaseActivity {

    private static final String TAG = "RelationActivity";
    /**
     * Sort keys carried in events; sort0 and sort1 flip between these two values.
     */
    private final String JOINED = "joined";
    private final String LEARNED = "learned";
    /**
     * Page positions in the ViewPager, also the slots of mFragments and the tab tag in posted
     * events, which each fragment compares against its own position.
     */
    private static final int INDEX_LEARNING = 0;
    private static final int INDEX_LEARNED = 1;
    private static final int INDEX_BOUGHT = 2;
    private FragmentManager fm;
    private Fragment[] mFragments = new Fragment[3];
    private ViewPager mViewpager;
    private NavigationBarView mNbv;
    private MyCourseFrgAdapter mAdapter;
    private SlidingTabLayout mTabSliding;
    /**
     * Start page read from the intent in initFrag and applied at the end of bindEvent; it is
     * separate from mCurrent, which tracks the selected tab afterwards.
     */
    private int mCurrentIndex;
    private List<String> mAdapterTitles;
    private List<String> mAdapterSortTitles;
    RecyclerView mTitleRecyclerview;
    private TextView mTv_titlenear;
    private LinearLayout mLl_titlenear;
    private View mAppbatlayout;
    /**
     * Sort state for the learning and learned tabs only; the purchased tab always posts an empty
     * sort.
     */
    private String sort0 = JOINED;
    private String sort1 = JOINED;
    /**
     * Category type per tab, 1, 2 or 3 as listed in the click handler; learning and learned start
     * at 3, purchased at 2.
     */
    private int type0 = 3;
    private int type1 = 3;
    private int type2 = 2;
    private CourseLearnTitleAdapter titleAdapter;
    /**
     * Selected tab, updated in onPageSelected; the click handlers use it to choose which tab's
     * type or sort to change.
     */
    private int mCurrent = INDEX_LEARNING;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_my_course;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTabSliding = (SlidingTabLayout) findViewById(R.id.tab_sliding);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        initTitleSortLayout();
        initFrag();
    }

    /**
     * 标题栏排序布局初始化
     */
    private void initTitleSortLayout() {
        mAppbatlayout = findViewById(R.id.toolbar);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        mLl_titlenear = (LinearLayout) findViewById(R.id.ll_near);
        mTv_titlenear = (TextView) findViewById(R.id.type_tv);
        mTitleRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The click handler matches these entries by their text, so a title only changes the type
        // if it equals one of the three strings tested there.
        mAdapterSortTitles = Arrays.asList(getResources().getStringArray(R.array.my_course_sort));
        titleAdapter = new CourseLearnTitleAdapter(mContext, mAdapterSortTitles);
        titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                titleAdapter.setSelectItem(position);
                titleAdapter.notifyDataSetChanged();
                //1 名师开课 2 绘本精读 3 绘本领读 也用于type值
                if (mAdapterSortTitles.get(position).equals("绘本精读")) {
                    // Only the current tab's type changes, and the others keep theirs. For
                    // example, on the learned tab, picking 绘本精读 sets type1 = 2 and posts (1, 2,
                    // sort1). An unmatched title only moves the highlight.
                    if (mCurrent == INDEX_LEARNING) {
                        type0 = 2;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNING, type0, sort0));
                    } else if (mCurrent == INDEX_LEARNED) {
                        type1 = 2;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNED, type1, sort1));
                    } else if (mCurrent == INDEX_BOUGHT) {
                        type2 = 2;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_BOUGHT, type2, ""));
                    }
                } else if (mAdapterSortTitles.get(position).equals("绘本领读")) {
                    if (mCurrent == INDEX_LEARNING) {
                        type0 = 3;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNING, type0, sort0));
                    } else if (mCurrent == INDEX_LEARNED) {
                        type1 = 3;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNED, type1, sort1));
                    } else if (mCurrent == INDEX_BOUGHT) {
                        type2 = 3;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_BOUGHT, type2, ""));
                    }
                } else if (mAdapterSortTitles.get(position).equals("名师开课啦")) {
                    if (mCurrent == INDEX_LEARNING) {
                        type0 = 1;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNING, type0, sort0));
                    } else if (mCurrent == INDEX_LEARNED) {
                        type1 = 1;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNED, type1, sort1));
                    } else if (mCurrent == INDEX_BOUGHT) {
                        type2 = 1;
                        EventBus.getDefault().post(new SortCategoryActEvent(INDEX_BOUGHT, type2, ""));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mTitleRecyclerview.setAdapter(titleAdapter);

        // Flips the current tab's sort between joined and learned, updates the label, and posts
        // the new state. On the purchased tab it does nothing, and onPageSelected hides the toggle
        // there.
        mLl_titlenear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: sort0 is "joined", so a click sets it to "learned", shows 最近学习 and
                // posts (0, type0, "learned").
                if (mCurrent == INDEX_LEARNING) {
                    if (sort0.equals(JOINED)) {
                        sort0 = LEARNED;
                        mTv_titlenear.setText("最近学习");
                    } else {
                        sort0 = JOINED;
                        mTv_titlenear.setText("最近加入");
                    }
                    EventBus.getDefault().post(new SortCategoryActEvent(mCurrent, type0, sort0));
                } else if (mCurrent == INDEX_LEARNED) {
                    if (sort1.equals(JOINED)) {
                        sort1 = LEARNED;
                        mTv_titlenear.setText("最近学习");
                    } else {
                        sort1 = JOINED;
                        mTv_titlenear.setText("最近加入");
                    }
                    EventBus.getDefault().post(new SortCategoryActEvent(mCurrent, type1, sort1));
                }
            }
        });
    }

    /**
     * fragment初始化
     */
    private void initFrag() {
        fm = getSupportFragmentManager();
        // Defaults to the first tab when the extra is absent.
        mCurrentIndex = getIntent().getIntExtra("it_position", 0);
        LearningFragment mSchoolFragment = new LearningFragment();
        LearnedFragment mWorldFragment = new LearnedFragment();
        PurchasedFragment mRecommendFragment = new PurchasedFragment();
        // Fragments go in by the index constants, so each page position equals the tag its
        // fragment filters events on (the purchased fragment checks for 2).
        mFragments[INDEX_LEARNING] = mSchoolFragment;
        mFragments[INDEX_LEARNED] = mWorldFragment;
        mFragments[INDEX_BOUGHT] = mRecommendFragment;
        // Tab titles come from resources, and the adapter pairs them with mFragments by position.
        mAdapterTitles = Arrays.asList(getResources().getStringArray(R.array.my_course_status));
        mAdapter = new MyCourseFrgAdapter(fm, mFragments, mAdapterTitles);
        mViewpager.setAdapter(mAdapter);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        mTabSliding.setViewPager(mViewpager);
    }

    @Override
    public void bindEvent() {
        mNbv.setCenterTxtSize(17);
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With three pages, a limit of 2 keeps every page's fragment alive whichever page is
        // showing, so off-screen fragments keep receiving the events posted here.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Restores the tab's highlight from its stored type (3→item 0, 2→item 1, 1→item 2;
                // for example, type0 = 1 highlights item 2). It then applies the tab's bar flag
                // and sort label, sets mCurrent, and posts the tab's state so its fragment can
                // reload if its type differs.
                if (position == INDEX_LEARNING) {
                    titleAdapter.setType(false);
                    if (type0 == 2) {
                        titleAdapter.setSelectItem(1);
                    } else if (type0 == 3) {
                        titleAdapter.setSelectItem(0);
                    } else if (type0 == 1) {
                        titleAdapter.setSelectItem(2);
                    }
                    titleAdapter.notifyDataSetChanged();
                    showBarLayout(position);
                    if (sort0.equals(JOINED)) {
                        mTv_titlenear.setText("最近加入");
                    } else {
                        mTv_titlenear.setText("最近学习");
                    }
                    mCurrent = INDEX_LEARNING;
                    EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNING, type0, sort0));
                    mLl_titlenear.setVisibility(View.VISIBLE);
                } else if (position == INDEX_LEARNED) {
                    titleAdapter.setType(false);
                    if (type1 == 2) {
                        titleAdapter.setSelectItem(1);
                    } else if (type1 == 3) {
                        titleAdapter.setSelectItem(0);
                    } else if (type1 == 1) {
                        titleAdapter.setSelectItem(2);
                    }
                    titleAdapter.notifyDataSetChanged();
                    showBarLayout(position);
                    if (sort1.equals(JOINED)) {
                        mTv_titlenear.setText("最近加入");
                    } else {
                        mTv_titlenear.setText("最近学习");
                    }
                    mCurrent = INDEX_LEARNED;
                    EventBus.getDefault().post(new SortCategoryActEvent(INDEX_LEARNED, type1, sort1));
                    mLl_titlenear.setVisibility(View.VISIBLE);
                } else if (position == INDEX_BOUGHT) {
                    titleAdapter.setType(true);
                    if (type2 == 2) {
                        titleAdapter.setSelectItem(1);
                    } else if (type2 == 3) {
                        titleAdapter.setSelectItem(0);
                    } else if (type2 == 1) {
                        titleAdapter.setSelectItem(2);
                    }
                    titleAdapter.notifyDataSetChanged();
                    showBarLayout(position);
                    mCurrent = INDEX_BOUGHT;
                    EventBus.getDefault().post(new SortCategoryActEvent(INDEX_BOUGHT, type2, ""));
                    // The recency toggle is hidden here because this tab has no sort.
                    mLl_titlenear.setVisibility(View.GONE);
                }
            }
        });
        // The listener is added first, so moving to a non-zero start page goes through
        // onPageSelected and posts that tab's state.
        mViewpager.setCurrentItem(mCurrentIndex, true);
    }

    /**
     * Per-tab title bar visibility, default visible, set by the fragments through
     * SortCategoryFrgEvent and applied by showBarLayout.
     */
    boolean search_bar_show0 = true;
    boolean search_bar_show1 = true;
    boolean search_bar_show2 = true;

    /**
     * Applies the stored flag of the given tab to the toolbar view; any other position leaves it
     * as it is.
     */
    private void showBarLayout(int position) {
        switch (position) {
            case INDEX_LEARNING:
                mAppbatlayout.setVisibility(search_bar_show0 ? View.VISIBLE : View.GONE);
                break;
            case INDEX_LEARNED:
                mAppbatlayout.setVisibility(search_bar_show1 ? View.VISIBLE : View.GONE);
                break;
            case INDEX_BOUGHT:
                mAppbatlayout.setVisibility(search_bar_show2 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    /**
     * Stores the fragment's flag. Only for the learning tab is the bar updated at once, after a
     * 200 ms timer on the main thread. The other flags take effect the next time onPageSelected
     * calls showBarLayout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SortCategoryFrgEvent event) {
        if (event.mPositon == INDEX_LEARNING) {
            search_bar_show0 = event.mIsShow;
            Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
                @Override
                public Object call(Long aLong) {
                    showBarLayout(event.mPositon);
                    return null;
                }
            }).subscribe();
        } else if (event.mPositon == INDEX_LEARNED) {
            search_bar_show1 = event.mIsShow;
        } else if (event.mPositon == INDEX_BOUGHT) {
            search_bar_show2 = event.mIsShow;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any returning activity, waits 600 ms on the main thread and then posts
        // LearnChangeEvent for the selected tab, so that tab's fragment reloads. The work runs as
        // a side effect inside map, and the result is ignored.
        Observable.timer(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
            @Override
            public Object call(Long aLong) {
                EventBus.getDefault().post(new LearnChangeEvent(mCurrent));
                return null;
            }
        }).subscribe();
    }

    /**
     * Switches tab with smooth scroll, which runs onPageSelected when the page changes.
     */
    public void setPositon(int position) {
        mViewpager.setCurrentItem(position, true);
    }
}
