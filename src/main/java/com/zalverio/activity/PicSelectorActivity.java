/*
 * Lets the user pick pictures from the device's media store, grouped by folder, in a grid whose
 * first cell opens the camera. getImages queries MediaStore on a background thread and fills mData
 * and mImageFloders, then posts to mHandler. On the main thread the handler builds mListData and
 * the folder popup, then refreshes the adapter. In single-select mode a tapped or captured picture
 * goes to PicCropperActivity, and its result is returned to the caller. In multi-select mode up to
 * nine pictures can be checked and previewed, then committed either to WriteDiaryActivity or back
 * to the caller. Every reload runs resetData before getImages, because loading only appends to the
 * shared lists.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.bean.pic.ImageFolder;
import com.zalverio.util.DimenUtil;
import com.zalverio.util.ScreenUtil;
import com.zalverio.view.ListImageDirPopupWindow;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.SquareImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registers itself with the folder popup through OnImageDirSelected, so choosing a folder there
 * calls selected below.
 */
public class PicSelectorActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected {
    private static final String TAG = "PicSelectorActivity";
    /**
     * Folder path the grid currently shows, or the all-pictures label; the empty start value is
     * treated by data2View as the all-pictures label.
     */
    private String mCheckedDir = "";
    private boolean canSelectMulti;
    private boolean canSelectNone;
    /**
     * Maps folder path to its image paths. Insertion order follows the cursor's newest-first
     * order, so the folder holding the newest image comes first, and each folder's list also runs
     * newest first.
     */
    private LinkedHashMap<String, List<String>> mData = new LinkedHashMap<String, List<String>>();
    /**
     * Backs the grid. Index 0 is always an empty string that stands for the camera cell, so grid
     * position p shows image p and PicViewerActivity receives p - 1.
     */
    private ArrayList<String> mListData = new ArrayList<String>();
    private PicSelectorAdapter mAdapter;
    @ViewInject(R.id.nbv_act_pic_selector)
    private NavigationBarView nbv;
    @ViewInject(R.id.gv_act_pic_selector)
    private GridView gv;
    @ViewInject(R.id.tv_act_pic_selector)
    private TextView tv_album;
    /**
     * Folder entries shown in the popup; once initListDirPopupWindow has run, index 0 is the
     * synthetic all-pictures entry.
     */
    private ArrayList<ImageFolder> mImageFloders = new ArrayList<ImageFolder>();
    /**
     * Every path in mData, flattened by data2View; because data2View only appends, this list is
     * emptied only by resetData.
     */
    private ArrayList<String> mAllImagesPath = new ArrayList<String>();
    /**
     * Paths checked in multi-select mode, seeded from the incoming intent and capped at nine by
     * the check toggle in the adapter.
     */
    private ArrayList<String> mSelectedImages = new ArrayList<String>();
    private BitmapUtils utils;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private ProgressDialog mProgressDialog;
    private HashMap<String, Bitmap> mAllBitmaps = new HashMap<String, Bitmap>();
    /**
     * Diary type and baby id are not used here except to be passed on to WriteDiaryActivity.
     */
    private int mCurrentViewType;
    private String mCurrentBabyId;
    /**
     * Content Uri of the empty MediaStore row created before the camera is launched; the capture
     * result reads it back or deletes it.
     */
    private Uri imageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_selector);
        ViewUtils.inject(this);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PicSelectorActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PicSelectorActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1021) {
            if (resultCode == RESULT_OK) {
                try {
                    // The captured photo is decoded at full size and saved again as a new JPEG,
                    // and that path goes to the cropper. The grid then reloads so the new picture
                    // appears.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap pic = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageFilePath), null, options);
                    Intent intent = new Intent(this, PicCropperActivity.class);
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(saveImageFile(pic));
                    intent.putExtra("it_bitmap_paths", list);
                    startActivityForResult(intent, 1022);
                    resetData();
                    getImages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (imageFilePath != null) {
                try {
                    getContentResolver().delete(imageFilePath, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageFilePath = null;
            }
        } else if (requestCode == 1022) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("it_bitmap_paths");
                    if (!canSelectMulti) {
                        Intent intent = new Intent();
                        intent.putExtra("it_bitmap_paths", list);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        if (list != null) {
                            resetData();
                            getImages();
                        }
                    }
                }
            }
        } else if (requestCode == 1005) {
            // The diary writer finished successfully, so this screen closes with RESULT_OK and no
            // data.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Empties every list so the next getImages rebuilds them from scratch. Refreshing the adapter
     * now shows an empty grid while loading, and the folder choice falls back to all pictures.
     */
    private void resetData() {
        mData.clear();
        mAllImagesPath.clear();
        mImageFloders.clear();
        mListData.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mCheckedDir = "所有图片";
    }

    /**
     * Sets up BitmapUtils with the same placeholder for loading and failed images, and turns on
     * memory and disk caching. The intent defaults are single-select, a selection required, and
     * diary type 1.
     */
    private void initData() {
        utils = new BitmapUtils(this).configDefaultLoadFailedImage
                (R.drawable.icon_unloaded_white).configDefaultLoadingImage(R.drawable.icon_unloaded_white)
                .configMemoryCacheEnabled(true).configDiskCacheEnabled(true);
        canSelectMulti = getIntent().getBooleanExtra("it_can_select_multi", false);
        canSelectNone = getIntent().getBooleanExtra("it_can_select_none", false);
        ArrayList<String> temp = getIntent().getStringArrayListExtra("it_bitmap_paths");
        mCurrentViewType = getIntent().getIntExtra("it_diary_type", 1);
        mCurrentBabyId = getIntent().getStringExtra("it_baby_id");
        if (temp != null) {
            mSelectedImages.addAll(temp);
        }
        getImages();
    }

    /**
     * Saves the bitmap as a quality-100 JPEG in DCIM/Camera, named by the current time in
     * milliseconds. Exceptions are only printed, so the path is returned even when nothing was
     * written.
     */
    private String saveImageFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
        file.mkdirs();
        String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream outputStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }


    /**
     * Loading needs mounted external storage; otherwise it shows a toast and neither the progress
     * dialog nor the thread is started.
     */
    private void getImages() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.check_sdcard_failure, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PicSelectorActivity.this.getContentResolver();
                // Asks for five MIME types, newest first by DATE_ADDED.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/gif"}, MediaStore.Images.Media.DATE_ADDED + " desc");
                // When the query returns null, no message is posted, so the handler does not run
                // for this load.
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (firstImage == null) {
                            firstImage = path;
                        }
                        File parentFile = new File(path).getParentFile();
                        // A path with no parent directory is skipped and belongs to no folder.
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        // For a folder already in mData, the path is appended and the folder count
                        // goes up. For example, three images in one folder give count 1, then 2,
                        // then 3, and the first image path stays the newest.
                        if (mData.containsKey(dirPath)) {
                            mData.get(dirPath).add(path);
                            // This covers a folder key that is in mData but has no ImageFolder
                            // yet; a count of 0 also means the first image path has not been set.
                            if (containDir(dirPath)) {
                                ImageFolder folder = mImageFloders.get(getIndexByDir(dirPath));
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
                                mImageFloders.add(folder);
                            }
                        } else {
                            // First image seen in this folder: start its path list and create its
                            // popup entry with count 1.
                            List<String> children = new ArrayList<String>();
                            children.add(path);
                            mData.put(dirPath, children);
                            if (containDir(dirPath)) {
                                ImageFolder folder = mImageFloders.get(getIndexByDir(dirPath));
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
                                mImageFloders.add(folder);
                            }
                        }
                    }
                    mCursor.close();
                    // Hands the finished lists to the main thread; the handler ignores the message
                    // code.
                    mHandler.sendEmptyMessage(0x110);
                }
            }
        }).start();
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs there and may touch
     * views. It closes the dialog, builds the grid list, rebuilds the popup and refreshes the
     * grid.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            data2View();
            initListDirPopupWindow();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Linear search by folder path that returns -1 for a null or absent dir. getImages calls it
     * only after containDir returned true.
     */
    private int getIndexByDir(String dir) {
        int index = -1;
        if (dir == null) {
            return index;
        }
        for (int i = 0; i < mImageFloders.size(); i++) {
            ImageFolder folder = mImageFloders.get(i);
            if (folder.getDir().equals(dir)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same search as getIndexByDir but returns whether a match exists; it compares from the
     * argument's side, so a folder with a null dir does not throw.
     */
    private boolean containDir(String dir) {
        boolean result = false;
        if (dir == null) {
            return result;
        }
        for (int i = 0; i < mImageFloders.size(); i++) {
            ImageFolder folder = mImageFloders.get(i);
            if (dir.equals(folder.getDir())) {
                return true;
            }
        }
        return result;
    }

    /**
     * Rebuilds mListData with the camera placeholder first. For example, folders A with two images
     * and B with one give ["", a1, a2, b1] under all pictures. If the chosen folder is gone after
     * a reload, only the camera cell remains.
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
        if (TextUtils.isEmpty(mCheckedDir) || "所有图片".equals(mCheckedDir)) {
            mCheckedDir = "所有图片";
            mListData.addAll(mAllImagesPath);
        } else {
            if (mData.get(mCheckedDir) != null) {
                mListData.addAll(mData.get(mCheckedDir));
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initListDirPopupWindow() {
        // Puts one all-pictures entry at index 0, replacing an existing one there. When no folders
        // were found, the popup gets an empty list and no such entry.
        if (mImageFloders != null && mImageFloders.size() > 0) {
            if (mImageFloders.get(0).getDir().equals("所有图片")) {
                mImageFloders.remove(0);
            }
            mImageFloders.add(0, getAllFolderInstance());
        }
        // The popup is full width and 65% of the screen height tall, with the all-pictures label
        // as its initial choice.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtil.instance(this).getScreenHeight() * 0.65), "所有图片",
                mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.view_popup_folder_list, null));
        // Undoes the dimming applied in click when the popup closes.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @OnClick({R.id.tv_act_pic_selector})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_act_pic_selector:
                if (mListImageDirPopupWindow == null) {
                    break;
                }
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(tv_album, 0, DimenUtil.dp2px(this, 10));
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
                break;
        }
    }

    private void initViews() {
        // In multi-select mode the right button commits. If a selection is required, at least one
        // picture must be checked and the pictures go to WriteDiaryActivity under 1005. Otherwise
        // the selection, possibly empty, is returned to the caller.
        if (canSelectMulti) {
            nbv.setRightTxtOrIcon(R.string.commit, 0);
            nbv.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canSelectNone) {
                        if (mSelectedImages != null && mSelectedImages.size() > 0) {
                            Intent intent = new Intent(PicSelectorActivity.this, WriteDiaryActivity.class);
                            intent.putExtra("it_bitmap_paths", mSelectedImages);
                            intent.putExtra("it_diary_type", mCurrentViewType);
                            intent.putExtra("it_baby_id", mCurrentBabyId);
                            startActivityForResult(intent, 1005);
                        } else {
                            Toast.makeText(PicSelectorActivity.this, R.string.please_select_one_img_at_least, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("it_bitmap_paths", mSelectedImages);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            nbv.setRightTxtOrIcon(0, 0);
        }
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new PicSelectorAdapter();
        gv.setAdapter(mAdapter);
    }

    /**
     * Synthetic folder counting every loaded image. Its first image is mAllImagesPath's first
     * entry, which is the newest image because mData's first folder holds it, first in its list.
     */
    private ImageFolder getAllFolderInstance() {
        ImageFolder all = new ImageFolder();
        all.setDir("所有图片");
        if (mAllImagesPath.size() > 0) {
            all.setFirstImagePath(mAllImagesPath.get(0));
        }
        all.setCount(mAllImagesPath.size());
        return all;
    }

    @Override
    public void selected(ImageFolder folder, int pos) {
        mListData.clear();
        mListData.add("");
        if (pos == 0) {
            mCheckedDir = "所有图片";
            mListData.addAll(mAllImagesPath);
        } else {
            mCheckedDir = folder.getDir();
            mListData.addAll(mData.get(mCheckedDir));
        }
        // Changing folders discards every checked picture, including any passed in with the
        // intent.
        mSelectedImages.clear();
        mAllBitmaps.clear();
        mListImageDirPopupWindow.setCheckedDir(mCheckedDir);
        mListImageDirPopupWindow.dismiss();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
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

        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            final String path = mListData.get(pos);
            ViewHolder holder = null;
            if (v == null) {
                v = LayoutInflater.from(PicSelectorActivity.this).inflate(
                        R.layout.item_act_pic_selector, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (pos == 0) {
                // first cell opens the camera
                holder.fl_check.setVisibility(View.GONE);
                holder.ll_camera.setVisibility(View.VISIBLE);
                holder.siv.setVisibility(View.INVISIBLE);
                holder.ll_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inserts an empty JPEG row into MediaStore and passes its Uri as
                        // EXTRA_OUTPUT, so the camera writes the photo there. The Uri is kept in
                        // imageFilePath for onActivityResult.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        imageFilePath = PicSelectorActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
                        startActivityForResult(intent, 1021);
                    }
                });
            } else {
                holder.ll_camera.setVisibility(View.GONE);
                holder.siv.setVisibility(View.VISIBLE);
                if (canSelectMulti) {
                    holder.fl_check.setVisibility(View.VISIBLE);
                    // The checked look is set again from mSelectedImages on every bind, because a
                    // recycled cell may still show another picture's state.
                    if (mSelectedImages.contains(path)) {
                        holder.fl_check.setSelected(true);
                    } else {
                        holder.fl_check.setSelected(false);
                    }
                    final ViewHolder capturedHolder2 = holder;
                    // The listener is replaced on every bind, so the pos it captures always
                    // matches the path this cell now shows.
                    holder.fl_check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mSelectedImages.contains(mListData.get(pos))) {
                                mSelectedImages.remove(mListData.get(pos));
                                capturedHolder2.convert(false);
                            } else {
                                // Unchecking is always allowed; checking stops at nine, so a tenth
                                // tap shows a toast and adds nothing.
                                if (mSelectedImages.size() == 9) {
                                    Toast.makeText(PicSelectorActivity.this,
                                            R.string.diary_img_count_limit, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    mSelectedImages.add(mListData.get(pos));
                                    capturedHolder2.convert(true);
                                }
                            }

                        }
                    });
                } else {
                    holder.fl_check.setVisibility(View.GONE);
                }
                // BitmapUtils loads the file asynchronously through its caches and shows the
                // placeholder until the image is ready.
                utils.display(holder.siv, path);
                holder.siv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position 0 never reaches here in practice, because that cell's image
                        // view is invisible.
                        if (pos == 0) {
                            return;
                        }
                        // In multi-select mode the viewer gets the list without the camera
                        // placeholder, so grid position 3 opens viewer index 2. In single-select
                        // mode the one picture goes to the cropper under 1022.
                        if (canSelectMulti) {
                            Intent intent = new Intent(PicSelectorActivity.this, PicViewerActivity.class);
                            ArrayList<String> temp = new ArrayList<String>();
                            temp.addAll(mListData);
                            temp.remove(0);
                            intent.putExtra("it_bitmap_paths", temp);
                            intent.putExtra("it_position", pos - 1);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PicSelectorActivity.this, PicCropperActivity.class);
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(mListData.get(pos));
                            intent.putExtra("it_bitmap_paths", list);
                            startActivityForResult(intent, 1022);
                        }
                    }
                });
            }
            return v;
        }

        /**
         * Holds the image, the check overlay and the camera panel of one grid cell.
         */
        private class ViewHolder {
            private SquareImageView siv;
            private FrameLayout fl_check;
            private LinearLayout ll_camera;

            public ViewHolder(View v) {
                siv = (SquareImageView) v.findViewById(R.id.siv_item_act_pic_selector);
                fl_check = (FrameLayout) v.findViewById(R.id.fl_item_act_pic_selector_check);
                ll_camera = (LinearLayout) v.findViewById(R.id.ll_item_pic_selector);
            }

            /**
             * Selects or clears the check overlay so it draws the checked or unchecked look right
             * after a toggle.
             */
            public void convert(boolean checkable) {
                fl_check.setSelected(checkable);
            }
        }
    }

}
