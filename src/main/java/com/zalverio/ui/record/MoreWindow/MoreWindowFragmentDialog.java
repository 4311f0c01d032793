/*
 * Shows a full-screen transparent dialog over a blurred snapshot of the host activity, letting the
 * user start a text, photo, video or audio diary entry or resume a saved draft. onCreateDialog
 * loads the current user's draft from SharedPreferences and CacheUtils and drops media paths that
 * no longer point to files. If the stored draft type still has content, the dialog opens on the
 * two-button layout in draft mode instead of the four-item type picker. onClick acts on the mode
 * in currentType: tapping a type swaps to the two-button layout, and the buttons check runtime
 * permissions before launching a recorder, a picker or the system camera or chooser. Camera and
 * chooser results return through onActivityResult, which validates them and forwards paths to
 * WriteDiaryActivity.
 */
package com.zalverio.ui.record.MoreWindow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.basesdk.utils.BlurUtil;
import com.base.basesdk.utils.CameraHelper;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.RecordHelper;
import com.zalverio.ui.pic.selector.PicSelectorActivity;
import com.zalverio.ui.record.audio.RecordAudioActivity;
import com.zalverio.ui.record.video.NewRecordVideoActivity;
import com.zalverio.ui.record.writediary.WriteDiaryActivity;
import com.zalverio.utils.CacheUtils;
import com.zalverio.utils.ExceptionUtil;
import com.zalverio.utils.FileUtils;
import com.zalverio.utils.OSUtil;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.PermissionsDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 更多写作选项的弹窗
 */

public class MoreWindowFragmentDialog extends DialogFragment implements View.OnClickListener {
    public static String TAG = MoreWindowFragmentDialog.class.getSimpleName();
    private View rootView;

    private View typeLayout;//初始选择布局
    private TextView button1;//跳转后的按钮 1
    private TextView button2;//跳转后的按钮 2
    private TextView cancleBt;//跳转后的取消按钮
    /**
     * Area around the dialog content; tapping it dismisses the dialog in onClick.
     */
    private View empleView;
    /**
     * Receives the blurred snapshot of the host activity made in initView.
     */
    private ImageView backgroupImg;
    private String mCurrentVideoPath;//本地视频地址
    private String mCurrentAudioPath;//本地音频地址
    private String mCurrentFromWhere;//从哪里进入写日记的
    private long mCurrentDuration;//时长

    private int mCurrentViewType;//草稿的类型 1 图片 2 视频 3 音频 5 文字

    /**
     * Decides what button_1 and button_2 do in onClick; set when a type item is tapped, or to
     * WRITE_DRAFT by onCreateDialog when a usable draft exists.
     */
    private int currentType = 0;//当前点击的动作
    /**
     * The values 0 to 4 are only compared with currentType, so each must stay distinct.
     */
    private int WRITE_TEXT = 0;//写文本
    private int WRITE_PHOTO = 1;//照片
    private int WRITE_VIDEO = 2;//视频
    private int WRITE_AUDIO = 3;//音频
    private int WRITE_DRAFT = 4;//草稿

    /**
     * MediaStore row URI created in goTakingPictures and read back in onActivityResult for request
     * 1029; it is held only in this field.
     */
    private Uri imageFilePath;
    /**
     * Draft image paths from CacheUtils; null when nothing was cached, so every use checks for
     * null first.
     */
    private ArrayList<String> mImagePaths;
    private View goLayout;
    private String et_content;//缓存的文本
    /**
     * Appended to every draft key so each user's draft is stored separately.
     */
    private int userId;


