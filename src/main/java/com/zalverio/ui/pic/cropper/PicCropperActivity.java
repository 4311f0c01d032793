/*
 * Lets the user crop one image, taken from the first entry of the "it_bitmap_paths" list extra,
 * into a circular 180 by 180 result, and hands the saved file's path back over EventBus. initData
 * picks the path, and bindEvent loads that path into the crop view and wires the navigation bar.
 * The right button starts the crop. On a non-null cropped bitmap the image is written to external
 * storage as a JPEG. The path is then posted as a ModifyBabyAverEvent or an AccountEvent, chosen
 * by the boolean extra read in onCreate, and the activity finishes; the left button finishes
 * without posting anything.
 */
package com.zalverio.ui.pic.cropper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import butterknife.BindView;

import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import zalverio.com.hbase.eventbean.ModifyBabyAverEvent;
import zalverio.com.hbase.utils.OptionsUtil;
import com.zalverio.widget.NavigationBarView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 编辑照片页面
 */
public class PicCropperActivity extends BaseActivity {

    private static final String TAG = "PicCropperActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_cropper);
        // An absent extra defaults to false, which routes the result to AccountEvent rather than
        // ModifyBabyAverEvent.
        mIsFromAddModifyBaby = getIntent().getBooleanExtra("from_add_modify_baby", false);
    }

    @BindView(R.id.nbv_act_pic_cropper)
    NavigationBarView nbv;

    @BindView(R.id.civ_act_pic_cropper)
    CropImageView civ;

    /** 当前的图片路径 */
    private String mCurrentPath;

    /** 是否来自添加或修改宝贝页面 */
    private boolean mIsFromAddModifyBaby;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        List<String> list = getIntent().getStringArrayListExtra("it_bitmap_paths");
        // Only the first path is used; a missing or empty list leaves mCurrentPath null.
        if (null != list && !list.isEmpty()) {
            mCurrentPath = list.get(0);
        }
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageAndFinish();
            }
        });
        // These calls shape the crop: a circular frame over a square output of 180 by 180 pixels;
        // the file later written by saveImageFile is still encoded as JPEG.
        civ.setCompressFormat(Bitmap.CompressFormat.PNG);
        civ.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
        civ.setOutputHeight(180);
        civ.setOutputWidth(180);
        ImageLoader.getInstance().displayImage("file://" + mCurrentPath, civ, OptionsUtil.ic_unloaded_white);
    }

    @Override
    public void onClick(View view) {

    }

    private void cropImageAndFinish() {
        // Only the CropCallback does any work; the SaveCallback bodies are empty, so the output is
        // stored by saveImageFile instead.
        civ.startCrop(//
                Uri.parse(mCurrentPath),//
                new CropCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // A null bitmap posts nothing and leaves the activity open.
                        if (cropped != null) {
                            String resultPath = saveImageFile(cropped);
                            Bundle bundle = new Bundle();
                            // Both branches put the path under the same bundle key; only the event
                            // type and its tag differ.
                            if (mIsFromAddModifyBaby) {
                                bundle.putString("it_bitmap_paths", resultPath);
                                EventBus.getDefault().post(new ModifyBabyAverEvent("to_addmodify_baby", bundle));
                            } else {
                                bundle.putString("it_bitmap_paths", resultPath);
                                EventBus.getDefault().post(new AccountEvent("it_bitmap_paths", bundle));
                            }
                            finish();
                        }
                    }
                },//
                new SaveCallback() {

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(Uri outputUri) {

                    }
                });
    }

    /**
     * Builds the file name from the current time in milliseconds, so a time of 1234 gives
     * ".../ayb/image/1234.jpg". Returns null, after showing a toast, when external storage is not
     * mounted.
     */
    private String saveImageFile(Bitmap bitmap) {
        String result = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(Environment.getExternalStorageDirectory() + "/ayb/image");
            if (!fileDir.exists()) {
                // mkdirs also creates any missing parent folders of the image directory.
                fileDir.mkdirs();
            }
            result = Environment.getExternalStorageDirectory() + "/ayb/image/" + System.currentTimeMillis()
                    + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(result);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.shortToast(R.string.check_sdcard_failure);
        }
        return result;
    }

}
