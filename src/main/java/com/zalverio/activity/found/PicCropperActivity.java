/*
 * Lets the user crop one image to a 180 by 180 circular area and returns the result to the caller.
 * The path of the source image comes from the first entry of the it_bitmap_paths list extra, and
 * it is loaded into the crop view. Tapping the right navigation button crops the image, writes it
 * as a JPEG file under the external storage directory, and returns that file's path in a one-item
 * list under the same extra key, with RESULT_OK.
 */
package com.zalverio.activity.found;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.view.NavigationBarView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图片剪切
 */
@ContentView(R.layout.act_pic_cropper)
public class PicCropperActivity extends BaseActivity {

    private static final String TAG = "PicCropperActivity";

    @ViewInject(R.id.nbv_act_pic_cropper)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.civ_act_pic_cropper)
    private CropImageView cropView;

    // 待剪切图片的路径
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readImagePath();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PicCropperActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PicCropperActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 读取图片路径
     */
    private void readImagePath() {
        // Only the first path is used; with a missing or empty list imagePath stays null.
        List<String> paths = getIntent().getStringArrayListExtra("it_bitmap_paths");
        if (paths != null && !paths.isEmpty()) {
            imagePath = paths.get(0);
        }
    }

    private void initViews() {
        // 设置导航
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the left button sets no result, so the caller gets the default
                // result code.
                finish();
            }
        });
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 剪切
                cropAndReturn();
            }
        });
        // 剪切框属性
        cropView.setCompressFormat(Bitmap.CompressFormat.PNG);
        // CIRCLE_SQUARE shows a circle guide on a square crop frame, so the output bitmap is still
        // square.
        cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE); // 圆形
        // Together with setOutputWidth this fixes the cropped bitmap at 180 by 180 pixels whatever
        // the source size.
        cropView.setOutputHeight(180);
        cropView.setOutputWidth(180);
        // 填充图片
        x.image().bind(cropView, imagePath);

    }

    /**
     * 剪切图片，生成新图，并返回上一个页面
     */
    private void cropAndReturn() {
        // The source is given again as a Uri parsed from the same path that was loaded for
        // display.
        cropView.startCrop(Uri.parse(imagePath),
                new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // Nothing happens on a null bitmap, so the screen stays open.
                        if (cropped != null) {
                            String path = saveBitmapToFile(cropped);
                            Intent intent = new Intent();
                            List<String> paths = new ArrayList<>();
                            paths.add(path);
                            // The result reuses the input key it_bitmap_paths, so the caller reads
                            // both with the same code.
                            intent.putExtra("it_bitmap_paths", (ArrayList<String>) paths);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    // A crop error leaves the user on this screen without a message.
                    @Override
                    public void onError() {
                    }
                },
                new SaveCallback() {
                    // Both save callbacks are empty; the result is written by saveBitmapToFile
                    // from the cropped bitmap instead.
                    @Override
                    public void onSuccess(Uri outputUri) {
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    private String saveBitmapToFile(Bitmap bmp) {
        String filePath = null;
        // 判断sdcard是否挂载
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // If external storage is not mounted, a toast is shown and null is returned instead of
            // a path.
            Toast.makeText(this,
                    R.string.check_sdcard_failure, Toast.LENGTH_SHORT)
                    .show();
            return null;
        }
        // The image directory is created on the first save if it does not exist yet.
        File dirFile = new File(Environment.getExternalStorageDirectory()
                + "/ayb/image");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The name is the current time in milliseconds plus ".jpg", so each crop writes a new file
        // rather than overwriting the last one.
        filePath = Environment.getExternalStorageDirectory() + "/ayb/image/"
                + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // Written as JPEG at quality 100; the PNG format set on cropView is not used here
            // because the bitmap is compressed directly.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
}