    /**
     * Dismissing removes only this dialog fragment; the host activity stays open.
     */
    public void finish() {
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The content view is built in onCreateDialog and set on the Dialog directly, so nothing extra
     * is returned here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Runs when the fragment builds its dialog: inflates the layout, restores and prunes the
     * user's draft, picks the starting layout, then sizes the window to fill the screen.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null parent is used because the view is attached to the Dialog below, not to a
        // container.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.frg_more_window, null);
        // Must run before the draft check, because setShowLayout writes to the buttons and layouts
        // that initView looks up.
        initView();
        // Read before the keys below, each of which is a base name followed by the id; for
        // example, user 42 reads "cache_text42".
        userId = ZalveRioApplication.getUserId();
        et_content = SharedPreferencesUtils.getStringValue("cache_text" + userId);
        mImagePaths = (ArrayList<String>) CacheUtils.get(getActivity()).getAsObject("it_bitmap_paths" + userId);
        mCurrentAudioPath = SharedPreferencesUtils.getStringValue("it_record_audio_path" + userId);
        mCurrentVideoPath = SharedPreferencesUtils.getStringValue("it_record_video_path" + userId);
        mCurrentDuration = SharedPreferencesUtils.getLongValue("it_record_duration" + userId);
        mCurrentFromWhere = SharedPreferencesUtils.getStringValue("it_from_where" + userId);
        mCurrentViewType = SharedPreferencesUtils.getIntValue("it_content_type" + userId);
        // 判断是否为文件，如果不是文件就从列表中删除
        if (mImagePaths != null && mImagePaths.size() > 0) {
            // Removing at index i shifts later items left, so i is decremented to test the same
            // index again; with [a, missing, b] the missing entry at index 1 is removed and b is
            // then checked at index 1.
            for (int i = 0; i < mImagePaths.size(); i++) {
                if (!FileUtils.isFile(mImagePaths.get(i))) {
                    mImagePaths.remove(i);
                    i--;
                }
            }
        }
        // Stale audio and video paths become "" so the isEmpty checks in the draft switch and in
        // button_2 treat them as absent.
        if (!TextUtils.isEmpty(mCurrentAudioPath) && !FileUtils.isFile(mCurrentAudioPath)) {
            mCurrentAudioPath = "";
        }
        if (!TextUtils.isEmpty(mCurrentVideoPath) && !FileUtils.isFile(mCurrentVideoPath)) {
            mCurrentVideoPath = "";
        }
        // 判断是否可以显示草稿箱按钮
        switch (mCurrentViewType) {
            // Draft mode is chosen only from the saved content type, and only if that type's
            // content survived pruning; for example, type 2 whose video file was deleted keeps the
            // type picker. Any type other than 1, 2, 3 or 5 leaves currentType at WRITE_TEXT.
            case 1:
                if (mImagePaths != null && mImagePaths.size() > 0) {
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记", "发表草稿箱中的日记");
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记", "发表草稿箱中的日记");
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记", "发表草稿箱中的日记");
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(et_content)) {
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记", "发表草稿箱中的日记");
                }
                break;
        }
        // The transparent style together with MATCH_PARENT width and height lets the blurred
        // background cover the whole screen.
        Dialog dialog = new Dialog(getActivity(), R.style.bg_transparent_dialog);
        dialog.setContentView(rootView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Clearing the decor padding lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.pop_anim_style);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 布局
     */
    private void initView() {
        // The four entry items open the text, photo, video and audio flows through onClick.
        TextView item_1 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_1);
        TextView item_2 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_2);
        TextView item_3 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_3);
        TextView item_4 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_4);

        typeLayout = rootView.findViewById(R.id.type_layout);
        backgroupImg = (ImageView) rootView.findViewById(R.id.backgroup_img);
        goLayout = rootView.findViewById(R.id.go_layout);
        button1 = (TextView) rootView.findViewById(R.id.button_1);
        button2 = (TextView) rootView.findViewById(R.id.button_2);
        cancleBt = (TextView) rootView.findViewById(R.id.cancle_bt);
        empleView = rootView.findViewById(R.id.emple_view);

        // This fragment is the one listener for all these views; onClick dispatches by view id.
        item_1.setOnClickListener(this);
        item_2.setOnClickListener(this);
        item_3.setOnClickListener(this);
        item_4.setOnClickListener(this);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        cancleBt.setOnClickListener(this);
        empleView.setOnClickListener(this);

        // The close icon has its own listener and dismisses directly, whatever currentType is.
        ImageView close = (ImageView) rootView.findViewById(R.id.iv_view_popup_more_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }


        });

        // Blurs a snapshot of the host activity's decor view to use as the background; on failure
        // the exception goes to ExceptionUtil and the dialog opens without that image.
        Bitmap sBlurBg;
        try {
            sBlurBg = BlurUtil.getBlurImgFromView(getActivity().getWindow().getDecorView());
            backgroupImg.setImageBitmap(sBlurBg);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }

        // Starts on the type picker; onCreateDialog may switch to the draft buttons right after
        // this returns.
        typeLayout.setVisibility(View.VISIBLE);
        goLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the three requests this fragment starts: 1029 from goTakingPictures, 1040 from
     * goLocationVideo and 1041 from goLocationAudio.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // RESULT_CANCELED closes the dialog for every request, including cancelled camera, video
        // and audio picks.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else if (requestCode == 1029 && resultCode == Activity.RESULT_OK) {
            try {
                // Turns the capture URI in imageFilePath back into a file path through the DATA
                // column; the camera wrote to that URI because it was passed as EXTRA_OUTPUT.
                String[] proj = {MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor actualimagecursor = getActivity().managedQuery(imageFilePath, proj, null,
                        null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Any failure here, such as no row or a null path, is caught below and only
                // logged, and the dialog stays open.
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor
                        .getString(actual_image_column_index);
                File file = new File(img_path);
                ArrayList<String> list = new ArrayList<>();
                list.add(file.getAbsolutePath());
                Intent intent = new Intent(getActivity(), WriteDiaryActivity.class);
                // Sent as an ArrayList under the same key and with the same type 1 that button_2
                // uses for image drafts.
                intent.putExtra("it_bitmap_paths", list);
                intent.putExtra("it_content_type", 1);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1040 && resultCode == Activity.RESULT_OK) {
            //mp4 选取结果
            Uri uri = data.getData();
            // The size check runs before the path lookup; an oversized pick shows a toast but does
            // not dismiss, while a wrong format does.
            if (RecordHelper.getSize(getActivity(), uri) <= 524288000L) {
                // A null path shows a toast and keeps the dialog open; otherwise only the path
                // suffix is checked, and only in all-lowercase or all-uppercase form, so
                // "clip.Mp4" is rejected.
                String url = RecordHelper.getPath(getActivity(), uri);
                if (url == null) {
                    ToastUtils.showShort("获取视频文件失败！");
                } else if (url.endsWith("mp4") || url.endsWith("MP4")) {
                    Intent intent = new Intent(getActivity(), WriteDiaryActivity.class);
                    intent.putExtra("it_record_video_path", url);
                    intent.putExtra("it_content_type", 2);
                    // The duration comes from RecordHelper for the picked URI and is passed
                    // unchanged for video.
                    intent.putExtra("it_record_duration", RecordHelper.getDuration(getActivity(), uri));
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShort("请选择格式为mp4的视频！");
                    finish();
                }

            } else {
                ToastUtils.shortToast(R.string.video_file_size_limit);
            }

        } else if (requestCode == 1041 && resultCode == Activity.RESULT_OK) {
            //mp3 选取结果
            Uri uri = data.getData();
            if (RecordHelper.getSize(getActivity(), uri) <= 104857600L) {
                String url = RecordHelper.getPath(getActivity(), uri);
                if (url == null) {
                    ToastUtils.showShort("获取音频文件失败！");
                } else if (url.endsWith("mp3") || url.endsWith("MP3")) {
                    Intent intent = new Intent(getActivity(), WriteDiaryActivity.class);
                    intent.putExtra("it_record_audio_path", url);
                    intent.putExtra("it_content_type", 3);
                    // For audio, 1000 is added to the duration from RecordHelper before it is
                    // passed on.
                    intent.putExtra("it_record_duration", RecordHelper.getDuration(getActivity(), uri) + 1000L);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShort("请选择mp3格式音频！");
                    finish();
                }
            } else {
                ToastUtils.shortToast(R.string.audio_file_size_limit);
            }
        }

    }

    /**
     * 进入文字记录
     */
    private void goWriteText() {
        // Starts an empty entry with type 5, the same code used for text drafts; text needs no
        // second step.
        Intent intent = new Intent(getActivity(), WriteDiaryActivity.class);
        intent.putExtra("it_content_type", 5);
        intent.putExtra("it_from_where", "readerClub.home");
        startActivity(intent);
        finish();
    }

    /**
     * 进入图片记录
     */
    private void goWritePhoto() {
        // Opens the picture selector in multi-select mode, which then handles the rest of the
        // flow, and closes this dialog.
        Intent intent = new Intent(getActivity(), PicSelectorActivity.class);
        intent.putExtra("it_content_type", 1);
        intent.putExtra("it_can_select_multi", true);
        intent.putExtra("it_from_where", "readerClub.home");
        startActivity(intent);
        finish();
    }

    /**
     * 拍照
     */
    private void goTakingPictures() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // An empty JPEG row is inserted into external MediaStore first so the camera app has a URI
        // to write into.
        imageFilePath = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
        // Calling startActivityForResult on the fragment routes the result to this fragment's
        // onActivityResult, and the dialog stays open until then.
        startActivityForResult(intent, 1029);
    }

    /**
     * 进入视频记录 摄像
     */
    private void goWriteVideo() {
        // Refreshes the media store through OSUtil before the video recorder opens.
        OSUtil.refreshMediaStore(ZalveRioApplication.getInstance());
        Intent intent = new Intent(getActivity(), NewRecordVideoActivity.class);
        intent.putExtra("it_from_where", "readerClub.home");
        startActivity(intent);
        finish();
    }

    /**
     * 进入本地视频记录
     */
    private void goLocationVideo() {
        // A generic content picker limited to video MIME types and openable items, shown in a
        // chooser; if no app can handle it, a toast appears instead of a crash.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.video_upload)), 1040);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.shortToast(R.string.please_install_file_chooser);
        }
    }

    /**
     * 进入本地音频记录
     */
    private void goLocationAudio() {
        // Same flow as goLocationVideo, but for audio MIME types and request 1041.
        Intent intent = new Intent();
        intent.setType("audio/*"); //选择音频
        intent.setAction(Intent.ACTION_GET_CONTENT); //使用Intent.ACTION_GET_CONTENT这个Action
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.please_select_one_file_to_upload)), 1041);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.shortToast(R.string.please_install_file_chooser);
        }
    }

    /**
     * 进入音频记录
     */
    private void goWriteAudio() {
        // Opens the in-app audio recorder and closes this dialog without waiting for a result.
        Intent intent = new Intent(getActivity(), RecordAudioActivity.class);
        intent.putExtra("it_from_where", "readerClub.home");
        startActivity(intent);
        finish();
    }

    /**
     * 显示按钮
     */
    private void setShowLayout(String text1, String text2) {
        // Swaps the type picker for the two-button layout and relabels the buttons; what the
        // buttons do depends on currentType, so every caller sets currentType as well.
        button1.setText(text1);
        button2.setText(text2);
        typeLayout.setVisibility(View.GONE);
        goLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Permissions are checked in a fixed order and only the first missing one is requested,
     * through a dialog whose left button closes this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_bt:
                finish();
                break;
            case R.id.button_1:
                // Taking a photo needs CAMERA, then WRITE_EXTERNAL_STORAGE.
                if (currentType == WRITE_PHOTO) { // 拍照
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                            .permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                                .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            goTakingPictures();
                        } else {
                            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions,
                                    mOnButtonClickClick);
                        }
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                    }
                } else if (currentType == WRITE_VIDEO) {  // 摄像
                    // Recording video needs CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, and
                    // then a successful test open of the camera in checkPermission.
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                            .permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                                .permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                                    .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // 先测试能否打开相机
                                if (checkPermission()) {
                                    goWriteVideo();
                                }
                            } else {
                                DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions,
                                        mOnButtonClickClick);
                            }
                        } else {
                            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions,
                                    mOnButtonClickClick);
                        }
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                    }
                } else if (currentType == WRITE_AUDIO) {  // 录音
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission
                            .RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                                .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            goWriteAudio();
                        } else {
                            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions,
                                    mOnButtonClickClick);
                        }
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions,
                                mOnButtonClickClick);
                    }
                } else if (currentType == WRITE_DRAFT) {
                    // In draft mode, button_1 means starting a new entry, so it returns to the
                    // type picker; currentType stays WRITE_DRAFT until a type item is tapped.
                    typeLayout.setVisibility(View.VISIBLE);
                    goLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.button_2:
                if (currentType == WRITE_PHOTO) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                            .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        goWritePhoto();
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions,
                                mOnButtonClickClick);
                    }

                } else if (currentType == WRITE_VIDEO) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                            .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Both layouts are hidden while the chooser is open, leaving only the
                        // blurred background; if onActivityResult does not dismiss, the dialog
                        // stays in that state.
                        goLocationVideo();
                        typeLayout.setVisibility(View.GONE);
                        goLayout.setVisibility(View.GONE);
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions,
                                mOnButtonClickClick);
                    }
                } else if (currentType == WRITE_AUDIO) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest
                            .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        goLocationAudio();
                        typeLayout.setVisibility(View.GONE);
                        goLayout.setVisibility(View.GONE);
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions,
                                mOnButtonClickClick);
                    }
                } else if (currentType == WRITE_DRAFT) {
                    // Rebuilds the draft from the fields loaded in onCreateDialog, adding each
                    // extra only when its content is non-empty; audio and video both send the same
                    // stored duration under it_record_duration.
                    Intent intent = new Intent(getActivity(), WriteDiaryActivity.class);
                    intent.putExtra("it_from_where", mCurrentFromWhere);
                    intent.putExtra("it_content_type", mCurrentViewType);
                    if (!TextUtils.isEmpty(et_content)) {
                        intent.putExtra("cache_text", et_content);
                    }
                    if (mImagePaths != null && mImagePaths.size() > 0) {
                        intent.putExtra("it_bitmap_paths", mImagePaths);
                    }
                    if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                        intent.putExtra("it_record_audio_path", mCurrentAudioPath);
                        intent.putExtra("it_record_duration", mCurrentDuration);
                    }
                    if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                        intent.putExtra("it_record_video_path", mCurrentVideoPath);
                        intent.putExtra("it_record_duration", mCurrentDuration);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_view_popup_more_1:
                // Text has no second step, so it goes straight to WriteDiaryActivity without the
                // two-button layout.
                currentType = WRITE_TEXT;
                goWriteText();
                break;
            case R.id.tv_view_popup_more_2:
                currentType = WRITE_PHOTO;
                setShowLayout("照相", "本地照片");
                break;
            case R.id.tv_view_popup_more_3:
                currentType = WRITE_VIDEO;
                setShowLayout("摄像", "本地视频");
                break;
            case R.id.tv_view_popup_more_4:
                currentType = WRITE_AUDIO;
                setShowLayout("录音", "本地音频");
                break;
            // Taps outside the content dismiss the dialog.
            case R.id.emple_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Tries to open the front camera through CameraHelper. A null result shows a toast and the
     * record-audio permission dialog, where either button closes this fragment. On success, the
     * camera is released at once so the recorder can open it.
     */
    private boolean checkPermission() {
        int cameraId = CameraHelper.getFrontCameraID();
        Camera mCamera = CameraHelper.getCameraInstance(cameraId);
        if (mCamera == null) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions,
                    new PermissionsDialog.OnButtonClickClick() {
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
        } else {
            mCamera.release();
            return true;


        }
    }

    /**
     * Shared callback for the permission prompts in onClick: the left button dismisses this dialog
     * and the right button does nothing here.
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
}
