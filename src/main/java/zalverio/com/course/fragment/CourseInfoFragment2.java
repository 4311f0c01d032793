/*
 * Shows one course's details: a description page in an embedded WebView, lecturer rows,
 * recommended book rows and one courseware download row per section. The host pushes data in
 * through setCourseInfo, which fills the page, lecturers and books, and through setDownLoadList,
 * which fills the download rows. Each download row asks the shared CourseResourceManager whether
 * its files are complete, downloading or waiting, and sets the row's icon and click behaviour to
 * match. A click on a waiting row passes a network check and perhaps a mobile-data prompt, then
 * starts the download. The download's callbacks update the animated icon and run a media scan so
 * the files reach the gallery.
 */
package zalverio.com.course.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.OverLayout;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.GetCourseDownResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.data.response.course.lecturer;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.R;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;

public class CourseInfoFragment2 extends OverLayoutFragment {

    /**
     * Views looked up once in initView from mContentView; every bind method below assumes initView
     * has already run.
     */
    View ll_tv_lec_content;
    ViewGroup fl_act_detail_content;
    WebView my_webview;
    View ll_whole_book;
    LinearLayout books_rv_course_info;//推荐的书籍，竖向排列
    View ll_whole_download;
    LinearLayout download_rv_course_info;//课件下载项目列表
    LinearLayout lecture_rv_course_info;//讲师列表
    /**
     * Stays null until setCourseInfo is called; bindViews does nothing while it is null, and
     * setImageListener later reads its title.
     */
    private GetCoursesCourseIdResponse courseInfo;
    /**
     * Kept as the raw string from setDownLoadList and turned into an int with
     * NumberFormatterUtils.parseInt for each downloadable row.
     */
    private String courseId;
    @Override
    public int onSetLayoutId() {
        return R.layout.frg_course_info2;
    }

    @Override
    public void initView() {
        super.initView();
        ll_tv_lec_content = mContentView.findViewById(R.id.ll_tv_lec_content);
        fl_act_detail_content = (ViewGroup) mContentView.findViewById(R.id.fl_act_detail_content);
        my_webview = (WebView) mContentView.findViewById(R.id.my_webview);
        ll_whole_book = mContentView.findViewById(R.id.ll_whole_book);
        books_rv_course_info = (LinearLayout) mContentView.findViewById(R.id.books_rv_course_info);
        ll_whole_download = mContentView.findViewById(R.id.ll_whole_download);
        download_rv_course_info = (LinearLayout) mContentView.findViewById(R.id.download_rv_course_info);
        lecture_rv_course_info = (LinearLayout) mContentView.findViewById(R.id.lecture_rv_course_info);
    }

    @Override
    public void initData() {
        super.initData();

        // Draws any course info that arrived before the views were ready; it is a no-op while
        // courseInfo is still null.
        bindViews();
    }

    /**
     * 获取课程信息后，填充界面
     */
    private void bindViews() {
        // A null course leaves the description, lecturer and book sections as they are in the
        // layout.
        if (courseInfo == null) {
            return;
        }
        loadCourseDesc();
        addLectureList();
        addBookList();
    }

    /**
     * 添加推荐书籍列表
     */
    private void addBookList() {
        ArrayList<Book> books = courseInfo.books;
        // A null or empty list hides the whole book block. Otherwise the old rows are removed
        // first, so a repeated setCourseInfo call does not stack duplicate books.
        if (books == null || books.isEmpty()) {
            ll_whole_book.setVisibility(View.GONE);
        } else {
            ll_whole_book.setVisibility(View.VISIBLE);
            books_rv_course_info.removeAllViews();
            for (int i = 0; i < books.size(); i++) {
                createBookView(books.get(i));
            }
        }
    }

    /**
     * 添加讲师列表
     */
    private void addLectureList() {
        ArrayList<lecturer> lecturers = courseInfo.lecturers;
        // Unlike the book and download lists, this hides the lecturer container itself rather than
        // a surrounding wrapper.
        if (lecturers == null || lecturers.isEmpty()) {
            lecture_rv_course_info.setVisibility(View.GONE);
        } else {
            lecture_rv_course_info.setVisibility(View.VISIBLE);
            lecture_rv_course_info.removeAllViews();
            for (int i = 0; i < lecturers.size(); i++) {
                createLectureView(lecturers.get(i));
            }
        }
    }

