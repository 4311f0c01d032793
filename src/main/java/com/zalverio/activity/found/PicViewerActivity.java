/*
 * Shows images in a full-screen, zoomable pager. It is opened either with a list of path strings
 * or with a serialized list of Image objects. initData turns the extras into images and a start
 * index, and initViews sets up the pager and a one-based position indicator. Each page binds its
 * PhotoView through the xUtils image loader. A single tap closes the screen, and a zoomed image
 * past the screen edges keeps horizontal drags away from the pager.
 */
package com.zalverio.activity.found;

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
import com.zalverio.activity.BaseActivity;
import com.zalverio.reponse.Image;
import com.zalverio.util.ScreenUtils;
import com.zalverio.view.FixedViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览器
 */
@ContentView(R.layout.act_pic_viewer)
public class PicViewerActivity extends BaseActivity {

    private static final String PAGE_NAME = "PicViewerActivity";

    @ViewInject(R.id.tv_act_pic_viewer)
    private TextView pageIndicator;

    /**
     * Zero-based page shown; it starts from the it_position extra (default 0) and follows page
     * changes.
     */
    private int currentPosition;
    /**
     * Compared with the zoomed image rectangle to decide whether the pager may take horizontal
     * swipes.
     */
    private int screenWidth;
    private List<Image> images = new ArrayList<>();
    private ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //数据
        initData();
        //视图
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    /**
     * The path list takes precedence, and each path becomes an Image with only its URL set.
     * Without it, the it_images extra is copied, and a missing extra leaves the pager empty.
     */
    private void initData() {
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();
        ArrayList<String> imagePaths = getIntent().getStringArrayListExtra("it_bitmap_paths");
        if (imagePaths == null) {
            ArrayList<Image> bookImages = (ArrayList<Image>) getIntent().getSerializableExtra("it_images");
            images.clear();
            if (bookImages != null) {
                images.addAll(bookImages);
            }
        } else {
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePath = imagePaths.get(i);
                Image image = new Image();
                image.setImage_url(imagePath);
                images.add(image);
            }
        }
        currentPosition = getIntent().getIntExtra("it_position", 0);
        screenWidth = ScreenUtils.getScreenWidth();
    }

    private void initViews() {
        FixedViewPager viewPager = (FixedViewPager) findViewById(R.id.fvp_act_pic_viewer);
        viewPager.setAdapter(new PicPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The indicator is one-based, e.g. page index 2 of 5 reads 3, then the diagonal
                // string, then 5.
                currentPosition = arg0;
                pageIndicator.setText((currentPosition + 1) + getString(R.string.diagonal) + images.size());
            }
        });

        viewPager.setCurrentItem(currentPosition, true);
        // Sets the indicator for the starting page directly.
        pageIndicator.setText((currentPosition + 1) + getString(R.string.diagonal) + images.size());
    }

    /**
     * 照片适配器
     */
    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates a fresh page for each position, adds it to the container and returns the view
         * itself as the key; isViewFromObject compares keys by identity, and destroyItem removes
         * the same view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = LayoutInflater.from(PicViewerActivity.this).inflate(R.layout.item_act_pic_viewer, container, false);
            final PhotoView photoView = (PhotoView) contentView.findViewById(R.id.pv_item_act_pic_viewer);
            x.image().bind(photoView, images.get(position).getImage_url(), imageOptions);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    // When the image is wider than the screen and extends past either edge, the
                    // parent is asked not to intercept touches, so drags pan the image; otherwise
                    // the pager gets swipes back. E.g. a rectangle 2000 px wide with left at -300
                    // on a 1080 px screen keeps drags in the photo.
                    if (rect.width() > screenWidth &&
                            (rect.right > screenWidth || rect.left < 0)) {
                        photoView.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        photoView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            });
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
