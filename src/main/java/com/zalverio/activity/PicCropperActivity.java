/*
 * Loads the first image path passed in the "it_bitmap_paths" extra, shows a downscaled copy in a
 * fixed-aspect crop view and, when the navigation bar's right button is pressed, writes the
 * cropped result to external storage. The saved path goes back to the caller as a one-element list
 * under the same "it_bitmap_paths" key, with RESULT_OK. initData decodes the source bitmap before
 * initViews hands it to compressBitmap, so a missing or unreadable path leaves the crop view
 * empty.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.zalverio.R;
import com.zalverio.util.DimenUtil;
import com.zalverio.util.ScreenUtil;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PicCropperActivity extends BaseActivity {

    private static final String TAG = PicCropperActivity.class.getSimpleName();

    @ViewInject(R.id.nbv_act_pic_cropper)
    private NavigationBarView   nbv;

    @ViewInject(R.id.civ_act_pic_cropper)
    private CropImageView       civ;

    /**
     * Full-resolution decode of the first path; it stays null when no path is given or decoding
     * fails.
     */
    private Bitmap              mCurrentBitmap; // 原始图片
    private Bitmap              mReturnBitmap; // 返回的图片

    private String              mCurrentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_cropper);
        ViewUtils.inject(this);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        ArrayList<String> list = getIntent().getStringArrayListExtra("it_bitmap_paths");
        // Only the first path is used and any further entries are ignored; an absent or empty list
        // leaves the bitmap null.
        if (null != list && list.size() > 0) {
            mCurrentPath = list.get(0);
            if (!TextUtils.isEmpty(mCurrentPath)) {
                mCurrentBitmap = BitmapFactory.decodeFile(mCurrentPath);
            }
        }
    }

    private void initViews() {
        nbv.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nbv.setRightTxtBackground(R.drawable.bg_pic_cropper_use);
        nbv.setRightTxtColor(getResources().getColor(R.color.txt_white));
        // Expects the right text view to sit in a LinearLayout, and changes the margins on that
        // view's own params object instead of setting new params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nbv.getTv_right().getLayoutParams();
        params.topMargin = DimenUtil.dp2px(this, 6.0F);
        params.bottomMargin = DimenUtil.dp2px(this, 6.0F);
        params.rightMargin = DimenUtil.dp2px(this, 8.0F);
        nbv.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropImageAndFinish();
            }
        });

        // The crop view receives only the downscaled copy, so the cropped output has the reduced
        // resolution and not the original's.
        Bitmap temp = compressBitmap(mCurrentBitmap);
        if (temp != null)
            civ.setImageBitmap(temp);
        civ.setFixedAspectRatio(true);
        civ.setGuidelines(0);
    }

    /**
     * 截取图片并返回给调用Activity
     */
    protected void cropImageAndFinish() {
        mReturnBitmap = civ.getCroppedImage();
        // A null crop leaves the screen open and sets no result.
        if (null != mReturnBitmap) {
            // 先将图片存到本地，再把路径传给调用的Activity
            String resultPath = saveImageFile(mReturnBitmap);

            // The path is null when external storage is not mounted or the file could not be
            // written. The null is still returned
            // with RESULT_OK.
            Intent intent = new Intent();
            ArrayList<String> list = new ArrayList<String>();
            list.add(resultPath);
            intent.putExtra("it_bitmap_paths", list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 压缩bitmap到屏幕宽度
     */
    private Bitmap compressBitmap(Bitmap bm) {
        if (null == bm) {
            return null;
        } else {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // 只读取尺寸
            op.inJustDecodeBounds = true;
            // Re-encodes to JPEG at quality 100 so that the decoded dimensions can be read from
            // the byte array; the sampled decode below reads these same bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            BitmapFactory.decodeByteArray(data, 0, data.length, op);
            // 获取宽度
            int w = op.outWidth;
            // 压缩到屏幕宽度
            float ww = ScreenUtil.instance(this).getScreenWidth();
            // 设置采样率
            int be = 1;
            // The integer cast truncates. A width of 2160 on a 1080-pixel screen gives 2, while
            // 1500 gives 1 (1.38 truncated), so an image only modestly wider than the screen is
            // not reduced.
            if (w > ww) {
                be = (int) (op.outWidth / ww);
            }
            // Keeps the sample size at least 1 if the division yields 0 or less.
            if (be <= 0) {
                be = 1;
            }
            op.inSampleSize = be;
            // 设置读出图片
            op.inJustDecodeBounds = false;
            // 读出缩略图
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, op);
        }

        return bm;
    }

    /**
     * 将返回的图片保存到本地，返回本地路径
     */
    private String saveImageFile(Bitmap bitmap) {
        String path;
        // Without mounted external storage the user sees a toast and null is returned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.check_sdcard_failure, Toast.LENGTH_SHORT).show();
            path = null;
        } else {
            String image_tmp_path = Environment.getExternalStorageDirectory() + "/aiyuebang/image";
            File dir = new File(image_tmp_path);
            dir.mkdirs();
            // Each save writes a new file, named by the current millisecond time, into the same
            // directory; earlier files are not removed here.
            path = Environment.getExternalStorageDirectory() + "/aiyuebang/image/" + System.currentTimeMillis() + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                new File(path).delete();
                path = null;
            }
        }

        return path;
    }
}
