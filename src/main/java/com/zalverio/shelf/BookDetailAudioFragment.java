/*
 * Shows the audio tracks linked to one book in a list under a header that holds a play button, a
 * track count, an empty notice and an add-to-playlist button. newInstance packs the book, its ISBN
 * id and a mode flag into arguments. initView reads them back, and bindMoreEvent builds the
 * header, asks the presenter for the book's audios and wires the buttons. The presenter answers
 * through the contract callbacks, which refill mAudioData, a list shared with the adapter. The
 * is_show_has_audio_icon flag picks one of two modes: in one the play button adds the book to the
 * shelf and announces the audios as added; in the other it opens the player screen and plays the
 * whole list. Adding to chosen playlists needs two presenter calls in order: addToBookShelf with
 * FROM_ADD_AUDIO, then, only on its success, moveAudioToPlayList with the selection kept in
 * mSelectList.
 */
package com.zalverio.shelf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.shelf.adapter.BookDetailAudioAdapter;
import com.zalverio.shelf.contract.BookDetailAudioContract;
import com.zalverio.shelf.presenter.BookDetailAudioPresenterImpl;

import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BasePtrStyleFragmentWithOutPage;
import zalverio.com.hbase.eventbusbean.AudioAddEvent;
import zalverio.com.hbase.eventbusbean.BookDetailAddShelfEvent;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.resource.ui.CreatePlayListActivity;
import zalverio.com.resource.widget.dialog.PlayListMoveDialog;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title:(书籍的音频分类)
 */
public class BookDetailAudioFragment extends BasePtrStyleFragmentWithOutPage<BookDetailAudioContract.Presenter> implements BookDetailAudioContract.View {

    /**
     * Keys for the arguments Bundle written in newInstance; the ISBN id and book response are read
     * back in initView.
     */
    public static final String FRAG_POSITION = "frag_position";
    protected static final String CURRENT_ISBNID = "current_isbnid";//current_isbnid:当前书籍的isbid_id
    public static final String FRAG_BOOK_DETAIL_RESPONE = "frag_book_detail_respone";

    /**
     * Values of the from argument given to presenter.addToBookShelf and handed back to
     * onAddBookShelfSuccess, where they choose between moving audios into playlists and posting an
     * AudioAddEvent.
     */
    public static final int FROM_ADD_AUDIO = 0;
    public static final int FROM_SEARCH_ADD_AUDIO = 1;

    private View headerView;
    private LinearLayout ll_play;
    private TextView tv_play;
    private TextView tv_play_count;
    private TextView tv_add_play;

    private RelativeLayout rl_empty_layout;
    private TextView tv_empty;

    private BookDetailAudioAdapter bookDetailAudioAdapter;

    /**
     * Shared by reference with the adapter created in setUpDataAdapter, so it is cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Resource> mAudioData = new ArrayList<>();
    private BookInfoResponse mData;
    /**
     * Read from the literal key "is_show_has_audio_icon", which newInstance fills from its
     * is_add_search parameter.
     */
    private boolean is_show_has_audio_icon;//是否显示音频item之上的添加入播放列表的按钮
    private int mCurrentIsbnId;
    private RelativeLayout rl_top;
    private boolean mIsPlay = false;

    private PlayListMoveDialog mPlayListMoveDialog;


    /**
     * Playlists picked in the dialog, kept from the OK tap until the shelf request succeeds and
     * the move can use them.
     */
    private List<PlayListBean> mSelectList;


    /**
     * @param isbn_id    isbn_id
     * @param mData      mData
     */
    public static BookDetailAudioFragment newInstance(int position, int isbn_id, BookInfoResponse mData, boolean is_add_search) {
        // Everything travels in the arguments Bundle, so mData has to be Serializable for
        // putSerializable.
        Bundle bundle = new Bundle();
        bundle.putInt(CURRENT_ISBNID, isbn_id);
        bundle.putInt(FRAG_POSITION, position);
        bundle.putBoolean("is_show_has_audio_icon", is_add_search);
        bundle.putSerializable(FRAG_BOOK_DETAIL_RESPONE, mData);
        BookDetailAudioFragment fragment = new BookDetailAudioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_book_detail_audio;
    }

    @Override
    public BookDetailAudioContract.Presenter onSetPresent() {
        return new BookDetailAudioPresenterImpl(this);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so the MusicPlayEvent subscriber below
        // stays active for the fragment's whole life.
        EventBus.getDefault().register(this);
        super.initView();
        // bindMoreEvent and setUpDataAdapter depend on these three fields, so they have to be set
        // before either runs.
        mData = (BookInfoResponse) getArguments().getSerializable(FRAG_BOOK_DETAIL_RESPONE);
        mCurrentIsbnId = getArguments().getInt(CURRENT_ISBNID);
        is_show_has_audio_icon = getArguments().getBoolean("is_show_has_audio_icon", false);

    }

