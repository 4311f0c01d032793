/*
 * Full-screen image preview that pages through images given in the launching Intent, either remote
 * ImagesBean entries or local file paths. initData reads the extras and builds the adapter,
 * bindEvent wires page changes to the current/total counter and sets up the delete controls, and
 * onClick handles back and two-step deletion. In local mode, mData and mLocalData stay
 * index-aligned, so a delete removes the same position from both. On request, the view scales in
 * from and out to (posX, posY). When deletion is enabled, exiting returns the remaining paths as
 * the activity result.
 */
package zalverio.com.resource.pic.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.zalverio.widget.FixedViewPager;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.listener.SimpleAnimationListener;
import zalverio.com.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片的Activity
 */
public class PicViewerActivity extends HBaseActivity {
    private static final String TAG = PicViewerActivity.class.getSimpleName();
    private List<ImagesBean> mData = new ArrayList<>();
    /**
     * Pivot y of both scale animations; together with posX it is the point the preview grows from
     * and shrinks back to.
     */
    private Integer posY;

    View deleteBt;
    View backBt;
    TextView tv_bottom;         // 1/6这种图片预览索引
    FixedViewPager fvp;
    View delete_layout;
    View delete_ok;
    View cancle_bt;
    View rootView;

    private PicViewerAdapter mPicViewerAdapter;
    private int mCurrentIndex;                      // 当前显示在第几个Index
    private ArrayList<String> mLocalData;           // 本地的数据
    /**
     * Read from it_should_animation; decides whether entry and back navigation use the scale
     * animations.
     */
    private boolean isAnimation;
    private int posX;
    private int posHeigth;
    private Integer posWidth;
    private boolean isShowDeleteLayout;  // 是否显示删除的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // isAnimation and rootView are filled in by initData and initView, so this check only
        // takes effect if those ran earlier. Posting defers scaleIn until the queued message runs,
        // after onCreate has returned.
        if (isAnimation) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    scaleIn();
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        tv_bottom = (TextView) findViewById(R.id.tv_act_pic_viewer);
        deleteBt = findViewById(R.id.delete_bt);
        backBt = findViewById(R.id.back_bt);
        delete_layout = findViewById(R.id.delete_layout);
        delete_ok = findViewById(R.id.delete_ok);
        cancle_bt = findViewById(R.id.cancle_bt);
        fvp = (FixedViewPager) findViewById(R.id.fvp_act_pic_viewer);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_pic_viewer;
    }

    @Override
    public void bindEvent() {
        fvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mCurrentIndex = i;
                // 1/6这种图片预览索引,表示当前第一张图片,总共6张图片
                tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // mCurrentIndex comes from it_position in initData. For example, it_position 2 with six
        // images selects the third page and shows 3, the separator, then 6.
        fvp.setCurrentItem(mCurrentIndex, true);
        tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());

        // 隐藏删除确认的布局
        delete_layout.setVisibility(View.GONE);
        // Delete is offered only for local paths, because the delete confirmation also removes
        // entries from mLocalData.
        if (isShowDeleteLayout && mLocalData != null) {
            deleteBt.setVisibility(View.VISIBLE);
        } else {
            deleteBt.setVisibility(View.GONE);
        }

        deleteBt.setOnClickListener(this);
        backBt.setOnClickListener(this);
        delete_ok.setOnClickListener(this);
        cancle_bt.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        // Start of reading the Intent extras; the x and y values become the animation pivot.
        isAnimation = getIntent().getBooleanExtra("it_should_animation", false);
        posX = getIntent().getIntExtra("it_x", 0);
        posY = getIntent().getIntExtra("it_y", 0);
        posWidth = getIntent().getIntExtra("it_width", 0);
        posHeigth = getIntent().getIntExtra("it_height", 0);

        // 首先获取到本地的图片路径的数据
        mLocalData = getIntent().getStringArrayListExtra("it_bitmap_paths");
        // 是否显示删除的按钮
        isShowDeleteLayout = getIntent().getBooleanExtra("it_show_delete_layout", false);

        if (mLocalData == null) { // 如果是null那么就表示是网络上面的
            ArrayList<ImagesBean> imagesBeen = (ArrayList<ImagesBean>) getIntent().getSerializableExtra("it_images");
            mData.clear();
            if (imagesBeen != null)
                mData.addAll(imagesBeen);
        } else {  // 本地的图片数据
            String temp;
            ImagesBean bean;
            for (int i = 0; i < mLocalData.size(); i++) {
                temp = mLocalData.get(i);
                bean = new ImagesBean();
                bean.setUrl(temp);
                mData.add(bean);
            }
        }
        mCurrentIndex = getIntent().getIntExtra("it_position", 0);
        // 总数据和一些其他数据
        mPicViewerAdapter = new PicViewerAdapter(PicViewerActivity.this, mData, mLocalData);
        // A limit equal to the item count keeps every page alive, so pages are not destroyed and
        // re-inflated while swiping.
        fvp.setOffscreenPageLimit(mData.size());
        fvp.setAdapter(mPicViewerAdapter);
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }


    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // With animation, the exit waits until scaleOut has ended, so the shrink stays visible.
        if (isAnimation) {
            scaleOut(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    myExit();
                }
            });
        } else {
            myExit();
        }
    }

    private void myExit() {
        // In delete mode the caller gets the remaining paths back through setResult; otherwise the
        // activity closes without a transition.
        if (isShowDeleteLayout) {
            myFinish();
        } else {
            finish();
            overridePendingTransition(0, 0); // 不显示动画
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_bt) {
            myExit();
        } else if (id == R.id.delete_bt) {
            delete_layout.setVisibility(View.VISIBLE);
        } else if (id == R.id.delete_ok) {
            int currentItem = fvp.getCurrentItem();
            // Removing the same index from both lists keeps them aligned. mLocalData is non-null
            // here because deleteBt is only shown when it is.
            mData.remove(currentItem);
            mLocalData.remove(currentItem);
            // Deleting the last image ends the preview and returns an empty path list.
            if (mLocalData.size() == 0) {
                myFinish();
                return;
            }

            // A fresh adapter makes the pager rebuild its pages from the shortened lists and start
            // at the first page. For example, deleting image 3 of 5 leaves the counter at 1, the
            // separator, then 4.
            mCurrentIndex = 0;
            mPicViewerAdapter = new PicViewerAdapter(PicViewerActivity.this, mData, mLocalData);
            fvp.setAdapter(mPicViewerAdapter);
            tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());

            // 隐藏掉这个View
            delete_layout.setVisibility(View.GONE);
        } else if (id == R.id.cancle_bt) {
            delete_layout.setVisibility(View.GONE);
        }
    }

    private void myFinish() {
        Intent data = new Intent();
        // The result extra holds the paths still in mLocalData after any deletions.
        data.putExtra("it_delete_img_paths", mLocalData);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 进来的时候从传入的位置放大出来的动画
     *
     */
    public void scaleIn() {
        AnimationSet set = new AnimationSet(true);
        // ScaleAnimation 参数介绍：
        // fromX , fromY , toX ,toY:缩放起始点/结束点处的大小
        // ABSOLUTE : 缩放中心点为传入的绝对坐标 (posX, posY)
        ScaleAnimation s = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, posX, Animation.ABSOLUTE, posY);

        s.setDuration(500);
        set.addAnimation(s);
        rootView.startAnimation(set);
    }

    /**
     * 退出的时候需要缩放的动画
     */
    public void scaleOut(SimpleAnimationListener animationListener) {
        AnimationSet set = new AnimationSet(true);
        // ScaleAnimation 参数介绍：
        // fromX , fromY , toX ,toY:缩放起始点/结束点处的大小
        // ABSOLUTE : 缩放中心点为传入的绝对坐标 (posX, posY)
        ScaleAnimation s = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.ABSOLUTE,
                posX, Animation.ABSOLUTE, posY);
        // The listener sits on the ScaleAnimation, so onAnimationEnd fires when the 500 ms shrink
        // to zero finishes; that is when onBackPressed exits.
        s.setAnimationListener(animationListener);
        s.setDuration(500);
        set.addAnimation(s);
        rootView.startAnimation(set);
    }

}
