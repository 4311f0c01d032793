/*
 * Lets the user pick images from the device's media store, either several for a diary entry or a
 * feedback result, or one image to crop. initData reads the intent's options and any preselected
 * paths, then getImages scans the MediaStore on a background thread and groups readable image
 * paths by parent directory. When the scan ends, handleMessage on the UI thread builds the grid
 * list and the folder popup. A camera tile at grid position 0 starts a capture, and a successful
 * capture triggers a full rescan. The grid adapter, the popup callback and the navigation-bar
 * buttons all read and change the same shared lists.
 */
package com.zalverio.ui.pic.selector;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ToastUtils;
import com.base.basesdk.utils.WeakHandler;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.eventbusbean.AccountEvent;
import com.zalverio.eventbusbean.ImageFolder;
import com.zalverio.eventbusbean.ModifyBabyAverEvent;
import com.zalverio.ui.pic.cropper.PicCropperActivity;
import com.zalverio.ui.record.writediary.WriteDiaryActivity;
import com.zalverio.utils.DimenUtils;
import com.zalverio.utils.OSUtil;
import com.zalverio.utils.OptionsUtil;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.SquareImageView;
import com.zalverio.widget.popup.ListImageDirWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself as the Handler.Callback to mHandler, so the scan-complete message is expected to
 * reach handleMessage on the UI thread.
 */
public class PicSelectorActivity extends BaseActivity implements ListImageDirWindow.OnImageDirSelected, Handler.Callback {

    private static final String TAG = PicSelectorActivity.class.getSimpleName();
    @BindView(R.id.nbv_act_pic_selector)
    NavigationBarView nbv;
    @BindView(R.id.gv_act_pic_selector)
    GridView gv;
    @BindView(R.id.tv_act_pic_selector)
    TextView tv_album;
    /**
     * Grid adapter; it shows mListData and reads and writes mSelectedImages.
     */
    private PicSelectorAdapter mAdapter;
    /**
     * mCheckedDir holds either a folder's absolute path or the label 所有图片 ("all images"); an empty
     * value is treated as that label in data2View.
     */
    private String
            mCheckedDir       = "",
            mCurrentBookName,
            mFromWhere;
    private ListImageDirWindow mListImageDirWindow;
    private ProgressDialog     mProgressDialog;
    /**
     * Folder path mapped to its image paths. The LinkedHashMap keeps first-seen order, and rows
     * come newest first, so the folder holding the newest image comes first.
     */
    private LinkedHashMap<String, List<String>> mData           = new LinkedHashMap<>();
    /**
     * Grid source. Index 0 is always an empty placeholder for the camera tile, and real image
     * paths start at index 1.
     */
    private List<String>                        mListData       = new ArrayList<>();
    /**
     * Folder summaries for the popup. After initListDirPopupWindow runs, index 0 holds the
     * synthetic all-images entry.
     */
    private List<ImageFolder>                   mImageFolders   = new ArrayList<>();
    private List<String>                        mAllImagesPath  = new ArrayList<>();
    /**
     * Paths the user has checked. They are returned or forwarded under the extra it_bitmap_paths.
     */
    private ArrayList<String>                   mSelectedImages = new ArrayList<>();
    private       boolean mIsFromAddModifyBaby;
    private       int     mCurrentViewType;

