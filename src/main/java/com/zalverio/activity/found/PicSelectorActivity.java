/*
 * Lets the user pick photos from the device's media store. In single-select mode, tapping one
 * image sends it to a cropper; in multi-select mode, up to nine can be returned or passed on to a
 * diary screen. initArgs reads the launch extras and starts loadImages, whose background thread
 * groups readable image paths by parent directory into folderImages and folders, then sends
 * UPDATE_IMAGES through handler. handleMessage then builds displayPaths and the folder popup and
 * refreshes the grid. After each rebuild, displayPaths starts with an empty placeholder, so grid
 * position 0 is a camera tile and real images begin at position 1. Camera, crop and diary results
 * come back through onActivityResult, which may reload everything with resetData followed by
 * loadImages.
 */
package com.zalverio.activity.found;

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
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.bean.ImageFolder;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.ScreenUtils;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.SquareImageView;
import com.zalverio.view.popup.ListImageDirWindow;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片选择器
 */
@ContentView(R.layout.act_pic_selector)
public class PicSelectorActivity extends BaseActivity implements ListImageDirWindow.OnImageDirSelected {

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private static final String PAGE_NAME = "PicSelectorActivity";

    @ViewInject(R.id.nbv_act_pic_selector)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.gv_act_pic_selector)
    private GridView gridView;

    @ViewInject(R.id.tv_act_pic_selector)
    private TextView selectorText;

    private PicGridAdapter gridAdapter;
    private ProgressDialog loadingDialog2;

    /**
     * Directory whose images the grid shows, or the 所有图片 sentinel meaning every folder;
     * buildDisplayList treats an empty value like the sentinel.
     */
    private String currentDir = "";

    /**
     * Maps each parent directory path to its image paths in cursor order, newest first; being a
     * LinkedHashMap, it keeps directories in the order they were first met, so allPaths follows
     * that folder order.
     */
    private LinkedHashMap<String, List<String>> folderImages = new LinkedHashMap<String, List<String>>();
    /**
     * Backing list for the grid: index 0 is an empty placeholder for the camera tile, followed by
     * the paths of the current directory.
     */
    private List<String> displayPaths = new ArrayList<String>();
    /**
     * One ImageFolder per directory for the popup; after setupFolderWindow, index 0 holds a
     * synthetic all-images entry.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * Every loaded path, flattened folder by folder in buildDisplayList.
     */
    private List<String> allPaths = new ArrayList<>();
    /**
     * Paths checked in multi-select mode, capped at nine by the grid's check handler; seeded from
     * the launch extra and replaced by the selection returned from the diary screen.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * When true, the grid shows check boxes and a commit button; when false, tapping an image goes
     * straight to cropping.
     */
    private boolean canSelectMulti;
    /**
     * Lets commit return the selection, even an empty one, directly to the caller instead of
     * requiring an image and going on to the diary screen.
     */
    private boolean canSelectNone;

    private int contentType;

    private ListImageDirWindow folderWindow;

    private String bookName;
    private String fromWhere;

    /**
     * Media store row inserted just before the camera is launched; the capture is written there,
     * and the row is deleted if the capture is not confirmed.
     */
    private Uri cameraUri;

    private final MessageHandler handler = new MessageHandler(this);

    /**
     * UPDATE_IMAGES is the loader's message code; the three request codes tell the diary, crop and
     * camera results apart in onActivityResult.
     */
    private final static int UPDATE_IMAGES = 0x110;
    private final static int REQUEST_GET_BOOKS = 1034;
    private final static int REQUEST_CROP_BITMAP = 1022;
    private static final int REQUEST_CAMERA = 1029;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //参数
        initArgs();
        //视图
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed capture is decoded from cameraUri, saved again as a JPEG under DCIM/Camera
        // and sent to the cropper together with the book name and origin. The gallery is then
        // reloaded so the new photo appears; any exception here is only logged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {
                BitmapFactory.Options ops = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cameraUri), null, ops);
                final Intent intent = new Intent(this, PicCropperActivity.class);
                ArrayList<String> bitmapPaths = new ArrayList<>();
                bitmapPaths.add(saveBitmap(bitmap));
                intent.putExtra("it_bitmap_paths", bitmapPaths);
                if (!TextUtils.isEmpty(bookName)) {
                    intent.putExtra("it_book_name", bookName);
                }
                intent.putExtra("it_from_where", fromWhere);
                startActivityForResult(intent, REQUEST_CROP_BITMAP);
                resetData();
                loadImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            // Reached for a camera result that is not RESULT_OK: the empty media row inserted
            // before the capture is deleted, and cameraUri is cleared.
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraUri = null;
        } else if (requestCode == REQUEST_CROP_BITMAP && resultCode == RESULT_OK && data != null) { // 请求图片剪裁
            ArrayList<String> paths = data.getStringArrayListExtra("it_bitmap_paths");
            if (!canSelectMulti) {
                final Intent intent = new Intent();
                intent.putExtra("it_bitmap_paths", paths);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (paths != null) {
                    resetData();
                    loadImages();
                }
            }
        } else if (requestCode == REQUEST_GET_BOOKS && resultCode == RESULT_OK) {
            // A diary result without data is passed on as RESULT_OK and closes this screen too;
            // otherwise the returned selection and multi-select flag replace the current ones, and
            // the grid redraws its check marks.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                ArrayList<String> bitmapPaths = data.getStringArrayListExtra("it_bitmap_paths");
                if (bitmapPaths != null) {
                    selectedPaths.clear();
                    selectedPaths.addAll(bitmapPaths);
                }
                // Keeps the current flag when the extra is absent.
                canSelectMulti = data.getBooleanExtra("it_can_select_multi", canSelectMulti);
                if (null != gridAdapter) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Empties every image collection and returns to the all-images view before a reload; notifying
     * the adapter here makes the grid show nothing until the next UPDATE_IMAGES rebuilds
     * displayPaths.
     */
    private void resetData() {
        folderImages.clear();
        allPaths.clear();
        folders.clear();
        displayPaths.clear();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        currentDir = "所有图片";
    }

    /**
     * Missing multi-select and select-none flags default to false, and the content type defaults
     * to 1. Loading starts here, before initViews creates the adapter.
     */
    private void initArgs() {
        canSelectMulti = getIntent().getBooleanExtra("it_can_select_multi", false);
        canSelectNone = getIntent().getBooleanExtra("it_can_select_none", false);
        List<String> bitmapPaths = getIntent().getStringArrayListExtra("it_bitmap_paths");
        contentType = getIntent().getIntExtra("it_content_type", 1);
        bookName = getIntent().getStringExtra("it_book_name");
        fromWhere = getIntent().getStringExtra("it_from_where");
        if (null != bitmapPaths && !bitmapPaths.isEmpty()) {
            selectedPaths.addAll(bitmapPaths);
        }
        CameraHelper.prepare(this);
        loadImages();
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds, giving a
     * path like DCIM/Camera/<millis>.jpg under external storage. The path is returned whether or
     * not the write succeeded, since exceptions are only logged.
     */
    private String saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
        // The directory has to exist before FileOutputStream can create a file in it.
        if(!file.exists()){
            file.mkdirs();
        }
        String fileName = Environment.getExternalStorageDirectory() +"/DCIM/Camera/" + System.currentTimeMillis() +".jpg";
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

    private void loadImages() {
        // 判断sdcard是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.check_sdcard_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog2 = ProgressDialog.show(this, null, getString(R.string.is_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取图片
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String mimeType1 = "image/jpeg";
                String mimeType2 = "image/png";
                String mimeType3 = "image/jpg";
                String mimeType4 = "image/bmp";
                String mimeType5 = "image/gif";
                ContentResolver cr = getContentResolver();
                // Selects the five listed MIME types ordered by date added, newest first, so each
                // folder's list and first image follow that order.
                Cursor cursor = cr.query(imageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{mimeType1, mimeType2, mimeType3, mimeType4, mimeType5},
                        MediaStore.Images.Media.DATE_ADDED + " desc");
                // A null cursor ends the thread without sending UPDATE_IMAGES.
                if (cursor == null) {
                    return;
                }
                String firstImage = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Rows with no path, or whose file cannot be read, are skipped.
                    if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
                        continue;
                    }
                    if (firstImage == null) firstImage = path;
                    File parentFile = new File(path).getParentFile();
                    if (null == parentFile) continue;
                    String parentPath = parentFile.getAbsolutePath();
                    // Each path is appended to its directory's list, and the matching ImageFolder
                    // is either created with count 1 and this path as cover, or has its count
                    // raised by one. Example: a/1.jpg, a/2.jpg, b/3.jpg give folderImages
                    // {a:[1,2], b:[3]} and folders a (count 2, cover 1.jpg) and b (count 1, cover
                    // 3.jpg).
                    if (folderImages.containsKey(parentPath)) {
                        List<String> single = folderImages.get(parentPath);
                        single.add(path);
                        if (hasFolder(parentPath)) {
                            ImageFolder folder = folders.get(indexOfFolder(parentPath));
                            int count = folder.getCount();
                            if (count == 0) {
                                folder.setFirstImagePath(path);
                            }
                            folder.setCount(count + 1);
                        } else {
                            ImageFolder folder = new ImageFolder();
                            folder.setDir(parentPath);
                            folder.setCount(1);
                            folder.setFirstImagePath(path);
                            folders.add(folder);
                        }
                    } else {
                        // First image seen in a new directory starts that directory's list.
                        List<String> single = new ArrayList<>();
                        single.add(path);
                        folderImages.put(parentPath, single);
                        if (hasFolder(parentPath)) {
                            ImageFolder folder = folders.get(indexOfFolder(parentPath));
                            int count = folder.getCount();
                            if (count == 0) {
                                folder.setFirstImagePath(single.get(0));
                            }
                            folder.setCount(count + 1);
                        } else {
                            ImageFolder folder = new ImageFolder();
                            folder.setDir(parentPath);
                            folder.setCount(single.size());
                            folder.setFirstImagePath(single.get(0));
                            folders.add(folder);
                        }
                    }
                }
                // The cursor is closed before notifying; the UPDATE_IMAGES message leads to
                // handleMessage, which builds the grid from the filled collections.
                cursor.close();
                handler.send(UPDATE_IMAGES);
            }
        }).start();
    }

    /**
     * Linear search of folders; the argument is compared against each folder's directory. Returns
     * -1 for null or for no match.
     */
    private int indexOfFolder(String firstImage) {
        if (null != firstImage) for (int i = 0; i < folders.size(); i++) if (folders.get(i).getDir().equals(firstImage)) return i;
        return -1;
    }

    /**
     * Same search as indexOfFolder, returning a boolean; a null or empty dir is never found.
     */
    private boolean hasFolder(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            for (int i = 0; i < folders.size(); i++) if (dir.equals(folders.get(i).getDir())) return true;
        }
        return false;
    }

    /**
     * Puts the camera placeholder at index 0 and appends every folder's paths to allPaths. It then
     * fills displayPaths with allPaths when currentDir is empty or the sentinel, or otherwise with
     * that directory's list. A currentDir missing after a reload leaves only the placeholder.
     */
    private void buildDisplayList() {
        displayPaths.clear();
        displayPaths.add("");
        //list展示的数据
        for (List<String> images : folderImages.values()) {
            for (int i = 0; i < images.size(); i++) {
                String imagePath = images.get(i);
                allPaths.add(imagePath);
            }
        }
        if (TextUtils.isEmpty(currentDir) || "所有图片".equals(currentDir)) {
            currentDir = "所有图片";
            displayPaths.addAll(allPaths);
        } else {
            if (null != folderImages.get(currentDir)) {
                displayPaths.addAll(folderImages.get(currentDir));
            }
        }
    }

    /**
     * Any all-images entry already at index 0 is removed before a fresh one is inserted, so only
     * one exists. The popup is full width and 65% of the screen height, e.g. 1300 px on a 2000 px
     * tall screen.
     */
    @SuppressLint("InflateParams")
    private void setupFolderWindow() {
        if (null != folders && !folders.isEmpty()) {
            if ("所有图片".equals(folders.get(0).getDir())) {
                folders.remove(0);
            }
            folders.add(0, createAllImagesFolder());
        }

        folderWindow = new ListImageDirWindow(
                this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenHeight() * 0.65), "所有图片",
                folders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_popup_folder_list, null));
        // Restores full window opacity when the popup closes, undoing the dimming applied in
        // onSelectorClick.
        folderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Folder picks from the popup arrive in selected().
        folderWindow.setOnImageDirSelected(this);
    }

    /**
     * Ignored until the first load has built folderWindow. Otherwise it drops the popup 10 dp
     * below the selector label and dims the activity window to 30% alpha.
     */
    @Event(R.id.tv_act_pic_selector)
    private void onSelectorClick(View v) {
        if (null == folderWindow) {
            return;
        }
        folderWindow.setAnimationStyle(R.style.anim_popup_dir);
        folderWindow.showAsDropDown(selectorText, 0, ScreenUtils.dp2px(10f));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = .3f;
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        if (canSelectMulti) {
            navigationBar.setRightTxtOrIcon(R.string.commit, 0);
            navigationBar.setRightListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without canSelectNone, at least one image is required, and the selection
                    // goes on to WriteDiaryActivity, whose result returns under REQUEST_GET_BOOKS.
                    // With it, the selection is returned to the caller as it is.
                    if (!canSelectNone) {
                        if (null == selectedPaths || selectedPaths.isEmpty()) {
                            Toast.makeText(PicSelectorActivity.this, R.string.please_select_one_img_at_least, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final Intent intent = new Intent(PicSelectorActivity.this, WriteDiaryActivity.class);
                        intent.putExtra("it_bitmap_paths", selectedPaths);
                        intent.putExtra("it_from_where", fromWhere);
                        if (!TextUtils.isEmpty(bookName)) {
                            intent.putExtra("it_book_name", bookName);
                        }
                        intent.putExtra("it_content_type", contentType);
                        startActivityForResult(intent, REQUEST_GET_BOOKS);
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra("it_bitmap_paths", selectedPaths);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            // Single-select mode shows no right button, because choosing happens by tapping an
            // image.
            navigationBar.setRightTxtOrIcon(0, 0);
        }
        navigationBar.setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridAdapter = new PicGridAdapter();
        gridView.setAdapter(gridAdapter);
        // While idle or touch-scrolling, one Picasso call is made with this activity as tag, and
        // during a fling the other. The tag is the same one set on every grid load in getView.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Picasso picasso = Picasso.with(PicSelectorActivity.this);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    picasso.c(PicSelectorActivity.this);
                } else {
                    picasso.b(PicSelectorActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Synthetic folder named by the sentinel, covered by the first path of allPaths and counting
     * all of them; with no images, the cover stays unset and the count is 0.
     */
    private ImageFolder createAllImagesFolder() {
        ImageFolder everyFolder = new ImageFolder();
        everyFolder.setDir("所有图片");
        if (!allPaths.isEmpty()) {
            everyFolder.setFirstImagePath(allPaths.get(0));
        }
        everyFolder.setCount(allPaths.size());
        return everyFolder;
    }

    /**
     * Position 0 is the synthetic all-images entry; any other position shows that folder's list.
     * Switching folders clears selectedPaths, so check marks do not carry across directories.
     */
    @Override
    public void selected(ImageFolder folder, int position) {
        displayPaths.clear();
        displayPaths.add("");
        if (0 == position) {
            currentDir = "所有图片";
            displayPaths.addAll(allPaths);
        } else {
            currentDir = folder.getDir();
            // The folder comes from folders, whose directories are the keys of folderImages apart
            // from the sentinel entry at index 0.
            displayPaths.addAll(folderImages.get(currentDir));
        }
        // The label changes only when the folder has a non-empty name.
        if (null != folder && !TextUtils.isEmpty(folder.getName())) {
            selectorText.setText(folder.getName());
        }
        selectedPaths.clear();
        folderWindow.setCheckedDir(currentDir);
        folderWindow.dismiss();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the loader's message. buildDisplayList must run before setupFolderWindow, because
     * createAllImagesFolder reads allPaths, which buildDisplayList fills.
     */
    @Override
    public boolean handleMessage(Message msg) {
        loadingDialog2.dismiss();
        buildDisplayList();
        setupFolderWindow();
        if (null != gridAdapter) {
            gridAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Grid over displayPaths: position 0 is the camera tile and every other position is an image.
     * Item ids are the positions themselves.
     */
    private class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return displayPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Position 0 yields the empty placeholder string.
            final String imagePath = (String) getItem(position);
            final ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(PicSelectorActivity.this).inflate(R.layout.item_act_pic_selector, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility is set on every bind, because a recycled cell may previously have been
            // the camera tile or an image cell.
            if (0 != position) {
                holder.cameraLayout.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                if (canSelectMulti) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                    if (selectedPaths.contains(imagePath)) {
                        holder.setChecked(true);
                    } else {
                        holder.setChecked(false);
                    }
                    // The listener reads displayPaths at click time rather than the bound
                    // imagePath, so it acts on whatever path is at this position when tapped.
                    holder.checkLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedPaths.contains(displayPaths.get(position))) {
                                selectedPaths.remove(displayPaths.get(position));
                                holder.setChecked(false);
                            } else {
                                // Adding is refused once nine paths are selected; removing is
                                // always allowed.
                                if (selectedPaths.size() == 9) {
                                    Toast.makeText(PicSelectorActivity.this, R.string.diary_img_count_limit, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                selectedPaths.add(displayPaths.get(position));
                                holder.setChecked(true);
                            }
                        }
                    });
                } else {
                    holder.checkLayout.setVisibility(View.GONE);
                }

                // Loads the image file into the cell, tagged with the activity for the scroll
                // listener. The chained calls receive the placeholder drawable and a size of a
                // third of the screen width on each side, e.g. 360 on a 1080 px screen.
                Picasso.with(PicSelectorActivity.this)
                        .load(new File(imagePath))
                        .a(R.drawable.ic_unloaded_white)
                        .b(R.drawable.ic_unloaded_white)
                        .b(ScreenUtils.getScreenWidth() / 3, ScreenUtils.getScreenWidth() / 3)
                        .d()
                        .tag(PicSelectorActivity.this)
                        .into(holder.imageView);

                // In multi-select mode, a tap previews every displayed image: the placeholder is
                // dropped from a copy and the position shifted down by one, so grid position 3
                // opens viewer page 2. In single-select mode, the tapped image goes to the
                // cropper.
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canSelectMulti) {
                            Intent intent = new Intent(PicSelectorActivity.this, PicViewerActivity.class);
                            List<String> bitmapPaths = new ArrayList<>();
                            bitmapPaths.addAll(displayPaths);
                            bitmapPaths.remove(0);
                            intent.putExtra("it_bitmap_paths", (ArrayList<String>) bitmapPaths);
                            intent.putExtra("it_position", position - 1);
                            startActivity(intent);
                        } else {
                            final Intent intent = new Intent(PicSelectorActivity.this, PicCropperActivity.class);
                            List<String> bitmapPaths = new ArrayList<>();
                            bitmapPaths.add(displayPaths.get(position));
                            intent.putExtra("it_bitmap_paths", (ArrayList<String>) bitmapPaths);
                            startActivityForResult(intent, REQUEST_CROP_BITMAP);
                        }
                    }
                });
            } else {
                // Camera tile: check box hidden and image kept invisible, so the cell keeps its
                // square size.
                holder.checkLayout.setVisibility(View.GONE);
                holder.cameraLayout.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.cameraLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inserts an empty JPEG row into the media store and asks the camera app
                        // to write the capture there; onActivityResult either reads the row back
                        // or deletes it.
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the cell's three views; setChecked shows the check state through the check
         * layout's selected state.
         */
        private class ViewHolder {
            SquareImageView imageView;
            FrameLayout checkLayout;
            LinearLayout cameraLayout;
            public ViewHolder(View view) {
                imageView = (SquareImageView) view.findViewById(R.id.siv_item_act_pic_selector);
                checkLayout = (FrameLayout) view.findViewById(R.id.fl_item_act_pic_selector_check);
                cameraLayout = (LinearLayout) view.findViewById(R.id.ll_item_pic_selector);
            }
            void setChecked(boolean checked) {
                checkLayout.setSelected(checked);
            }
        }
    }
}