    @Override
    public void bindMoreEvent() {
        // The header must be inflated first, because the listeners below use ll_play, tv_play and
        // tv_add_play, which stay null until setHeadView finds them.
        setHeadView();
        //音频列表不允许下拉刷新

        mRecyclerview.setPullRefreshEnabled(false);

        // The result comes back in onGetAudiosSuccess or onGetAudiosFail.
        presenter.getAudiosByBookIsbn(mCurrentIsbnId);


        tv_add_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the user's playlists; getPlayListSuccess then opens the selection dialog
                // with them.
                presenter.getPlayList();
            }
        });
        ll_play.setEnabled(true);
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAudioData == null) {
                    return;
                }
                // In add mode the icon switches to the done image and the button disables itself,
                // so a second tap cannot send a duplicate shelf request; the label only changes
                // later in onAddBookShelfSuccess.
                if (is_show_has_audio_icon) {
                    Drawable nav_up = getResources().getDrawable(R.mipmap.book_detail_audio_carry_out);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_play.setCompoundDrawables(nav_up, null, null, null);

                    ll_play.setEnabled(false);
                    presenter.addToBookShelf(mData.getGoods_id(), FROM_SEARCH_ADD_AUDIO);


                } else {
                    // Otherwise the player screen is opened with CLEAR_TOP and the whole list is
                    // handed to the play manager.
                    ARouter.getInstance().build("/resource/AudioResourceActivity2")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(mContext);

                    MusicPlayManager.getInstance().playListPagerPlayAllMusic(mContext, mAudioData, null);
                }
            }
        });

        // Add mode turns the play button into the add button and hides the separate
        // add-to-playlist button, so the two never show together.
        if (is_show_has_audio_icon) {

            Drawable nav_up = getResources().getDrawable(R.mipmap.frag_audio_add);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_play.setCompoundDrawables(nav_up, null, null, null);
            tv_play.setText("加入播放列表");

            tv_add_play.setVisibility(View.GONE);
        }

    }


    private void setHeadView() {
        // Inflated against the content view for layout parameters but not attached (false);
        // addHeaderView places it above the rows.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_audio_list_top, (ViewGroup) mContentView, false);
        rl_top = (RelativeLayout) headerView.findViewById(R.id.rl_top);
        ll_play = (LinearLayout) headerView.findViewById(R.id.ll_play);
        tv_play = (TextView) headerView.findViewById(R.id.tv_play);
        tv_play_count = (TextView) headerView.findViewById(R.id.tv_play_count);

        tv_add_play = (TextView) headerView.findViewById(R.id.tv_add_play);

        rl_empty_layout = (RelativeLayout) headerView.findViewById(R.id.rl_empty_layout);
        tv_empty = (TextView) headerView.findViewById(R.id.tv_empty);


        // Stays hidden until onGetAudiosSuccess finds tracks to show.
        rl_top.setVisibility(View.GONE);//默认隐藏,根据数据集大小来判断
        mRecyclerViewAdapter.addHeaderView(headerView);
    }


    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        // The flag is passed on so rows can show the add-to-playlist button above each audio item.
        bookDetailAudioAdapter = new BookDetailAudioAdapter(mContext, mAudioData, is_show_has_audio_icon);
        return bookDetailAudioAdapter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetAudiosSuccess(List<Resource> data) {
        // Each track is tagged with the current book's ISBN id before it enters the shared list.
        mAudioData.clear();

        for (Resource resource : data) {
            resource.setIsbn_id(mCurrentIsbnId);

        }
        mAudioData.addAll(data);

        // For example, three tracks give the text "(共3首)".
        tv_play_count.setText("(共" + mAudioData.size() + "首)");

        // The empty notice sits in the header, so it can show even though the list has no rows;
        // only add mode replaces its text.
        if (mAudioData.size() > 0) {
            rl_empty_layout.setVisibility(View.GONE);
        } else {
            rl_empty_layout.setVisibility(View.VISIBLE);


            if (is_show_has_audio_icon) {
                tv_empty.setText("暂无音频");
            }
        }

        // In add mode the top bar shows when there is at least one track; otherwise only when some
        // track has is_visible == 1, so flags 0,0,1 show it and 0,0 leave it hidden. This method
        // never hides the bar again once shown.
        if (is_show_has_audio_icon) {
            if (mAudioData.size() > 0) {
                rl_top.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < mAudioData.size(); i++) {
                if (mAudioData.get(i).getIs_visible() == 1) {
                    rl_top.setVisibility(View.VISIBLE);
                }
            }
        }

        mAdapter.notifyDataSetChanged();


    }

    @Override
    public void getPlayListSuccess(ArrayList<PlayListBean> mData) {
        showAddDialog(mData);
    }

    @Override
    public void getPlayListFail() {
    }

    /**
     * Disables the add button so the same tracks are not added twice, then closes the dialog if
     * one was created.
     */
    @Override
    public void moveAudioToPlayListSuccess() {
        tv_add_play.setEnabled(false);
        ToastUtils.showShort("成功加入播放列表");
        if (mPlayListMoveDialog != null) {
            mPlayListMoveDialog.dismiss();
        }
    }

    @Override
    public void moveAudioToPlayListFail() {
        ToastUtils.showShort(R.string.default_not_service);
    }

    @Override
    public void onAddBookShelfSuccess(int from) {
        // Posted after every successful shelf add, whatever the value of from.
        EventBus.getDefault().post(new BookDetailAddShelfEvent());
        // FROM_ADD_AUDIO means the user confirmed playlists in the dialog, so the move uses
        // mSelectList stored at that tap.
        if (from == FROM_ADD_AUDIO) {
            presenter.moveAudioToPlayList(mAudioData,  mSelectList);

        } else {
            if (FROM_SEARCH_ADD_AUDIO == from) {
                tv_play.setText("已加入播放列表");
                EventBus.getDefault().post(new AudioAddEvent(mAudioData));
                ToastUtils.showShort("已添加到播放列表");
            }
        }
    }


    @Override
    public void onGetAudiosFail() {

    }


    /**
     * 选择加入播放列表
     */
    private void showAddDialog(ArrayList<PlayListBean> list) {
        // The dialog is built once and its listeners attached once; later calls only swap in the
        // fresh playlist list through notifyData before showing it.
        if (mPlayListMoveDialog == null) {
            mPlayListMoveDialog = new PlayListMoveDialog(mContext, list);
            mPlayListMoveDialog.setOnClickButtonListener(new PlayListMoveDialog.OnClickButtonListener() {
                @Override
                public void onClickOkButton(List<PlayListBean> selectList) {

                    // Stored before the shelf request because it is needed only when
                    // onAddBookShelfSuccess comes back.
                    mSelectList = selectList;
                    presenter.addToBookShelf(mData.getGoods_id(), FROM_ADD_AUDIO);


                }

                @Override
                public void onClickCreate() {
                    // Closing the dialog here means the next tap on the add button fetches
                    // playlists again, so a newly created list appears.
                    mContext.turnToActHasAnim(CreatePlayListActivity.class);
                    mPlayListMoveDialog.dismiss();
                }
            });
        } else {
            mPlayListMoveDialog.notifyData(list);
        }
        mPlayListMoveDialog.show();
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void userRefresh() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Row taps are ignored in add mode.
        if (is_show_has_audio_icon) {
            return;
        }
        if (mAudioData == null || mAudioData.size() == 0) {
            showNoResourceDialgo();
            return;
        }
        // A track with is_visible == 0 is not played; the user only gets a toast.
        if (mAudioData.get(position).getIs_visible() == 0) {
            ToastUtils.showShort("噢噢，音频已过了试听期哦");
            return;
        }

        // If the tapped track is already the current one, only the player screen is opened without
        // restarting playback; otherwise playback starts at this position before the screen opens.
        if (MusicPlayManager.getInstance().isCurrentPlay(mAudioData.get(position).getResource_id())) {
            ARouter.getInstance().build("/resource/AudioResourceActivity2")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(mContext);
        } else {
            MusicPlayManager.getInstance().playAndStopPositionMusic(mContext, mAudioData, position, null);
            ARouter.getInstance().build("/resource/AudioResourceActivity2")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(mContext);
        }

    }


    private void showNoResourceDialgo() {
        DialogManager.getInstance().createShowDialog(mContext, "很抱歉，该资源不存在", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Play, new-song, pause and stop events all redraw the list so rows can follow the current
     * playback state; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        if (event.eventType == MusicPlayEvent.TYPE_PLAYED || event.eventType == MusicPlayEvent.TYPE_PLAY_NEW_SONG) {
            mAdapter.notifyDataSetChanged();
        } else if (event.eventType == MusicPlayEvent.TYPE_PAUSED) {
            mAdapter.notifyDataSetChanged();
        } else if (event.eventType == MusicPlayEvent.TYPE_STOPPED) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
