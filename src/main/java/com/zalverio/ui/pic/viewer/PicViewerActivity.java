/*
 * Shows a swipeable full-screen gallery of images, with a page counter and an optional delete
 * flow. The images come from the launching intent, either as local file paths or as a serialized
 * list of Image objects. initData reads the intent into mData (and into mLocalData for local
 * paths), and initViews then builds the pager over mData. When the intent asks for it, the root
 * view zooms in from a given point on entry and zooms out again before exit. Deleting removes the
 * current item from both lists and rebuilds the pager; in delete mode, leaving returns the
 * remaining paths as the activity result.
 */
package com.zalverio.ui.pic.viewer;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import butterknife.BindView;

import com.base.basesdk.data.response.mineResponse.Image;
import com.base.basesdk.module.base.BaseActivity;
import com.zalverio.R;
import com.zalverio.listener.SimpleAnimationListener;
import com.zalverio.utils.DimenUtils;
import com.zalverio.utils.OptionsUtil;
import com.zalverio.widget.FixedViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description 图片浏览
 *
 */
public class PicViewerActivity extends BaseActivity {

    private static final String TAG = "PicViewerActivity";
    /**
     * Backing list for the pager. When local paths are used, its indices line up with mLocalData,
     * and the delete step relies on that.
     */
    private List<Image> mData = new ArrayList<>();
    /**
     * if resume has Animation
     */
    private boolean isAnimation;
    //Zoomset
    private int posX, posY;
    /**
     * Local data
     */
    private ArrayList<String> mLocalData;
    /**
     * Index of the page on screen; it is updated on page selection and reset to 0 after a delete.
     */
    private int mCurrentIndex;
    private PicViewerAdapter mPicViewerAdapter;
    private FixedViewPager fvp;
    @BindView (R.id.tv_act_pic_viewer)
    TextView tv_bottom;
    /**
     * Screen width in pixels, compared against the zoomed image's rect to decide whether the pager
     * may take swipes.
     */
    private int mScreenWidth;
    @BindView (R.id.delete_bt)
    View deleteBt;
    @BindView (R.id.back_bt)
    View backBt;
    @BindView (R.id.delete_layout)
    View delete_layout;
    @BindView (R.id.delete_ok)
    View delete_ok;
    @BindView (R.id.cancle_bt)
    View cancle_bt;
    @BindView (R.id.root_view)
    View rootView;
    /**
     * Read from the intent. It shows the delete button (only when local paths are present) and
     * makes exits return the path list as a result.
     */
    private boolean isShowDeleteLayout;

