package zalverio.com.resource.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.widget.ios.ActionSheetDialog;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.AudioAddEvent;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.eventbusbean.RefreshPlayListEvent;
import zalverio.com.hbase.listener.OnItemClickListener;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.resource.R;
import zalverio.com.resource.adapter.CreateAndDetailsPlayListAdapter;
import zalverio.com.resource.adapter.PlayListSwipeMenuCreator;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.PlayListDetailsContract;
import zalverio.com.resource.ui.presenter.PlayListDetailsPresenterImpl;
import zalverio.com.resource.widget.dialog.PlayListMoveDialog;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放列表详情
 */
public class PlayListDetailsActivity extends HBaseActivity<PlayListDetailsContract.Presenter> implements PlayListDetailsContract.View, OnItemClickListener {
    /**
     * View references, all bound by findViewById in initView.
     */
    RelativeLayout backImg;
    TextView editTv;
    RelativeLayout layoutTitle;
    SimpleDraweeView coverImg;
    TextView titleTv;
    EditText titleEt;
    TextView audioCountTv;
    LinearLayout layoutAdd;
    LinearLayout layoutPlayAll;
    SwipeMenuRecyclerView mRecyclerView;
    View layoutAddPlay;
    View layoutShowData;
    View mLine;
    View layoutEditdata;
    View photoImg;
    View layoutBottom;
    View clearTv;
    View tvMove;
    View ivDelete;
    AppBarLayout mAppBarLayout;
    /**
     * Created in initRecycleView; holds the row data (getDatas) and the rows picked in edit mode
     * (getSelectList).
     */
    private CreateAndDetailsPlayListAdapter adapter;
    /**
     * Current playlist; replaced by server results in getPlayListAudiosSuccess and
     * eidtPlayListSuccess, while resource_count is also adjusted locally after removals and moves.
     */
    PlayListBean mPlayListBean;
    /**
     * Cached list of all playlists for the move dialog; null makes the move button fetch it first,
     * and a successful move sets it back to null so the next move fetches again.
     */
    ArrayList<PlayListBean> playListBeanList;
    private PlayListMoveDialog mPlayListMoveDialog;
    /**
     * Path picked in onActivityResult; it stays null unless a picture was chosen and is passed to
     * eidtPlayList as is.
     */
    private String coverPath = null;
    private boolean isEditStatus = false;
    /**
     * Tells removeAudioFromPlayListSuccess which removal finished: -1 means the edit-mode
     * selection, 0 or more means the single row deleted from its swipe menu at that index.
     */
    private int menuDeletePosition = -1;
    /**
     * Set by onItemMoveListener after a drag; it makes the save button send the adapter's full
     * order to eidtPlayList.
     */
    private boolean isMovePosition = false;
    /**
     * Set by each successful change so finish posts RefreshPlayListEvent, and does so only when
     * something changed.
     */
    private boolean isSendRefreshPlayListEvent = false;

