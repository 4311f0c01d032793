/*
 * Shows the images passed in the intent as a full-screen, swipeable pager, with a caption below
 * giving the current page and the page count. initData copies the intent's image list into mData,
 * builds the adapter and jumps to the requested page; the page-change listener then keeps
 * mCurrentIndex and the caption in step. Each page first shows a bitmap from
 * ConstantCache.readCircleItemPicList, at that page's index, in a box one third of the screen in
 * size. Picasso then loads the full image into a PhotoView, and the box grows to the full screen.
 * When the intent asks for animation, the root view scales in from (posX, posY) and scales back to
 * that point before finishing, and onDestroy empties the shared bitmap list.
 */
package com.zalverio.ui.found.v;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.ScreenUtils;
import com.zalverio.R;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.listener.SimpleAnimationListener;
import zalverio.com.utilscollection.op.DimenUtils;
import com.zalverio.widget.FixedViewPager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 内容摘要：查看大图</p>
 */
public class ReadCirclePicViewerActivity extends BaseActivity {

    /**
     * Set by ReadCirclePicViewerActivity_ViewBinding; shows the caption that initData and the page
     * listener write.
     */
    @BindView(R.id.tv_act_pic_viewer)
    public TextView tv_bottom;
    @BindView(R.id.back_bt)
    public View backBt;
    @BindView(R.id.root_view)
    public View rootView;
    @BindView(R.id.fvp_act_pic_viewer)
    public FixedViewPager fvp;

