/*
 * Shows one book's detail page: its cover, name, author, illustrator and brief, plus a grid of the
 * online resource kinds the book offers (audio, course, video, reader sharing). Creation reads the
 * user's id and token, shows a progress dialog and requests the book. When it arrives, bindBook
 * fills the views and starts one request per offered resource kind. Three loaded flags track those
 * requests, and the dialog is dismissed through message 0 once all three are set or any request
 * fails. Header buttons open a share window built from the book and its share link, or a lazily
 * created window of recording and writing actions.
 */
package com.zalverio.activity.bookshelf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.found.PicSelectorActivity;
import com.zalverio.activity.found.ReaderShareActivity;
import com.zalverio.activity.found.WriteDiaryActivity;
import com.zalverio.activity.school.AudioResourceActivity2;
import com.zalverio.activity.school.CourseContentsActivity2;
import com.zalverio.activity.school.CoursesActivity;
import com.zalverio.activity.school.RecordAudioActivity;
import com.zalverio.activity.school.RecordVideoActivity;
import com.zalverio.activity.school.VideoResourceActivity;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.api.ApiClient;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.reponse.Book;
import com.zalverio.reponse.COURSES;
import com.zalverio.reponse.Course;
import com.zalverio.reponse.RESOURCES;
import com.zalverio.reponse.Resource;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.ExpandGridView;
import com.zalverio.view.popup.MoreWindow;
import com.zalverio.view.popup.ShareAppWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 此类用于实现书籍的详情页面
 */
@ContentView(R.layout.act_book_detail)
public class BookDetailActivity extends BaseActivity{

    /**
     * Keys stored in contentTypes; the adapter switches on them both to draw each grid cell and to
     * route its click.
     */
    private static final String AUDIO_TYPE = "audio";
    private static final String VIDEO_TYPE = "video";
    private static final String COURSE_TYPE = "course";
    private static final String CONTENT_TYPE = "content";

    @ViewInject(R.id.egv_act_book_detail) private ExpandGridView typeGrid;
    @ViewInject(R.id.iv_act_book_detail_icon) private ImageView iconView;
    @ViewInject(R.id.tv_act_book_detail_name) private TextView nameView;
    @ViewInject(R.id.tv_act_book_detail_author) private TextView authorView;
    @ViewInject(R.id.tv_act_book_detail_drawer) private TextView drawerView;
    @ViewInject(R.id.tv_act_book_detail_introduce) private TextView introduceView;
    @ViewInject(R.id.tv_act_book_detail_online_resource) private TextView onlineResourceView;
    @ViewInject(R.id.v_act_book_detail_line) private View dividerView;

    /**
     * userId and token come from stored app data; isbnId comes from the launching intent and is
     * sent with every request.
     */
    private int userId, isbnId;
    /**
     * shareUrl stays null until the book arrives; showShareWindow refuses to open while it is
     * empty.
     */
    private String token, shareUrl;

    /**
     * Each flag is set when its request succeeds or when the book does not offer that kind at all;
     * all three true means loading is finished.
     */
    private boolean audioLoaded, videoLoaded, courseLoaded;
    private ImageOptions imageOptions;
    /**
     * Messages posted here arrive in handleMessage; message 0 closes the progress dialog.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    private ProgressDialog progressDialog;
    private MoreWindow moreWindow;
    private ShareAppWindow shareAppWindow;
    private Book book;
    /**
     * Filled by the loaders and handed as extras to the resource screens; they hold whatever has
     * arrived by the time a cell is tapped.
     */
    private ArrayList<Resource> audioResources = new ArrayList<>(), videoResources = new ArrayList<>();
    private ArrayList<Course> courses = new ArrayList<>();
    /**
     * Rebuilt from the book's flags in a fixed order, audio, course, video, content; the grid
     * shows one cell per entry in that order.
     */
    private List<String> contentTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData starts the book request; the following bindBook does nothing while book is
        // still null, and the success callback calls bindBook again once data arrives.
        initData();
        bindBook();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled; it comes from every finish or failure path of the four
        // loaders.
        switch (msg.what){
            case 0:
                // Several loaders may post 0, for example two failing requests; clearing the field
                // makes every dismiss after the first a no-op.
                if(progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
        }
        return true;
    }

    private void initData(){
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect_1)
                .setLoadingDrawableId(R.drawable.ic_unloaded_rect_1)
                .build();
        // -100 is the value used when the intent carries no isbn id; it is sent to the server
        // unchanged.
        isbnId = getIntent().getIntExtra("it_isbn_id", -100);

