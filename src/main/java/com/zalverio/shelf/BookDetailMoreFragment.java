/*
 * Shows a book's extra material as a header with a course list, a video grid and a section that
 * launches another app, placed above a recycler list. initView builds the list and header,
 * initData reads the book from the arguments, and bindEvent uses the book's is_course, is_video
 * and is_allabout flags to show each section and to request courses and videos by ISBN id. The
 * success callbacks refill lists shared with the section adapters. A course tap passes a network
 * check and a baby profile check before routing to the course screen; the app section opens the
 * other app by package name or offers to install it.
 */
package com.zalverio.shelf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.shelf.adapter.BookDetailMoreAdapter;
import com.zalverio.shelf.adapter.LearnCourseAdapter;
import com.zalverio.shelf.adapter.WatchVedioGridAdapter;
import com.zalverio.shelf.contract.BookDetailMoreContract;
import com.zalverio.shelf.presenter.BookDetailMorePresenterImpl;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfCourses;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class BookDetailMoreFragment extends OverLayoutFragment<BookDetailMoreContract.Presenter> implements BookDetailMoreContract.View {
    /**
     * Same argument keys and values as the audio fragment, so both tabs can be built from the same
     * book data.
     */
    protected static final String CURRENT_ISBNID = "current_isbnid";
    public static final String FRAG_POSITION = "frag_position";
    public static final String FRAG_BOOK_DETAIL_RESPONE = "frag_book_detail_respone";
    private BookInfoResponse mData;

    private LinearLayout ll_learn_course, ll_watch_video, ll_highlights;
    private ExpandListView expand_list;
    private LearnCourseAdapter learnCourseAdapter;
    private ExpandGridView expand_grid_view;
    private RelativeLayout open_allbout;
    private View headerView;
    private WatchVedioGridAdapter watchVedioGridAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Shared by reference with the grid and list adapters, so the callbacks clear and refill them
     * in place.
     */
    private ArrayList<Resource> mVideoData = new ArrayList();
    private ArrayList<BookShelfCourses> mCourseData = new ArrayList();
    /**
     * Kept in fields so the dialogs' own button listeners can dismiss them.
     */
    private AlertDialog mDialog;
    private AlertDialog mAlertDialog;


    public static BookDetailMoreFragment newInstance(int position, int isbn_id, BookInfoResponse mData) {
        Bundle bundle = new Bundle();
        bundle.putInt(CURRENT_ISBNID, isbn_id);
        bundle.putInt(FRAG_POSITION, position);
        bundle.putSerializable(FRAG_BOOK_DETAIL_RESPONE, mData);
        BookDetailMoreFragment fragment = new BookDetailMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_book_detail_more;
    }

    @Override
    public BookDetailMoreContract.Presenter onSetPresent() {
        return new BookDetailMorePresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        // The list mainly hosts the header; pull refresh is off because sections load once, from
        // bindEvent.
        LRecyclerView mRecyclerview = (LRecyclerView) mContentView.findViewById(R.id.recyclerview_frag_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerview.setArrowTextVisible(false);
        BookDetailMoreAdapter mRecyclerViewAdapter = new BookDetailMoreAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mRecyclerViewAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        //列表不允许下拉刷新
        mRecyclerview.setPullRefreshEnabled(false);
        setHeadView();


    }

    @Override
    public void initData() {
        super.initData();
        mData = (BookInfoResponse) getArguments().getSerializable(FRAG_BOOK_DETAIL_RESPONE);
    }

    private void setHeadView() {
        // Inflated with no parent and added as a header of mLRecyclerViewAdapter, so setHeadView
        // must run after that adapter is assigned or addHeaderView would hit null.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_more_list_top, null);
        ll_learn_course = (LinearLayout) headerView.findViewById(R.id.ll_learn_course);
        expand_list = (ExpandListView) headerView.findViewById(R.id.expand_list);
        // Adapters are bound to the still-empty lists now; data arrives later through the
        // presenter callbacks.
        learnCourseAdapter = new LearnCourseAdapter(mContext, mCourseData);
        expand_list.setAdapter(learnCourseAdapter);
        expand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCourseClick(position);
            }
        });
        ll_watch_video = (LinearLayout) headerView.findViewById(R.id.ll_watch_video);
        expand_grid_view = (ExpandGridView) headerView.findViewById(R.id.expand_grid_view);
        watchVedioGridAdapter = new WatchVedioGridAdapter(mContext, mVideoData);
        expand_grid_view.setAdapter(watchVedioGridAdapter);

        ll_highlights = (LinearLayout) headerView.findViewById(R.id.ll_highlights);
        open_allbout = (RelativeLayout) headerView.findViewById(R.id.open_allbout);
        open_allbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllAboutClick();
            }
        });

        mLRecyclerViewAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindEvent() {
        // Each section is shown only when its flag equals 1, and courses or videos are requested
        // only then; a book with is_video 0 never asks for videos. The app section needs no
        // request. This relies on mData already being read in initData.
        int current_isbnid = getArguments().getInt(CURRENT_ISBNID);
        if (mData.getIs_course() == 1) {
            ll_learn_course.setVisibility(View.VISIBLE);
            presenter.getCoursesByBookIsbn(current_isbnid);
        } else {
            ll_learn_course.setVisibility(View.GONE);
        }
        if (mData.getIs_video() == 1) {
            ll_watch_video.setVisibility(View.VISIBLE);
            presenter.getVideosByBookIsbn(current_isbnid);
        } else {
            ll_watch_video.setVisibility(View.GONE);
        }
        if (mData.getIs_allabout() == 1) {
            ll_highlights.setVisibility(View.VISIBLE);

        } else {
            ll_highlights.setVisibility(View.GONE);
        }

    }

    /**
     * Guards run in order: network, baby profile, then course data; the first that fails stops the
     * tap.
     */
    public void onCourseClick(final int position) {
        if (!checkHttp()) {
            return;
        }
        // With no baby profile the user is offered the profile screen and the course is not
        // opened.
        if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0) {
            DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                }
            });
            return;
        }
        if (mData.getIs_course() == 1) {
            // If courses have not arrived or came back empty, the tap shows the not-found dialog
            // instead of indexing into the list.
            if (mCourseData == null || mCourseData.size() == 0) {
                showNoResourceDialgo();
            } else {
                // Passes the tapped course's id and the source marker "bookshelf" to the course
                // detail screen.
                Bundle b = new Bundle();
                b.putInt("it_lead_read_course_id", mCourseData.get(position).course_id);
                b.putString("it_from_where", "bookshelf");
                //课程
                ARouter.getInstance().build("/school/LeadReadCourseSectionDetailActivity").with(b).navigation();

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetCoursesSuccess(List<BookShelfCourses> data) {
        // Replaces the old courses rather than appending, so a repeated request does not duplicate
        // rows.
        mCourseData.clear();
        mCourseData.addAll(data);
        learnCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCoursesIsNone() {
    }

    @Override
    public void onGetVideosSuccess(List<Resource> data) {
        mVideoData.clear();
        mVideoData.addAll(data);
        watchVedioGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetVideosIsNone() {

    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    public void onAllAboutClick() {
        PackageManager packageManager = mContext.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed; here the
        // launch intent only serves as that check and is replaced by an ACTION_VIEW intent on a
        // custom-scheme URI.
        Intent intent = packageManager.getLaunchIntentForPackage("com.highlights.allabout.china");
        if (intent != null) {
            Uri uri = Uri.parse("allabout://allabout.highlights.com/main/aiyuebang?secret=YOUR_ALLABOUT_SECRET");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the other app's screen start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            showNoHighlightsDialog();
        }
    }

    private void showNoHighlightsDialog() {
        // The install button dismisses and clears the dialog, then opens a download page with
        // ACTION_VIEW; cancel only dismisses and clears it.
        mDialog = DialogManager.getInstance().createAlertDialog(mContext, "您需要安装Highlights 官方授权App后才可使用，是否现在安装？", "安装", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Uri uri = Uri.parse("http://shouji.baidu.com/software/11487785.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.show();
    }


    private void showNoResourceDialgo() {
        // The OK button only dismisses the dialog; each call builds a new one and overwrites
        // mAlertDialog.
        mAlertDialog = DialogManager.getInstance().createShowDialog(mContext, "很抱歉，该资源不存在", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });
        mAlertDialog.show();
    }

}
