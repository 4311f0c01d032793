/*
 * Shows the current baby's course map as a list with a channel footer, plus a panel of babies that
 * slides over it. Loading runs through the presenter: initNewBabyData answers in
 * onGetBabyDataSuccessful, which for a non-empty list calls initCourseData, whose result arrives
 * in onGetCourseMapSuccessful and fills the list. EventBus events about tasks, sections and baby
 * changes restart that chain. The is_out flag holds the panel's slide state and is shared by the
 * click, touch and animation code. bindEvent uses views looked up in initView, so initView must
 * run first.
 */
package com.zalverio.ui.main.mvp.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.CourseMap;
import com.base.basesdk.module.adapter.recyclerview.MultiItemTypeAdapter;
import com.base.basesdk.module.base.BaseFragment;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.DensityUtils;
import com.base.basesdk.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.ConstantCache;
import com.zalverio.common.helper.NewGuidanceHelper;
import com.zalverio.common.helper.SchoolFragmentHelper;
import com.zalverio.eventbusbean.AddOrModifyBabyEvent;
import com.zalverio.eventbusbean.DeleteBabyEvent;
import com.zalverio.eventbusbean.SectionCompleteEvent;
import com.zalverio.eventbusbean.SetCurrentBabyEvent;
import com.zalverio.eventbusbean.TaskCompleteEvent;
import com.zalverio.listener.SimpleOnItemClickListener;
import com.zalverio.ui.main.mvp.present.SchoolContract;
import com.zalverio.ui.main.mvp.present.imp.SchoolPresenter;
import com.zalverio.ui.mine.mvp.view.AddModifyBabyActivity;
import com.zalverio.ui.school.adapter.BabyAdapter;
import com.zalverio.ui.school.adapter.SchoolAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolFragment extends BaseFragment<SchoolContract.Presenter> implements SchoolContract.View {

    private ListView mListview;
    private TextView foot_text;
    private SchoolAdapter mSchoolAdapter;
    private BabyAdapter mBabyAdapter;
    private View footView;
    private RecyclerView mBaby_recycleview;
    private SimpleDraweeView foot_img;
    private View mSwitch_baby;
    /**
     * True while the baby panel is slid up by its own height, out of view. It starts false, and
     * the animation posted in bindEvent flips it to true, so the panel begins hidden.
     */
    private boolean is_out = false;
    private SimpleDraweeView mBaby_img;
    private RelativeLayout mChangle_baby_layout;
    private ImageView mNo_baby_bg;
    private RelativeLayout mRootview;
    private CourseMap mCourseMap;
    private FrameLayout mRecyclev_layout;
    private RelativeLayout mNo_baby_layout;
    private ImageView mAdd_baby;
    private LinearLayout mRl_error;


    /**
     * Baby panel item clicks: the panel is closed, then the row decides between editing a baby and
     * adding one.
     */
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener = new SimpleOnItemClickListener() {

        @Override
        public void onItemClick(View view, final RecyclerView.ViewHolder holder, int position) {
            // The click is posted rather than made at once, so the panel toggles after this click
            // has been handled; performClick reaches onClick, which runs babyChangAnim.
            if (!is_out) {
                mSwitch_baby.post(new Runnable() {
                    public void run() {
                        mSwitch_baby.performClick();
                    }
                });
            }

            // Only the last adapter position calls addBaby. Any other row passes that baby's id to
            // the presenter; with 3 items, positions 0 and 1 edit and position 2 adds.
            if (position != (mBabyAdapter.getData().size() - 1)) {
                presenter.modifyBabyInfo(mBabyAdapter.getData().get(position).getBaby_id());
            } else {
                addBaby();
            }
        }
    };
    //显示内容
    private int CONTENT = 0x01;
    //显示错误
    private int ERROR = 0x02;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below get
        // events on the main thread for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        setMobClickAgentPager("course.courseMap");
    }

    @Override
    protected String setMobClickPagerName() {
        return "course.courseMap";
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_school;
    }

    @Override
    public void initData() {
        presenter.initNewBabyData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected SchoolContract.Presenter bindPresenter() {
        return new SchoolPresenter(this);
    }

    /**
     * Task, section, delete and add or modify events all reload from the baby list, which in turn
     * reloads the course map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TaskCompleteEvent event) {
        //任务完成
        presenter.initNewBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCompleteEvent event) {
        //单元完成
        presenter.initNewBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SetCurrentBabyEvent mSetCurrentBabyEvent) {
        // pos indexes the application's current baby list and must be within its range. Only the
        // avatar, the panel rows and the course map are refreshed; the baby list is not fetched
        // again.
        int pos = mSetCurrentBabyEvent.pos;
        mBaby_img.setImageURI(ZalveRioApplication.getCurrentBabyList().get(pos).getAvatar());
        mBabyAdapter.updataData(ZalveRioApplication.getCurrentBabyList(), pos);
        presenter.initCourseData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteBabyEvent event) {
        presenter.initNewBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AddOrModifyBabyEvent event) {
        presenter.initNewBabyData();
    }


    @Override
    public void initView() {
        mRootview = (RelativeLayout) mContentView.findViewById(R.id.rootview);
        mListview = (ListView) mContentView.findViewById(R.id.listview);
        mChangle_baby_layout = (RelativeLayout) mContentView.findViewById(R.id.changle_baby_layout);
        mRecyclev_layout = (FrameLayout) mContentView.findViewById(R.id.recyclev_layout);
        mBaby_recycleview = (RecyclerView) mContentView.findViewById(R.id.baby_recycleview);
        mSwitch_baby = mContentView.findViewById(R.id.switch_baby);
        mBaby_img = (SimpleDraweeView) mContentView.findViewById(R.id.baby_img);
        mNo_baby_layout = (RelativeLayout) mContentView.findViewById(R.id.no_baby_layout);
        mNo_baby_bg = (ImageView) mContentView.findViewById(R.id.no_baby_bg);
        mAdd_baby = (ImageView) mContentView.findViewById(R.id.add_baby);
        mRl_error = (LinearLayout) mContentView.findViewById(R.id.rl_error);

        // The footer is added in initView, before setListViewData ever sets an adapter on this
        // ListView.
        footView = LayoutInflater.from(mContext).inflate(R.layout.listviev_foot, null);
        foot_img = (SimpleDraweeView) footView.findViewById(R.id.foot_img);
        foot_text = (TextView) footView.findViewById(R.id.foot_text);
        foot_text.setTypeface(ZalveRioApplication.typeFace);
        mListview.addFooterView(footView);
        new NewGuidanceHelper().showMapGuidance(mContext, mRootview);
    }

    @Override
    public void bindEvent() {
        mBabyAdapter = new BabyAdapter(getActivity(), null, -1);
        mBaby_recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        mBabyAdapter.setOnItemClickListener(mOnItemClickListener);
        mBaby_recycleview.setAdapter(mBabyAdapter);

        mAdd_baby.setOnClickListener(this);
        mSwitch_baby.setOnClickListener(this);
        // Posted so it runs after layout, when getHeight returns the panel's measured height
        // rather than 0.
        mSwitch_baby.post(new Runnable() {
            public void run() {
                babyChangAnim();
            }
        });
        // Returning true consumes every touch on the no-baby background, so the views underneath
        // get none.
        mNo_baby_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Any touch on the course list closes an open panel. Returning false leaves the event to
        // the list, so scrolling and item taps still work.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (!is_out) {
                    mSwitch_baby.post(new Runnable() {
                        public void run() {
                            mSwitch_baby.performClick();
                        }
                    });
                }
                return false;
            }
        });
        // Retry from the error layout reloads everything.
        mRl_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.initNewBabyData();

                // After 1200 ms the panel is toggled from whatever state is_out holds at that
                // moment.
                mSwitch_baby.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        babyChangAnim();
                    }
                }, 1200);
            }
        });

    }

    /**
     * Toggles the panel by animating translationY between minus its current height and 0. For a
     * height of 300 px, hiding runs 0 to -300 and showing runs -300 to 0. is_out changes as soon
     * as the animation starts, not when it ends.
     */
    private void babyChangAnim() {
        /*
         * 加个动画
         */

        ObjectAnimator inAnim = ObjectAnimator.ofFloat(mBaby_recycleview, "translationY", -mBaby_recycleview.getHeight(), 0);
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(mBaby_recycleview, "translationY", 0, -mBaby_recycleview.getHeight());
        if (is_out) {
            inAnim.start();
            is_out = false;
        } else {
            outAnim.start();
            is_out = true;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_baby:
                babyChangAnim();
                break;
            case R.id.add_baby:
                addBaby();
                break;
        }
    }

    /**
     * Opens the add or modify screen only when CheckUtil.checkHttp passes; otherwise it shows a
     * short toast.
     */
    private void addBaby() {
        if (CheckUtil.checkHttp()) {
            turnToAct(AddModifyBabyActivity.class);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    /**
     * Only ERROR hides the content. CONTENT and any other value show the root view and hide the
     * error layout.
     */
    @Override
    public void showLayout(int type) {
        if (type == CONTENT) {
            mRootview.setVisibility(View.VISIBLE);
            mRl_error.setVisibility(View.GONE);
        } else if (type == ERROR) {
            mRootview.setVisibility(View.GONE);
            mRl_error.setVisibility(View.VISIBLE);
        } else {
            mRootview.setVisibility(View.VISIBLE);
            mRl_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetBabyDataSuccessful(List<Baby> babyList, int currentPos) { {
        // With no babies, the panel area is replaced by the no-baby layout, and
        // SchoolFragmentHelper fills the footer and list for the empty case. No course data is
        // requested.
        if (babyList.isEmpty()) {
            /**
             * 没有宝宝界面
             */
            mNo_baby_layout.setVisibility(View.VISIBLE);
            mChangle_baby_layout.setVisibility(View.GONE);
            hideLoadingDialog();
            // The loading dialog is hidden just before this, because onGetCourseMapSuccessful,
            // which hides it otherwise, is never reached.
            new SchoolFragmentHelper().setNullData(mContext, foot_text, foot_img, mListview);
        } else {
            /**
             * 其他显示
             */
            mNo_baby_layout.setVisibility(View.GONE);
            mChangle_baby_layout.setVisibility(View.VISIBLE);
            // The panel container height follows the baby count: 88 dp for 1, 145 dp for 2, and
            // 202 dp for 3 or more. Beyond three rows the RecyclerView scrolls inside that fixed
            // height.
            ViewGroup.LayoutParams layoutParams = mRecyclev_layout.getLayoutParams();
            if (babyList.size() == 1) {
                layoutParams.height = (int) DensityUtils.dp2px(mContext, 88);
            } else if (babyList.size() == 2) {
                layoutParams.height = (int) DensityUtils.dp2px(mContext, 145);
            } else if (babyList.size() >= 3) {
                layoutParams.height = (int) DensityUtils.dp2px(mContext,
                        202);
            }
            mRecyclev_layout.setLayoutParams(layoutParams);
            //展示当前宝宝的信息
            mBaby_img.setImageURI(babyList.get(currentPos).getAvatar());
            // currentPos must be a valid index into babyList; the same index marks the selected
            // row in the adapter.
            mBabyAdapter.updataData(babyList, currentPos);
            //获取当前宝宝的课程信息
            presenter.initCourseData();
        }
    }
    }

    @Override
    public void onGetCourseMapSuccessful(CourseMap mCourseMap) {
        // A null map leaves the previous mCourseMap and list in place. The dialog is still hidden,
        // the content shown and loading marked complete.
        if (mCourseMap != null) {
            this.mCourseMap = mCourseMap;
            //保存当前宝宝所在的课程阶段
            ConstantCache.current_course_stage = mCourseMap.getCurrent_course_stage();
            setListViewData();
        }
        hideLoadingDialog();
        showLayout(CONTENT);
        isLoadingComplete = true;
    }

    /**
     * A new SchoolAdapter is built on each call from the stored mCourseMap, which must be non-null
     * here; onGetCourseMapSuccessful checks that before calling.
     */
    private void setListViewData() {
        mSchoolAdapter = new SchoolAdapter(mContext, mListview, mCourseMap.getCourses(), mCourseMap);
        foot_text.setText(mCourseMap.getChannel_name());
        // A null or empty icon string hides the footer image rather than loading it.
        if (mCourseMap.getChannel_icon() == null || mCourseMap.getChannel_icon().equals("")) {
            foot_img.setVisibility(View.GONE);
        } else {
            foot_img.setVisibility(View.VISIBLE);
            foot_img.setImageURI(mCourseMap.getChannel_icon());
        }
        mListview.setAdapter(mSchoolAdapter);
        // The list scrolls so the row before the current course sits at the top. A current
        // position of 4 selects row 3; position 0 selects row 0.
        if (mSchoolAdapter.getCurrentCoursePosition() >= 1) {
            mListview.setSelection(mSchoolAdapter.getCurrentCoursePosition() - 1);
        } else {
            mListview.setSelection(mSchoolAdapter.getCurrentCoursePosition());
        }
    }
}
