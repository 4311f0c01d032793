/*
 * Lets the user pick a cover frame for a recorded video. Thirty evenly spaced frames are taken
 * from the file named by the "it_record_video_path" extra on a background thread, or reused from
 * the lists in ConstantCache. Every third frame fills a thumbnail strip. Touching or dragging
 * across rl_l moves a preview along the strip, and the touch position is mapped to a frame index
 * through arrayWidth, which is built after layout from the preview's width. The OK button stores
 * the chosen bitmap in ConstantCache.currentVideoCoverBitmap and returns RESULT_OK.
 */
package com.zalverio.ui.record.videoCover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.ScreenUtils;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.ConstantCache;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.SelectImagView;
import com.zalverio.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class SwitchVideoCoverActivity extends BaseActivity {

    private View backBt, okBt;
    private LinearLayout linearLayout;
    private List<Bitmap> bitmaps, bottom_bitmaps = new ArrayList<Bitmap>();
    private String path;
    private Context context;
    /**
     * pic_count is the number of extracted frames and bottom_count is the step between strip
     * thumbnails. wWidth is the usable track width and currentPos is the index of the frame last
     * shown.
     */
    private int wWidth, pic_count = 30, tWidth, bottom_count = 3, currentPos = 0;
    /**
     * arrayWidth holds the right edge of each frame's slice of the track, in pixels, and is filled
     * in the post inside initView.
     */
    private int[] arrayWidth;
    private RelativeLayout.LayoutParams lp;
    private SelectImagView imageviewPreview;
    private int iWidth;
    private RelativeLayout rl_l;
    private ImageView ivw_to2;
    private GestureDetector mGestureDetector;

    private class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // onDown returns true so that the detector keeps receiving the move events that later
            // reach onScroll.
            seekTo(e.getX());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
            float x = end.getX();
            seekTo(x);
            return super.onScroll(start, end, distanceX, distanceY);
        }
    }

    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_write_diary);
        setData();
    }

    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        backBt = findViewById(R.id.back_bt);
        okBt = findViewById(R.id.ok_bt);
        context = this;
        rl_l = (RelativeLayout) findViewById(R.id.rl_l);
        imageviewPreview = (SelectImagView) findViewById(R.id.ivw_to);
        ivw_to2 = (ImageView) findViewById(R.id.ivw_to2);
        // The path is read here but is only used later, when getVideoCover runs on a worker
        // thread.
        path = getIntent().getStringExtra("it_record_video_path");
        bitmaps = new ArrayList<Bitmap>();
        // The layout params are changed inside a post so that the big preview is resized to a
        // square the width of the screen after the view has been laid out.
        ivw_to2.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams ivw_to2Params = ivw_to2.getLayoutParams();
                ivw_to2Params.height = ScreenUtils.getScreenWidth(SwitchVideoCoverActivity.this);
                ivw_to2Params.width = ScreenUtils.getScreenWidth(SwitchVideoCoverActivity.this);
                ivw_to2.setLayoutParams(ivw_to2Params);
            }
        });
        rl_l.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
            }
        });
        lp = (RelativeLayout.LayoutParams) imageviewPreview.getLayoutParams();

        mGestureDetector = new GestureDetector(this, new CoverGestureListener());
        // wWidth is the display width minus a 28dp margin. It is the width of the strip the
        // preview slides over.
        wWidth = this.getWindowManager().getDefaultDisplay().getWidth() - DimenUtils.dp2px(28.0F);
        // The preview's width is only known after layout, so the table is built in a post.
        // Example: wWidth 1000 and a 100px preview give iWidth 900 and tWidth 30, so arrayWidth
        // holds 30, 60, … 900.
        rl_l.post(new Runnable() {
            @Override
            public void run() {
                iWidth = imageviewPreview.getWidth();
                iWidth = wWidth - iWidth;
                tWidth = iWidth / pic_count;
                arrayWidth = new int[pic_count];

                for (int i = 0; i < pic_count; i++) {
                    arrayWidth[i] = tWidth + tWidth * i;
                }
            }
        });
    }

    @Override
    public void bindEvent() {
        backBt.setOnClickListener(this);
        okBt.setOnClickListener(this);
    }

    private void setData() {
        showLoadingDialog();

        // On the cached branch, bitmaps and bottom_bitmaps become the very lists held in
        // ConstantCache, not copies of them.
        if (ConstantCache.currentVideoCoverBitmapList != null && ConstantCache.currentVideoCoverBitmapList != null && ConstantCache.currentVideoCoverBitmapList.size() > 0 && ConstantCache.currentVideoCoverBitmapList.size() > 0) {
            hideLoadingDialog();
            bitmaps = ConstantCache.currentVideoCoverBitmapList;
            bottom_bitmaps = ConstantCache.currentVideoCoverBottomBitmapList;
            // The thumbnails are added in a post on rl_l, so seekTo(0) runs after the layout post
            // above has built arrayWidth.
            rl_l.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < bottom_bitmaps.size(); i++) {
                        addImgView(bottom_bitmaps.get(i));
                    }
                    seekTo(0);
                }
            });
        } else {
            getVideoCover();
        }
    }

    private void getVideoCover() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Frame extraction blocks, so it runs off the UI thread. Views are touched only
                // inside runOnUiThread.
                getVideoThumbnail(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        for (int i = 0; i < bottom_bitmaps.size(); i++) {
                            addImgView(bottom_bitmaps.get(i));
                        }
                        seekTo(0);
                        // The cache is filled only after the strip has been built, so a later
                        // visit can take the cached branch of setData.
                        ConstantCache.currentVideoCoverBitmapList.addAll(bitmaps);
                        ConstantCache.currentVideoCoverBottomBitmapList.addAll(bottom_bitmaps);
                    }
                });
            }
        });
        mThread.start();
    }

    // Moves the preview to the touched position and shows the frame under it
    private void seekTo(float paramFloat) {
        try {
            // The preview is centred on the finger, so half its width is taken off before clamping
            // to the track [0, iWidth].
            float f = paramFloat - imageviewPreview.getWidth() / 2;
            if (f < 0)
                f = 0;
            if (f > iWidth)
                f = iWidth;
            lp.leftMargin = (int) f;
            // This picks the first slice whose right edge is at or past f. With the table above, a
            // touch at x=200 gives f=150 and frame index 4. If f is greater than the last entry,
            // no frame matches and the previous frame stays shown.
            for (int i = 0; i < arrayWidth.length; i++) {
                if (arrayWidth[i] >= f) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.ok_bt:
                // This guards against an index with no frame behind it, for example when
                // extraction stopped early. In that case the activity closes without a result.
                if (currentPos >= bitmaps.size()) {
                    finish();
                    break;
                }
                Intent intent = new Intent();
                // The chosen bitmap is returned through ConstantCache, not through the intent,
                // which goes back empty.
                ConstantCache.currentVideoCoverBitmap = bitmaps.get(currentPos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void getVideoThumbnail(String uri) {
        // 获得视频缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds. Example: 60000 ms / 30 gives 2000, so frames are
            // taken at 2 s, 4 s … 60 s. The extra 1000L turns each time into the microseconds that
            // getFrameAtTime expects.
            int onceTime = Integer.valueOf(time) / pic_count;
            for (int i = 1; i <= pic_count; i++) {
                Bitmap stream = retriever.getFrameAtTime(i * onceTime * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                bitmaps.add(stream);
                // Only frames 3, 6, … 30 go to the strip, which gives 10 thumbnails out of 30
                // frames.
                if (i % bottom_count == 0) {
                    bottom_bitmaps.add(stream);
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
    }

    public void addImgView(Bitmap map) {
        SquareImageView img = new SquareImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Each thumbnail gets weight 1, so the thumbnails share the strip's width in the
        // horizontal LinearLayout.
        lp.weight = 1;
        img.setLayoutParams(lp);
        img.setImageBitmap(map);
        linearLayout.addView(img);
    }
}