    /**
     * 设置下载列表
     */
    private void addDownloadList(ArrayList<GetCourseDownResponse.SectionDownLoadBean> itemsBeanList) {
        if (itemsBeanList == null || itemsBeanList.isEmpty()) {
            ll_whole_download.setVisibility(View.GONE);
        } else {
            ll_whole_download.setVisibility(View.VISIBLE);
            // Old rows are cleared and the manager's callbacks released before new rows are built,
            // the same release that onDestroy performs.
            download_rv_course_info.removeAllViews();
            CourseResourceManager.getInstance().releaseCallBack();
            for (int i = 0; i < itemsBeanList.size(); i++) {
                createDownLoadView(itemsBeanList.get(i));
            }
        }
    }

    /**
     * 加载课程详情Html
     */
    private void loadCourseDesc() {
        String course_desc_url = courseInfo.course_desc_url;
        configWebView(course_desc_url);
    }

    /**
     * 设置课程信息
     */
    public void setCourseInfo(GetCoursesCourseIdResponse getCoursesCourseIdResponse) {
        this.courseInfo = getCoursesCourseIdResponse;
        bindViews();
    }

    /**
     * The response must be non-null. courseId is stored before addDownloadList because
     * createDownLoadView parses it for every downloadable section.
     */
    public void setDownLoadList(String courseId, GetCourseDownResponse getCourseDownResponse) {
        ArrayList<GetCourseDownResponse.SectionDownLoadBean> sectionDownLoadItems = getCourseDownResponse.items;
        this.courseId = courseId;
        addDownloadList(sectionDownLoadItems);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(final String url) {
        // Applies the hybrid settings and cookie for this URL before the load is issued, then
        // loads it with the common extra headers.
        HybridHelper.syncSettings(mContext, my_webview, url);
        HybridHelper.setWebFullScreen(my_webview, false);
        HybridHelper.syncCookie(mContext, url);
        my_webview.loadUrl(url, HybridHelper.getCommonExtraHeaders());
        my_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Runs only once loading reports complete. A page whose content height is under 10
                // (for example an empty description with height 0) hides the whole description
                // container.
                if (newProgress == 100) {
                    int height = my_webview.getContentHeight();
                    if (height < 10) {
                        fl_act_detail_content.setVisibility(View.GONE);
                    } else {
                        fl_act_detail_content.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        my_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d("APP 进行了网页拦截,url=" + url);
                Bundle bundle = new Bundle();
                bundle.putString("it_url", url);
                ARouter.getInstance().build("/hybrid/webviewactivity").with(bundle).navigation();
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // A load error hides only the WebView; the surrounding container keeps whatever
                // visibility onProgressChanged last set.
                super.onReceivedError(webView, i, s, s1);
                try {
                    if (my_webview != null) {
                        my_webview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // The WebView is detached, cleared and dropped only when its container is visible. When
        // the container was hidden for a short page, my_webview stays attached and is not cleared
        // here.
        if (fl_act_detail_content.getVisibility() == View.VISIBLE) {
            fl_act_detail_content.removeView(my_webview);
            HybridHelper.clearWeb(my_webview, null);
            my_webview = null;
        }
        // Released on every destroy, whether or not any download row was built.
        CourseResourceManager.getInstance().releaseCallBack();
        super.onDestroy();
    }

    /**
     * 创建讲师的VIewGroup
     */
    private void createLectureView(final lecturer lecturer) {
        // Null entries in the lecturer list are skipped and produce no row.
        if (lecturer == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The content view is passed only so the item gets layout params; attachToRoot is false
        // because the row is added to the lecturer list below.
        View itemView = inflater.inflate(R.layout.item_lecture_info_course_info, (ViewGroup) mContentView, false);
        ImageView img_lecturer_avatar = (ImageView) itemView.findViewById(R.id.img_lecturer_avatar);
        TextView tv_lecturer_name = (TextView) itemView.findViewById(R.id.tv_lecturer_name);
        TextView tv_lecturer_desc = (TextView) itemView.findViewById(R.id.tv_lecturer_desc);

        String lecturer_avatar = lecturer.lecturer_avatar;
        ImageLoadUtils.loadImage(lecturer_avatar, img_lecturer_avatar);
        String lecturer_desc = lecturer.lecturer_desc;
        tv_lecturer_name.setText(lecturer.lecturer_name);
        // A null or empty description hides its line, so the row shows only the avatar and name.
        if (!TextUtils.isEmpty(lecturer_desc)) {
            tv_lecturer_desc.setVisibility(View.VISIBLE);
            tv_lecturer_desc.setText(lecturer_desc);
        } else {
            tv_lecturer_desc.setVisibility(View.GONE);
        }
        img_lecturer_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens that lecturer's home screen, passing lecturer_id under
                // "userId_key".
                ARouter.getInstance().build("/circle/PersonHomeActivity").withInt("userId_key", lecturer.lecturer_id).navigation();
            }
        });

        lecture_rv_course_info.addView(itemView);
    }

    /**
     * 创建推荐书籍的ViewGroup
     */
    private void createBookView(final Book booksBean) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.item_book_info_course_info, (ViewGroup) mContentView, false);
        ImageView img = (ImageView) itemView.findViewById(R.id.img_item_act_read_circle_relative);
        TextView title = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_relative);

        String book_img_thumb = booksBean.book_img_thumb;
        String book_name = booksBean.book_name;
        ImageLoadUtils.loadImage(book_img_thumb, img);
        title.setText(book_name);
        // The full-width rows get 12dp side margins, 15dp below and 2dp above; the params take
        // effect through addView at the end of the method.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DimenUtils.dp2px(12);
        params.leftMargin = DimenUtils.dp2px(12);
        params.bottomMargin = DimenUtils.dp2px(15);
        params.topMargin = DimenUtils.dp2px(2);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // is_group equal to 1 marks a book set. The nested books are copied into a new
                // list (a null list gives an empty one), the current window is blurred for use as
                // the next screen's background, and the suit-books screen opens with a custom
                // transition. Any other value opens the single book's detail screen by isbn_id.
                if (booksBean.is_group.intValue() == 1) {
                    ArrayList<Book> books = new ArrayList<>();
                    if(booksBean.books != null){
                        books.addAll(booksBean.books);
                    }
                    Bitmap blurImgFromView = BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView());
                    bundle.putParcelable("book_shelf_background_bitmap",blurImgFromView);
                    bundle.putSerializable("it_books", books);
                    bundle.putString("it_book_name", booksBean.getBook_name());
                    ARouter.getInstance().build("/bookshelf/SuitBooksActivity").with(bundle).navigation();
                    mContext.overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                            zalverio.com.baseui.R.anim.act_anim_start_out);
                } else {
                    bundle.putInt("it_isbn_id", booksBean.isbn_id);
                    bundle.putString("it_book_name", booksBean.book_name);
                    ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
                }
            }
        });
        books_rv_course_info.addView(itemView, params);
    }


    /**
     * 创建课件下载列表的ViewGroup
     */
    private void createDownLoadView(final GetCourseDownResponse.SectionDownLoadBean itemsBean) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View itemView = inflater.inflate(R.layout.item_down_load_course_info, (ViewGroup) mContentView, false);
        final LottieAnimationView img_downLoad_icon = (LottieAnimationView) itemView.findViewById(R.id.img_downLoad_icon);
        TextView tv_down_title = (TextView) itemView.findViewById(R.id.tv_down_title);


        final String section_title = itemsBean.section_title;
        // Only sections with is_couseware_open equal to 1 get a visible icon and a click handler;
        // other rows show just the title.
        final boolean is_couseware_open = itemsBean.is_couseware_open == 1;
        tv_down_title.setText(section_title);

        img_downLoad_icon.setVisibility(is_couseware_open ? View.VISIBLE : View.GONE);

        if (!is_couseware_open) {
            //不可下载，不做处理
        } else {
            //可下载状态
            final int course_id = NumberFormatterUtils.parseInt(this.courseId);
            final String section_id = itemsBean.section_id;
            final ArrayList<CourseAware> coursewares = itemsBean.coursewares;
            final long courseware_timestamp = itemsBean.courseware_timestamp;
            CourseResourceManager courseResourceManager = CourseResourceManager.getInstance();
            // The row's state is chosen in order. Files complete and no timestamp update means
            // "completed". Otherwise, no timestamp update and files in progress means
            // "downloading". Anything else means "waiting", so a true updateByStamp always sends
            // the row to waiting.
            boolean updateByStamp = courseResourceManager.updateByStampNotSave(course_id, section_id, courseware_timestamp);
            if (courseResourceManager.isLoadCompleted(course_id, section_id, coursewares) && !updateByStamp) {
                //已经下载完成
                img_downLoad_icon.setImageResource(R.mipmap.course_ware_down_completed);//下载完成
                // The completed files are scanned again without a toast, and a tap only shows a
                // message pointing to the album.
                mediaScan(CourseResourceManager.getInstance().getCoursewareDownLoadPath(course_id, section_id),false);
                img_downLoad_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("课件已下载，请前往相册查看");
                    }
                });
            } else if (!updateByStamp && courseResourceManager.isCoursewareDownloading(coursewares)){
                //正在下载
                img_downLoad_icon.setAnimation("course_ware_downing.json");
                img_downLoad_icon.loop(true);
                img_downLoad_icon.playAnimation();
                // The running download gets this row's icon as its callback target, so the icon
                // switches to the completed image when the download finishes.
                setImageListener(img_downLoad_icon, section_title, course_id, section_id, coursewares,courseware_timestamp);
            } else {
                //等待下载
                img_downLoad_icon.setAnimation("course_ware_downing.json");
                // The animation is loaded but not played; it starts only when the click leads to
                // startDownloadCourseware.
                setImageViewOnClick(img_downLoad_icon, section_title, course_id, section_id, coursewares, courseware_timestamp);
            }

        }
        download_rv_course_info.addView(itemView);
    }

    private void setImageViewOnClick(final LottieAnimationView imageView, final String section_title, final int course_id, final String section_id, final ArrayList<CourseAware> coursewares, final long courseware_timestamp) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //开始下载
                downloadByNetType(imageView, section_title, course_id, section_id, coursewares, courseware_timestamp);

            }
        });
    }

    private void downloadByNetType(final LottieAnimationView imageView, final String section_title, final int course_id, final String section_id, final ArrayList<CourseAware> coursewares, final long courseware_timestamp) {
        // When checkHttp returns false, the click does nothing and the icon stays idle.
        if (checkHttp()) {
            // Network type 1 or an earlier mobile-data consent in BaseApplication.is4GDown starts
            // at once; any other type shows a non-cancelable confirmation dialog first.
            if (NetWorkUtils.getNetworkType() == 1 || BaseApplication.is4GDown) {
                startDownloadCourseware(imageView, section_title, course_id, section_id, coursewares, courseware_timestamp);
            } else {
                //需要弹窗，询问用户是否要开启下载
                DialogManager.getInstance().createAlertDialog(mContext, "您正在使用手机流量，是否继续下载课件？",
                                "确定", "取消", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v) {
                                        // On confirm, the row's click listener is removed and the
                                        // global flag is set, so later downloads skip this prompt
                                        // while the flag stays true.
                                        imageView.setOnClickListener(null);
                                        BaseApplication.is4GDown = true;
                                        startDownloadCourseware(imageView, section_title, course_id, section_id, coursewares, courseware_timestamp);
                                    }
                                }
                                ).setCancelable(false);
            }
        }
    }

    private void startDownloadCourseware(final LottieAnimationView imageView, final String section_title, final int course_id, final String section_id, final ArrayList<CourseAware> coursewares, final long courseware_timestamp) {
        // Starts the looping animation and the toast before the download request is made in
        // setImageListener.
        imageView.loop(true);
        imageView.playAnimation();
        ToastUtils.showShort("开始下载");
        setImageListener(imageView, section_title, course_id, section_id, coursewares, courseware_timestamp);
    }

    private void setImageListener(final LottieAnimationView imageView, final String section_title, final int course_id, final String section_id, final ArrayList<CourseAware> coursewares, final long courseware_timestamp) {
        // The download label joins the course title and section title, for example "Algebra" and
        // "Unit 1" become "Algebra_Unit 1". setCourseInfo must have run before any download
        // starts.
        final String label = courseInfo.title+ "_" + section_title;
        final CourseResourceManager courseResourceManager = CourseResourceManager.getInstance();
        // The section's timestamp is passed to updateByStamp before the files are requested
        // through refreshCourseAwareList2 with the callback below.
        courseResourceManager.updateByStamp(course_id, section_id, courseware_timestamp);
        courseResourceManager.refreshCourseAwareList2(label, course_id, section_id,coursewares, new CourseResourceManager.DownloadCallBack() {

            @Override
            public void downloadCallBackNext() {
                // On success the animation stops, the completed image is set, the media store is
                // refreshed and every downloaded path is scanned. Scanning with isToast true shows
                // a toast for each scanned file, in addition to the toast at the end of this
                // method.
                imageView.cancelAnimation();
                imageView.setImageResource(R.mipmap.course_ware_down_completed);
                //刷新相册，向相册中写入
                OSUtil.refreshMediaStore(mContext);
                String[] coursewareDownLoadPath = CourseResourceManager.getInstance().
                        getCoursewareDownLoadPath(course_id, section_id);
                mediaScan(coursewareDownLoadPath,true);
                ToastUtils.showShort("课件已下载到相册中");
            }

            @Override
            public void downloadError() {
                // On failure, confirm retries through downloadByNetType, so the network check and
                // the mobile-data prompt apply again.
                DialogManager.getInstance().createAlertDialog(mContext, "课件下载失败，是否重试？",
                                "确定", "取消", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v) {
                                        downloadByNetType(imageView, section_title, course_id, section_id, coursewares, courseware_timestamp);
                                    }
                                }
                                ,
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel rewinds the animation to frame 0 and puts back
                                        // the waiting-state click handler, so the user can start
                                        // the download again later.
                                        imageView.cancelAnimation();
                                        imageView.setProgress(0);
                                        setImageViewOnClick(imageView, section_title, course_id, section_id, coursewares, courseware_timestamp);                                      }
                                }
                                );
            }
        });
    }

    /**
     * Sums the heights of the grandchildren of the OverLayout root. For example, two sections with
     * children of 100 and 50, and of 200, give 350. Every direct child must be a ViewGroup, and
     * heights are 0 until layout has happened; the measured height is only logged.
     */
    public int getHeight() {
        int measuredHeight = mContentView.getMeasuredHeight();
        KLog.d("measuredHeight=" + measuredHeight);
        KLog.d("screenHeight=" + DimenUtils.getScreenHeight());

        OverLayout contentView1 = (OverLayout) mContentView;
        int totalHeight = 0;
        for (int i = 0; i < contentView1.getChildCount(); i++) {
            ViewGroup childAt1 = (ViewGroup) contentView1.getChildAt(i);
            for (int i1 = 0; i1 < childAt1.getChildCount(); i1++) {
                View childAt = childAt1.getChildAt(i1);
                int i2 = childAt.getHeight();
                KLog.d("childAt=" + childAt);
                KLog.d("childAt height=" + i2);
                totalHeight += i2;
            }
        }

        KLog.d("totalHeight=" + totalHeight);
        return totalHeight;
    }

    @Override
    protected String setMobClickPagerName() {
        // Returns no page name to the base class.
        return null;
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public BasePresenter onSetPresent() {
        // Returns no presenter, since this fragment loads nothing itself.
        return null;
    }

    /**
     * Returns quietly if the fragment is detached. Null MIME types let the scanner work out each
     * file's type, and each finished file shows a toast when isToast is true.
     */
    public void mediaScan(String[] mediaFiles,final boolean isToast) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        MediaScannerConnection.scanFile(activity, mediaFiles, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            public void onScanCompleted(String path, Uri uri) {
                if (isToast) {
                    ToastUtils.showShort("课件已下载到相册中");
                }
            }
        });
    }

    public void mediaScan( String mediaFile,final boolean isToast) {
        // Single-path form: the path is wrapped in a one-element array and scanned with the same
        // per-file toast behaviour.
        MediaScannerConnection.scanFile(getActivity(),
                new String[]{
                        mediaFile
                },null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if (isToast) {
                            ToastUtils.showShort("课件已下载到相册中");
                        }
                    }
                });
    }
}
