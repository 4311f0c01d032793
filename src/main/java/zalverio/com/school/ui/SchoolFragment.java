/*
 * Shows the course map for the current child, with a child switcher list that slides up and down
 * above a ListView of courses. initData asks the presenter for cached and fresh child data, and
 * the presenter reports back through onGetBabyDataSuccessful and onGetCourseMapSuccessful.
 * EventBus events, registered in onCreate and unregistered in onDestroy, start the same loads
 * again. The flag is_out is shared by the switch button, the list touch handler, the item click
 * and the retry handler, and every slide goes through babyChangAnim. The views that initView finds
 * are used by bindEvent and by the presenter callbacks.
 */
package zalverio.com.school.ui;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.SectionCompleteEvent;
import zalverio.com.hbase.eventbusbean.SetCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.TaskCompleteEvent;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.school.adapter.BabyAdapter;
import zalverio.com.school.adapter.SchoolAdapter;
import zalverio.com.school.helper.SchoolFragmentHelper;
import zalverio.com.school.ui.contract.SchoolContract;
import zalverio.com.school.ui.presenter.SchoolPresenter;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能： 教学模块
 */
public class SchoolFragment extends BaseFragment<SchoolContract.Presenter> implements SchoolContract.View {
    private ListView mListview;
    private RelativeLayout mChangle_baby_layout;
    private RecyclerView mBaby_recycleview;
    private View mSwitch_baby;
    private SimpleDraweeView mBaby_img;
    private RelativeLayout mNo_baby_layout;
    private ImageView mNo_baby_bg, mAdd_baby;
    private BabyAdapter mBabyAdapter;

    private FrameLayout mRecyclev_layout;
    /**
     * True while the child list is shifted up by its own height, so hidden; false while it is
     * shown. babyChangAnim flips it, and the post at the end of onGetBabyDataSuccessful sets it to
     * true.
     */
    private boolean is_out = false;
    private SchoolAdapter mSchoolAdapter;
    private RelativeLayout mRootview;
    private LinearLayout mRl_error;
    private SimpleDraweeView foot_img;
    private TextView foot_text;
    private View footView;
    private CourseMap mCourseMap;
    private Typeface typeFace;


