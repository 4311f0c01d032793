/*
 * Shows one book's details and routes the user to its online audio, video and course resources.
 * initData reads the ISBN id, name and cover from the launching intent and asks the presenter for
 * the book. onGetBookDetailSuccess stores the response in mData, builds the share link, and fills
 * the views and the resource grid. Grid clicks come back through the adapter callback; each
 * resource list is fetched once through the presenter, cached, and then used to open the matching
 * screen or a not-found dialog. The record button publishes the current ISBN id and name in
 * ConstantCache, and onDestroy clears them again.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.bookShelfResponse.BookInfoResponse;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.ConstantCache;
import com.zalverio.common.helper.ShareHelper;
import com.zalverio.ui.bookshelf.adapter.BookDetailAdapter;
import com.zalverio.ui.bookshelf.mvp.p.BookDetailContract;
import com.zalverio.ui.bookshelf.mvp.p.impl.BookDetailPresenterImpl;
import com.zalverio.ui.found.v.ReaderShareActivity;
import com.zalverio.ui.record.MoreWindow.MoreWindowFragmentDialog;
import com.zalverio.ui.resource.audio.AudioResourceActivity;
import com.zalverio.ui.resource.video.VideoResourceActivity;
import com.zalverio.ui.school.mvp.view.CourseContentActivity;
import com.zalverio.ui.school.mvp.view.CoursesActivity;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.dialog.AlertDialog;
import com.zalverio.widget.dialog.DialogManager;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 书本详情
 */