    /**
     * Played or new-song events switch the adapter's play indicator on; paused or stopped events
     * switch it off; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        if (event.eventType == MusicPlayEvent.TYPE_PLAYED || event.eventType == MusicPlayEvent.TYPE_PLAY_NEW_SONG) {
            adapter.updataPlayStausStart();
        } else if (event.eventType == MusicPlayEvent.TYPE_PAUSED) {
            adapter.updataPlayStausStop();
        } else if (event.eventType == MusicPlayEvent.TYPE_STOPPED) {
            adapter.updataPlayStausStop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AudioAddEvent event) {
        // The static isCreate flag is true when the added audio belongs to the create screen;
        // layoutAdd's click sets it false before opening the add screen so the result comes here.
        if (AudioAddEvent.isCreate) return;
        // A null or empty list sends no request.
        if (event.mAudioData != null && event.mAudioData.size() > 0)
            presenter.addAudioToPlayList("" + mPlayListBean.playlist_id, event.mAudioData);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_playlistdetails2;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }


    @Override
    public void finish() {
        // The closing animation must follow super.finish so it replaces the default transition.
        super.finish();
        overridePendingTransition(R.anim.act_anim_end_in, R.anim.act_anim_end_out);
        if (isSendRefreshPlayListEvent)
            EventBus.getDefault().post(new RefreshPlayListEvent());
    }

    @Override
    public void initView() {
        super.initView();
        backImg = (RelativeLayout) findViewById(R.id.back_img);
        editTv = (TextView) findViewById(R.id.edit_tv);
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        coverImg = (SimpleDraweeView) findViewById(R.id.cover_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleEt = (EditText) findViewById(R.id.title_et);
        audioCountTv = (TextView) findViewById(R.id.audio_count_tv);
        layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
        layoutPlayAll = (LinearLayout) findViewById(R.id.layout_play_all);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycle_view);
        layoutAddPlay = findViewById(R.id.layout_add_play);
        layoutShowData = findViewById(R.id.layout_show_data);
        mLine = findViewById(R.id.line);
        layoutEditdata = findViewById(R.id.layout_edit_data);
        photoImg = findViewById(R.id.photo_img);
        layoutBottom = findViewById(R.id.layout_bottom);
        clearTv = findViewById(R.id.clear_tv);
        tvMove = findViewById(R.id.tv_move);
        ivDelete = findViewById(R.id.iv_delete);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbatlayout);
        // The adapter is created here, so the EventBus handlers and presenter callbacks that touch
        // it depend on this running first.
        initRecycleView();
    }

    @Override
    public void initData() {
        // The playlist comes from the "data_key" extra and the optional list of all playlists from
        // "it_playlistbeanlist"; without a playlist the header stays blank and no request is sent.
        mPlayListBean = (PlayListBean) getIntent().getSerializableExtra("data_key");
        playListBeanList = (ArrayList) getIntent().getSerializableExtra("it_playlistbeanlist");
        if (mPlayListBean == null) {
            return;
        }
        setHeadData();
        presenter.getPlayListAudios("" + mPlayListBean.playlist_id);
    }

    private void setHeadData() {
        coverImg.setImageURI("" + mPlayListBean.playlist_cover);
        titleTv.setText("" + mPlayListBean.playlist_name);
        titleEt.setText("" + mPlayListBean.playlist_name);
        // Shows "共N首"; at a count of 0 or below the play-all row is hidden.
        audioCountTv.setText("共" + mPlayListBean.resource_count + "首");
        if (mPlayListBean.resource_count <= 0) {
            layoutPlayAll.setVisibility(View.GONE);
        } else {
            layoutPlayAll.setVisibility(View.VISIBLE);
        }
    }


    private void initRecycleView() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollVertically() {
                        return true;
                    }
                };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSwipeMenuCreator(new PlayListSwipeMenuCreator(this));
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // Long-press dragging is off; any reorder that happens is reported to onItemMoveListener.
        mRecyclerView.setLongPressDragEnabled(false);
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        // The adapter receives the RecyclerView itself along with the item-click listener set
        // below.
        adapter = new CreateAndDetailsPlayListAdapter(this, mRecyclerView, null);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    // 点击监听。
    private OnSwipeMenuItemClickListener menuItemClickListener = (closeable, adapterPosition, menuPosition, direction) -> {
        // Closing first keeps the row from staying open while the removal request is in flight.
        closeable.smoothCloseMenu();// 关闭被点击的菜单。
        // -1: right-side menu (delete)
        if (direction == -1) {
            // A one-element list reuses the batch removal call, and the stored position lets the
            // success callback remove just that row.
            ArrayList<Resource> tmpList = new ArrayList<>();
            tmpList.add(adapter.getDatas().get(adapterPosition));
            menuDeletePosition = adapterPosition;
            presenter.removeAudioFromPlayList("" + mPlayListBean.playlist_id, tmpList);
        }
    };

    @Override
    public PlayListDetailsContract.Presenter onSetPresent() {
        return new PlayListDetailsPresenterImpl(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned path is used, and it stays in coverPath until the next save.
        if (requestCode == Common.REQ_CODE_PIC_SELECTOR) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("it_bitmap_paths");
                    if (paths == null) return;
                    coverPath = paths.get(0);
                    if (coverPath == null) return;
                    coverImg.setImageURI("file://" + coverPath);
                    photoImg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void bindEvent() {
        titleEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void afterTextChanged(Editable s) {
                // limit the title to two lines by dropping the last typed character
                if (titleEt.getLineCount() > 2) {
                    String str = s.toString();
                    int cursorPos = titleEt.getSelectionStart();
                    if ((cursorPos == titleEt.getSelectionEnd()) && cursorPos < str.length() && cursorPos >= 1) {

                        String before = str.substring(0, cursorPos - 1);
                        String after = str.substring(cursorPos);
                        str = before + after;
                    } else {
                        str = str.substring(0, s.length() - 1);
                    }
                    // setText fires this watcher again, so trimming repeats until two lines fit,
                    // and the caret then moves to the end.
                    titleEt.setText(str);
                    titleEt.setSelection(titleEt.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, back leaves edit mode instead of closing the screen.
                if (isEditStatus) {
                    setPagerShowType(false);
                } else {
                    finish();
                }
            }
        });
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditStatus) {
                    String playListName = titleEt.getText().toString().trim();
                    // An unchanged name is sent as null instead of the same text.
                    if (playListName.equals(mPlayListBean.playlist_name)) {
                        playListName = null;
                    }
                    // The full row order is sent only after a drag, otherwise null.
                    if (isMovePosition) {
                        presenter.eidtPlayList("" + mPlayListBean.playlist_id, playListName, coverPath, adapter.getDatas());
                    } else {
                        presenter.eidtPlayList("" + mPlayListBean.playlist_id, playListName, coverPath, null);
                    }
                } else {
                    showEditDialog();
                }
            }
        });
        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only in edit mode; its result returns through onActivityResult
                // under REQ_CODE_PIC_SELECTOR.
                if (isEditStatus) {
                    ARouter.getInstance()
                            .build("/pic/select")
                            .navigation(mContext, Common.REQ_CODE_PIC_SELECTOR);
                    overridePendingTransition(R.anim.act_anim_start_in, R.anim.act_anim_start_out);
                }
            }
        });
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.emptyPlayList("" + mPlayListBean.playlist_id);
            }
        });
        tvMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cached playlist list it is fetched first. The button is disabled until
                // the fetch succeeds or fails, so repeated taps do not start more fetches.
                if (playListBeanList != null) {
                    showMoveDialog();
                } else {
                    tvMove.setEnabled(false);
                    AudioVideoPlayHelper.getInstance().getPlayList(presenter, new AudioVideoPlayHelper.GetPlayListListener() {
                        @Override
                        public void onCallError(Exception errorException) {
                            tvMove.setEnabled(true);
                        }

                        @Override
                        public void onCallNext(ArrayList<PlayListBean> playList) {
                            tvMove.setEnabled(true);
                            playListBeanList = playList;
                            showMoveDialog();
                        }
                    });
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Resource> selectList = adapter.getSelectList();
                // Resetting to -1 makes the success callback remove the whole selection instead of
                // a swiped row.
                menuDeletePosition = -1;
                presenter.removeAudioFromPlayList("" + mPlayListBean.playlist_id, selectList);
            }
        });
        layoutPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing plays when there are no rows.
                if (adapter.getDatas() == null || adapter.getDatas().size() == 0)
                    return;
                MusicPlayManager.getInstance().playListPagerPlayAllMusic(mContext, adapter.getDatas(), mPlayListBean);
            }
        });
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the static flag routes the add screen's AudioAddEvent to onUserEvent
                // here.
                AudioAddEvent.isCreate = false;
                ARouter.getInstance().build("/bookshelf/AddAudioActivity")
                        .navigation();
                overridePendingTransition(R.anim.act_anim_start_in, R.anim.act_anim_start_out);
            }
        });
    }

    /**
     * Edit mode hides the add/play header, shows the name and cover editors, slides in the bottom
     * bar and turns on row selection. Delete and move start disabled because nothing is selected
     * yet, and clear is enabled only if the playlist has items. Leaving edit mode reverses this,
     * clears the selection and hides the keyboard.
     */
    private void setPagerShowType(boolean isEdit) {
        if (isEdit) {
            isEditStatus = true;
            setViewVisible(View.GONE, layoutAddPlay, mLine, layoutShowData);
            setViewVisible(View.VISIBLE, layoutEditdata, photoImg);
            editTv.setText("完成");
            showOrHideBtn(true);
            adapter.setEditStatus(true);
            if (mPlayListBean != null && mPlayListBean.resource_count > 0) {
                setViewEnabled(false, ivDelete, tvMove);
                setViewEnabled(true, clearTv);
            } else {
                setViewEnabled(false, ivDelete, tvMove, clearTv);
            }
            // The 50dp bottom padding lets the last row scroll above the bottom bar.
            mRecyclerView.setPadding(0, 0, 0, DimenUtils.dp2px(50f));
        } else {
            isEditStatus = false;
            setViewVisible(View.VISIBLE, layoutAddPlay, mLine, layoutShowData);
            setViewVisible(View.GONE, layoutEditdata, photoImg);
            editTv.setText("编辑");
            showOrHideBtn(false);
            adapter.getSelectList().clear();
            adapter.setEditStatus(false);
            SimpleSystemServiceUtils.hideSoftInput(this);
            mRecyclerView.setPadding(0, 0, 0, DimenUtils.dp2px(0f));
        }
    }