    /**
     * Holds the pages in order; the adapter's page count and the caption's total both come from
     * its size.
     */
    private List<ImagesBean> mData = new ArrayList<>();
    /**
     * Zero-based page index; the caption adds one to it.
     */
    private int mCurrentIndex;
    private PicViewerAdapter mPicViewerAdapter;
    /**
     * Screen width in pixels, compared with the PhotoView's displayed rectangle to decide who
     * handles a drag.
     */
    private int mScreenWidth;
    /**
     * Read from the intent in initData; when false, back and close finish the activity at once
     * with no scale animation.
     */
    private boolean isAnimation;
    /**
     * Pivot for the scale animations, in pixels from the root view's left and top edges,
     * defaulting to 0 when the intent has no value.
     */
    private int posX, posY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_read_circle_pic_viewer);

        // isAnimation only gets its value from the intent in initData, so the animation starts
        // here only if that value has already been read. Posting defers scaleIn until rootView is
        // attached, so the animation runs on a laid-out view.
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
    public void bindEvent() {
        // Taps go to this activity's onClick, which handles only back_bt.
        backBt.setOnClickListener(this);
        // 左右切换大图
        fvp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // Example: moving to the third of five pages gives position 2, so the caption
                // reads 3, then the diagonal string, then 5.
                tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());
            }
        });
    }


    @Override
    protected String setReportPagerName() {
        return "ReadCirclePicViewerActivity";
    }

    /**
     * 设置view的布局参数 屏幕宽高 * 1/3
     * 加载显示时
     *
     * @param view
     */
    private void setViewMatchParent3(View view) {

        // The cast requires the view's parent to be a RelativeLayout; any other layout params type
        // throws ClassCastException. Example: a 1080 by 1920 screen gives a 360 by 640 box.
        RelativeLayout.LayoutParams mParams = null;
        mParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // 屏幕高度的三分之一
        mParams.height = (int) (ScreenUtils.getScreenHeight(this) * (1.0f / 3.0f));
        // 屏幕宽度的三分之一
        mParams.width = (int) (ScreenUtils.getScreenWidth(this) * (1.0f / 3.0f));
        view.setLayoutParams(mParams);
    }

    /**
     * 设置view的布局参数 屏幕宽高 * 1 加载完成之后
     *
     * @param view
     */
    private void setViewMatchParent(View view) {
        // Same RelativeLayout cast as setViewMatchParent3, but at the whole screen size. Both
        // Picasso callbacks and scaleFull use this size.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // 获取屏幕高度
        mParams.height = ScreenUtils.getScreenHeight(this);
        // 获取屏幕宽度
        mParams.width = ScreenUtils.getScreenWidth(this);

        view.setLayoutParams(mParams);
    }

    @Override
    protected void onDestroy() {
        // The bitmap list is shared static state, read by position in instantiateItem, so it is
        // emptied here before the activity goes away.
        ConstantCache.readCircleItemPicList.clear();
        super.onDestroy();

    }

    @Override
    public void initData() {

        // All four extras have defaults, so a bare intent gives no animation, a pivot of (0, 0)
        // and a start at page 0.
        isAnimation = getIntent().getBooleanExtra("it_should_animation", false);
        posX = getIntent().getIntExtra("it_x", 0);
        posY = getIntent().getIntExtra("it_y", 0);

        // A missing list leaves mData empty, so the pager has no pages and the caption reads 1,
        // then the diagonal string, then 0.
        ArrayList<ImagesBean> list = (ArrayList<ImagesBean>) getIntent().getSerializableExtra("it_images");
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        // The start position is not range-checked here; ViewPager clamps it to the adapter's
        // range, but the caption below uses the raw value.
        mCurrentIndex = getIntent().getIntExtra("it_position", 0);
        mScreenWidth = DimenUtils.getScreenWidth();
        mPicViewerAdapter = new PicViewerAdapter();
        // A limit equal to the page count keeps every page instantiated, so pages already loaded
        // are not destroyed and rebuilt when the user swipes away.
        fvp.setOffscreenPageLimit(mData.size());
        fvp.setAdapter(mPicViewerAdapter);
        fvp.setCurrentItem(mCurrentIndex, true);
        tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());

    }

    /**
     * Each page is a freshly inflated view, and that view is also the key object ViewPager tracks,
     * so isViewFromObject compares by identity.
     */
    private class PicViewerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = LayoutInflater.from(ReadCirclePicViewerActivity.this).inflate(R.layout.item_read_circle_act_pic_viewer, container, false);
            final View mRootView = v.findViewById(R.id.rootview);
            final PhotoView iv = (PhotoView) v.findViewById(R.id.pv_item_act_pic_viewer);
            final ImageView mImageView = (ImageView) v.findViewById(R.id.img_show);
            final ProgressBar mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            // get(position) assumes the list has an entry for every page; a non-empty list shorter
            // than mData throws IndexOutOfBoundsException here.
            if (ConstantCache.readCircleItemPicList != null && ConstantCache.readCircleItemPicList.size() > 0) {
                Bitmap bt = ConstantCache.readCircleItemPicList.get(position);
                if (bt != null) {
                    mImageView.setImageBitmap(bt);
                }
            }

            // 设置动态效果大图
            setViewMatchParent3(mRootView);
            // With an empty URL no load starts, so the progress bar and the cached bitmap stay
            // visible in the one-third box.
            String image_url = mData.get(position).getImage_url();
            if (!TextUtils.isEmpty(image_url)) {
                // Success and failure do the same thing: they hide the progress bar and the cached
                // bitmap and grow the box to full screen, so a failed load leaves an empty
                // full-size page.
                Picasso.with(mContext).load(image_url).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        setViewMatchParent(mRootView);
                    }

                    @Override
                    public void onError() {

                        mProgressBar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        setViewMatchParent(mRootView);

                    }
                });
            }
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // While a zoomed image is wider than the screen and an edge lies off screen, the pager
            // may not intercept touches, so a drag pans the image instead of changing the page.
            // Example on a 1080-pixel screen: a rectangle from -200 to 1800 is 2000 wide, so the
            // pager is blocked; one from 0 to 1080 is not wider than 1080, so the pager is
            // released.
            iv.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF arg0) {
                    // 左右拉动ViewPager，让父控件ViewPager不能拦截touch事件
                    if (arg0.width() > mScreenWidth) {
                        if (arg0.right > mScreenWidth || arg0.left < 0) {
                            iv.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            iv.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        iv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            });


            // PagerAdapter expects instantiateItem to add the page to the container itself.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onBackPressed() {
        // With animation, finish runs only from the end callback of the 500 ms scale-out. Without
        // it, the activity finishes at once.
        if (isAnimation) {
            scaleOut(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }
            });
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Handles back_bt exactly as onBackPressed does.
        switch (v.getId()) {
            case R.id.back_bt:
                if (isAnimation) {
                    scaleOut(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finish();
                        }
                    });
                } else {
                    finish();

                }
                break;
        }
    }

    /**
     * 增大view动画
     */
    public void scaleIn() {

        // ABSOLUTE pivots are pixel offsets from rootView's own left and top, so the view grows
        // out of the point (posX, posY) over 500 ms.
        AnimationSet mAnimationSet = new AnimationSet(true);
        // 以(posX, posY)为基点从0放大到1
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.ABSOLUTE, posX, ScaleAnimation.ABSOLUTE, posY);
        // 动画的持续时间
        mScaleAnimation.setDuration(500);
        mAnimationSet.addAnimation(mScaleAnimation);
        rootView.startAnimation(mAnimationSet);
    }

    /**
     * 缩小view动画
     */
    public void scaleOut(SimpleAnimationListener mSimpleAnimationListener) {

        AnimationSet mAnimationSet = new AnimationSet(true);
        // This runs scaleIn in reverse. The caller's listener is set on the ScaleAnimation inside
        // the set, and its onAnimationEnd is where both callers finish the activity.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.ABSOLUTE, posX, ScaleAnimation.ABSOLUTE, posY);
        mScaleAnimation.setAnimationListener(mSimpleAnimationListener);
        mScaleAnimation.setDuration(500);
        mAnimationSet.addAnimation(mScaleAnimation);
        rootView.startAnimation(mAnimationSet);
    }

    /**
     * 进入全频
     */
    public void scaleFull(View view) {

        // The view is resized to full screen first, then grows from 30% to full size around its
        // own centre over 500 ms.
        setViewMatchParent(view);
        AnimationSet mAnimationSet = new AnimationSet(true);
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(500);
        mAnimationSet.addAnimation(mScaleAnimation);
        view.startAnimation(mAnimationSet);
    }
}