    /**
     * 当点击切换孩子按钮的时候，做是否收起的处理
     */
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener = new SimpleOnItemClickListener() {
        // If the child list is showing, a posted click on the switch button slides it away. The
        // last adapter position is treated as the add-child entry, and any other position passes
        // that child's id to the presenter.
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (!is_out) {
                // The click is posted rather than made at once, so the slide runs after this
                // handler returns.
                mSwitch_baby.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwitch_baby.performClick();
                    }
                });
            }

            //点击了最后一个-》添加孩子
            if (position == mBabyAdapter.getData().size() - 1) {
                addBaby();
            } else {
                presenter.modifyBabyInfo(mBabyAdapter.getData().get(position).getBaby_id());

            }

        }
    };
    /**
     * Status codes passed to showLayout; any other value falls back to the content view.
     */
    private int CONTENT = 1, ERROR = 2;

    /**
     * 当孩子的信息和目前的信息有改变的时候，重新加载数据源
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // typeFace must be loaded here because initView applies it to the footer text.
        super.onCreate(savedInstanceState);
        /*注册EventBus*/
        EventBus.getDefault().register(this);
        /*设置友盟的标签*/
        setMobClickAgentPager("course.courseMap");
        /*设置字体*/
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mi.TTF");
    }


    @Override
    public SchoolContract.Presenter onSetPresent() {
        return new SchoolPresenter(this);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_school;
    }

    @Override
    public void initData() {
        // Without a network the error layout is shown, and no presenter call is made.
        if (checkHttp()) {
            presenter.setCacheData();
            presenter.initNewBabyData();
        } else {
            showLayout(ERROR);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*反注册EventBus*/
        EventBus.getDefault().unregister(this);
    }

    /***
     * 更新完成任务事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TaskCompleteEvent event) {
        // Task, section and child refresh events all restart the full child data load.
        presenter.initNewBabyData();
    }

    /***
     * 更新完成小节事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCompleteEvent event) {
        presenter.initNewBabyData();
    }

    /**
     * 当切换宝贝事件发生时，更新宝贝相关UI并刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SetCurrentBabyEvent event) {
        // pos indexes BaseApplication.getCurrentBabyList(), and a pos outside the list throws.
        // Only the course data is reloaded here, not the child list.
        int pos = event.pos;
        mBaby_img.setImageURI(BaseApplication.getCurrentBabyList().get(pos).getAvatar());
        mBabyAdapter.updataData(BaseApplication.getCurrentBabyList(), pos);
        presenter.initCourseData();
    }

    /**
     * 更新宝贝信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshBabyEvent event) {
        presenter.initNewBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshCurrentBabyEvent event) {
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
        /*listView底部的布局*/
        footView = LayoutInflater.from(mContext).inflate(R.layout.listviev_foot, null);
        foot_img = (SimpleDraweeView) footView.findViewById(R.id.foot_img);
        foot_text = (TextView) footView.findViewById(R.id.foot_text);

        /*设置字体*/
        foot_text.setTypeface(typeFace);
        mListview.addFooterView(footView);

    }

    @Override
    public void bindEvent() {
        /*适配 孩子列表*/
        mBabyAdapter = new BabyAdapter(getActivity(), null, -1);
        mBaby_recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mBabyAdapter.setOnItemClickListener(mOnItemClickListener);
        mBaby_recycleview.setAdapter(mBabyAdapter);

        /*点击添加按钮*/
        mAdd_baby.setOnClickListener(this);

        /*点击切换宝贝按钮*/
        mSwitch_baby.setOnClickListener(this);

        /**
         * 拦截无宝贝背景上的触摸事件
         */
        mNo_baby_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the no-child background, so views beneath it get none.
                return true;
            }
        });

        /**
         * ListView出发触屏时间时候收缩
         */
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the course list slides the child list away if it is showing.
                // Returning false still lets the list scroll, and the null check covers a post
                // that runs after the view is gone.
                if (!is_out) {
                    mSwitch_baby.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSwitch_baby == null) return;
                            mSwitch_baby.performClick();
                        }
                    });
                }

                return false;
            }
        });

        /**
         * 重新加载宝贝信息
         */
        mRl_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the child data, then toggles the child list 1200 ms later. The direction
                // depends on is_out at that moment.
                presenter.initNewBabyData();
                // 1.2秒后执行切换宝贝菜单的动画
                mSwitch_baby.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwitch_baby == null) return;
                        babyChangAnim();
                    }
                }, 1200);
            }
        });
    }

    /**
     * 切换宝贝页面时动画
     */
    private void babyChangAnim() {
        // Both animators use the current height. For a 300 px list, animator moves from -300 to 0
        // and slides the list in, and animator1 moves from 0 to -300 and slides it out. Each call
        // starts only one of them.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBaby_recycleview, "translationY", -mBaby_recycleview.getHeight(), 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mBaby_recycleview, "translationY", 0, -mBaby_recycleview.getHeight());

        if (is_out) {
            animator.start();
            is_out = false;
        } else {
            animator1.start();
            is_out = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button and the switch button share this handler, one id each.
        if (id == R.id.add_baby) {
            addBaby();
        } else if (id == R.id.switch_baby) {
            babyChangAnim();
        }
    }

    /**
     * 跳转到添加宝贝页面
     */
    private void addBaby() {
        if (checkHttp()) {
            // Opens the add/modify child screen by router path and passes no extra data; without a
            // network a toast is shown instead.
            ARouter.getInstance().build("/mine/AddModifyBabyActivity").with(null).navigation();

        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void showLayout(int status) {
        if (status == CONTENT) {
            mRootview.setVisibility(View.VISIBLE);
            mRl_error.setVisibility(View.GONE);
        } else if (status == ERROR) {
            mRootview.setVisibility(View.GONE);
            mRl_error.setVisibility(View.VISIBLE);
        } else {
            mRootview.setVisibility(View.VISIBLE);
            mRl_error.setVisibility(View.GONE);
        }

    }

    /**
     * 宝贝信息的加载成功
     */
    @Override
    public void onGetBabyDataSuccessful(List<Baby> babyList, int pos) {
        // With an empty list the no-child layout replaces the switcher, and SchoolFragmentHelper
        // fills the footer and list. No course load is started.
        if (babyList.isEmpty()) {
            /*没有宝贝时候的处理*/
            mNo_baby_layout.setVisibility(View.VISIBLE);
            mChangle_baby_layout.setVisibility(View.GONE);
            hideLoadingDialog();
            SchoolFragmentHelper schoolFragmentHelper = new SchoolFragmentHelper();
            schoolFragmentHelper.setNullData(mContext, foot_text, foot_img, mListview);
        } else {
            /*有宝贝时候的处理*/
            mNo_baby_layout.setVisibility(View.GONE);
            mChangle_baby_layout.setVisibility(View.VISIBLE);
            /*根据获得的列表数据的个数来决定高度*/
            ViewGroup.LayoutParams layoutParams = mRecyclev_layout.getLayoutParams();
            // The frame height follows the child count: 1 gives 88dp, 2 gives 145dp, and 3 or more
            // give 202dp, which is 57dp per extra row. The empty case returns earlier, so every
            // non-empty list gets a height.
            if (babyList.size() == 1) {
                layoutParams.height = DimenUtils.dp2px(88f);
            } else if (babyList.size() == 2) {
                layoutParams.height = DimenUtils.dp2px(145f);
            } else if (babyList.size() >= 3) {
                layoutParams.height = DimenUtils.dp2px(202f);
            }
            mRecyclev_layout.setLayoutParams(layoutParams);
            /*更新发生改变的宝贝数据*/
            mBaby_img.setImageURI(babyList.get(pos).getAvatar());
            mBabyAdapter.updataData(babyList, pos);
            /*获取需要的课程数据*/
            presenter.initCourseData();
            // Posted so the height is read after the new layout params take effect. The list then
            // sits just above view and is_out is set, so the next switch click slides it down.
            mBaby_recycleview.post(new Runnable() {
                @Override
                public void run() {
                    if (mBaby_recycleview == null) return;
                    mBaby_recycleview.setTranslationY(-mBaby_recycleview.getHeight());
                    is_out = true;
                }
            });
        }
    }

    /**
     * 当切换宝贝后重新加载数据
     */
    @Override
    public void onGetCourseMapSuccessful(CourseMap map) {
        /*如果map的不是空的就赋值给对象，如果是空的不做处理*/
        if (map != null) {
            // A null map keeps the previous course data and list. The loading dialog is still
            // closed and the content shown.
            mCourseMap = map;
            // Stores the course stage in a static cache that other code can read.
            ConstantCache.current_course_stage = map.getCurrent_course_stage();
            setListViewData();
        }

        hideLoadingDialog();
        showLayout(CONTENT);
        /*数据加载完成，置为true*/
        isLoadingComplete = true;
    }

    /**
     * 设置适配器，和数据
     */
    private void setListViewData() {
        // A new adapter is built on every call, from the latest course map.
        mSchoolAdapter = new SchoolAdapter(mContext, mListview, mCourseMap.getCourses(), mCourseMap);
        foot_text.setText(mCourseMap.getChannel_name());
        // The channel icon is shown only when it is neither null nor empty; otherwise the footer
        // image is removed from the layout.
        if (mCourseMap.getChannel_icon() != null && !mCourseMap.getChannel_icon().equals("")) {
            foot_img.setVisibility(View.VISIBLE);
            foot_img.setImageURI(mCourseMap.getChannel_icon());
        } else {
            foot_img.setVisibility(View.GONE);
        }

        mListview.setAdapter(mSchoolAdapter);
        /**
         * 判断当前列表可见区域项，如果没有上拉过，就默认显示第一项，这样可以看到小火车
         */
        if (mSchoolAdapter.getCurrentCoursePosition() >= 1) {
            // Selects the row just above the current course. For example, position 5 selects 4,
            // and position 0 selects 0.
            mListview.setSelection(mSchoolAdapter.getCurrentCoursePosition() - 1);
        } else {
            mListview.setSelection(mSchoolAdapter.getCurrentCoursePosition());
        }

    }

    @Override
    protected String setMobClickPagerName() {
        // Returns the same page name that onCreate passes to setMobClickAgentPager.
        return "course.courseMap";
    }
}
