/*
 * Lets the user pick images from the device's MediaStore, browse them by folder, take a photo or
 * send one to cropping, and returns the chosen paths to the caller under "it_bitmap_paths".
 * initData reads the intent options and calls getImages, which scans MediaStore on a background
 * thread into mData and mImageFolders and then posts message 272 to mHandler. handleMessage then
 * runs on the main thread, builds mListData through data2View, and builds the folder popup. Grid
 * taps reach checkOnclickListener: in multi-select mode it toggles mSelectedImages, and in
 * single-select mode it either starts ClipImageActivity or returns the tapped path at once.
 * onActivityResult handles camera and crop results, either finishing with a result or rescanning
 * through resetData followed by getImages.
 */
package zalverio.com.resource.pic.selector;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.domain.ImageFolder;
import zalverio.com.hbase.widget.ListImageDirWindow;
import zalverio.com.resource.R;
import zalverio.com.resource.pic.cropper.ClipImageActivity;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registered under the router path "/pic/select". It implements OnImageDirSelected so the folder
 * popup can call selected(), and Handler.Callback so mHandler delivers the scan-complete message
 * to handleMessage.
 */
@Route(path = "/pic/select")
public class PicSelectorActivity extends HBaseActivity implements
        ListImageDirWindow.OnImageDirSelected, Handler.Callback {
    private static final String TAG = "PicSelectorActivity";
    GridView gv;
    NavigationBarView nbv;
    TextView tv_album;

    /**
     * Shown by getImages before a scan starts and dismissed in handleMessage once the scan's
     * message arrives.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created on the main thread with this activity as callback, so message 272 sent from the scan
     * thread is handled on the main thread; onDestroy removes any message still queued.
     */
    private final Handler mHandler = new Handler(this);
    /**
     * Key into mData for the folder currently shown, or "所有图片" for all images. It starts empty,
     * and data2View treats empty as all images and sets it to that label.
     */
    private String mCheckedDir = "";
    /**
     * 是否裁剪
     */
    private boolean isToCrop = true;
    /**
     * Passed to ClipImageActivity through setSample; initData overwrites it from "it_is_sample",
     * which defaults to true.
     */
    private boolean isNeedSample;
    /**
     * 微信教师反馈进入从什么地方来的
     */
    private int fromFeedBack;
    /**
     * 是否多选
     */
    private boolean canSelectMulti;
    /**
     * 是否可以不需要选图片就自带
     */
    private boolean canSelectNone;
    /**
     * Built in bindEvent, so code that can run before bindEvent checks it for null.
     */
    private PicSelectorAdapter mAdapter;
    /**
     * 文件夹路径与其中的图片
     */
    private LinkedHashMap<String, List<String>> mData = new LinkedHashMap<>();
    /**
     * Backing list of the grid, with an empty-string placeholder at index 0 followed by paths. The
     * adapter holds this same instance, so it is only cleared and refilled, never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<String> mListData = new ArrayList<>();
    /**
     * Built by initListDirPopupWindow after a scan completes; it stays null until then.
     */
    private ListImageDirWindow mListImageDirWindow;
    /**
     * 扫描到的图片文件夹
     */
    private List<ImageFolder> mImageFolders = new ArrayList<>();
    /**
     * Flattened paths from every folder in mData, in map order. data2View fills it and it backs
     * the "所有图片" view and the pseudo-folder.
     */
    private List<String> mAllImagesPath = new ArrayList<>();
    /**
     * 已选择的图片
     */
    private ArrayList<String> mSelectedImages = new ArrayList<>();
    /**
     * 当前分类名称，用于教师反馈
     */
    private String mCurrentBookName;
    /**
     * 当前内容类别(文字、图片、声音等)，用于教师反馈
     */
    private int mCurrentViewType;
    /**
     * 从哪个地方过来的
     */
    private String mFromWhere;
    /**
     * 裁剪的宽高
     */
    private int aspectX = 3;
    /**
     * Crop aspect ratio passed to ClipImageActivity; initData replaces both values from the
     * "aspectX" and "aspectY" extras, which default to 3 and 3.
     */
    private int aspectY = 3;
    /**
     * 当前相机拍照的文件路径
     */
    private Uri imageFilePath;
    /**
     * 微信教师反馈最大多少张图片
     */
    private int maxFeedBackCount = 3;
    /**
     * 限制最大可上传的图片个数
     */
    private int maxImageCount = 9;

    /**
     * Called by the adapter with the tapped cell's position, which indexes mListData directly, so
     * index 0 is the placeholder and index 1 is the first path.
     */
    public PicSelectorAdapter.CheckOnclickListener checkOnclickListener = new PicSelectorAdapter.CheckOnclickListener() {
        @Override
        public void onCheck(int pos) {

            if (canSelectMulti) {
                // A second tap on a selected path removes it. Because contains and remove compare
                // string content, this toggle never adds the same path twice.
                if (mSelectedImages.contains(mListData.get(pos))) {
                    mSelectedImages.remove(mListData.get(pos));
                    mAdapter.setSelectedIds(mSelectedImages);
                } else {

                    // The feedback limit is checked before the general one. With fromFeedBack=1
                    // and 3 selected, the feedback toast shows. Otherwise, with maxImageCount=9
                    // and 9 selected, the tenth add is refused.
                    if (fromFeedBack > 0 && mSelectedImages.size() == maxFeedBackCount) {
                        ToastUtils.shortToast(R.string.diary_img_count_limit1);
                        return;
                    }

                    if (mSelectedImages.size() == maxImageCount) {
                        ToastUtils.showShort("最多只能选择" + maxImageCount + "张图片");
                        return;
                    }

                    mSelectedImages.add(mListData.get(pos));
                    mAdapter.setSelectedIds(mSelectedImages);
                }
                // The right button shows the count, for example "确定(2)" for two paths. It is fully
                // opaque and enabled only while at least one path is selected.
                nbv.setRightText(mSelectedImages.isEmpty() ? "确定" : "确定(" + mSelectedImages.size() + ")");
                if (mSelectedImages.size() > 0) {
                    nbv.setRightAlph(1);
                    nbv.setRightEnabled(true);
                } else {
                    nbv.setRightAlph(0.5f);
                    nbv.setRightEnabled(false);
                }
            } else {//单选
                // Single selection never touches mSelectedImages. The tapped path goes either to
                // cropping, with the aspect and sample settings, or straight back to the caller.
                if (isToCrop) {
                    // The crop result comes back in onActivityResult.
                    ClipImageActivity.prepare()
                            .aspectX(aspectX)
                            .aspectY(aspectY)
                            .inputPath(mListData.get(pos))
                            .setSample(isNeedSample)
                            .startForResult(PicSelectorActivity.this, Common.REQ_CODE_PIC_CORPPER);
                } else {
                    // Without cropping, the tapped path is returned as a one-element list and the
                    // activity finishes at once.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mListData.get(pos));
                    Intent intent = new Intent();
                    intent.putExtra("it_bitmap_paths", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    };

    @Override
    public int onSetLayoutId() {
        // Layout that holds the navigation bar, the grid and the album label looked up in
        // initView.
        return R.layout.act_pic_selector;
    }

    @Override
    public void initView() {
        super.initView();
        // initData and bindEvent use nbv, gv and tv_album, so both depend on these lookups having
        // run first.
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_pic_selector);
        gv = (GridView) findViewById(R.id.gv_act_pic_selector);
        tv_album = (TextView) findViewById(R.id.tv_act_pic_selector);
    }

    @Override
    public void initData() {
        //从微信教师反馈过来 ( 最多3张图片）
        fromFeedBack = getIntent().getIntExtra("it_from_feed_back", 0);
        //是否多选
        canSelectMulti = getIntent().getBooleanExtra("it_can_select_multi", false);
        //是否可以不需要选图片
        canSelectNone = getIntent().getBooleanExtra("it_can_select_none", false);
        //已选择的图片
        List<String> stringArrayListExtra = getIntent().getStringArrayListExtra("it_bitmap_paths");
        //内容类型
        mCurrentViewType = getIntent().getIntExtra("it_content_type", Common.VIEW_TYPE_IMG);
        //分类名
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        //来自哪里
        mFromWhere = getIntent().getStringExtra("it_from_where");
        //是否裁剪
        isToCrop = getIntent().getBooleanExtra("it_is_crop", true);

        // Upper bound for multi-select adds in onCheck, read from "it_max_count" with a default of
        // 9.
        maxImageCount = getIntent().getIntExtra("it_max_count", 9);
        //是否采样
        isNeedSample = getIntent().getBooleanExtra("it_is_sample", true);

        // "pick_action" gives a purple bar with white text. Any other value, including a missing
        // extra, gives a white bar with black text; the null check comes first, so a missing extra
        // cannot throw here.
        if (mFromWhere != null && mFromWhere.equals("pick_action")) {
            nbv.setBackgroundColor(getResources().getColor(R.color.app_purple));
            nbv.setLeftTxtColor(getResources().getColor(R.color.text_white));
            nbv.setCenterTxtColor(getResources().getColor(R.color.text_white));
        } else {
            nbv.setBackgroundColor(getResources().getColor(R.color.bg_white));
            nbv.setLeftTxtColor(getResources().getColor(R.color.text_black));
            nbv.setCenterTxtColor(getResources().getColor(R.color.text_black));
        }

        // Both extras default to 3, which keeps a square crop unless the caller overrides them.
        aspectX = getIntent().getIntExtra("aspectX", 3);
        aspectY = getIntent().getIntExtra("aspectY", 3);

        //确定按钮的状态
        nbv.setRightAlph(0.5f);
        // The confirm button starts dimmed and disabled and is enabled below only when the caller
        // passed paths that were already selected.
        nbv.setRightEnabled(false);

        //移除 '添加照片'
        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0 && stringArrayListExtra.contains("add")) {
            // List.remove(Object) drops only the first "add" entry. What remains seeds
            // mSelectedImages and decides the button state below.
            stringArrayListExtra.remove("add");
        }

        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
            nbv.setRightAlph(1);
            nbv.setRightEnabled(true);
        }

        //已选中的图片
        if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
            // Preselected paths become the starting selection, and bindEvent hands this list to
            // the adapter.
            mSelectedImages.addAll(stringArrayListExtra);
        }
        // Asks for a media store refresh and then starts the scan; the grid fills only when
        // handleMessage runs.
        OSUtil.refreshMediaStore(BaseApplication.getInstance());
        getImages();

        if (canSelectMulti) {
            // In multi-select mode the right button is labelled with R.string.determine in green,
            // and its click returns the selection.
            nbv.setRightTxtOrIcon(R.string.determine, 0);
            nbv.setRightTxtColor(getResources().getColor(R.color.app_green));
            nbv.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canSelectNone returns the selection even when it is empty. Otherwise a
                    // caller outside feedback mode (fromFeedBack<=0) needs at least one path and
                    // also gets "it_from_where" and "it_content_type" back. In feedback mode, for
                    // example fromFeedBack=2, only the paths are returned.
                    if (canSelectNone || fromFeedBack <= 0) {
                        if (canSelectNone) {
                            Intent intent = new Intent();
                            intent.putExtra("it_bitmap_paths", mSelectedImages);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }

                        if (mSelectedImages != null && !mSelectedImages.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putExtra("it_bitmap_paths", mSelectedImages);
                            intent.putExtra("it_from_where", mFromWhere);
                            intent.putExtra("it_content_type", mCurrentViewType);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.shortToast(R.string.please_select_one_img_at_least);
                        }
                    } else {//从教师反馈页面过来的
                        if (mSelectedImages != null && !mSelectedImages.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putExtra("it_bitmap_paths", mSelectedImages);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.showShort(R.string.please_select_one_img_at_least);
                        }
                    }
                }
            });
        } else {
            //单选
            nbv.setRightTxtOrIcon(R.string.commit1, 0);
            // In single-select mode onCheck never adds to mSelectedImages, so this commit returns
            // only the preselected paths from the intent, or shows a toast when there are none.
            nbv.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImages.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("it_bitmap_paths", mSelectedImages);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showShort("不能提交为空");
                    }
                }
            });
        }

        nbv.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button finishes without calling setResult, so the caller receives no
                // result data.
                finish();
            }
        });

        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the folder popup; onSelectorClick does nothing until the first scan has
                // finished.
                onSelectorClick();
            }
        });
    }

    @Override
    public void bindEvent() {
        // canSelectMulti and fromFeedBack are read in initData, so bindEvent must run after it for
        // the adapter to get the right mode.
        mAdapter = new PicSelectorAdapter(this, mListData, canSelectMulti, fromFeedBack, checkOnclickListener, takePhotosOnclickListener);
        gv.setAdapter(mAdapter);
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Picasso requests tagged with this activity are paused during a fling, the
                // default case, and resumed when the grid is idle or being dragged.
                Picasso picasso = Picasso.with(PicSelectorActivity.this);//获取实例
                switch (scrollState) {//快速滑动时暂停加载图片，否则恢复加载
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        picasso.resumeTag(PicSelectorActivity.this);
                        break;
                    default:
                        picasso.pauseTag(PicSelectorActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // Gives the adapter the shared selection list, which includes any paths preselected in
        // initData.
        mAdapter.setSelectedIds(mSelectedImages);

    }

    private void resetData() {
        // Clears every scan result before a rescan. mAllImagesPath must be emptied here because
        // data2View only appends to it. The folder view falls back to all images.
        mData.clear();
        mAllImagesPath.clear();
        mImageFolders.clear();
        mListData.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        mCheckedDir = "所有图片";
    }

    /**
     * 拍照的点击回调
     */
    public PicSelectorAdapter.TakePhotosOnclickListener takePhotosOnclickListener = new PicSelectorAdapter.TakePhotosOnclickListener() {
        @Override
        public void onTakePhotos() {
            // requestEachCombined emits one combined Permission for camera and storage together,
            // so the camera opens only when both are granted.
            RxPermissions rxPermissions = new RxPermissions(mContext);
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // A denial that can still show a rationale does nothing. A permanent
                            // denial shows the storage dialog if storage is missing, and otherwise
                            // the camera dialog.
                            if (permission.granted) {
                                // `permission.name` is granted !
                                goTakingPictures();
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                // Denied permission with ask never again
                                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                                    DialogManager.getInstance().showPermissionsDialog(mContext,
                                            PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                                } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                                    DialogManager.getInstance().showPermissionsDialog(mContext,
                                            PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                                }
                            }
                        }
                    });


        }
    };

    /**
     * The permission dialog's left button closes the picker; its right button does nothing here.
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
     * 去拍照
     */
    private void goTakingPictures() {
        // Inserts an empty JPEG row into the external image store and has the camera write into
        // that row's Uri. imageFilePath keeps the Uri so onActivityResult can read the saved path
        // or delete the row when the capture is cancelled.
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        imageFilePath = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
        startActivityForResult(takeIntent, Common.REQ_CODE_SYSTEM_CAMERA);
    }

    /**
     * 保存图片文件
     *
     * @param bitmap 拍照返回Bitmap
     * @return 拍照图片地址
     */
    private String saveImageFile(Bitmap bitmap) {

        // Writes the bitmap as a quality-100 JPEG into DCIM/Camera under a millisecond-timestamp
        // name. An exception is only printed, and the path is returned whether or not the write
        // succeeded.
        File fileOrDic = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
        if (!fileOrDic.exists()) {
            fileOrDic.mkdirs();
        }
        String filepath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    private void getImages() {
        // Without mounted external storage no scan starts, so handleMessage never runs and the
        // folder popup stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.shortToast(R.string.check_sdcard_failure);
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null,
                getString(R.string.is_loading));

        // The query and grouping run off the main thread. Results reach the UI only through
        // mHandler, and the handler's message is the sole signal that mData and mImageFolders are
        // complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Matches five MIME types, newest first by DATE_ADDED, so each folder's list and
                // the order of first-seen folders follow the newest images.
                Cursor cursor = mContentResolver.query(
                        mImageUri,
                        null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg",
                                "image/bmp", "image/gif"},
                        MediaStore.Images.Media.DATE_ADDED + " desc");
                // A null cursor ends the thread without posting 272, so handleMessage does not run
                // for this scan.
                if (cursor == null) {
                    return;
                }
                String firstPath = null;
                /**
                 * 保存文件夹中的图片值
                 */
                while (cursor.moveToNext()) {
                    // Takes the file path from the DATA column and skips empty or unreadable files
                    // before grouping.
                    String currentPath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    /**
                     * 过滤不可读的图片
                     */
                    if (TextUtils.isEmpty(currentPath) || !new File(currentPath).canRead()) {
                        continue;
                    }
                    if (firstPath == null) {
                        firstPath = currentPath;
                    }

                    // Images are grouped by the absolute path of their parent directory, and a
                    // file with no parent is skipped.
                    File parentFile = new File(currentPath).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    List<String> picPaths = null;

                    // 判断是否包含该分类，有就添加进去
                    if (mData.containsKey(dirPath)) {
                        // For a known directory the path is appended and the folder's count goes
                        // up; for example, a third image in a folder raises the count from 2 to 3.
                        picPaths = mData.get(dirPath);
                        picPaths.add(currentPath);
                        // 判断是否存在这个分类，如果有，就添加，没有就新建
                        if (containDir(dirPath)) {
                            ImageFolder imageFolder = mImageFolders
                                    .get(getIndexByDir(dirPath));
                            int picSize = imageFolder.getCount();
                            if (picSize == 0) {
                                imageFolder.setFirstImagePath(currentPath);
                            }
                            picSize = picSize + 1;
                            imageFolder.setCount(picSize);
                        } else {
                            ImageFolder imageFolder = new ImageFolder();
                            imageFolder.setDir(dirPath);
                            imageFolder.setCount(1);
                            imageFolder.setFirstImagePath(currentPath);
                            mImageFolders.add(imageFolder);
                        }
                    } else {
                        // A new directory gets its own list. In the LinkedHashMap, folders keep
                        // the order of their first image, so the folder with the newest image
                        // comes first.
                        picPaths = new ArrayList<>();
                        picPaths.add(currentPath);
                        mData.put(dirPath, picPaths);
                        // 判断是否有图片分类，有就添加，没有就新建
                        if (containDir(dirPath)) {
                            ImageFolder imageFolder = mImageFolders
                                    .get(getIndexByDir(dirPath));
                            int picSize = imageFolder.getCount();
                            if (picSize == 0) {
                                imageFolder.setFirstImagePath(picPaths.get(0));
                            }
                            picSize = picSize + 1;
                            imageFolder.setCount(picSize);
                        } else {
                            // A folder seen for the first time starts with count 1, and its cover
                            // is this first, newest image.
                            ImageFolder imageFolder = new ImageFolder();
                            imageFolder.setDir(dirPath);
                            imageFolder.setCount(picPaths.size());
                            imageFolder.setFirstImagePath(picPaths.get(0));
                            mImageFolders.add(imageFolder);
                        }
                    }
                }
                // The message is posted only after the cursor is closed and both collections are
                // fully built.
                cursor.close();
                mHandler.sendEmptyMessage(272);
            }
        }).start();
    }

    /**
     * 根据 dir 返回所在 集合的index
     *
     * @param dir 图片文件夹路径＝集合key
     * @return dir 在 mImageFolders 中的位置，没有则为 -1
     */
    private int getIndexByDir(String dir) {
        // Linear search by dir; returns -1 when absent. getImages calls it only after containDir
        // has returned true.
        if (dir != null) {
            for (int i = 0; i < mImageFolders.size(); i++) {
                if (mImageFolders.get(i).getDir().equals(dir)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 检测mImageFolders中是否包含该分类
     *
     * @param dir 图片文件夹路径
     * @return 判断条件
     */
    private boolean containDir(String dir) {
        // Null folder entries are skipped, and an empty or null dir always returns false.
        if (!TextUtils.isEmpty(dir)) {
            for (int i = 0; i < mImageFolders.size(); i++) {
                ImageFolder imageFolder = mImageFolders.get(i);
                if (imageFolder == null) {
                    continue;
                }
                if (dir.equals(imageFolder.getDir())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将原来的数据集合转为list展示
     */
    private void data2View() {
        // Rebuilds the grid list as the placeholder followed by either the chosen folder or all
        // images. The flattened list follows mData's insertion order, newest folder first.
        mListData.clear();
        mListData.add("");
        for (List<String> aData : mData.values()) {
            for (int j = 0; j < aData.size(); j++) {
                String path = aData.get(j);
                mAllImagesPath.add(path);
            }
        }
        // A folder key such as a camera directory shows only that folder. If the key vanished
        // after a rescan, only the placeholder remains; an empty key or "所有图片" shows all images.
        if (!TextUtils.isEmpty(mCheckedDir)
                && !"所有图片".equals(mCheckedDir)) {
            if (mData.get(mCheckedDir) != null) {
                mListData.addAll(mData.get(mCheckedDir));
            }
        } else {
            mCheckedDir = "所有图片";
            mListData.addAll(mAllImagesPath);
        }
    }

    /**
     * 初始化选择分类 popupWindow
     */
    private void initListDirPopupWindow() {
        // 手动添加 '所有图片'
        if (mImageFolders != null && !mImageFolders.isEmpty()) {
            // Only index 0 is checked for an old "所有图片" entry before a fresh one is inserted
            // there, so the pseudo-folder's counts reflect the latest scan.
            if ("所有图片".equals(mImageFolders.get(0).getDir())) {
                mImageFolders.remove(0);
            }
            mImageFolders.add(0, getAllFolderInstance());
        }
        // The popup is 65% of screen height; for example, 1920 px gives 1248 px.
        double temp = DimenUtils.getScreenHeight();
        temp *= 0.65;

        List<ImageFolder> list = mImageFolders;
        View view = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.view_popup_folder_list, null);
        mListImageDirWindow = new ListImageDirWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) temp, "所有图片", list, view);
        // Restores full window opacity on dismiss, undoing the 0.3 dimming applied in
        // onSelectorClick.
        mListImageDirWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置选择文件夹的回调
        mListImageDirWindow.setOnImageDirSelected(this);
    }

    /**
     * 图片的Disk路径展示选择事件
     */
    public void onSelectorClick() {
        // The popup is built by handleMessage after a scan has completed; before that a tap does
        // nothing.
        if (mListImageDirWindow == null) {
            return;
        }
        // Shows the popup 10 dp below the album label and dims the activity window to 0.3 alpha
        // while it is open.
        mListImageDirWindow.setAnimationStyle(R.style.anim_popup_dir);
        mListImageDirWindow.showAsDropDown(tv_album, 0, DimenUtils.dp2px(10));
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = .3f;
        getWindow().setAttributes(lp);
    }

    private ImageFolder getAllFolderInstance() {
        // Builds the all-images pseudo-folder. Its cover is the first flattened path when one
        // exists, and its count is the total number of flattened paths.
        ImageFolder allImage = new ImageFolder();
        allImage.setDir("所有图片");
        if (!mAllImagesPath.isEmpty()) {
            allImage.setFirstImagePath(mAllImagesPath.get(0));
        }
        allImage.setCount(mAllImagesPath.size());
        return allImage;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public BasePresenter onSetPresent() {
        // Returns no presenter; this activity does all its loading itself.
        return null;
    }

    /**
     * 选择图片路径的回调
     *
     * @param file     路径
     * @param position 位置
     */
    @Override
    public void selected(ImageFolder file, int position) {
        // Rebuilds mListData the same way data2View does. Position 0 is the pseudo-folder inserted
        // by initListDirPopupWindow, and any other position uses the folder's dir as the mData
        // key.
        mListData.clear();
        mListData.add("");
        if (position == 0) {//0 是所有图片
            mCheckedDir = "所有图片";
            mListData.addAll(mAllImagesPath);
        } else {
            mCheckedDir = file.getDir();
            mListData.addAll(mData.get(mCheckedDir));
        }
        if (file != null && !TextUtils.isEmpty(file.getName())) {
            tv_album.setText(file.getName());
        }

        // 表示当前的路径 根据这个比对 防止是之前已选中的
        mListImageDirWindow.setCheckedDir(mCheckedDir);
        mListImageDirWindow.dismiss();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // data2View must run before initListDirPopupWindow, because getAllFolderInstance reads
            // mAllImagesPath, which data2View fills. Any exception is logged, and the message
            // always counts as handled.
            mProgressDialog.dismiss();
            data2View();
            initListDirPopupWindow();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        return true;
    }

    @Override
    public void finish() {
        // Every exit, whether by the back button or with a result, plays the same fade and
        // slide-to-bottom animation.
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Override
    protected String setReportPagerName() {
        // The activity's TAG serves as its page name for reporting.
        return TAG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any scan-complete message still queued so that it is not handled after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful capture, single-select mode reads the stored file path of the
        // inserted row and returns it with VIEW_TYPE_IMG. Multi-select mode rescans so the new
        // photo appears in the grid. Any exception is printed and the picker stays open.
        if (requestCode == Common.REQ_CODE_SYSTEM_CAMERA
                && resultCode == RESULT_OK) {
            try {
                if (!canSelectMulti) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(imageFilePath, proj, null, null,
                            null);
                    int actual_image_column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String img_path = cursor
                            .getString(actual_image_column_index);
                    File imgFile = new File(img_path);
                    ArrayList<String> bitmaps = new ArrayList<String>();
                    bitmaps.add(imgFile.getAbsolutePath());

                    Intent intent = new Intent();
                    intent.putExtra("it_bitmap_paths", bitmaps);
                    intent.putExtra("it_content_type", Common.VIEW_TYPE_IMG);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    resetData();
                    getImages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == Common.REQ_CODE_PIC_CORPPER && resultCode == RESULT_OK && data != null) {
            // Single-select mode forwards the cropped path list unchanged. Multi-select mode
            // rescans, but only when the crop returned a non-null list.
            ArrayList<String> bitmaps = data.getStringArrayListExtra("it_bitmap_paths");
            if (!canSelectMulti) {
                Intent intent = new Intent();
                intent.putExtra("it_bitmap_paths", bitmaps);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (bitmaps != null) {
                    resetData();
                    getImages();
                }
            }
        } else if (requestCode == Common.REQ_CODE_SYSTEM_CAMERA && imageFilePath != null) {
            try {
                // When the capture is not OK, the empty row inserted by goTakingPictures is
                // deleted, and imageFilePath is cleared so that a later result cannot reuse the
                // Uri.
                getContentResolver().delete(imageFilePath, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageFilePath = null;
        }
    }
}
