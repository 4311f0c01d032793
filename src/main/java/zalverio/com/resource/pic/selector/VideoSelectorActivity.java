/*
 * Lets the user either pick a video listed in the device MediaStore or record a new one, and
 * returns the result to the caller through setResult. initData reads the request codes and mode
 * flags from the intent and starts a background scan in getImages. loadVideos queries the videos
 * and builds VideoMedia items, and postMedias moves them onto the main thread into mListData,
 * which is the same list the adapter built in bindEvent displays. A message then makes
 * handleMessage dismiss the loading dialog and refresh the grid. Tapping a video either toggles a
 * selection confirmed with the right navigation button or returns at once. The camera cell checks
 * permissions before opening CaptureVideoActivity, whose result comes back in onActivityResult.
 */
package zalverio.com.resource.pic.selector;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.squareup.picasso.Picasso;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.domain.ImageFolder;
import zalverio.com.resource.R;
import zalverio.com.resource.pic.CaptureVideoActivity;
import zalverio.com.resource.pic.entity.impl.VideoMedia;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.manager.CameraHelper;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.storage.StorageType;
import zalverio.com.utilscollection.storage.StorageUtil;
import zalverio.com.utilscollection.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 视频选择界面
 */
@Route(path = "/pic/selectVideo")
public class VideoSelectorActivity extends HBaseActivity implements Handler.Callback {
    /**
     * Returned from setReportPagerName as this screen's report name.
     */
    private static final String TAG = "PicSelectorActivity";
    NavigationBarView nbv;
    GridView gv;
    private VideoSelectorAdapter mAdapter;
    /**
     * Bound to the main looper and to this activity as callback, so worker threads can hand
     * results to the UI here.
     */
    private final Handler mHandler = new Handler(this);
    private ProgressDialog mProgressDialog;
    private String mCheckedDir = "";      // 选中某个目录的路径
    private LinkedHashMap<String, List<String>> mData = new LinkedHashMap<>();   // 全部图片的数据 key为文件夹的路径 value为具体文件
    private List<VideoMedia> mListData = new ArrayList<>();
    private List<VideoMedia> mSelectedList = new ArrayList<>();
    private ArrayList<String> mSelectedImages = new ArrayList<>();
    private List<ImageFolder> mImageFolders = new ArrayList<>();
    private List<String> mAllImagesPath = new ArrayList<>();
    private int maxImageCount;    // 图片选择的最大数量
    private boolean sinpleSelectType;//选择模式
    private boolean isShowShot;//是否显示拍照按钮
    private String videoFilePath;//视频文件路径
    private File videoFile;
    private int localRequestCode;
    private int captureRequestCode;
    private Uri imageFilePath;
    /**
     * Columns read for each video row. Values are later looked up with getColumnIndex, so the
     * order here does not matter.
     */
    private static String[] MEDIA_COL = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DURATION
    };

    /**
     * Receives grid positions, which index mListData directly because the adapter shares that
     * list.
     */
    public VideoSelectorAdapter.CheckOnclickListener checkOnclickListener = new VideoSelectorAdapter.CheckOnclickListener() {
        @Override
        public void onCheck(int pos) {
            VideoMedia videoMedia = mListData.get(pos);
            String videoFilePath = videoMedia.getPath();
            // With "it_can_select_multi" true, taps only change the selection. Tapping the
            // selected path clears it, and tapping another replaces it, so the list holds at most
            // one path.
            if (sinpleSelectType) {
                if (mSelectedImages.contains(videoFilePath)) {
                    mSelectedImages.remove(videoFilePath);
                    updateNavigationBarRightText();
                    if (null != mAdapter)
                        mAdapter.setSelectedIds(mSelectedImages);
                } else {
                    mSelectedImages.clear();
                    mSelectedImages.add(videoFilePath);
                    if (null != mAdapter)
                        mAdapter.setSelectedIds(mSelectedImages);
                    updateNavigationBarRightText();
                }
            }else{
                // Without selection mode a tap returns the chosen video at once, with its path,
                // local request code, duration, size and MIME type.
                Intent intent = new Intent();
                intent.putExtra("it_file_path", videoFilePath);
                intent.putExtra("it_code", localRequestCode);
                intent.putExtra("it_video_duration",videoMedia.getmDuration());
                intent.putExtra("it_video_size",videoMedia.getSize());
                intent.putExtra("it_video_mime_type",videoMedia.getMimeType());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
    /**
     * Shared by the permission dialogs in goTakingPictures. The left button closes this screen and
     * the right button does nothing.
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
    public VideoSelectorAdapter.TakePhotosOnclickListener takePhotosOnclickListener= new VideoSelectorAdapter.TakePhotosOnclickListener() {
        @Override
        public void onTakePhotos() {
            goTakingPictures();
        }
    };


    /**
     * 修改导航条右边控件的TEXT
     */
    private void updateNavigationBarRightText() {
        // The confirm button is enabled and shown in the brighter green only while something is
        // selected.
        nbv.setRightEnabled(!mSelectedImages.isEmpty());
        nbv.setRightText(!mSelectedImages.isEmpty() ? "确定" + "(" + mSelectedImages.size() + ")" : "确定");
        nbv.setRightText("确定");
        nbv.setRightTxtColor(mContext.getResources().getColor(!mSelectedImages.isEmpty() ? R.color.color_green_49ac66 : R.color.color_green_33705c));
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_video_selector;
    }

    @Override
    public void initView() {
        super.initView();
        // nbv and gv are null until this runs, so initData and bindEvent depend on it having been
        // called first.
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_pic_selector);
        gv = (GridView) findViewById(R.id.gv_act_pic_selector);
    }

    @Override
    public void initData() {
        localRequestCode = getIntent().getIntExtra("it_get_local_video_code",0);
        captureRequestCode = getIntent().getIntExtra("it_capture_video_code",0);
        // Defaults when the caller omits extras: both request codes are 0, selection mode is off
        // and the camera cell is shown.
        maxImageCount = getIntent().getIntExtra("it_max_count", 1);
        sinpleSelectType = getIntent().getBooleanExtra("it_can_select_multi", false);
        isShowShot = getIntent().getBooleanExtra("it_show_shot", true);
        nbv.setCenterTxtColor(getResources().getColor(R.color.text_white));
        // The right button's text is shown only in selection mode. It then starts disabled and
        // half transparent because nothing is picked yet.
        nbv.setmRightTextShow(sinpleSelectType);
        updateNavigationBarRightText();
        nbv.setRightAlph(0.5f);
        nbv.setRightEnabled(false);
        OSUtil.refreshMediaStore(BaseApplication.getInstance());
        getImages();
        // Does nothing outside selection mode or with an empty selection. One path is sent as
        // "it_file_path", and a larger list as "it_video_paths".
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束视频选择
                if (!sinpleSelectType)
                    return;
                int size = mSelectedImages.size();
                if(size==0)
                    return;
                Intent intent = new Intent();
                if(size ==1){
                    intent.putExtra("it_file_path",mSelectedImages.get(0));
                }else{
                    intent.putExtra("it_video_paths",mSelectedImages);
                }
                intent.putExtra("it_code", localRequestCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void bindEvent() {
        mAdapter = new VideoSelectorAdapter(this, mListData,  checkOnclickListener ,takePhotosOnclickListener);
        mAdapter.setCanSelectMulti(sinpleSelectType);
        mAdapter.setShowShot(isShowShot);
        gv.setAdapter(mAdapter);
        // Requests tagged with this activity are paused during a fling and resumed when idle or
        // under touch scrolling, so image decoding does not compete with fast scrolling.
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Picasso mPicasso = Picasso.with(VideoSelectorActivity.this);
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:           // 闲置状态
                    case SCROLL_STATE_TOUCH_SCROLL:   // 触摸后滚动
                        mPicasso.resumeTag(VideoSelectorActivity.this);
                        break;
                    default:                          // 快速滚动
                        mPicasso.pauseTag(VideoSelectorActivity.this);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 检查权限后去录制视频
     */
    private void goTakingPictures() {
        // Camera, then microphone, then storage permission are checked in that order. The first
        // one missing shows its own dialog and stops the chain.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Even with all three permissions granted, recording starts only if the front
                    // camera can really be opened.
                    if(checkPermission())
                        goWriteVideo();
                } else {
                    DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                }
            } else {
                DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
            }
        } else {
            DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.CameraPermissions, mOnButtonClickClick);
        }
    }

    /**
     * 写视频
     */
    private void goWriteVideo(){
        // Stops silently when the storage check fails, so no file path is made and no capture
        // starts.
        boolean hasSpace = StorageUtil.hasEnoughSpaceForWrite(this, StorageType.TYPE_VIDEO, true);
        if (!hasSpace) return;
        // A random UUID file name in temporary storage keeps each recording from overwriting an
        // earlier one. The File is kept so that onActivityResult can return it.
        videoFilePath = StorageUtil.getWritePath(this, StringUtil.get36UUID() + ".mp4", StorageType.TYPE_TEMP);
        videoFile = new File(videoFilePath);
        CaptureVideoActivity.start(this,videoFilePath,captureRequestCode);
    }

    private void getImages() {
        // Without mounted external storage only a toast appears. No dialog is shown and the grid
        // stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.shortToast(R.string.check_sdcard_failure);
            return;
        }
        // Dismissed in handleMessage once the scan's results have reached the main thread.
        mProgressDialog = ProgressDialog.show(this, null, this.getString(R.string.is_loading));

        // 开启线程扫描所有视频
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver mResolver = getContentResolver();
                // Only the first page is requested, so at most 1000 of the newest videos are
                // listed.
                loadVideos(mResolver, 0);
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Any message that arrives triggers the same dismiss and refresh. Returning true marks
            // it handled. A failure while dismissing is caught and printed, and in that case the
            // grid refresh is skipped.
            mProgressDialog.dismiss();
            // The adapter is checked for null because a scan result may arrive before bindEvent
            // has created the adapter.
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops runnables and messages still queued from the scan, so they do not run against a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for the capture request code is handled. The File recorded in
        // goWriteVideo is returned under "it_capture_video".
        if(requestCode == captureRequestCode && resultCode== RESULT_OK){
            try {
                Intent intent = new Intent();
                intent.putExtra("it_capture_video", videoFile);
                intent.putExtra("it_code", captureRequestCode);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }


    /**
     * @param page 每次查询1000条，page为当前查询到的页数
     */
    private void loadVideos(ContentResolver contentResolver, int page) {
        List<VideoMedia> listMedias = new ArrayList<>();

        // 按时间倒序
        Cursor cursor;
        // On API 30 and later, sort, limit and offset go through query arguments. Older versions
        // append "LIMIT offset , 1000" to the sort string instead. For page 2 that gives
        // "date_modified desc LIMIT 2000 , 1000".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1000);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, page * 1000);
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_COL, queryArgs, null);
        } else {
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc LIMIT " + page * 1000 + " , 1000";
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_COL, null, null, sortOrder);
        }
        try {
            // The loop runs only when the cursor is non-null and has a first row. Otherwise an
            // empty list is posted, so the dialog is still dismissed.
            if (null != cursor && cursor.moveToFirst()) {
                int count = cursor.getCount();
                do {
                    VideoMedia media;
                    int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    int pathColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int titleColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
                    int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                    int sizeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                    int dataTakenColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
                    int durationColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                    // Every column is read as a string, including size, date and duration, and
                    // VideoMedia receives them in that form.
                    String dataPath = cursor.getString(pathColumnIndex);
                    String id = cursor.getString(idColumnIndex);
                    String title = cursor.getString(titleColumnIndex);
                    String mimeType = cursor.getString(mimeTypeColumnIndex);
                    String dataSize = cursor.getString(sizeColumnIndex);
                    String dataTaken = cursor.getString(dataTakenColumnIndex);
                    String duration = cursor.getString(durationColumnIndex);

                    media = new VideoMedia.Builder(id, dataPath)
                            .setTitle(title)
                            .setDuration(duration)
                            .setSize(dataSize)
                            .setDataTaken(dataTaken)
                            .setMimeType(mimeType)
                            .build();

                    int tumbColumnIndex = cursor.getColumnIndex("_ID");
                    // The numeric row id selects the micro thumbnail. It is created here on the
                    // worker thread for each row, so scan time grows with the number of videos.
                    long id1 = cursor.getLong(tumbColumnIndex);
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id1, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    if (bitmap != null) {
                        media.setThumbNail(bitmap);
                    }

                    listMedias.add(media);
                } while (!cursor.isLast() && cursor.moveToNext());
                postMedias(listMedias, count);

            } else {
                postMedias(listMedias, 0);
            }
        } finally {
            // The cursor is closed even if building a row throws.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    private void postMedias(final List<VideoMedia> medias, int count) {
        // Replaces the whole list each call on the main thread; the placeholder with null id and
        // path sits at index 0 to line up with the adapter's camera cell.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means each call replaces the grid's contents instead of adding to
                // them.
                mListData.clear();
                if (isShowShot) {
                    mListData.add(new VideoMedia.Builder(null, null).build());
                    mListData.addAll(medias);
                } else {
                    mListData.addAll(medias);
                }
                // 通知主线程刷新列表
                mHandler.sendEmptyMessage(272);
            }
        });
    }

    private boolean checkPermission() {
        // Opening and then at once releasing the front camera tests that it is usable and leaves
        // it free for CaptureVideoActivity.
        Camera camera = CameraHelper.getCameraInstance(CameraHelper.getFrontCameraID());
        if (null == camera) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            // Both buttons of this dialog close the screen, unlike the shared listener, whose
            // right button does nothing.
            DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.CameraPermissions, new PermissionsDialog.OnButtonClickClick() {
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
        camera.release();
        return true;
    }
}
