/*
 * Shows a full-screen, swipeable gallery of images with a "current/total" counter under it. The
 * image list comes from the launching intent: either a list of local paths, each wrapped in an
 * ImageBean, or a serialized ImageBean list. onCreate runs initData before initViews, because the
 * adapter and the counter read mData and mCurrentIndex. Each page is a zoomable PhotoView: a tap
 * closes the screen. While a zoomed image runs past a screen edge, the pager is kept from stealing
 * the drag, so the drag pans the image. Umeng page timing starts in onResume and ends in onPause.
 */
package com.zalverio.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.bean.ImageBean;
import com.zalverio.util.ScreenUtil;
import com.zalverio.view.FixedViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看照片页面
 */
public class PicViewerActivity extends BaseActivity {

    private static final String TAG = "PicViewerActivity";

    @ViewInject(R.id.tv_act_pic_viewer)
    private TextView tv_bottom;

    private BitmapUtils utils;

    /**
     * Replaced in initData by the "it_bitmap_paths" extra, which may be null.
     */
    private ArrayList<String> mLocalData = new ArrayList<>();
    /**
     * One entry per page; both the adapter and the counter read its size.
     */
    private ArrayList<ImageBean> mData = new ArrayList<>();
    /**
     * Starts at the "it_position" extra (default 0) and then follows the selected page.
     */
    private int mCurrentIndex;
    /**
     * Threshold for deciding whether a zoomed image is wider than the screen.
     */
    private int mScreenWidth;
    private FixedViewPager fvp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_viewer);
        ViewUtils.inject(this);

        initData();
        initViews();
    }

    /**
     * 友盟生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 友盟的参数,上传时长
        MobclickAgent.onPageStart("PicViewerActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 友盟生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 友盟的参数,上传时长
        MobclickAgent.onPageEnd("PicViewerActivity");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        utils = new BitmapUtils(this).configDefaultLoadingImage(R.drawable.icon_unloaded).configDefaultLoadFailedImage(
                R.drawable.icon_unloaded);
        // 本地图片地址
        mLocalData = getIntent().getStringArrayListExtra("it_bitmap_paths");
        // Without local paths, the pages come from the serialized "it_image_id" list instead.
        if (mLocalData == null) {
            mData = (ArrayList<ImageBean>) getIntent().getSerializableExtra("it_image_id");
        } else {
            for (int i = 0; i < mLocalData.size(); i++) {
                String path = mLocalData.get(i);
                ImageBean item = new ImageBean();
                item.setImage_url(path);
                mData.add(item);
            }
        }
        mCurrentIndex = getIntent().getIntExtra("it_position", 0);
        mScreenWidth = ScreenUtil.instance(this).getScreenWidth();
    }

    private void initViews() {

        fvp = (FixedViewPager) findViewById(R.id.fvp_act_pic_viewer);
        fvp.setAdapter(new PicViewerAdapter());

        fvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // The counter is 1-based: position 2 of 5 images shows "3/5".
                tv_bottom.setText((mCurrentIndex + 1) + "/" + mData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the requested page with a smooth scroll.
        fvp.setCurrentItem(mCurrentIndex, true);

        // Set here as well because onPageSelected need not fire when the requested page is already
        // current, such as index 0.
        tv_bottom.setText((mCurrentIndex + 1) + "/" + mData.size());
    }

    private class PicViewerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, since instantiateItem returns that view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container once its listeners are set.
            View v = LayoutInflater.from(PicViewerActivity.this).inflate(R.layout.item_act_pic_viewer, container, false);

            final PhotoView iv = (PhotoView) v.findViewById(R.id.pv_item_act_pic_viewer);

            // BitmapUtils shows icon_unloaded while the image loads and if it fails to load.
            utils.display(iv, mData.get(position).getImage_url());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });

            iv.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

                @Override
                public void onMatrixChanged(RectF rect) {
                    // Example on a 1080-pixel-wide screen: zoomed to left -200, right 1960 (width
                    // 2160), the image still extends past an edge, so the pager is blocked and the
                    // drag pans. At normal size the width is at most 1080, so swiping between
                    // pages is allowed again.
                    if (rect.width() > mScreenWidth) {
                        if (rect.right > mScreenWidth || rect.left < 0) {
                            iv.getParent().requestDisallowInterceptTouchEvent(true);// 屏蔽viewpager滑动
                        } else { // 还原
                            iv.getParent().requestDisallowInterceptTouchEvent(false);// 打开viewpager滑动
                        }
                    } else {
                        // 打开viewpager滑动
                        iv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            });
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

    }
}
