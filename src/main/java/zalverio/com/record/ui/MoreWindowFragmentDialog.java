/*
 * Shows a full-screen dialog over a blurred snapshot of the host screen that lets the user start a
 * diary entry as text, photo, video or audio, or resume a draft kept per user. onCreateDialog
 * loads the draft from SharedPreferencesUtils and CacheUtils under keys suffixed with the user id,
 * drops paths whose files are gone, and opens on the draft choice when the stored content type
 * still has content. onClick drives a two-step flow: a type tap sets currentType and relabels
 * button_1 and button_2 through setShowLayout, and the second tap checks permissions before
 * launching the matching capture, picker or WriteDiaryActivity. Camera shots and local video or
 * audio picks come back through onActivityResult, which checks the result and forwards it to
 * WriteDiaryActivity. The other launch paths close the dialog as soon as they start.
 */
package zalverio.com.record.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_record.R;
import com.zalverio.widget.dialog.PermissionsDialog;

import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.record.helper.RecordHelper;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.CameraHelper;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Registered as the click listener for the four type entries, both action buttons, the cancel
 * button and the empty area, so all of them route through onClick.
 */
public class MoreWindowFragmentDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = "MoreWindowFragmentDialog";

    private TextView button2;
    private TextView button1;
    private View rootView;
    private TextView cancleBt;
    private ImageView backgroupImg;
    private View typeLayout;
    private View goLayout;
    private View empleView;
    /**
     * Draft values loaded in onCreateDialog; a path is set to an empty string there when its file
     * no longer exists, so later code only tests for emptiness.
     */
    private String mCurrentAudioPath, mCurrentVideoPath, mCurrentFromWhere;
    /**
     * Passed on unchanged with either the draft audio or the draft video.
     */
    private long mCurrentDuration;
    /**
     * The WRITE_* values are per-instance ints used as constants for currentType; since
     * currentType starts at 0 it equals WRITE_TEXT until a type or a draft is chosen. userId is
     * filled in onCreateDialog and suffixes every draft key, so user 42 reads "cache_text42".
     */
    private int currentType = 0, userId,WRITE_TEXT=0,WRITE_PHOTO=1,WRITE_VIDEO=2,WRITE_AUDIO=3,WRITE_DRAFT=4;
    private String et_content;
    /**
     * MediaStore row created by goTakingPictures and read back when the camera returns; it is only
     * set there.
     */
    private Uri imageFilePath;
    /**
     * Null when nothing is cached; entries whose files are gone are removed in place.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Stored content type of the draft; it picks which draft field must be non-empty for the draft
     * choice to appear and is passed on as it_content_type.
     */
    private int mCurrentViewType;


    /**
     * Shares the Activity method name but only dismisses this dialog; every exit path of the
     * fragment calls it.
     */
    public void finish() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because it becomes the dialog content below; initView must run
        // before any setShowLayout call since it fills the button fields.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.frg_more_window, null);
        initView();

        // Read first because every cache key below ends with this id.
        userId = BaseApplication.getUserId();
        et_content = SharedPreferencesUtils.getStringValue("cache_text" + userId);
        // The cast expects an ArrayList<String> under this key and yields null when nothing was
        // stored.
        mImagePaths = (ArrayList<String>) CacheUtils.get(getActivity()).getAsObject("it_bitmap_paths" + userId);
        mCurrentAudioPath = SharedPreferencesUtils.getStringValue("it_record_audio_path" + userId);
        mCurrentVideoPath = SharedPreferencesUtils.getStringValue("it_record_video_path" + userId);
        mCurrentDuration = SharedPreferencesUtils.getLongValue("it_record_duration" + userId);
        mCurrentFromWhere = SharedPreferencesUtils.getStringValue("it_from_where" + userId);
        mCurrentViewType = SharedPreferencesUtils.getIntValue("it_content_type" + userId);

        // Pruning in place: after a removal i steps back so the element that slid into slot i is
        // checked too. With ["a","b"] and a missing, a is removed, i goes to -1 then 0, and b is
        // checked.
        if (mImagePaths != null && mImagePaths.size() > 0){
            for (int i = 0; i < mImagePaths.size(); i++) {
                if (!FileUtils.isFile(mImagePaths.get(i))){
                    mImagePaths.remove(i);
                    i--;
                }
            }
        }
        // A stale audio or video path becomes empty, so neither the draft test below nor the draft
        // launch in onClick uses it.
        if (!TextUtils.isEmpty(mCurrentAudioPath) && !FileUtils.isFile(mCurrentAudioPath)) mCurrentAudioPath = "";
        if (!TextUtils.isEmpty(mCurrentVideoPath) && !FileUtils.isFile(mCurrentVideoPath)) mCurrentVideoPath = "";
        // 草稿箱中有可用内容时，先让用户选择发表新日记还是草稿
        switch (mCurrentViewType) {
            default:
                break;
            // Only the field matching the stored type is tested: a draft saved as VIEW_TYPE_VIDEO
            // whose video file is gone opens on the type grid even if draft text exists, and an
            // unknown type always does.
            case Common.VIEW_TYPE_IMG:
                if (mImagePaths != null && mImagePaths.size() > 0){
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记","发表草稿箱中的日记");
                }
                break;
            case Common.VIEW_TYPE_VIDEO:
                if (!TextUtils.isEmpty(mCurrentVideoPath)){
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记","发表草稿箱中的日记");
                }
                break;
            case Common.VIEW_TYPE_AUDIO:
                if (!TextUtils.isEmpty(mCurrentAudioPath)){
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记","发表草稿箱中的日记");
                }
                break;
            case Common.VIEW_TYPE_IMG_OR_TXT:
                if (!TextUtils.isEmpty(et_content)){
                    currentType = WRITE_DRAFT;
                    setShowLayout("发表新日记","发表草稿箱中的日记");
                }
                break;
        }

        // Built by hand with a transparent style and MATCH_PARENT size so the blurred background
        // fills the whole screen.
        Dialog dialog = new Dialog(getActivity(), R.style.bg_transparent_dialog);
        dialog.setContentView(rootView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);    //此处可以设置dialog显示的位置
        window.getDecorView().setPadding(0, 0, 0, 0);    //消除边距
        // The attributes are edited and then written back with setAttributes so the new size takes
        // effect on the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.pop_anim_style);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度持平
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view the dialog uses and wires clicks; the close icon gets its own listener
     * instead of going through onClick.
     */
    private void initView() {
        TextView moreText1 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_1);
        TextView moreText2 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_2);
        TextView moreText3 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_3);
        TextView moreText4 = (TextView) rootView.findViewById(R.id.tv_view_popup_more_4);
        typeLayout = rootView.findViewById(R.id.type_layout);
        backgroupImg = (ImageView) rootView.findViewById(R.id.backgroup_img);
        goLayout = rootView.findViewById(R.id.go_layout);
        button1 = (TextView) rootView.findViewById(R.id.button_1);
        button2 = (TextView) rootView.findViewById(R.id.button_2);
        cancleBt = (TextView) rootView.findViewById(R.id.cancle_bt);
        empleView = rootView.findViewById(R.id.emple_view);
        moreText1.setOnClickListener(this);
        moreText2.setOnClickListener(this);
        moreText3.setOnClickListener(this);
        moreText4.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        cancleBt.setOnClickListener(this);
        empleView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_view_popup_more_close).setOnClickListener(new View.OnClickListener() {//退出按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // The blur is taken from the host activity's decor view at creation, so it shows the
            // screen as it was when the dialog opened; on failure the exception goes to
            // ExceptionUtil and the background stays empty.
            Bitmap bp = BlurUtil.getBlurImgFromView(getActivity().getWindow().getDecorView());
            backgroupImg.setImageBitmap(bp);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        // Starts on the type grid; onCreateDialog may switch to the draft choice right after this
        // returns.
        typeLayout.setVisibility(View.VISIBLE);
        goLayout.setVisibility(View.GONE);
    }


    /**
     * Only the camera, video and audio requests started by this fragment itself are handled here;
     * a cancel from any request closes the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) { // 未选择时（如点返回键等等）关闭弹窗
            finish();
            return;
        }
        // The photo was written to the MediaStore row in imageFilePath, so its file path is read
        // back from the DATA column.
        if (requestCode == Common.REQ_CODE_SYSTEM_CAMERA && resultCode == Activity.RESULT_OK) {
            // Any failure here, such as an empty cursor, is only printed and leaves the dialog
            // open.
            try {
                String[] columns = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getActivity().managedQuery(imageFilePath, columns, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                String imagePath = cursor.getString(column_index);
                File imagaFile = new File(imagePath);
                // Sent as a single-entry list under it_bitmap_paths with type VIEW_TYPE_IMG, the
                // same keys the draft launch in onClick uses for images.
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(imagaFile.getAbsolutePath());
                Intent wIntent = new Intent(getActivity(), WriteDiaryActivity.class);
                wIntent.putExtra("it_bitmap_paths", paths);
                wIntent.putExtra("it_content_type", Common.VIEW_TYPE_IMG);
                startActivity(wIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == Common.REQ_CODE_OPEN_VIDEO && resultCode == Activity.RESULT_OK) {

            // Size is checked before the path: 0 or less means it could not be read, up to
            // 524288000 passes, and anything larger gets the size-limit toast; none of these
            // toasts close the dialog.
            Uri fileUri = data.getData();
            long size = RecordHelper.getSize(getActivity(), fileUri);
            if (size <= 0){
                ToastUtils.showShort("获取视频文件失败！");
            }else if (size <= 524288000L){
                String filePath = RecordHelper.getPath(getActivity(), fileUri);
                // Returns with the dialog still open, though onClick hid both layouts before the
                // chooser started.
                if (filePath == null){
                    ToastUtils.showShort("获取视频文件失败！");
                    return;
                }
                // Only the literal suffixes mp4 and MP4 pass, so a path ending in .Mp4 is refused;
                // the test is on the path text, and a refusal closes the dialog.
                if (!filePath.endsWith("mp4") && !filePath.endsWith("MP4")){
                    ToastUtils.showShort("请选择格式为mp4的视频！");
                    finish();
                    return;
                }
                Intent vIntent = new Intent(getActivity(), WriteDiaryActivity.class);
                vIntent.putExtra("it_record_video_path", filePath);
                vIntent.putExtra("it_content_type", Common.VIEW_TYPE_VIDEO);
                // The duration is read from the same content Uri, not from the resolved file path.
                vIntent.putExtra("it_record_duration",RecordHelper.getDuration(getActivity(),fileUri));
                startActivity(vIntent);
                finish();
            }else {
                ToastUtils.shortToast(R.string.video_file_size_limit);
            }

        } else if (requestCode == Common.REQ_CODE_OPEN_AUDIO && resultCode == Activity.RESULT_OK) {

            Uri audioUri = data.getData();
            // Same order of checks as the video branch, with an upper bound of 104857600.
            long size =  RecordHelper.getSize(getActivity(), audioUri);
            if (size <= 0){
               ToastUtils.showShort("获取音频文件失败！");
            }else if (size <= 104857600L){
                String audioPath = RecordHelper.getPath(getActivity(), audioUri);
                if (audioPath == null){
                    ToastUtils.showShort("获取音频文件失败！");
                    return;
                }
                // As with video, only the suffixes mp3 and MP3 are accepted, and a refusal closes
                // the dialog.
                if (!audioPath.endsWith("mp3") && !audioPath.endsWith("MP3")){
                    ToastUtils.showShort("请选择mp3格式音频！");
                    finish();
                    return;
                }
                Intent vIntent = new Intent(getActivity(), WriteDiaryActivity.class);
                vIntent.putExtra("it_record_audio_path", audioPath);
                vIntent.putExtra("it_content_type", Common.VIEW_TYPE_AUDIO);
                // The writer gets the measured duration plus 1000, so a clip measured at 5000 is
                // passed on as 6000.
                vIntent.putExtra("it_record_duration", RecordHelper.getDuration(getActivity(), audioUri) + 1000L);
                startActivity(vIntent);
                finish();
            }else {
                ToastUtils.shortToast(R.string.audio_file_size_limit);
            }

        }

    }

    /**
     * Shared by the permission prompts in onClick: the left button closes this dialog, while the
     * right one does nothing here, leaving the dialog on its current layout.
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
     * Opens the writer with no content, the text-or-image type and a fixed it_from_where, whereas
     * the draft launch passes the stored origin.
     */
    private void goWriteText(){
        Intent wIntent = new Intent(getActivity(), WriteDiaryActivity.class);
        wIntent.putExtra("it_content_type", Common.VIEW_TYPE_IMG_OR_TXT);
        wIntent.putExtra("it_from_where", "readerClub.home");
        startActivity(wIntent);
        finish();
    }
    private void goWritePhoto(){
        // Multi-select is allowed; type and origin travel in a Bundle because the picker is
        // reached by route path through ARouter.
        Bundle bundle = new Bundle();
        bundle.putInt("it_content_type", Common.VIEW_TYPE_IMG);
        bundle.putBoolean("it_can_select_multi", true);
        bundle.putString("it_from_where", "readerClub.home");
        // This, goWriteVideo and goWriteAudio start from the page under 1034: its
        // onActivityResult opens the writer with what they hand back.
        ARouter.getInstance().build("/pic/select").with(bundle).navigation(getActivity(), 1034);
        // Closes at once; this fragment does not wait for the picker.
        finish();
    }
    /**
     * An empty JPEG row is inserted first so the camera writes straight into it. The dialog stays
     * open because the result arrives in onActivityResult.
     */
    private void goTakingPictures(){
        Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Kept in a field because onActivityResult needs this Uri to find the saved file.
        imageFilePath = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
        startActivityForResult(intent, Common.REQ_CODE_SYSTEM_CAMERA);
    }

    private void goWriteVideo(){
        // Refreshed through the application instance, so it does not depend on this dialog staying
        // attached.
        OSUtil.refreshMediaStore(BaseApplication.getInstance());
        Intent rvIntent = new Intent(getActivity(), NewRecordVideoActivity.class);
        rvIntent.putExtra("it_from_where", "readerClub.home");
        getActivity().startActivityForResult(rvIntent, 1034);
        finish();
    }
    /**
     * The dialog is not closed here because the picked file comes back through onActivityResult.
     * With no app able to handle the chooser, a toast is shown instead.
     */
    private void goLocationVideo(){
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("video/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Started on the fragment, so REQ_CODE_OPEN_VIDEO returns to this class's
            // onActivityResult.
            startActivityForResult(Intent.createChooser(pickIntent,getString(R.string.video_upload)),Common.REQ_CODE_OPEN_VIDEO);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.shortToast(R.string.please_install_file_chooser);
        }
    }
    /**
     * Audio counterpart of goLocationVideo: the same openable GET_CONTENT chooser, returning under
     * REQ_CODE_OPEN_AUDIO, with the same toast when no app can handle it.
     */
    private void goLocationAudio(){
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("audio/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(target, getString(R.string.please_select_one_file_to_upload)), Common.REQ_CODE_OPEN_AUDIO);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.shortToast(R.string.please_install_file_chooser);
        }
    }
    /**
     * Like goWriteVideo but opens RecordAudioActivity and skips the media store refresh.
     */
    private void goWriteAudio(){
        Intent intent = new Intent(getActivity(), RecordAudioActivity.class);
        intent.putExtra("it_from_where", "readerClub.home");
        getActivity().startActivityForResult(intent, 1034);
        finish();
    }

    /**
     * Swaps the type grid for the two-button layout; what each button does depends on the
     * currentType set before this call.
     */
    private void setShowLayout(String  text1, String text2){
        button1.setText(text1);
        button2.setText(text2);
        typeLayout.setVisibility(View.GONE);
        goLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_view_popup_more_1) {
            currentType = WRITE_TEXT;
            goWriteText();
        } else if (i == R.id.tv_view_popup_more_2) {
            // Photo, video and audio only relabel the two buttons here; nothing launches until
            // button_1 or button_2 is tapped.
            currentType = WRITE_PHOTO;
            setShowLayout("照相","本地照片");
        } else if (i == R.id.tv_view_popup_more_3) {
            currentType = WRITE_VIDEO;
            setShowLayout("摄像","本地视频");
        } else if (i == R.id.tv_view_popup_more_4) {
            currentType = WRITE_AUDIO;
            setShowLayout("录音","本地音频");
        } else if (i == R.id.button_1) {
            // button_1 is capture: the first missing permission in the chain decides which prompt
            // is shown, camera then storage for photos.
            if (currentType == WRITE_PHOTO){
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                        goTakingPictures();
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                    }
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                }
            }else if (currentType == WRITE_VIDEO){
                // Video needs camera, then record audio, then storage; with camera granted but
                // audio denied, the RecordAudioPermissions prompt is shown.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
                        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                            // checkPermission tries to open the front camera as a last test; if
                            // that fails it shows its own prompt and goWriteVideo is skipped.
                            if (checkPermission())
                                goWriteVideo();
                        } else {
                            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                        }
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
                    }
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                }

            }else if (currentType == WRITE_AUDIO){
                // Audio recording needs record audio and then storage, with no camera check.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                        goWriteAudio();
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                    }
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
                }
            }else if (currentType == WRITE_DRAFT){
                // In the draft choice button_1 means a new diary: it returns to the type grid, and
                // currentType stays WRITE_DRAFT until a type is tapped.
                typeLayout.setVisibility(View.VISIBLE);
                goLayout.setVisibility(View.GONE);
            }


        } else if (i == R.id.button_2) {
            // button_2 is the local choice, which needs only storage permission for every type.
            if (currentType == WRITE_PHOTO){
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                    goWritePhoto();
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                }

            }else if (currentType == WRITE_VIDEO){
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                    goLocationVideo();
                    // Both layouts are hidden while the chooser is open, so only the blurred
                    // background remains behind it until onActivityResult closes the dialog.
                    typeLayout.setVisibility(View.GONE);
                    goLayout.setVisibility(View.GONE);
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                }

            }else if (currentType == WRITE_AUDIO){
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                    goLocationAudio();
                    typeLayout.setVisibility(View.GONE);
                    goLayout.setVisibility(View.GONE);
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                }
            }else if (currentType == WRITE_DRAFT){
                // Passes the stored origin and type plus every non-empty draft field; when both
                // audio and video paths are set, it_record_duration is written twice with the same
                // value.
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


        }else if (i == R.id.emple_view) {
            // Taps on the empty area and on the cancel button both just close the dialog.
            finish();
        }else if (i == R.id.cancle_bt) {
            finish();
        }
    }

    /**
     * Tests the camera by opening the front camera through CameraHelper; a null camera shows a
     * toast and a prompt whose two buttons both close the dialog.
     */
    private boolean checkPermission() {
        Camera camera = CameraHelper.getCameraInstance(CameraHelper.getFrontCameraID());
        if (camera == null) {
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
            return false;
        } else {
            // Released at once so the camera is not held open while the recording screen starts.
            camera.release();
            return true;
        }
    }


}
