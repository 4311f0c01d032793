/*
 * A bottom action sheet that either takes a photo with the system camera or picks images through
 * PicSelectorActivity, then returns the file paths through one of two callbacks. onCreateDialog
 * inflates the sheet and initView wires its three buttons. onClick checks runtime permissions and
 * either starts the matching activity for a result or shows a permissions dialog. Before
 * launching, the optional setPicBundle callback supplies a Bundle that decides multi-select and
 * lists paths already chosen. onActivityResult routes the outcome: list results go to
 * setPicPathList, single paths go to GetPicPath, and most branches dismiss the sheet. Callbacks
 * are read at tap time and on result, so they must be set before the user taps.
 */
package com.zalverio.mine.widget;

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

import com.zalverio.mine.R;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.dialog.PermissionsDialog.OnButtonClickClick;

import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.cons.Common;
import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.utilscollection.manager.CameraHelper;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFrgDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = PhotoFrgDialog.class.getSimpleName();
    /**
     * 按钮所在布局
     */
    private View goLayout;
    /**
     * 拍照按钮
     */
    private TextView button1;
    /**
     * 选择照片按钮
     */
    private TextView button2;
    /**
     * 取消按钮
     */
    private TextView cancleBt;
    /**
     * 当前类型
     */
    private int currentType = 0;
    /**
     * 选取照片
     */
    private int WRITE_PHOTO = 1;
    /**
     * 自定义布局
     */
    private View rootView;
    /**
     * 是否可以多选
     */
    private boolean mCanSelectMulti;
    /**
     * 从哪个页面调用图片选择器
     * 0 -默认,
     * 1 -可多选
     */
    private int mFromWhere = 0;
    /**
     * 传递额外参数，是否从反馈界面跳转
     * 0 -默认,
     * 1 -反馈
     */
    private int fromFeedBack = 1;
    /**
     * 保存拍照图片的路径
     */
    private Uri imageFilePath;

    /**
     * 回调
     */
    public GetPicPath mGetPicOk;
    /**
     * Receives the whole path list whenever multi-select applies: after a camera shot with
     * mFromWhere set to 1, and after a multi-select pick.
     */
    public setPicPathList plist;
    /**
     * Queried each time a button launches an activity. The returned Bundle is read for the
     * "it_can_select_multi" flag and the "it_bitmap_paths" list.
     */
    public setPicBundle mBundle;
    /**
     * Paths chosen before this sheet opened, taken from the bundle only when that list is
     * non-empty. A camera shot is appended after them, so the caller gets the old and new paths
     * together.
     */
    private ArrayList<String> mListPath;

    public void finish() {
        dismiss();
    }

    /**
     * Set this before the user taps. A value of 1 forces multi-select whatever the bundle says,
     * and it sends a camera result to the list callback instead of the single-path one.
     */
    public void setFromWhere(int mFromWhere) {
        this.mFromWhere = mFromWhere;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because it becomes the content of a new Dialog. initView
        // must run right after this so the buttons are wired before the dialog shows.
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.frag_more_pic_window, null);
        initView();
        final Dialog mDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        mDialog.setContentView(rootView);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        // Bottom gravity, zero decor padding and x and y offsets of 0 keep the sheet flush with
        // the bottom and the sides of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.pop_anim_style);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return mDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        goLayout = rootView.findViewById(R.id.go_layout);
        button1 = (TextView) rootView.findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button2 = (TextView) rootView.findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        cancleBt = (TextView) rootView.findViewById(R.id.cancle_bt);
        cancleBt.setOnClickListener(this);
        // 选择拍照
        currentType = WRITE_PHOTO;
    }

    /**
     * 启动拍照
     */
    private void goTakingPictures() {
        // Reads the bundle the same way goWritePhoto does, so that onActivityResult already knows
        // the earlier paths and whether to use the list callback when the photo returns.
        if (mBundle != null) {
            Bundle bundle = mBundle.onSetPicBunle();
            mCanSelectMulti = bundle.getBoolean("it_can_select_multi", false);
            ArrayList listPath = bundle.getParcelableArrayList("it_bitmap_paths");
            if (listPath.size() > 0) {
                mListPath = listPath;
            }
            // 为1时可以多选
            if (mFromWhere == 1) {
                mCanSelectMulti = true;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // An empty MediaStore entry with a JPEG MIME type is inserted first, and its content Uri
        // is passed as EXTRA_OUTPUT so the camera writes the full image there. The Uri is kept in
        // imageFilePath because the camera branch of onActivityResult reads the image from it, not
        // from the returned Intent.
        imageFilePath = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, Common.REQ_CODE_SYSTEM_CAMERA);
    }

    /**
     * 启动文件夹中找照片
     */
    private void goWritePhoto() {
        Intent it = new Intent(getActivity(), PicSelectorActivity.class);
        // 如果是反馈
        it.putExtra("it_from_feed_back", fromFeedBack);
        if (null != mBundle) {
            Bundle bundle = mBundle.onSetPicBunle();
            mCanSelectMulti = bundle.getBoolean("it_can_select_multi", false);
            ArrayList listPath = bundle.getParcelableArrayList("it_bitmap_paths");
            if (listPath.size() > 0) {
                mListPath = listPath;
            }
            // 为1时可以多选
            if (mFromWhere == 1) {
                mCanSelectMulti = true;
            }
            // Multi-select extras are added only when multi-select is on. Otherwise the selector
            // gets neither the flag nor the prior list, and onActivityResult reports just the
            // first path.
            if (mCanSelectMulti) {
                it.putExtra("it_can_select_multi", mCanSelectMulti);
                it.putExtra("it_bitmap_paths", mListPath);
            }
        }
        it.putExtra("it_draft_box_data", 1);
        startActivityForResult(it,
                Common.REQ_CODE_PIC_SELECTOR);
    }

    /**
     * Shared by every permissions dialog shown from onClick. The left button dismisses this sheet;
     * the right button leaves it open.
     */
    private OnButtonClickClick mOnButtonClickClick = new OnButtonClickClick() {
        @Override
        public void onClickLeft() {
            finish();
        }

        @Override
        public void onClickRight() {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or selector closes the whole sheet, so the user has to reopen it to
        // try again.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        if (requestCode == Common.REQ_CODE_SYSTEM_CAMERA
                && resultCode == Activity.RESULT_OK) {// 手机拍照
            try {
                String filePath = null;
                String[] proj = {
                        MediaStore.Images.Media.DATA
                };
                // Turns the Uri inserted in goTakingPictures into a file system path by reading
                // the DATA column of the first row. Any exception here, such as from a null
                // cursor, is caught below and the sheet stays open.
                Cursor cursor = getActivity().managedQuery(imageFilePath, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
                File file = new File(filePath);
                ArrayList<String> tempList = new ArrayList<String>();
                // Example: with two earlier paths and a new shot, tempList holds three entries,
                // and the new path is last.
                if (mListPath != null && mListPath.size() > 0) {
                    tempList.addAll(mListPath);
                }
                tempList.add(file.getAbsolutePath());
                // With mFromWhere 1, the list goes to plist and the single-path callback is
                // skipped. If plist is not set, the sheet just closes.
                if (mFromWhere == 1) {
                    if (plist == null) {
                        finish();
                        return;
                    }
                    plist.onSetPicList(tempList);
                    finish();
                    return;
                }
                if (mGetPicOk != null) {
                    mGetPicOk.onGetPicOk(file.getAbsolutePath());
                }
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == Common.REQ_CODE_PIC_SELECTOR
                && resultCode == Activity.RESULT_OK && data != null) {
            // 本地相册选图片
            List<String> imagePaths = data.getStringArrayListExtra("it_bitmap_paths");
            // A missing or empty selection returns without dismissing, so the sheet stays open.
            if (imagePaths == null || imagePaths.isEmpty()) {
                return;
            }
            String pic = "";
            // goWritePhoto sets mCanSelectMulti from the bundle or mFromWhere. When mBundle was
            // null, it keeps its earlier value. When it is off, only the first path is reported.
            if (mCanSelectMulti) {
                if (plist != null) {
                    plist.onSetPicList((ArrayList<String>)
                            imagePaths);
                }
            } else {
                pic = imagePaths.get(0);
                if (mGetPicOk == null) {
                    finish();
                    return;
                }
                mGetPicOk.onGetPicOk(pic);
            }
            finish();
        } else if (requestCode == Common.REQ_CODE_PIC_CORPPER
                && resultCode == Activity.RESULT_OK) {
            // Handled like a single pick: the first path goes to GetPicPath, and an empty list
            // returns without closing.
            List<String> imagePaths = data.getStringArrayListExtra("it_bitmap_paths");
            if (imagePaths == null || imagePaths.isEmpty()) {
                return;
            }
            String pic = imagePaths.get(0);
            if (mGetPicOk == null) {
                finish();
                return;
            }
            mGetPicOk.onGetPicOk(pic);
            finish();
        }
        // Runs after the selector and crop branches and after any unmatched or failed case.
        // Branches that return early skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Both action buttons act only while currentType equals WRITE_PHOTO, and initView sets
        // that value.
        int id = v.getId();
        if (id == R.id.button_1) {
            // 拍照
            if (currentType == WRITE_PHOTO) {
                // Taking a photo needs camera and storage permission, checked in that order. The
                // first missing permission decides which permissions dialog appears, and nothing
                // is launched until a later tap finds both granted.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // 开启相机
                        goTakingPictures();
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(),
                                PermissionsDialog.WriteExternalStoragePermissions,
                                mOnButtonClickClick);
                    }
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(),
                            PermissionsDialog.CameraPermissions,
                            mOnButtonClickClick);
                }
            }
        } else if (id == R.id.button_2) {
            // 选择照片
            if (currentType == WRITE_PHOTO) {
                // Picking from the gallery needs only storage permission.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // 开启照片
                    goWritePhoto();
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(),
                            PermissionsDialog.WriteExternalStoragePermissions,
                            mOnButtonClickClick);
                }
            }
        } else if (id == R.id.cancle_bt) {
            finish();
        }
    }

    /**
     * Probes access by opening the front camera. A null instance shows a toast and a permissions
     * dialog whose two buttons both close the sheet. Otherwise the camera is released and true is
     * returned.
     */
    private boolean checkPermission() {
        Camera camera = CameraHelper.getCameraInstance(CameraHelper.getFrontCameraID());// 获取相机，相机会被占用，如果拿不到，说明相机权限被禁,或则相机有其他应用程序在使用
        if (camera == null) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            DialogManager.getInstance().showPermissionsDialog(getActivity(),
                    PermissionsDialog.RecordAudioPermissions,
                    new OnButtonClickClick() {
                        @Override
                        public void onClickLeft() {
                            finish();
                        }

                        @Override
                        public void onClickRight() {
                            finish();
                        }
                    });
            return false;
        }
        // Releasing is required because an opened Camera stays held until release() is called.
        camera.release();
        return true;
    }


    /**
     * 设置选择图片的路径筛选
     *
     * @param getPicOk
     */
    public void setGetPicOk(GetPicPath getPicOk) {
        this.mGetPicOk = getPicOk;
    }

    /**
     * Receives one absolute path, either from a camera shot (when mFromWhere is not 1) or the
     * first path of a single-select pick.
     */
    public interface GetPicPath {
        void onGetPicOk(String path);
    }

    /**
     * 设置选择图片的路径筛选
     */
    public void setPicPathList(setPicPathList list) {
        this.plist = list;
    }

    /**
     * Receives a list: a new list holding earlier paths plus the shot for the camera, or the
     * selector's own list for a multi-select pick.
     */
    public interface setPicPathList {
        void onSetPicList(ArrayList<String> listPic);
    }

    /**
     * 设置选择图片的路径筛选的bundle
     */
    public void setPicPathBundle(setPicBundle listBundle) {
        this.mBundle = listBundle;
    }

    /**
     * Must return a non-null Bundle containing an "it_bitmap_paths" list, because both launch
     * methods read its size directly.
     */
    public interface setPicBundle {
        Bundle onSetPicBunle();
    }
}
