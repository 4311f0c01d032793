/*
 * Lets the user pick one bitmap from the ConstantCache cover list by dragging a small preview
 * frame along a strip of images. initView sizes the large preview and, once layout has run, splits
 * the frame's travel range into pic_count slots. initData reads the start rectangle from the
 * intent, animates the large preview in, fills the strip from the cached bottom list and selects
 * slot 0. Touches on rl_l go through a GestureDetector to seekTo, which moves the frame, shows
 * that slot's bitmap in both image views and records currentPos. OK stores the chosen bitmap back
 * in ConstantCache and returns RESULT_OK; back plays the exit animation and then finishes.
 */
package zalverio.com.record.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.asdf.app_record.R;
import com.zalverio.widget.SquareImageView;
import com.socks.library.KLog;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.record.widget.SelectImagView;
import zalverio.com.record.widget.SmoothImageView;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchVideoCoverActivity extends HBaseActivity {
    private SelectImagView imageviewPreview;
    private SmoothImageView ivw_to2;
    private LinearLayout linearLayout;
    private Context context;
    private RelativeLayout.LayoutParams lp;
    private int iWidth;
    /**
     * Right edge of each slot within the range 0..iWidth; seekTo picks the first slot whose edge
     * is at or past the frame's left offset.
     */
    private int[] arrayWidth;
    private int wWidth;
    private int tWidth;
    private GestureDetector mGestureDetector;
    private List<Bitmap> bitmaps;// 上层图片
    private List<Bitmap> bottom_bitmaps = new ArrayList<>();// 底层图片
    /**
     * Number of slots; seekTo uses the slot index as an index into bitmaps, so it expects at least
     * this many entries there.
     */
    private int pic_count = 30;
    private int bottom_count = 3;
    private ArrayList<String> mDatas;
    private RelativeLayout okBt;
    private RelativeLayout backBt;
    private RelativeLayout rl_l;
    private RelativeLayout mRlBottom;

    private int mLocationX;
    private int mLocationY;
    private int mWidth;
    private int mHeight;
    private Thread mThread;
    private String path;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_switch_write_diary;
    }

    @Override
    protected void onDestroy() {
        if (mThread != null)
            mThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        backBt = (RelativeLayout) findViewById(R.id.back_bt);
        okBt = (RelativeLayout) findViewById(R.id.ok_bt);
        context = this;
        rl_l = (RelativeLayout) findViewById(R.id.rl_l);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        imageviewPreview = (SelectImagView) findViewById(R.id.ivw_to);
        ivw_to2 = (SmoothImageView) findViewById(R.id.ivw_to2);
        bitmaps = new ArrayList<>();
        // Posted so the view's layout params exist; it makes the large preview a square as wide as
        // the screen.
        ivw_to2.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = ivw_to2.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenWidth(SwitchVideoCoverActivity.this);
                layoutParams.width = ScreenUtils.getScreenWidth(SwitchVideoCoverActivity.this);
                ivw_to2.setLayoutParams(layoutParams);
            }
        });
        rl_l.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are ignored until the detector exists; returning the detector's result
                // lets it keep receiving the rest of the gesture.
                return mGestureDetector != null ? mGestureDetector.onTouchEvent(event) : false;
            }
        });
        lp = (RelativeLayout.LayoutParams) imageviewPreview.getLayoutParams();
        mGestureDetector = new GestureDetector(this, new CoverGestureListener());
        // Strip width is the display width less 28dp.
        wWidth = this.getWindowManager().getDefaultDisplay().getWidth()
                - DimenUtils.dp2px(28);
        // Runs after layout, when the frame has a measured width. iWidth becomes the frame's
        // travel range, for example 1052 - 152 = 900, so tWidth is 900 / 30 = 30 and arrayWidth
        // holds 30, 60, ..., 900.
        rl_l.post(new Runnable() {
            @Override
            public void run() {
                iWidth = imageviewPreview.getWidth();
                iWidth = wWidth - iWidth;
                tWidth = iWidth / pic_count;
                arrayWidth = new int[pic_count];
                for (int i = 0; i < pic_count; i++) {
                    // Multiplying before dividing makes the last edge exactly iWidth, so any
                    // clamped offset falls into some slot.
                    arrayWidth[i] = iWidth * (i + 1) / pic_count;
                }
            }
        });
    }

    @Override
    public void initData() {
        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);

        ivw_to2.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        ivw_to2.transformIn();
        ivw_to2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showOrHideBtn(true);

        // The strip is filled and a slot selected only when the cached list is non-empty;
        // otherwise the screen opens with an empty strip.
        if (ConstantCache.currentVideoCoverBitmapList != null
                && ConstantCache.currentVideoCoverBitmapList != null
                && ConstantCache.currentVideoCoverBitmapList.size() > 0
                && ConstantCache.currentVideoCoverBitmapList.size() > 0) {
            bitmaps = ConstantCache.currentVideoCoverBitmapList;
            bottom_bitmaps = ConstantCache.currentVideoCoverBottomBitmapList;
            // Posted to the same view as initView's measurement runnable, so when initView has
            // already run, arrayWidth and iWidth are set before seekTo(0) runs.
            rl_l.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < bottom_bitmaps.size(); i++) {
                        addImgView(bottom_bitmaps.get(i));
                    }
                    seekTo(0);
                }
            });
        }
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindEvent() {
        backBt.setOnClickListener(this);
        okBt.setOnClickListener(this);
    }

    private class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what makes the detector go on to deliver scroll events
            // for the same gesture.
            seekTo(e.getX());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e2 is the latest move event, so the frame follows the finger's current position.
            float x = e2.getX();
            seekTo(x);
            return super.onScroll(e1, e2, distanceX, distanceY);

        }
    }

    /**
     * Index into bitmaps of the slot last shown; read by the OK button.
     */
    private int currentPos = 0;// 当前选中视频图片封面

    private void seekTo(float x) {
        try {
            // Centres the frame on the finger and clamps its left edge to 0..iWidth. Example: x =
            // 500 with a 152px frame gives p = 424; the first edge at or past 424 is 450, so slot
            // 14 is shown.
            float p = x - imageviewPreview.getWidth() / 2;
            if (p < 0) {
                p = 0;
            }
            if (p > iWidth) {
                p = iWidth;
            }
            lp.leftMargin = (int) p;
            // Before measurement arrayWidth is null; the resulting exception is caught below and
            // the frame stays where it is.
            for (int i = 0; i < arrayWidth.length; i++) {
                if (arrayWidth[i] >= p) {
                    imageviewPreview.setBitmap(bitmaps.get(i));
                    ivw_to2.setImageBitmap(bitmaps.get(i));
                    currentPos = i;
                    break;
                }
            }
            imageviewPreview.setLayoutParams(lp);
        } catch (Exception e) {
            KLog.e(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.back_bt) {
            showOrHideBtn(false);
            // The listener is set before transformOut starts, so the activity finishes only when
            // the exit animation reports STATE_TRANSFORM_OUT.
            ivw_to2.setOnTransformListener(new SmoothImageView.TransformListener() {
                @Override
                public void onTransformComplete(int mode) {
                    if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
                        finish();
                    }
                }
            });
            ivw_to2.transformOut();
        } else if (id == R.id.ok_bt) {
            Intent intent = new Intent();
            // With an empty list nothing is stored, and the activity finishes without setting
            // RESULT_OK.
            if (currentPos < bitmaps.size()) {
                ConstantCache.currentVideoCoverBitmap = bitmaps.get(currentPos);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Width weight 1 gives every added image an equal share of the strip's width.
     */
    public void addImgView(Bitmap bitmap) {
        SquareImageView imageView = new SquareImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        linearLayout.addView(imageView);
    }

    private void showOrHideBtn(boolean isShown) {
        if (isShown) {
            mRlBottom.setVisibility(View.VISIBLE);
        } else {
            // Hiding waits 500ms, while showing takes effect at once.
            mRlBottom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRlBottom.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Same path as the back button: hide the bar, animate out, then finish.
        showOrHideBtn(false);
        ivw_to2.setOnTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
                    finish();
                }
            }
        });
        ivw_to2.transformOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Turns off the window's exit animation while finishing, so only the image transform
            // shows.
            overridePendingTransition(0, 0);
        }
    }
}