public class BookDetailActivity extends BaseActivity<BookDetailContract.BookDetailPresenter> implements BookDetailContract
        .BookDetailView, BookDetailAdapter.BookDetailAdapterCallBack {
    /** 视频资源 */
    public static final int VIDEO_TYPE = 1;
    /** 音频资源 */
    public static final int AUDIO_TYPE = 2;
    /** 课程 */
    public static final int COURSE_TYPE = 3;
    /** 精彩内容 */
    public static final int CONTENT_TYPE = 4;
    /** 书本封面头像 */
    @BindView(R.id.iv_act_book_detail_icon) ImageView iv_icon;
    /** 书本名称 */
    @BindView(R.id.tv_act_book_detail_name) TextView tv_book_name;
    /** 作者 */
    @BindView(R.id.tv_act_book_detail_author) TextView tv_author;
    /** 绘者 */
    @BindView(R.id.tv_act_book_detail_drawer) TextView tv_drawer;
    /** 书本简介 */
    @BindView(R.id.tv_act_book_detail_introduce) TextView tv_introduce;
    /** 线上资源 */
    @BindView(R.id.tv_act_book_detail_online_resource) TextView tv_online_resource;
    /** 上部分布局视图(主要是为了让初始显示简介的头部) */
    @BindView(R.id.sv_act_book_detail) ScrollView sv;
    /** 占位view */
    @BindView(R.id.v_act_book_detail_line) View v_line;
    /** 网格布局GridView[显示视频、音频、课程等] */
    @BindView(R.id.egv_act_book_detail) ExpandGridView egv;
    /**
     * Created only once mData is set, so the grid click callbacks below can read mData.
     */
    private BookDetailAdapter mAdapter;
    /**
     * Per-type caches filled by the presenter callbacks. An empty list means either not fetched
     * yet or none returned, and in both cases the next click asks the presenter again.
     */
    private ArrayList<Resource> mAudioData = new ArrayList<>();
    private ArrayList<Resource> mVideoData = new ArrayList<>();
    private ArrayList<Course> mCourseData = new ArrayList<>();
    /**
     * Book detail from the presenter; null until onGetBookDetailSuccess runs.
     */
    private BookInfoResponse mData;
    /** 当前分享链接 */
    private String mCurrentShareUrl;
    /** 当前书本Isbn号 */
    private int mCurrentIsbnId;
    /** 当前书本名称 */
    private String mCurrentBookName;
    /** 当前书本封面 */
    private String mCurrentBookImage;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Resource type codes (AUDIO_TYPE etc.) that the grid shows, in the order sortListData adds
     * them.
     */
    private List<Integer> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_detail);
    }

    @Override
    public void initData() {
        BookDetailContract.BookDetailPresenter mPresenter = new BookDetailPresenterImpl(this);
        bindPresenter(mPresenter);
        Intent intent = getIntent();
        // Extras are read before initBookDetailData, which sends mCurrentIsbnId to the presenter
        // when no detail is loaded yet; a missing id gives -256.
        mCurrentIsbnId = intent.getIntExtra("it_isbn_id", -256);
        mCurrentBookName = intent.getStringExtra("it_book_name");
        mCurrentBookImage = intent.getStringExtra("it_bookshelf_book_img");
        initBookDetailData();
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback keeps the adapter from calling back into this finished activity.
        if (mAdapter != null) {
            mAdapter.setBookDetailAdapterCallBack(null);
            mAdapter = null;
        }
        // Resets the shared values that onRecordClick wrote.
        ConstantCache.sCurrentBookName = null;
        ConstantCache.sCurrentIsbnId = 0;
    }

    private void initBookDetailData() {
        // Without a network connection nothing is requested and the views stay empty.
        if (!CheckUtil.checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        // With detail already present, the share link and views are rebuilt locally; otherwise the
        // presenter fetches it and onGetBookDetailSuccess does the same work.
        if (mData != null) {
            try {
                mCurrentShareUrl = mData.getShare_url() + "&appurl=" + URLEncoder
                        .encode("ayb://hb/bookshelf/book?isbn_id=" + mData.getIsbn_id(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            initViewsByBookDetail();
        } else {
            presenter.getBookDetailByIsbnId(mCurrentIsbnId);
        }
    }

    @Override
    public void onAudioClick() {
        // Only opens resources the book flags as present (1); the adapter exists only after mData
        // is set, so mData is available here.
        if (mData.getIs_audio() == 1) {
            initResourceData(AUDIO_TYPE);
        }
    }

    @Override
    public void onVideoClick() {
        if (mData.getIs_video() == 1) {
            initResourceData(VIDEO_TYPE);
        }
    }

    @Override
    public void onCourseClick() {
        if (mData.getIs_course() == 1) {
            initResourceData(COURSE_TYPE);
        }
    }

    @Override
    public void onReaderShareClick() {
        Bundle bundle = new Bundle();
        String isbn_id = mData.getIsbn_id();
        // An empty ISBN id is sent as "0".
        isbn_id = TextUtils.isEmpty(isbn_id) ? "0" : isbn_id;
        bundle.putString("it_isbn_id", isbn_id);
        turnToAct(ReaderShareActivity.class, bundle);
    }

    /**
     * Opens the screen for a resource type from the cache, or on first use asks the presenter,
     * whose success or none callback then opens it. CONTENT_TYPE matches no case and does nothing
     * here.
     */
    private void initResourceData(int type) {
        if (!CheckUtil.checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        switch (type) {
            case VIDEO_TYPE:
                if (!mVideoData.isEmpty()) {
                    takeResourceToActivity(VIDEO_TYPE);
                } else {
                    presenter.getVideosByBookIsbn(mCurrentIsbnId);
                }
                break;
            case AUDIO_TYPE:
                if (!mAudioData.isEmpty()) {
                    takeResourceToActivity(AUDIO_TYPE);
                } else {
                    presenter.getAudiosByBookIsbn(mCurrentIsbnId);
                }
                break;
            case COURSE_TYPE:
                if (!mCourseData.isEmpty()) {
                    takeCourseToActivity();
                } else {
                    presenter.getCoursesByBookIsbn(mCurrentIsbnId);
                }
                break;
        }
    }

    @Override
    public void onGetBookDetailSuccess(BookInfoResponse data) {
        mData = data;
        try {
            // The deep link is URL-encoded before being appended as the appurl parameter; for
            // isbn_id 123 it becomes ayb%3A%2F%2Fhb%2Fbookshelf%2Fbook%3Fisbn_id%3D123. If
            // encoding threw, mCurrentShareUrl would keep its previous value, and showShareWindow
            // refuses to share when it is empty.
            mCurrentShareUrl = mData.getShare_url() + "&appurl=" + URLEncoder.encode
                    ("ayb://hb/bookshelf/book?isbn_id=" + mData.getIsbn_id(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        initViewsByBookDetail();
    }

    @Override
    public void onGetCoursesSuccess(List<Course> items) {
        // Clearing first makes a repeated fetch replace the list rather than append to it.
        mCourseData.clear();
        mCourseData.addAll(items);
        takeCourseToActivity();
    }

    @Override
    public void onGetCoursesIsNone() {
        // The course list is still empty here, so takeCourseToActivity shows the not-found dialog.
        takeCourseToActivity();
    }

    @Override
    public void onGetVideosSuccess(List<Resource> items) {
        mVideoData.clear();
        mVideoData.addAll(items);
        takeResourceToActivity(VIDEO_TYPE);
    }

    @Override
    public void onGetVideosIsNone() {
        // With the cache still empty, this ends in the not-found dialog.
        takeResourceToActivity(VIDEO_TYPE);
    }

    @Override
    public void onGetAudiosSuccess(List<Resource> items) {
        mAudioData.clear();
        mAudioData.addAll(items);
        takeResourceToActivity(AUDIO_TYPE);
    }

    @Override
    public void onGetAudiosIsNone() {
        takeResourceToActivity(AUDIO_TYPE);
    }

    @Override
    public void onGetBookDetailIsNone() {
        // There is no detail to show, so this only scrolls back to the top.
        sv.post(() -> sv.fullScroll(View.FOCUS_UP));
    }

    /**
     * 初始化控件视图数据
     */
    private void initViewsByBookDetail() {
        if (mData != null) {
            String bookshelf_img = mData.getBookshelf_img();
            // The cover falls back from the server image to the intent image, then to a fixed
            // drawable URI; Picasso still shows default_book while loading or on error.
            bookshelf_img = TextUtils.isEmpty(bookshelf_img) ? mCurrentBookImage : bookshelf_img;
            bookshelf_img = TextUtils.isEmpty(bookshelf_img) ? "drawable://2130837659" : bookshelf_img;
            Picasso.with(mContext)
                    .load(bookshelf_img)
                    .error(R.drawable.default_book)
                    .placeholder(R.drawable.default_book)
                    .into(iv_icon);
            String bookname = isBookNameEmpty();
            tv_book_name.setText(bookname);
            // The author and drawer lines are hidden when their names are empty, though their text
            // is still set.
            tv_author.setVisibility(TextUtils.isEmpty(mData.getAuthor_name()) ? View.GONE : View.VISIBLE);
            tv_author.setText(getString(R.string.author_1, mData.getAuthor_name()));
            tv_drawer.setVisibility(TextUtils.isEmpty(mData.getDrawer_name()) ? View.GONE : View.VISIBLE);
            tv_drawer.setText(getString(R.string.drawer, mData.getDrawer_name()));
            tv_introduce.setText(mData.getBook_brief());
            // true when the book has no online resource at all
            boolean flagToShow = (mData.getIs_audio() != 1
                    && mData.getIs_video() != 1
                    && mData.getIs_course() != 1
                    && mData.getIs_content() != 1);
            // The heading and divider line are shown together when any flag is 1, and made
            // invisible (keeping their space) when none is.
            tv_online_resource.setVisibility(flagToShow ? View.INVISIBLE : View.VISIBLE);
            v_line.setVisibility(!flagToShow ? View.VISIBLE : View.INVISIBLE);

            sortListData();
            // More than two tiles use two columns, otherwise one: three tiles give 2 columns, two
            // tiles give 1.
            egv.setNumColumns(mListData.size() > 2 ? 2 : 1);
            mAdapter = new BookDetailAdapter(this, mListData, R.layout.item_act_book_detail);
            mAdapter.setBookDetailAdapterCallBack(this);
            egv.setAdapter(mAdapter);
            // Posted to the view's queue so the scroll runs after the grid is set, keeping the
            // header and introduction in view.
            sv.post(() -> sv.fullScroll(View.FOCUS_UP));
        }
    }

    /**
     * Appends one code per present resource in a fixed order: audio, course, video, content. A
     * book with only audio and video gives [2, 1].
     */
    private void sortListData() {
        if (mData != null) {
            if (mData.getIs_audio() == 1) {
                mListData.add(AUDIO_TYPE);
            }
            if (mData.getIs_course() == 1) {
                mListData.add(COURSE_TYPE);
            }
            if (mData.getIs_video() == 1) {
                mListData.add(VIDEO_TYPE);
            }
            if (mData.getIs_content() == 1) {
                mListData.add(CONTENT_TYPE);
            }
        }
    }

    private void showNoResourceDialgo() {
        // The listener reads mAlertDialog only when clicked, after this assignment has completed.
        mAlertDialog = DialogManager.getInstance()
                .createShowDialog(this, "很抱歉，该资源不存在", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAlertDialog != null) {
                            mAlertDialog.dismiss();
                        }
                    }
                });
        mAlertDialog.show();
    }

    /**
     * 传递线上资源(视频、音频)跳转到指定界面
     *
     * @param type 资源类型(1=视频,2=音频)
     */
    private void takeResourceToActivity(int type) {
        Bundle bundle = new Bundle();
        // Both screens receive the shop URL and the book name.
        bundle.putString("it_url", mData.getShop_url());
        String bookname = isBookNameEmpty();
        bundle.putString("it_book_name", bookname);
        switch (type) {
            case VIDEO_TYPE:
                // An empty list, whether never filled or returned empty, shows the not-found
                // dialog instead of opening the screen.
                if (mVideoData == null || mVideoData.size() == 0) {
                    showNoResourceDialgo();
                } else {
                    bundle.putSerializable("it_videos", mVideoData);
                    turnToAct(VideoResourceActivity.class, bundle);
                }
                break;
            case AUDIO_TYPE:
                if (mAudioData == null || mAudioData.size() == 0) {
                    showNoResourceDialgo();
                } else {
                    bundle.putSerializable("it_audios", mAudioData);
                    // Audio opens with an explicit Intent rather than turnToAct, carrying the same
                    // bundle.
                    Intent intent = new Intent(this, AudioResourceActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Prefers the server name and falls back to the name from the intent; the result can still be
     * null or empty if both are.
     */
    private String isBookNameEmpty() {
        String bookname = mData.getBookname();
        bookname = TextUtils.isEmpty(bookname) ? mCurrentBookName : bookname;
        return bookname;
    }

    /**
     * 当 > 1时，表现多个课程合集；当 = 1时，表现单个课程详情；
     */
    private void takeCourseToActivity() {
        if (mCourseData == null || mCourseData.size() == 0) {
            showNoResourceDialgo();
            return;
        }
        // 当 > 1时，表现多个课程合集[CoursesActivity]
        // 当 = 1时，表现单个课程详情[CourseContentActivity]
        Bundle bundle = new Bundle();
        // Several courses open the collection screen with the whole list; exactly one opens its
        // detail screen, tagged as coming from the bookshelf.
        if (mCourseData.size() > 1) {
            bundle.putSerializable("item_courses", mCourseData);
            turnToAct(CoursesActivity.class, bundle);
        } else {
            bundle.putSerializable("it_course_item", mCourseData.get(0));
            bundle.putString("it_from_where", "bookshelf");
            turnToAct(CourseContentActivity.class, bundle);
        }
    }

    @OnClick(R.id.iv_act_book_detail_back)
    public void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.iv_act_book_detail_share)
    public void onShareClick(View v) {
        // Checks the network first; showShareWindow then also requires loaded detail.
        if (CheckUtil.checkHttp()) {
            showShareWindow();
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @OnClick(R.id.iv_act_book_detail_record)
    public void onRecordClick(View v) {
        // Stores the current book in ConstantCache before opening the dialog; onDestroy clears
        // these values.
        ConstantCache.sCurrentIsbnId = mCurrentIsbnId;
        ConstantCache.sCurrentBookName = mCurrentBookName;
        MoreWindowFragmentDialog dialog = new MoreWindowFragmentDialog();
        dialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
    }

    private void showShareWindow() {
        String mCurrentShareText;
        ShareHelper mShareHelper;
        // Sharing needs both loaded detail and a built share URL; otherwise the network failure
        // toast is shown. An empty brief is replaced by the default share text.
        if (mData != null && !TextUtils.isEmpty(mCurrentShareUrl)) {
            mCurrentShareText = mData.getBook_brief();
            mCurrentShareText = TextUtils.isEmpty(mCurrentShareText) ? getString(R.string
                    .default_share_content) : mCurrentShareText;
            String bookname = isBookNameEmpty();
            String bookshelf_img = mData.getBookshelf_img();
            mShareHelper = ShareHelper.create(this)
                    .createActivityShareWindow(mCurrentShareUrl, bookname, mCurrentShareText, bookshelf_img);
            mShareHelper.showShare();
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }
}