    @Override
    protected String setMobClickPagerName() {
        return TAG;
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void initData() {
        // Reads the zoom flag, the zoom pivot point, the local paths and the delete-mode flag; the
        // starting page is read below.
        isAnimation = getIntent().getBooleanExtra("it_should_animation", false);
        posX = getIntent().getIntExtra("it_x", 0);
        posY = getIntent().getIntExtra("it_y", 0);
        mLocalData = getIntent().getStringArrayListExtra("it_bitmap_paths");
        isShowDeleteLayout = getIntent().getBooleanExtra("it_show_delete_layout", false);

        // Local paths take precedence: each one is wrapped in a new Image so that mData and
        // mLocalData share indices. Otherwise the it_images list is copied, and a missing list
        // leaves mData empty.
        if (mLocalData == null) {
            ArrayList<Image> list = (ArrayList<Image>) getIntent().getSerializableExtra("it_images");
            mData.clear();
            if (list != null) {mData.addAll(list);}
        } else {
            for (int i = 0; i < mLocalData.size(); i++) {
                String string = mLocalData.get(i);
                Image image = new Image();
                image.setImage_url(string);
                mData.add(image);
            }
        }
        mCurrentIndex = getIntent().getIntExtra("it_position", 0);

        mScreenWidth = DimenUtils.getScreenWidth();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.act_pic_viewer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews reads mData and the bound view fields, so both must already be filled by the
        // time this runs.
        initViews();
        if (isAnimation) {
            // Posting defers the zoom until rootView has been attached and laid out, so the
            // animation starts on a measured view.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    scaleIn();
                }
            });

        }
    }

    private void initViews() {
        deleteBt.setOnClickListener(this);
        backBt.setOnClickListener(this);
        delete_ok.setOnClickListener(this);
        cancle_bt.setOnClickListener(this);
        fvp = (FixedViewPager) findViewById(R.id.fvp_act_pic_viewer);

        mPicViewerAdapter = new PicViewerAdapter();
        // Keeps every page alive, so loaded images and zoom states persist while swiping; all
        // pages stay in memory at once.
        fvp.setOffscreenPageLimit(mData.size());
        fvp.setAdapter(mPicViewerAdapter);
        fvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // The counter is one-based: page position 2 of 5 images shows 3, then the diagonal
                // string, then 5.
                tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fvp.setCurrentItem(mCurrentIndex, true);
        tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());

        // The confirmation layout starts hidden; only the delete button makes it visible.
        delete_layout.setVisibility(View.GONE);
        // Delete removes from mLocalData, which is null for network images.
        if (isShowDeleteLayout && mLocalData != null) {
            deleteBt.setVisibility(View.VISIBLE);
        } else {deleteBt.setVisibility(View.GONE);}
    }

    @Override
    public void onBackPressed() {
        // When the zoom-in was used, exit waits for the reverse zoom to end before closing.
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
        // In delete mode the remaining path list is handed back through myFinish so the caller
        // sees any deletions; otherwise the activity simply closes.
        if (isShowDeleteLayout) {
            myFinish();
        } else {
            finish();
        }
    }

    /**
     * Inflates one page per entry in mData. isViewFromObject can compare by identity because
     * instantiateItem returns the page view itself as its key.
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
            View view = LayoutInflater.from(PicViewerActivity.this).inflate(R.layout.item_act_pic_viewer, container, false);
            final PhotoView iv = (PhotoView) view.findViewById(R.id.pv_item_act_pic_viewer);
            if (mLocalData != null) {
                ImageLoader.getInstance().displayImage("file://" + mData.get(position).getImage_url(), iv, OptionsUtil.ic_unloaded_white);
            } else {
                String url = mData.get(position).getImage_url();
                if (TextUtils.isEmpty(url)) {
                    url = "drawable://2130837946";
                }
                ImageLoader.getInstance().displayImage(url, iv, OptionsUtil.ic_unloaded_white);
            }

            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    // When the zoomed image is wider than the screen and spills past an edge, the
                    // parent pager is told not to intercept touches, so drags pan the image;
                    // otherwise swipes change pages.
                    if (rect.width() > mScreenWidth) {//放大
                        if (rect.right > mScreenWidth || rect.left < 0) {//不是全部现实
                            iv.getParent().requestDisallowInterceptTouchEvent(true);//viewpager禁止左右滑动
                        } else {
                            iv.getParent().requestDisallowInterceptTouchEvent(false);//viewpager允许左右滑动
                        }
                    } else {
                        iv.getParent().requestDisallowInterceptTouchEvent(false);//viewpager允许左右滑动
                    }
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_bt) {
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

        } else if (i == R.id.delete_bt) {
            delete_layout.setVisibility(View.VISIBLE);

        } else if (i == R.id.cancle_bt) {
            delete_layout.setVisibility(View.GONE);

        } else if (i == R.id.delete_ok) {
            // Removes the shown item from both lists at the same index. Example: with three paths
            // and page 1 showing, both lists drop their second entry, and after the rebuild the
            // counter reads 1, the diagonal string, 2.
            int pos = fvp.getCurrentItem();
            mData.remove(pos);
            mLocalData.remove(pos);

            // Deleting the last image closes the viewer at once and returns the now empty path
            // list.
            if (mLocalData.size() == 0) {
                myFinish();
            } else {
                mCurrentIndex = 0;
                // A new adapter rebuilds every page from the shortened mData and shows the first
                // image, which matches the reset index.
                mPicViewerAdapter = new PicViewerAdapter();
                fvp.setAdapter(mPicViewerAdapter);
                tv_bottom.setText((mCurrentIndex + 1) + getString(R.string.diagonal) + mData.size());
                delete_layout.setVisibility(View.GONE);
            }
        }
    }

    private void myFinish() {
        Intent intent = new Intent();
        // The extra carries mLocalData as it stands: the paths left after any deletions, or null
        // when the images came from it_images.
        intent.putExtra("it_delete_img_paths", mLocalData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void scaleIn() {
        AnimationSet scaleSet = new AnimationSet(true);

        // Scales both axes from 0 to 1 around the absolute pixel point (posX, posY) within
        // rootView over 500 ms, so the viewer seems to grow out of that point.
        ScaleAnimation scaleIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.ABSOLUTE, posX,
                ScaleAnimation.ABSOLUTE, posY);

        scaleIn.setDuration(500);
        scaleSet.addAnimation(scaleIn);
        rootView.startAnimation(scaleSet);
    }

    public void scaleOut(SimpleAnimationListener mSimpleAnimationListener) {
        AnimationSet scaleSet = new AnimationSet(true);
        ScaleAnimation scaleIn = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                ScaleAnimation.ABSOLUTE, posX,
                ScaleAnimation.ABSOLUTE, posY);
        // The listener is attached to the scale animation itself, and its onAnimationEnd is what
        // triggers the exit.
        scaleIn.setAnimationListener(mSimpleAnimationListener);
        scaleIn.setDuration(500);
        scaleSet.addAnimation(scaleIn);
        rootView.startAnimation(scaleSet);
    }
}