    private final WeakHandler mHandler = new WeakHandler(this);
    private int fromFeedBack;
    private boolean canSelectMulti;
    private boolean canSelectNone;
    /**
     * MediaStore row created for a pending camera capture. It is null when no capture is pending.
     */
    private Uri imageFilePath;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_pic_selector);
        setViews();
        EventBus.getDefault().register(this);
        mIsFromAddModifyBaby = getIntent().getBooleanExtra("from_add_modify_baby", false);

    }

    @Override
    protected String setMobClickPagerName() {
        return TAG;
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void onClick(View view) {

    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1029 is the camera capture started by goTakingPictures. On success, the
        // whole library is rescanned so the new photo appears.
        if (requestCode == 1029 && resultCode == RESULT_OK) {
            try {
                resetData();
                getImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1029 && imageFilePath != null) {
            try {
                getContentResolver().delete(imageFilePath, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageFilePath = null;
        }
    }

    /**
     * Empties every derived collection and resets the filter to all images before a rescan.
     * Without this, getImages would append onto the old groups and counts.
     */
    private void resetData() {
        mData.clear();
        mAllImagesPath.clear();
        mImageFolders.clear();
        mListData.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        mCheckedDir = "所有图片";
    }

    /**
     * Intent defaults: it_content_type is 1 and it_from_feed_back is 0. A feedback value above 0
     * selects the feedback confirm path and the three-image limit.
     */
    @Override
    public void initData() {
        fromFeedBack = getIntent().getIntExtra("it_from_feed_back", 0);
        canSelectMulti = getIntent().getBooleanExtra("it_can_select_multi", false);
        canSelectNone = getIntent().getBooleanExtra("it_can_select_none", false);
        mCurrentViewType = getIntent().getIntExtra("it_content_type", 1);
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mFromWhere = getIntent().getStringExtra("it_from_where");
        // The confirm button starts dimmed and disabled. It is enabled only when the caller passed
        // at least one preselected path.
        nbv.setRightAlph(0.5f);
        nbv.setRightEnabled(false);
        List<String> temp = getIntent().getStringArrayListExtra("it_bitmap_paths");
        if(temp != null && temp.size() > 0){
            nbv.setRightAlph(1f);
            nbv.setRightEnabled(true);
        }
        if(temp != null && !temp.isEmpty()){
            mSelectedImages.addAll(temp);
        }
        // Asks the media store to refresh before scanning, so recently written files can show up
        // in the query.
        OSUtil.refreshMediaStore(ZalveRioApplication.getInstance());
        getImages();
    }

    /**
     * 跳转相机拍照
     */
    private void goTakingPictures() {
            // Inserts an empty JPEG row first and hands its Uri to the camera app as EXTRA_OUTPUT,
            // so the photo is written straight into that MediaStore entry.
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            imageFilePath = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageFilePath);
            startActivityForResult(intent, 1029);
    }

    private String saveImageFile(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String
                fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 利用ContentProvider在子线程中扫描手机中的图片，按所在文件夹分组
     */
    private void getImages() {
        // Shows a toast and stops without a progress dialog when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.shortToast(R.string.check_sdcard_failure);
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PicSelectorActivity.this.getContentResolver();
                // Matches five MIME types and sorts by DATE_ADDED descending, so each folder's
                // first path is its newest image.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/gif"}, MediaStore.Images.Media.DATE_ADDED + " desc");
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Skips rows with no path, rows whose file cannot be read, and rows whose
                        // file has no parent directory.
                        if (TextUtils.isEmpty(path)) continue;
                        File f = new File(path);
                        if (!f.canRead()) continue;
                        if (firstImage == null) firstImage = path;
                        // 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) continue;
                        String dirPath = parentFile.getAbsolutePath();
                        // 利用一个HashMap来保存图片的路径，仅仅是图片全路径
                        if (mData.containsKey(dirPath)) {
                            mData.get(dirPath).add(path);

                            // The folder summary can already exist even when the map entry was
                            // just created, so each branch checks mImageFolders separately. A
                            // count of 0 means the first image still needs setting.
                            if (PicSelectorActivity.this.containDir(dirPath)) {
                                ImageFolder folder = mImageFolders.get((getIndexByDir(dirPath)));
                                int count = folder.getCount();
                                if (count == 0) {
                                    folder.setFirstImagePath(path);
                                }
                                count++;
                                folder.setCount(count);
                            } else {
                                ImageFolder folder = new ImageFolder();
                                folder.setDir(dirPath);
                                folder.setCount(1);
                                folder.setFirstImagePath(path);
                                mImageFolders.add(folder);
                            }

                        } else {

                            List<String> children = new ArrayList<>();
                            children.add(path);
                            mData.put(dirPath, children);


                            // This branch runs for a directory seen for the first time in mData.
                            // The fresh list holds one path, so the new folder gets count 1 and
                            // that path as its cover.
                            if (PicSelectorActivity.this.containDir(dirPath)) {
                                ImageFolder folder = mImageFolders.get((getIndexByDir(dirPath)));
                                int count = folder.getCount();
                                if (count == 0) {
                                    folder.setFirstImagePath(children.get(0));
                                }
                                count++;
                                folder.setCount(count);
                            } else {
                                ImageFolder folder = new ImageFolder();
                                folder.setDir(dirPath);
                                folder.setCount(children.size());
                                folder.setFirstImagePath(children.get(0));
                                mImageFolders.add(folder);
                            }
                        }
                    }
                    // The completion message is sent only when the query returned a cursor. With a
                    // null cursor, the progress dialog stays up.
                    mCursor.close();

                    // 通知Handler扫描图片完成
                    mHandler.sendEmptyMessage(0x0110);
                }
            }
        }).start();
    }

    /**
     * Linear search by exact directory path that returns -1 when nothing matches. The scan calls
     * it only after containDir has confirmed a match, so -1 never reaches mImageFolders.get.
     */
    private int getIndexByDir(String dir) {
        int index = -1;
        if (dir != null) {
            for (int i = 0; i < mImageFolders.size(); i++) {
                ImageFolder folder = mImageFolders.get(i);

                if (folder.getDir().equals(dir)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns false for a null or empty directory. The comparison calls equals on the argument, so
     * folders with a null dir do not throw.
     */
    private boolean containDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            for (int i = 0; i < mImageFolders.size(); i++) {
                ImageFolder folder = mImageFolders.get(i);

                if (dir.equals(folder.getDir())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the grid list as the placeholder followed by either every path or the checked
     * folder's paths. mAllImagesPath is filled by walking mData in folder order, so "all images"
     * lists folder by folder, not in strict date order.
     */
    private void data2View() {
        mListData.clear();
        mListData.add("");
        for (List<String> list : mData.values()) {
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                mAllImagesPath.add(path);
            }
        }

        // An empty or 所有图片 filter means all images. A folder filter whose key no longer exists in
        // mData leaves just the camera tile.
        if (TextUtils.isEmpty(mCheckedDir) || "所有图片".equals(mCheckedDir)) {
            mCheckedDir = "所有图片";
            mListData.addAll(mAllImagesPath);
        } else {
            if (mData.get(mCheckedDir) != null) mListData.addAll(mData.get(mCheckedDir));
        }
    }

    /**
     * <p>  初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindow() {
        // Any all-images entry already at index 0 is removed before a fresh one is inserted, so
        // repeated calls keep exactly one at the front. With no folders found, the list stays
        // empty and no entry is added.
        if (mImageFolders != null && !mImageFolders.isEmpty()) {
            if ("所有图片".equals(mImageFolders.get(0).getDir())) {
                mImageFolders.remove(0);
            }
            mImageFolders.add(0, getAllFolderInstance());
        }
        // The popup is full width and 65% of the screen height. It receives mImageFolders itself,
        // so later changes to that list are seen by the popup.
        mListImageDirWindow = new ListImageDirWindow(PicSelectorActivity.this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (DimenUtils.getScreenHeight() * 0.65), "所有图片", mImageFolders,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_popup_folder_list, null));
        mListImageDirWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Restores full window opacity after onSelectorClick dimmed the window.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });

        // 设置选择文件夹的回调
        mListImageDirWindow.setOnImageDirSelected(this);

    }

    /**
     * <p>  显示popupwindow
     *
     * @param v
     */
    @OnClick(R.id.tv_act_pic_selector)
    public void onSelectorClick(View v) {

        // Requires handleMessage to have created mListImageDirWindow first. The popup opens 10dp
        // below the album label, and the window is dimmed to 0.3 alpha until it is dismissed.
        mListImageDirWindow.setAnimationStyle(R.style.anim_popup_dir);
        mListImageDirWindow.showAsDropDown(tv_album, 0, DimenUtils.dp2px(10f));


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = .3f;
        getWindow().setAttributes(lp);
    }

    private void setViews() {
        // Multi-select shows a confirm button whose action depends on canSelectNone and
        // fromFeedBack. Single-select shows a commit button that returns the selection to the
        // caller.
        if (canSelectMulti) {
            nbv.setRightTxtOrIcon(R.string.determine, 0);
            nbv.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canSelectNone returns the list to the caller even when it is empty.
                    // Otherwise, when fromFeedBack is 0 or less, at least one image is required
                    // and WriteDiaryActivity opens with the paths, the origin, the book name (only
                    // when set) and the content type.
                    if (canSelectNone || fromFeedBack <= 0) {
                        if (canSelectNone) {
                            Intent intent = new Intent();
                            intent.putExtra("it_bitmap_paths", mSelectedImages);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (mSelectedImages != null && !mSelectedImages.isEmpty()) {
                                Intent intent = new Intent(PicSelectorActivity.this, WriteDiaryActivity.class);
                                intent.putExtra("it_bitmap_paths", mSelectedImages);
                                intent.putExtra("it_from_where", mFromWhere);
                                if (!TextUtils.isEmpty(mCurrentBookName)) {
                                    intent.putExtra("it_book_name", mCurrentBookName);
                                }
                                intent.putExtra("it_content_type", mCurrentViewType);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.shortToast(R.string.please_select_one_img_at_least);
                            }
                        }
                    } else {//反馈调用
                        // Feedback mode returns a non-empty selection as the activity result and
                        // refuses an empty one.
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
            nbv.setRightTxtOrIcon(R.string.commit1, 0);
            nbv.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the selection only when it is non-empty. Otherwise a toast says an
                    // empty submission is not allowed.
                    if (mSelectedImages.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("it_bitmap_paths", mSelectedImages);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.shortToast(PicSelectorActivity.this, "不能提交为空");
                    }
                }
            });
        }
        nbv.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mAdapter = new PicSelectorAdapter();
        gv.setAdapter(mAdapter);
        gv.setOnScrollListener(new GridView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests tagged with this activity are paused during a fling and resumed when
                // the grid is idle or being dragged by touch.
                Picasso picasso = Picasso.with(PicSelectorActivity.this);
                switch (scrollState) {
                    case GridView.OnScrollListener.SCROLL_STATE_IDLE:
                    case GridView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        picasso.resumeTag(PicSelectorActivity.this);
                        break;
                    default:
                        picasso.pauseTag(PicSelectorActivity.this);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Builds the synthetic all-images folder from mAllImagesPath, so data2View must have run
     * first. An empty library gives count 0 and no cover.
     */
    private ImageFolder getAllFolderInstance() {
        ImageFolder all = new ImageFolder();
        all.setDir("所有图片");
        if (!mAllImagesPath.isEmpty()) {
            all.setFirstImagePath(mAllImagesPath.get(0));
        }
        all.setCount(mAllImagesPath.size());
        return all;
    }

    // PopWindow中选中某一文件夹后回调接口，更新界面
    @Override
    public void selected(ImageFolder folder, int pos) {
        // Rebuilds mListData the same way data2View does. Popup position 0 is the all-images
        // entry, and any other position filters by that folder's directory.
        mListData.clear();
        mListData.add("");

        if (pos == 0) {//所有图片
            mCheckedDir = "所有图片";
            mListData.addAll(mAllImagesPath);
        } else {
            mCheckedDir = folder.getDir();
            mListData.addAll(mData.get(mCheckedDir));
        }
        if (folder != null && !TextUtils.isEmpty(folder.getName())) {
            tv_album.setText(folder.getName());
        }
        // Updates the popup's highlighted folder before closing it. Closing the popup also
        // triggers the opacity restore in onDismiss.
        mListImageDirWindow.setCheckedDir(mCheckedDir);//更新已经选中文件夹
        mListImageDirWindow.dismiss();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private class PicSelectorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled item views through a ViewHolder kept in the view's tag. Position 0
         * renders the camera tile, and every other position renders an image cell.
         */
        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            final String path = mListData.get(pos);
            ViewHolder holder;
            if (v == null) {
                v = LayoutInflater.from(PicSelectorActivity.this)
                        .inflate(R.layout.item_act_pic_selector, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Every branch sets visibility and the checked state explicitly, because a recycled
            // view may last have shown the camera tile or another image.
            if (pos != 0) {
                holder.ll_camera.setVisibility(View.GONE);
                holder.siv.setVisibility(View.VISIBLE);
                if (canSelectMulti) {//多选图片
                    holder.fl_check.setVisibility(View.VISIBLE);
                    if (mSelectedImages.contains(path)) {
                        holder.fl_check.setSelected(true);
                    } else {
                        holder.fl_check.setSelected(false);
                    }
                    final ViewHolder finalHolder = holder;
                    holder.siv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads mListData at click time rather than the captured path. A tap
                            // toggles membership and updates only this holder's check mark.
                            if (mSelectedImages.contains(mListData.get(pos))) {
                                mSelectedImages.remove(mListData.get(pos));
                                finalHolder.convert(false);
                            } else {
                                // Limits: feedback mode caps the selection at 3, and all other
                                // modes cap it at 9. Example: with 9 selected, tapping a tenth
                                // image shows the limit toast and returns before adding it.
                                if (fromFeedBack > 0 && mSelectedImages.size() == 3) {
                                    ToastUtils.shortToast(R.string.diary_img_count_limit1);
                                    return;
                                }
                                if (mSelectedImages.size() == 9) {
                                    ToastUtils.shortToast(R.string.diary_img_count_limit);
                                    return;
                                }
                                mSelectedImages.add(mListData.get(pos));
                                finalHolder.convert(true);
                            }
                            // Keeps the confirm button enabled only while at least one image is
                            // checked.
                            if (mSelectedImages.size() > 0) {
                                PicSelectorActivity.this.nbv.setRightAlph(1f);
                                PicSelectorActivity.this.nbv.setRightEnabled(true);
                            } else {
                                PicSelectorActivity.this.nbv.setRightAlph(0.5f);
                                PicSelectorActivity.this.nbv.setRightEnabled(false);
                            }
                        }
                    });
                } else {//单选图片后进入裁剪
                    // The check frame is hidden in single mode, but its selected state is still
                    // kept in sync with mSelectedImages.
                    holder.fl_check.setVisibility(View.GONE);
                    if (mSelectedImages.contains(path)) {
                        holder.fl_check.setSelected(true);
                    } else {
                        holder.fl_check.setSelected(false);
                    }
                    final ViewHolder finalHolder = holder;
                    holder.siv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on a path in mSelectedImages removes it. When that set already
                            // holds one path and a different image is tapped, a toast stops the
                            // tap. In every other case, the tapped path is sent alone to the
                            // cropper under request code 1022, and the removal case also reaches
                            // the cropper.
                            if (mSelectedImages.contains(mListData.get(pos))) {
                                mSelectedImages.remove(mListData.get(pos));
                                finalHolder.convert(false);
                            } else {
                                if (mSelectedImages.size() == 1) {
                                    ToastUtils.shortToast(PicSelectorActivity.this, "只能选择一张");
                                    return;
                                }

                                finalHolder.convert(true);
                            }

                            PicSelectorActivity.this.nbv.setRightAlph(1f);
                            PicSelectorActivity.this.nbv.setRightEnabled(true);
                            Intent intent = new Intent(PicSelectorActivity.this, PicCropperActivity.class);
                            ArrayList<String> list = new ArrayList<>();
                            list.add(mListData.get(pos));
                            intent.putExtra("from_add_modify_baby", mIsFromAddModifyBaby);
                            intent.putExtra("it_bitmap_paths", list);
                            startActivityForResult(intent, 1022);
                        }
                    });
                }
                ImageLoader.getInstance().displayImage("file://" + path, holder.siv, OptionsUtil.ic_unloaded_white);
            } else {
                holder.fl_check.setVisibility(View.GONE);
                holder.ll_camera.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's layout space, so the camera cell
                // sizes like the image cells.
                holder.siv.setVisibility(View.INVISIBLE);
                holder.ll_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTakingPictures();
                    }
                });

            }

            return v;
        }

        private class ViewHolder {
            SquareImageView siv;
            FrameLayout     fl_check;
            LinearLayout ll_camera;

            public ViewHolder(View v) {
                siv = (SquareImageView) v.findViewById(R.id.siv_item_act_pic_selector);
                fl_check = (FrameLayout) v.findViewById(R.id.fl_item_act_pic_selector_check);
                ll_camera = (LinearLayout) v.findViewById(R.id.ll_item_pic_selector);
            }

            /**
             * Sets only the selected state of the check frame. Membership in mSelectedImages is
             * managed by the caller.
             */
            void convert(boolean checkable) {
                fl_check.setSelected(checkable);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        mProgressDialog.dismiss();
        data2View();
        initListDirPopupWindow();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void finish() {
        // Every exit, including the event-triggered and post-selection finishes, plays the fade-in
        // and pop-to-bottom transition.
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        Bundle msg = event.getBundle();
        if (msg != null) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyBabyAverEvent event) {
        Bundle msg = event.getBundle();
        if (msg != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in onCreate, so the two subscribers stop
        // receiving events once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
