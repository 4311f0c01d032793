/*
 * Shows a bottom action sheet with three choices: take a photo, pick from the gallery through
 * PicSelectorActivity, or cancel. A tap checks runtime permissions first, then goTakingPictures or
 * goWritePhoto reads optional settings from the mBundle callback and starts an activity for a
 * result. onActivityResult maps request codes 1029 (camera), 1023 (gallery) and 1022 to either the
 * list callback plist or the single-path callback mGetPicOk, then closes the sheet. mFromWhere set
 * to 1 forces multi-select and sends camera results to plist. Register the callbacks before the
 * user taps.
 */
package com.zalverio.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.basesdk.utils.CameraHelper;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.pic.selector.PicSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PhotoFragment.
 */
public class PhotoFrgDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;

    private View goLayout;
    private TextView button1;
    private TextView button2;
    private TextView cancleBt;
    public static String TAG = PhotoFrgDialog.class.getSimpleName();
    /**
     * Asked for a fresh Bundle each time the camera or gallery opens. When null, single-select
     * with no earlier paths is used.
     */
    public setPicBundle mBundle;
    public setPicPathList plist;
    public GetPicPath mGetPicOk;
    /**
     * A value of 1 turns on multi-select and is the only value for which a camera result is
     * delivered.
     */
    private int mFromWhere = 0;
    private boolean mCanSelectMulti;
    /**
     * Paths chosen earlier, taken from the bundle. A camera result is appended after them.
     */
    private ArrayList<String> mListPath;
    /**
     * Always 1; sent to the selector as it_from_feed_back.
     */
    private int fromFeedBack = 1;
    /**
     * MediaStore row created before the camera starts; queried on the result to get the file path.
     */
    private Uri imageFilePath;

    /**
     * Dismisses only this sheet, not the host activity.
     */
    public void finish() {
        dismiss();
    }

    /**
     * 标识请求来源
     *
     * @param mFromWhere 来源
     */
    public void setFromWhere(int mFromWhere) {
        this.mFromWhere = mFromWhere;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.frag_more_pic_window, null);
        initView();

        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(rootView);
        dialog.show();
        Window window = dialog.getWindow();
        // Anchors the sheet to the bottom of the screen and removes the decor view's default
        // padding.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.pop_anim_style);
        lp.x = 0;
        lp.y = 0;

        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        goLayout = rootView.findViewById(R.id.go_layout);
        button1 = (TextView) rootView.findViewById(R.id.button_1);
        button2 = (TextView) rootView.findViewById(R.id.button_2);
        cancleBt = (TextView) rootView.findViewById(R.id.cancle_bt);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        cancleBt.setOnClickListener(this);
        // onClick acts on the camera and gallery buttons only while currentType equals
        // WRITE_PHOTO. That value is set only here, so initView must run before any tap.
        currentType = WRITE_PHOTO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_CANCELED the sheet closes, no callback runs and super is not called.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else {
            // Camera result: reads the DATA column of the inserted URI to get a file path. The
            // list is the earlier paths plus the new one; for example, [a, b] becomes [a, b, new].
            // It is delivered only when mFromWhere is 1; other values neither deliver nor dismiss.
            if (requestCode == 1029 && resultCode == Activity.RESULT_OK) {
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = getActivity().managedQuery(imageFilePath, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    File file = new File(img_path);
                    ArrayList<String> list = new ArrayList<String>();
                    if (mListPath != null && mListPath.size() > 0) {
                        list.addAll(mListPath);
                    }
                    list.add(file.getAbsolutePath());
                    if (mFromWhere == 1) {
                        if (plist == null) {
                            finish();
                            return;
                        }
                        plist.onSetPicList(list);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1023 && resultCode == Activity.RESULT_OK && data != null) {
                // Gallery result is a string list under it_bitmap_paths. An empty or missing list
                // returns at once, with no dismiss and no super call. Multi-select passes the
                // whole list to plist; otherwise only the first path goes to mGetPicOk.
                List<String> list = data.getStringArrayListExtra("it_bitmap_paths");
                if (null == list || list.isEmpty()) return;
                if (mCanSelectMulti) {
                    plist.onSetPicList((ArrayList) list);
                } else {
                    String filePath = list.get(0);
                    if (mGetPicOk == null) {
                        finish();
                        return;
                    }
                    mGetPicOk.onGetPicOk(filePath);
                }
                finish();
            } else if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
                // Request 1022 always takes only the first path, whatever mCanSelectMulti holds.
                List<String> list = data.getStringArrayListExtra("it_bitmap_paths");
                if (null == list || list.isEmpty()) return;
                String filePath = list.get(0);
                if (mGetPicOk == null) {
                    finish();
                    return;
                }
                mGetPicOk.onGetPicOk(filePath);
                finish();
            }
            // Reached only by results that did not return early above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 拍照
     */
    private void goTakingPictures() {
        // A non-empty path list replaces mListPath; an empty one keeps the previous value.
        if (mBundle != null) {
            Bundle bundle = mBundle.onSetPicBunle();
            mCanSelectMulti = bundle.getBoolean("it_can_select_multi", false);
            ArrayList list = bundle.getParcelableArrayList("it_bitmap_paths");
            if (list.size() > 0) {
                mListPath = list;
            }
            //来源为1时允许多选
            if (mFromWhere == 1) {
                mCanSelectMulti = true;
            }
        }
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts an empty JPEG row into external media. The camera writes its picture into that
        // URI through EXTRA_OUTPUT, and the result comes back as request 1029.
        imageFilePath = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
        startActivityForResult(cameraintent, 1029);

    }

    /**
     * 相册照片
     */
    private void goWritePhoto() {
        // The selector always receives it_from_feed_back and it_content_type 1.
        Intent intent2 = new Intent(getActivity(), PicSelectorActivity.class);
        intent2.putExtra("it_from_feed_back", fromFeedBack);
        if (mBundle != null) {//多选添加图片
            Bundle bundle = mBundle.onSetPicBunle();
            mCanSelectMulti = bundle.getBoolean("it_can_select_multi", false);
            ArrayList list = bundle.getParcelableArrayList("it_bitmap_paths");
            if (list.size() > 0) {
                mListPath = list;
            }
            //来源为1时允许多选
            if (mFromWhere == 1) {
                mCanSelectMulti = true;
            }
            // The multi flag and earlier paths go to the selector only when multi-select is on;
            // single-select sends neither.
            if (mCanSelectMulti) {
                intent2.putExtra("it_can_select_multi", mCanSelectMulti);
                intent2.putExtra("it_bitmap_paths", mListPath);
            }
        }
        intent2.putExtra("it_content_type", 1);
        startActivityForResult(intent2, 1023);
    }

    private int currentType = 0;
    private int WRITE_PHOTO = 1;

    @Override
    public void onClick(View view) {
        // The camera needs CAMERA and then WRITE_EXTERNAL_STORAGE, checked in that order, and the
        // dialog for the first missing one is shown. The gallery needs only storage.
        switch (view.getId()) {
            case R.id.cancle_bt://取消
                finish();
                break;
            case R.id.button_1://拍照
                if (currentType == WRITE_PHOTO) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            goTakingPictures();
                        } else {
                            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                        }
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                    }

                }
                break;
            case R.id.button_2://相册
                if (currentType == WRITE_PHOTO) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        goWritePhoto();
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                    }
                }
                break;
        }
    }

    /**
     * Left button closes the sheet; right button does nothing, so the sheet stays open.
     */
    private PermissionsDialog.OnButtonClickClick mOnButtonClickClick = new PermissionsDialog.OnButtonClickClick() {
        @Override
        public void onClickLeft() {
            finish();
        }

        @Override
        public void onClickRight() {
        }
    };

    /**
     * Tests access by opening the front camera. On null it shows a toast and a dialog whose two
     * buttons both close the sheet. Otherwise it releases the camera at once so it is not held.
     */
    private boolean checkPermission() {
        Camera mCamera = null;
        boolean success = true;
        int cameraId = CameraHelper.getFrontCameraID();
        mCamera = CameraHelper.getCameraInstance(cameraId);
        if (mCamera == null) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions, new PermissionsDialog.OnButtonClickClick() {
                @Override
                public void onClickLeft() {
                    finish();
                }

                @Override
                public void onClickRight() {
                    finish();
                }
            });
            success = false;
        } else {
            mCamera.release();
            success = true;
        }
        return success;
    }

    public void setGetPicOk(GetPicPath pic) {
        mGetPicOk = pic;
    }

    public void setPicPathList(setPicPathList plist) {
        this.plist = plist;
    }

    public void setPicPathBundle(setPicBundle bundle) {
        mBundle = bundle;
    }

    /**
     * Supplies the options Bundle, read with the keys it_can_select_multi and it_bitmap_paths.
     */
    public interface setPicBundle {
        Bundle onSetPicBunle();
    }

    /**
     * Receives the full path list, in multi-select and in camera results from source 1.
     */
    public interface setPicPathList {
        void onSetPicList(ArrayList<String> list);
    }

    /**
     * Receives a single file path in single-select mode.
     */
    public interface GetPicPath {
        void onGetPicOk(String filePath);
    }
}