    private void showMoveDialog() {
        PlayListBean playListBean = null;
        // Finds the current playlist by id; if several match, the last one found is taken.
        for (PlayListBean item : playListBeanList) {
            if (item.playlist_id == mPlayListBean.playlist_id) {
                playListBean = item;
            }
        }
        if (playListBean != null) {
            // Removes the current playlist from the cached list itself, so it is not offered as a
            // target.
            playListBeanList.remove(playListBean);
        }
        mPlayListMoveDialog = new PlayListMoveDialog(this, playListBeanList);
        mPlayListMoveDialog.setOnClickButtonListener(new PlayListMoveDialog.OnClickButtonListener() {
            @Override
            public void onClickOkButton(List<PlayListBean> tmpList) {
                // The selection is read when OK is tapped, so rows selected after the dialog
                // opened are included.
                ArrayList<Resource> selectList = adapter.getSelectList();
                presenter.moveAudioToPlayList("" + mPlayListBean.playlist_id, selectList, tmpList);
            }

            @Override
            public void onClickCreate() {
                // Dismisses the dialog before opening the create screen.
                mPlayListMoveDialog.dismiss();
                turnToActHasAnim(CreatePlayListActivity.class);
            }
        });
        mPlayListMoveDialog.show();
    }

    private void showEditDialog() {
        // The first sheet item enters edit mode and the second asks to confirm deleting the
        // playlist.
        DialogManager.getInstance().createSheetDialog(this,
                new String[]{"编辑播放列表", "删除播放列表"},
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setPagerShowType(true);
                    }
                }, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showDeletePlayListDialog();
                    }
                }).show();
    }

    private void showDeletePlayListDialog() {
        // Only the confirm button sends the delete request; the cancel button gets a null
        // listener.
        DialogManager.getInstance().createAlertDialog(this, "确定删除该播放列表吗？", "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.deletePlayList("" + mPlayListBean.playlist_id);
                    }
                }, null);
    }

    /**
     * Disabled views are dimmed to half opacity so the state is visible; enabled views return to
     * full opacity.
     */
    private void setViewEnabled(boolean b, View... views) {
        for (View view : views) {
            if (b == true) {
                view.setEnabled(true);
                view.setAlpha(1.0f);
            } else {
                view.setEnabled(false);
                view.setAlpha(0.5f);
            }
        }
    }


    @Override
    public void getPlayListAudiosSuccess(PlayListBean playListBean) {
        // A null playlist or null item list leaves the screen as it was.
        if (playListBean == null) {
            return;
        }
        if (playListBean.resources == null) {
            return;
        }
        mPlayListBean = playListBean;
        // The fetched items replace the adapter's rows entirely, and the header is refilled from
        // the new bean.
        adapter.addAllAndClear(playListBean.resources);
        setHeadData();
    }

    @Override
    public void getPlayListAudiosFail() {

    }

    @Override
    public void deletePlayListSuccess() {
        // Clears the playback manager's current list for this playlist before the screen closes.
        MusicPlayManager.getInstance().clearCurrentPlayList(this, mPlayListBean);
        isSendRefreshPlayListEvent = true;
        finish();
    }

    @Override
    public void deletePlayListFail() {

    }

    /**
     * Sends the adapter's current rows to the playback manager after removals, moves or a saved
     * reorder.
     */
    private void updataServicePlaylist() {
        MusicPlayManager.getInstance().updatCurrentPlayList(this, mPlayListBean, adapter.getDatas());
    }

    @Override
    public void emptyPlayListSuccess() {
        // Local state is cleared to match the empty playlist. All three edit buttons are disabled,
        // and the app bar is expanded so the header is visible again.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        mPlayListBean.resource_count = 0;
        setSongCount();
        isSendRefreshPlayListEvent = true;
        setViewEnabled(false, ivDelete, tvMove, clearTv);
        scroolTop();
    }

    @Override
    public void emptyPlayListFail() {

    }

    @Override
    public void removeAudioFromPlayListSuccess() {
        // For a swiped row at index 3, the count drops by 1 and row 3 is removed. For a selection
        // of 2 rows, the count drops by 2 and both are removed with removeAll.
        if (menuDeletePosition >= 0) {
            mPlayListBean.resource_count--;
            adapter.getDatas().remove(menuDeletePosition);
            menuDeletePosition = -1;
        } else {
            mPlayListBean.resource_count -= adapter.getSelectList().size();
            adapter.getDatas().removeAll(adapter.getSelectList());
            adapter.getSelectList().clear();
        }
        setSongCount();
        adapter.notifyDataSetChanged();
        isSendRefreshPlayListEvent = true;
        updataServicePlaylist();
        // The selection is now empty, so move and delete are disabled.
        setViewEnabled(false, tvMove, ivDelete);
    }

    @Override
    public void removeAudioFromPlayListFail() {

    }

    private void setSongCount() {
        // Refreshes only the count text and the play-all row, not the cover or name.
        audioCountTv.setText("共" + mPlayListBean.resource_count + "首");
        if (mPlayListBean.resource_count <= 0) {
            layoutPlayAll.setVisibility(View.GONE);
        } else {
            layoutPlayAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void eidtPlayListSuccess(PlayListBean playListBean, List<Resource> list) {
        // Leaves edit mode whether or not the server returned new data.
        setPagerShowType(false);
        isSendRefreshPlayListEvent = true;
        // A returned playlist replaces the current one and refreshes the header.
        if (playListBean != null) {
            mPlayListBean = playListBean;
            setHeadData();
        }
        // The playback manager is synced only when an item list came back.
        if (list != null) {
            updataServicePlaylist();
        }
    }

    @Override
    public void eidtPlayListFail() {

    }

    @Override
    public void moveAudioToPlayListSuccess() {
        ToastUtils.showShort("成功加入播放列表");
        // Moved items leave this playlist, so they are removed exactly as in a batch removal.
        mPlayListBean.resource_count -= adapter.getSelectList().size();
        adapter.getDatas().removeAll(adapter.getSelectList());
        adapter.getSelectList().clear();
        setSongCount();
        adapter.notifyDataSetChanged();
        updataServicePlaylist();
        isSendRefreshPlayListEvent = true;
        // Dropping the cache makes the next move fetch a fresh list, since the dialog changed the
        // old one.
        playListBeanList = null;
        if (mPlayListMoveDialog != null && mPlayListMoveDialog.isShowing()) {
            mPlayListMoveDialog.dismiss();
        }
        playListBeanList = null;
        setViewEnabled(false, tvMove, ivDelete);
        scroolTop();
    }

    private void scroolTop() {
        // Posting waits until the layout has applied the list change.
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                // The app bar is expanded only when the list is empty, so the header does not stay
                // collapsed over nothing.
                if (mAppBarLayout == null) return;
                if (adapter.getDatas() == null || adapter.getDatas().size() == 0)
                    mAppBarLayout.setExpanded(true);
            }
        });
    }

    @Override
    public void addPlayListSuccess(ArrayList<Resource> resourceList) {
        ToastUtils.showShort("成功加入播放列表");
        isSendRefreshPlayListEvent = true;
        // After an add, the whole list is fetched again instead of merging the new items.
        presenter.getPlayListAudios("" + mPlayListBean.playlist_id);
    }

    @Override
    public void addPlayListFail() {
        ToastUtils.showShort("加入播放列表失败");
    }

    @Override
    public void moveAudioToPlayListFail() {

    }

    /**
     * 排序监听
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Adjacent swaps shift the dragged item one step at a time. For example, moving from 1
            // to 4 swaps (1,2), (2,3), (3,4), so the item ends at 4 and the old rows 2 to 4 each
            // move up one.
            if (fromPosition < toPosition) {
                // 分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(adapter.getDatas(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(adapter.getDatas(), i, i - 1);
                }
            }
            // The adapter is told about the single move, not each swap.
            adapter.notifyItemMoved(fromPosition, toPosition);
            // The new order is sent only when the user saves.
            isMovePosition = true;
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }
    };

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // While dragged, a row is raised 3dp, scaled to 105% and its divider hidden; back at
            // idle these are restored. Other states change nothing.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                CardView cardView = (CardView) viewHolder.itemView.findViewById(R.id.cardview);
                View line = viewHolder.itemView.findViewById(R.id.line);
                cardView.setCardElevation(DimenUtils.dp2px(3f));
                viewHolder.itemView.setScaleX(1.05f);
                viewHolder.itemView.setScaleY(1.05f);
                line.setVisibility(View.INVISIBLE);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                CardView cardView = (CardView) viewHolder.itemView.findViewById(R.id.cardview);
                View line = viewHolder.itemView.findViewById(R.id.line);
                cardView.setCardElevation(0);
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
                line.setVisibility(View.VISIBLE);
            }
        }
    };


    private void showOrHideBtn(boolean isShow) {
        int alpha1 = 0;
        int alpha2 = 0;
        // The bar's current height is the slide distance; if the bar has not been measured yet it
        // is 0 and there is no slide.
        final int value = layoutBottom.getHeight();
        layoutBottom.clearAnimation();//清除动画
        if (!isShow) {
            // The bar is hidden after 500ms, matching the animation length, so it slides out
            // before it disappears.
            layoutBottom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutBottom.setVisibility(View.GONE);//取消显示
                }
            }, 500);

        } else {
            // When showing, the bar must be visible before it slides from its height (below the
            // edge) up to 0.
            layoutBottom.setVisibility(View.VISIBLE);
            alpha1 = value;
            alpha2 = 0;
        }
        if (!isShow) {
            alpha1 = 0;
            alpha2 = value;
        }

        ValueAnimator animator = ValueAnimator
                .ofFloat(alpha1, alpha2);

        animator.setDuration(500);

        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value is a Float, read back through its string form.
                float value = Float.parseFloat(animation.getAnimatedValue().toString());

                layoutBottom.setTranslationY(value);
            }

        });

        animator.start();
    }

    /**
     * 列表item监听
     */
    @Override
    public void onItemClick(View v, int position) {
        // Clicks on a row that no longer has an adapter position are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Resource bean = adapter.getDatas().get(position);
        // In edit mode a tap adds or removes the row from the selection. An empty selection
        // enables only clear; any selection enables only delete and move.
        if (isEditStatus) {
            ArrayList<Resource> selectList = adapter.getSelectList();
            if (selectList.contains(bean)) {
                selectList.remove(bean);
            } else {
                selectList.add(bean);
            }
            adapter.notifyItemChanged(position);
            if (selectList.size() <= 0) {
                setViewEnabled(false, ivDelete, tvMove);
                setViewEnabled(true, clearTv);
            } else {
                setViewEnabled(false, clearTv);
                setViewEnabled(true, ivDelete, tvMove);
            }
        } else {
            // Rows with is_visible equal to 0 do not play.
            if (bean.getIs_visible() == 0) return;
            if (adapter.getDatas() == null || adapter.getDatas().size() == 0)
                return;
            // Outside edit mode, playback starts at the tapped row, using the whole list and this
            // playlist.
            MusicPlayManager.getInstance().playAndStopPositionMusic(mContext, adapter.getDatas(), position, mPlayListBean);
        }
    }
}