        // Shown before the request starts so the finish and failure paths always have a dialog to
        // close.
        progressDialog = ProgressDialog.show(BookDetailActivity.this, null, getString(R.string.is_loading));
        loadBook();
    }

    private void bindBook(){
        // Guards the early call from onCreate, made before any book has arrived.
        if(book != null){
            x.image().bind(iconView, book.getBookshelf_img(), imageOptions);
            nameView.setText(book.getBookname());
            if(!TextUtils.isEmpty(book.getAuthor_name())){
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(getString(R.string.author_1, book.getAuthor_name()));
            }else{
                authorView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(book.getDrawer_name())){
                drawerView.setVisibility(View.VISIBLE);
                drawerView.setText(getString(R.string.drawer, book.getDrawer_name()));
            }else{
                drawerView.setVisibility(View.GONE);
            }
            introduceView.setText(book.getBook_brief());
            // A kind the book lacks is marked loaded at once, so the finish check waits only for
            // requests that were actually sent.
            if(book.getIs_audio() == 1){
                loadAudios();
            }else{
                audioLoaded = true;
            }
            if(book.getIs_course() == 1){
                loadCourses();
            }else{
                courseLoaded = true;
            }
            if(book.getIs_video() == 1){
                loadVideos();
            }else{
                videoLoaded = true;
            }
            // INVISIBLE rather than GONE keeps the header's space in the layout even when the book
            // has no online resources.
            if(book.getIs_audio() == 1 || book.getIs_video() == 1 || book.getIs_course() == 1 || book.getIs_content() == 1){
                onlineResourceView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }else{
                onlineResourceView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
            }
            buildContentTypes();
            // Up to two cells use one column and three or four use two; for example audio, course
            // and video gives size 3 and two columns.
            if(contentTypes.size() <= 2){
                typeGrid.setNumColumns(1);
            }else{
                typeGrid.setNumColumns(2);
            }
            typeGrid.setAdapter(new BookAdapter());
        }
    }

    private void buildContentTypes(){
        if(book != null){
            // Order here fixes the grid order; a book with audio and content yields [audio,
            // content].
            if(book.getIs_audio() == 1){
                contentTypes.add(AUDIO_TYPE);
            }
            if(book.getIs_course() == 1){
                contentTypes.add(COURSE_TYPE);
            }
            if(book.getIs_video() == 1){
                contentTypes.add(VIDEO_TYPE);
            }
            if(book.getIs_content() == 1){
                contentTypes.add(CONTENT_TYPE);
            }
        }
    }

    private void loadBook(){
        // Without a network the request is skipped, a toast is shown and the dialog is closed at
        // once.
        if(NetworkUtils.isNetworkAvailable()) {
            ApiClient.getBookDetail(userId, token, isbnId, new ResponseCallback<Book>() {
                @Override
                public void onSuccess(Book result) {
                    if (result != null) {
                        book = result;
                        try {
                            // The in-app link is percent-encoded so its ':' '/' '?' '=' characters
                            // stay inside the single appurl parameter; UTF-8 is a charset every
                            // Java runtime must support, so the catch is not reached in practice.
                            shareUrl = book.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/bookshelf/book?isbn_id=" + book.getIsbn_id(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // bindBook must run before the check below because it presets the flags of
                        // kinds the book lacks; a book offering none of audio, video or course has
                        // all three true here, and the dialog closes right away.
                        bindBook();
                        if(audioLoaded && videoLoaded && courseLoaded){
                            messageHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // A null book leaves every view empty and only closes the dialog.
                        messageHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Failure closes the dialog without setting any flags; the resource loaders
                    // are never started.
                    messageHandler.sendEmptyMessage(0);
                }
            }, null);
        }else{
            Toast.makeText(BookDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.sendEmptyMessage(0);
        }
    }

    private void loadAudios(){
        if(NetworkUtils.isNetworkAvailable()) {
            // resource type 3: audio
            ApiClient.getBookResources(userId, token, isbnId, 3, new ResponseCallback<RESOURCES>() {
                @Override
                public void onSuccess(RESOURCES result) {
                    // A null result or item list keeps the previous contents; the flag is still
                    // set, so loading counts as finished.
                    if (null != result && null != result.getItems()) {
                        audioResources.clear();
                        audioResources.addAll(result.getItems());
                    }
                    audioLoaded = true;
                    // Loaders can finish in any order, so each checks the other two flags; for
                    // example, with audio and video requested and course absent, the video reply
                    // that lands after audio is the one that posts 0.
                    if(videoLoaded && courseLoaded){
                        messageHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failure closes the dialog immediately, even while other requests are still
                    // running, and leaves audioLoaded false.
                    messageHandler.sendEmptyMessage(0);
                }
            }, null);
        }else{
            Toast.makeText(BookDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            // The offline path mirrors loadBook: a toast, then the dialog is closed.
            messageHandler.sendEmptyMessage(0);
        }
    }

    private void loadVideos(){
        if(NetworkUtils.isNetworkAvailable()) {
            // resource type 2: video
            ApiClient.getBookResources(userId, token, isbnId, 2, new ResponseCallback<RESOURCES>() {
                @Override
                public void onSuccess(RESOURCES result) {
                    // Same rules as the audio loader, with videoResources as the target list.
                    if (null != result && null != result.getItems()) {
                        videoResources.clear();
                        videoResources.addAll(result.getItems());
                    }
                    videoLoaded = true;
                    if(audioLoaded && courseLoaded){
                        messageHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    messageHandler.sendEmptyMessage(0);
                }
            }, null);
        }else{
            Toast.makeText(BookDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.sendEmptyMessage(0);
        }
    }

    private void loadCourses(){
        if(NetworkUtils.isNetworkAvailable()) {
            // Same pattern as the resource loaders, filling courses from the course endpoint.
            ApiClient.getBookCourses(userId, token, isbnId, new ResponseCallback<COURSES>() {
                @Override
                public void onSuccess(COURSES result) {
                    if (result != null && result.getItems() != null) {
                        courses.clear();
                        courses.addAll(result.getItems());
                    }
                    // courseLoaded is set even on an empty reply, so a course-less answer still
                    // counts toward finishing.
                    courseLoaded = true;
                    if(audioLoaded && videoLoaded){
                        messageHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    messageHandler.sendEmptyMessage(0);
                }
            }, null);
        }else{
            Toast.makeText(BookDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.sendEmptyMessage(0);
        }
    }

    @Event(R.id.iv_item_act_paper_note_back)
    private void onBackClick(View view){
        finish();
    }

    @Event(R.id.iv_act_book_detail_share)
    private void onShareClick(View view){
        // The network is checked before the window is built because every share target sends the
        // share link.
        if(NetworkUtils.isNetworkAvailable()){
            showShareWindow();
        }else{
            Toast.makeText(BookDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.iv_act_book_detail_record)
    private void onRecordClick(View view){
        // Every item of the window reads the book's name, so it opens only once the book is loaded.
        if(book != null){
            showMoreWindow(view);
        }
    }

    /**
     * Reads book without a null check; the grid exists only after bindBook has run with a loaded
     * book, so book is set here.
     */
    private void onAudioClick(){
        Intent intent = new Intent(BookDetailActivity.this, AudioResourceActivity2.class);
        intent.putExtra("it_audios", audioResources);
        intent.putExtra("it_url", book.getShop_url());
        intent.putExtra("it_book_name", book.getBookname());
        startActivity(intent);
    }

    private void onVideoClick(){
        Intent intent = new Intent(BookDetailActivity.this, VideoResourceActivity.class);
        intent.putExtra("it_videos", videoResources);
        intent.putExtra("it_url", book.getShop_url());
        intent.putExtra("it_book_name", book.getBookname());
        startActivity(intent);
    }

    /**
     * courses is passed whole as an extra when there are several; a single course goes to its
     * contents screen directly, tagged as coming from the bookshelf.
     */
    private void onCourseClick(){
        // Two or more courses open the course list; a single course opens directly, and none
        // opens nothing.
        if(courses.size() > 1){
            Intent intent = new Intent(BookDetailActivity.this, CoursesActivity.class);
            intent.putExtra("item_courses", courses);
            startActivity(intent);
        }else if(!courses.isEmpty()){
            Intent intent = new Intent(BookDetailActivity.this, CourseContentsActivity2.class);
            intent.putExtra("it_course_item", courses.get(0));
            intent.putExtra("it_from_where", "bookshelf");
            startActivity(intent);
        }
    }

    /**
     * Passes the book's own isbn id from the reply rather than the intent's isbnId.
     */
    private void onReaderShareClick(){
        Intent intent = new Intent(BookDetailActivity.this, ReaderShareActivity.class);
        intent.putExtra("it_isbn_id", book.getIsbn_id());
        startActivity(intent);
    }

    private void showShareWindow(){
        // Also reached after the network check in onShareClick; an empty shareUrl shows the same
        // network toast as being offline.
        if (book != null && !TextUtils.isEmpty(shareUrl)) {
            String shareText = book.getBook_brief();
            // An empty brief is replaced by the default share text so every platform receives some
            // body text.
            if(TextUtils.isEmpty(shareText)){
                shareText = this.getString(R.string.default_share_content);
            }
            // One listener is shared by every platform action and only reports the outcome with a
            // toast.
            final UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Toast.makeText(BookDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Toast.makeText(BookDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Toast.makeText(BookDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }
            };

            // The anonymous listener below can only capture effectively final locals, and
            // shareText may be reassigned above, so it is copied here.
            final String finalShareText = shareText;
            // A new window is built on every share tap; the field keeps the latest one so the copy
            // and cancel handlers can dismiss it.
            shareAppWindow = new ShareAppWindow(BookDetailActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {
                @Override
                public void onCircleClick() {
                    ShareAction shareAction = new ShareAction(BookDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .withText(finalShareText)
                            .withTitle(book.getBookname())
                            .withTargetUrl(shareUrl);

                    // The cover is attached only when its URL is non-empty; otherwise the share
                    // carries text, title and link alone.
                    if (!TextUtils.isEmpty(book.getBookshelf_img())) {
                        shareAction.withMedia(new UMImage(BookDetailActivity.this, book.getBookshelf_img()));
                    }
                    shareAction.share();
                }

                @Override
                public void onWechatClick() {
                    ShareAction shareAction = new ShareAction(BookDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withText(finalShareText)
                            .withTitle(book.getBookname())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(book.getBookshelf_img())) {
                        shareAction.withMedia(new UMImage(BookDetailActivity.this, book.getBookshelf_img()));
                    }
                    shareAction.share();
                }

                @Override
                public void onQQClick() {
                    ShareAction shareAction = new ShareAction(BookDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .withText(finalShareText)
                            .withTitle(book.getBookname())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(book.getBookshelf_img())) {
                        shareAction.withMedia(new UMImage(BookDetailActivity.this, book.getBookshelf_img()));
                    }
                    shareAction.share();
                }

                @Override
                public void onWeiboClick() {
                    // Unlike the other targets, the Weibo action sets no title, only text, link
                    // and optional cover.
                    ShareAction shareAction = new ShareAction(BookDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(finalShareText)
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(book.getBookshelf_img())) {
                        shareAction.withMedia(new UMImage(BookDetailActivity.this, book.getBookshelf_img()));
                    }
                    shareAction.share();
                }

                @Override
                public void onQzoneClick() {
                    ShareAction shareAction = new ShareAction(BookDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .withText(finalShareText)
                            .withTitle(book.getBookname())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(book.getBookshelf_img())) {
                        shareAction.withMedia(new UMImage(BookDetailActivity.this, book.getBookshelf_img()));
                    }
                    shareAction.share();
                }

                @Override
                public void onUrlClick() {
                    // Reaching this handler means shareUrl was non-empty when the window opened,
                    // so trimming below has a value to work on.
                    copyToClipboard(shareUrl);
                    Toast.makeText(BookDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    if (null != shareAppWindow) {
                        shareAppWindow.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    if (null != shareAppWindow) {
                        shareAppWindow.dismiss();
                    }
                }
            });
            // Anchored at the bottom of the activity's root view, full width and height.
            shareAppWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            Toast.makeText(BookDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is stripped before the link is placed on the clipboard.
        cmb.setText(content.trim());
    }

    /**
     * 显示更多操作的窗口
     *
     * @param anchor   跟随的View
     */
    private void showMoreWindow(View anchor) {
        // Built once and reused; each item handler dismisses it and clears the field, so the next
        // tap after a selection builds a fresh window.
        if (null == moreWindow) {
            moreWindow = new MoreWindow(BookDetailActivity.this, new OnMoreWindowClickListener() {

                @Override
                public void onFirstItemClick() {
                    Intent intent = new Intent(BookDetailActivity.this, WriteDiaryActivity.class);
                    // Opens the diary writer with content type 5 and the book's name; the second
                    // item uses type 1 with multi-select pictures.
                    intent.putExtra("it_content_type", 5);
                    intent.putExtra("it_book_name", book.getBookname());
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivity(intent);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    Intent intent = new Intent(BookDetailActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_content_type", 1);
                    intent.putExtra("it_book_name", book.getBookname());
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivity(intent);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    // A persisted count of earlier camera permission requests, read before
                    // deciding whether to ask again.
                    int requestPermissionCount = getZalveRioApp().getIntData("sp_request_permission_count");
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (BookDetailActivity.this.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // The first two attempts always ask: count 0 asks and stores 1, count
                            // 1 asks and stores 2. From count 2 on, the system dialog is requested
                            // only when the platform says a rationale should be shown; otherwise a
                            // toast points the user to the setting.
                            if (requestPermissionCount > 1) {
                                if (BookDetailActivity.this.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1003);
                                    getZalveRioApp().setIntData("sp_request_permission_count", ++requestPermissionCount);
                                } else {
                                    Toast.makeText(BookDetailActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1003);
                                getZalveRioApp().setIntData("sp_request_permission_count", ++requestPermissionCount);
                            }
                        } else {
                            // Granted permission goes straight to the video recorder with the
                            // source tag and book name.
                            CameraHelper.prepareCamera(BookDetailActivity.this);
                            Intent intent = new Intent(BookDetailActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "readerClub.home");
                            intent.putExtra("it_book_name", book.getBookname());
                            startActivity(intent);
                        }
                    } else {
                        // Below API 23 no runtime request is made here; any result other than
                        // granted only shows the toast.
                        if (android.support.v4.content.t.a(BookDetailActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(BookDetailActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        } else {
                            CameraHelper.prepareCamera(BookDetailActivity.this);
                            Intent intent = new Intent(BookDetailActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "readerClub.home");
                            intent.putExtra("it_book_name", book.getBookname());
                            startActivity(intent);
                        }
                    }
                    // Runs on every path, including a pending permission request, so the window
                    // never stays open over the system dialog.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    Intent intent = new Intent(BookDetailActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", "readerClub.home");
                    intent.putExtra("it_book_name", book.getBookname());
                    startActivity(intent);
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }
        moreWindow.showMoreWindow(anchor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the camera request code used above, and only when each permission has a
        // matching result.
        if (requestCode == 1003 && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case android.Manifest.permission.CAMERA:
                        // Any result other than denied counts as granted; the method returns after
                        // starting the recorder so later entries are not examined.
                        if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                            CameraHelper.prepareCamera(BookDetailActivity.this);
                            startActivity(new Intent(BookDetailActivity.this, RecordVideoActivity.class));
                            return;
                        } else {
                            Toast.makeText(BookDetailActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Feeds the grid from contentTypes; each cell's icon, label and click action are chosen by the
     * type string at its position.
     */
    private class BookAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return contentTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return contentTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard holder pattern: the first inflation stores the holder in the view's tag,
            // and recycled views fetch it back instead of looking the TextView up again.
            if(convertView == null){
                convertView = LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.item_act_book_detail, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            switch (contentTypes.get(position)){
                case AUDIO_TYPE:
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_audio, 0, 0);
                    viewHolder.titleView.setText(R.string.book_detail_type_audio);
                    break;
                case COURSE_TYPE:
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_course, 0, 0);
                    viewHolder.titleView.setText(R.string.book_detail_type_course);
                    break;
                case VIDEO_TYPE:
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_video, 0, 0);
                    viewHolder.titleView.setText(R.string.book_detail_type_video);
                    break;
                case CONTENT_TYPE:
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_reader_share, 0, 0);
                    viewHolder.titleView.setText(R.string.book_detail_type_reader_share);
                    break;
            }
            // Set again on every bind because recycled views move between positions; the listener
            // reads the type for the position captured at bind time.
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (contentTypes.get(position)){
                        case AUDIO_TYPE:
                            onAudioClick();
                            break;
                        case COURSE_TYPE:
                            onCourseClick();
                            break;
                        case VIDEO_TYPE:
                            onVideoClick();
                            break;
                        case CONTENT_TYPE:
                            onReaderShareClick();
                            break;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder{
            TextView titleView;

            public ViewHolder(View view){
                titleView = (TextView) view.findViewById(R.id.tv_item_act_book_detail);
            }
        }
    }
}
