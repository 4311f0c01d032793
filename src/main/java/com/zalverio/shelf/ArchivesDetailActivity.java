/*
 * Shows the books inside one bookshelf group and lets the user rename or delete the group, or
 * select books to move, remove or delete. Opening the screen reads the group id, name and list of
 * all groups from the intent, then asks the presenter for the group's books; the presenter answers
 * through the success and failure callbacks at the end. Long-pressing a book or tapping the edit
 * label enters edit mode, and taps then toggle ids in a shared selection list that the bottom bar
 * buttons turn into request arrays. After each successful change, an AddBookEvent is posted, edit
 * mode is left and the books are fetched again.
 */
package com.zalverio.shelf;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.shelf.adapter.ArchivesDetailAdapter;
import com.zalverio.shelf.contract.ArchivesDetailContract;
import com.zalverio.shelf.presenter.ArchivesDetailPresenter;
import com.zalverio.shelf.widget.CreateDialog;
import com.zalverio.shelf.widget.MovePopWindow;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.ios.ActionSheetDialog;
import com.socks.library.KLog;

import zalverio.com.api.data.param.bookshelf.DeleteArchivesArchiveIdGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PutArchivesArchiveIdRequestParam;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.data.response.bookShelfResponse.PutArchivesArchiveIdResponse;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.AddBookEvent;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.widget.MyLottieAnimationView;
import zalverio.com.utilscollection.info.SoftKeyBoardListener;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view half of the group-detail contract and as the pull-to-refresh listener of its
 * own list, so a pull simply refetches the group's books.
 */
public class ArchivesDetailActivity extends HBaseActivity<ArchivesDetailContract.Presenter> implements ArchivesDetailContract.View, OnRefreshListener {
    Handler handler = new Handler( );

    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ArchivesDetailAdapter mAdapter;
    /**
     * The group list read from the intent is kept in templist and is the one handed to the move
     * popup.
     */
    private List<GetArchivesResponse> list;
    private List<GetArchivesResponse> templist;
    private GetBookshelfResponse getBookshelfResponse;
    private TextView titleTv, tvEdit;
    private RelativeLayout mRlBottomFragBookShelf;
    private TextView tv_create_group;
    private TextView tv_move;
    private TextView empty_content;
    private ImageView iv_delete;
    private GridLayoutManager manager;
    private ActionSheetDialog sheetDialog;
    private CreateDialog createDialog;
    private MovePopWindow mMovePopWindow;
    private String archive_name;
    private String archive_id;
    private boolean isFirst;
    /**
     * Read from the intent in initView and passed both to the adapter and on to every detail
     * screen opened from here.
     */
    boolean isShowHasAudioIcon = false;
    private MyLottieAnimationView playStatusView;
    /**
     * True while the screen is in selection mode; item taps then toggle selection instead of
     * opening a book.
     */
    private boolean canEdit = false;
    /**
     * Holds the rows the adapter shows and that click positions index into; it is refilled in
     * place, so the adapter keeps the same list object.
     */
    private List<Book> mListBooks = new ArrayList<>( );
    /**
     * Selected goods ids; cleared on each long-press entry to edit mode and read by
     * getShelfIdsArray to build move and delete requests.
     */
    private List<Integer> mSelectedIds = new ArrayList<>( );
    /**
     * Holds the list object from the last fetch; null until the first answer arrives, which makes
     * the edit label open the group menu instead.
     */
    private List<Book> bookList;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_archives_detail;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public ArchivesDetailContract.Presenter onSetPresent() {
        return new ArchivesDetailPresenter(this);
    }

    /**
     * Runs on the main thread so the play-status animation view can be updated directly from the
     * music event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        playStatusView.handleMusicPlayEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d("resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView() {
        super.initView();
        // Defaults to false when the caller did not pass the extra.
        isShowHasAudioIcon = getIntent().getBooleanExtra("is_show_has_audio_icon", false);
        playStatusView = (MyLottieAnimationView) findViewById(R.id.play_status_view);//音乐状态
        playStatusView.initGreen( );
        playStatusView.initPlayStatus( );
        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerview_frag_category);
        titleTv = (TextView) findViewById(R.id.title_tv);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        mRlBottomFragBookShelf = (RelativeLayout) findViewById(R.id.rl_bottom_frag_book_shelf);
        tv_create_group = (TextView) findViewById(R.id.tv_create_group);
        tv_move = (TextView) findViewById(R.id.tv_move);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        empty_content = (TextView) findViewById(R.id.empty_content);
        // Uses a three-column grid; the same span count is given to the spacing decoration below
        // so gaps line up with the columns.
        manager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(23, getResources( ).getColor(R.color.bg_white));
        mRecyclerView.setArrowImageView(R.drawable.transparent_icon_bg);
        mRecyclerView.setArrowTextVisible(false);
        mAdapter = new ArchivesDetailAdapter(mContext, isShowHasAudioIcon);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        CustomLoadingFooter footer = new CustomLoadingFooter(mContext);
        footer.setBackgroundColor(getResources( ).getColor(R.color.app_bg));
        mRecyclerView.setFootView(footer);
        // Both spacing values are zero, so the decoration only paints the app background colour
        // between cells.
        mRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(0, 0, manager.getSpanCount( ), getResources( ).getColor(R.color.app_bg)));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEnableReboundDown(true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent( );
        archive_id = intent.getStringExtra("archive_id");
        archive_name = intent.getStringExtra("archive_name");
        // The cast needs the caller to have put an ArrayList of groups under this key; without the
        // extra, templist is null and the move popup gets null.
        templist = (ArrayList<GetArchivesResponse>) getIntent( ).getSerializableExtra("archive_list");//获取分组列表
        titleTv.setText(archive_name);
        initDateBook();
    }

    /**
     * Used for the first load, for pull-to-refresh and after every successful move or delete; the
     * answer arrives in GetArchivesArchiveIdGoods_Success.
     */
    public void initDateBook() {
        presenter.GetArchivesArchiveIdGoods(archive_id);//获取书籍列表
    }

    @Override
    protected void onStop() {
        super.onStop( );
        // Stops the refresh header animation when the screen is no longer visible, in case a pull
        // is still in progress.
        if (mRecyclerView != null) {
            mRecyclerView.stopRefreshHeadAnim( );
        }

    }

    @Override
    public void bindEvent() {
        mRecyclerView.setOnRefreshListener(this);//下拉刷新
        tvEdit.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                // With no books loaded, or an empty group, the edit label shows the rename/delete
                // group menu instead of entering selection mode.
                if (bookList == null || bookList.size( ) == 0) {
                    modifyInfo(v);
                    return;
                }
                // Otherwise toggles selection mode, e.g. false to true on the first tap and back
                // on the second.
                notifyAdapter(!canEdit);
            }
        });

        //设置item长按事件
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener( ) {
            @Override
            public void onItemLongClick(View v, int p) {
                // A long press only enters edit mode; while already editing it does nothing, so
                // the current selection is kept.
                if (!canEdit) {
                    vibrate( );
                    canEdit = true;
                    // Starts with an empty selection, so move and delete are dimmed and disabled
                    // until a book is picked.
                    mSelectedIds.clear( );
                    tv_move.setAlpha(0.5f);
                    iv_delete.setAlpha(0.5f);
                    tv_move.setEnabled(false);
                    iv_delete.setEnabled(false);
                    showOrHideBtn(true);//点击编辑，底部显示删除和移动
                    // canEdit was just set true, so only the first branch runs here.
                    if (canEdit) {
                        tvEdit.setText("取消");
                    } else {
                        tvEdit.setText("编辑");
                    }
                    if (mAdapter != null) {
                        mAdapter.setCanEdit(canEdit);//传入长按状态给适配器，便于界面长亮处理
                        mAdapter.notifyDataSetChanged( );
                    }
                }
            }
        });

        //设置item点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener( ) {
            @Override
            public void onItemClick(View v, int p) {
                if (!canEdit) {
                    // Ignores positions past the end of the book list, e.g. with three books,
                    // position 3 gives 2 >= 3 and nothing happens.
                    if (mListBooks.size( ) - 1 >= p) {
                        Bundle bundle = new Bundle( );
                        Book bsb = mListBooks.get(p);
                        String bookName = bsb.book_name;
                        // A group entry opens the set screen with its sub-books, the group's goods
                        // name and a blurred snapshot of the current window as backdrop.
                        if (bsb.is_group == 1) {
                            ArrayList<Book> list = new ArrayList( );
                            // A group with no sub-books still opens, with an empty list.
                            if (bsb.books != null)
                                list.addAll(bsb.books);
                            bundle.putSerializable("it_books", list);
                            bundle.putString("it_book_name", bsb.getGoods_name( ));
                            bundle.putParcelable("book_shelf_background_bitmap", BlurUtil.getBlurImgFromView(mContext.getWindow( ).getDecorView( )));
                            bundle.putBoolean("is_show_has_audio_icon", isShowHasAudioIcon);

                            mContext.turnToActWithPopAnimation(SuitBooksActivity1.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                        } else {
                            // A single book opens the detail route with its ISBN id and cover
                            // thumbnail, plus the whole visible list.
                            bundle.putInt("it_isbn_id", bsb.isbn_id);
                            bundle.putString("it_book_name", TextUtils.isEmpty(bookName) ? bsb.book_name : bookName);
                            bundle.putString("it_bookshelf_book_img", bsb.book_img_thumb);
                            bundle.putBoolean("is_show_has_audio_icon", isShowHasAudioIcon);
                            bundle.putSerializable("it_bookshelf_book_img_list", (Serializable) mListBooks);
                            ARouter.getInstance( ).build("/bookshelf/BookDetailActivity").with(bundle).navigation( );
                        }
                    }
                } else {
                    if (mListBooks.size( ) - 1 >= p) {
                        Book book = mListBooks.get(p);

                        // Tapping toggles membership: a tap on an unselected book adds its goods
                        // id, and a second tap on the same book removes it.
                        if (mSelectedIds.contains(book.goods_id)) {
                            mSelectedIds.remove(book.goods_id);
                        } else {
                            mSelectedIds.add(book.goods_id);
                        }

                        // With nothing selected, only the create-group button works; once at least
                        // one book is picked, move and delete work and create-group is dimmed and
                        // disabled.
                        if (mSelectedIds.isEmpty( )) {
                            tv_move.setAlpha(0.5f);
                            iv_delete.setAlpha(0.5f);
                            tv_create_group.setAlpha(1.0f);
                            tv_move.setEnabled(false);
                            iv_delete.setEnabled(false);
                            tv_create_group.setEnabled(true);
                        } else {
                            tv_create_group.setAlpha(0.5f);
                            tv_move.setAlpha(1.0f);
                            iv_delete.setAlpha(1.0f);
                            tv_create_group.setEnabled(false);
                            tv_move.setEnabled(true);
                            iv_delete.setEnabled(true);
                        }
                        if (mAdapter != null) {
                            // The adapter receives the same list object, so it sees later toggles
                            // as well, and it redraws to show the checked state.
                            mAdapter.setSelectedIds(mSelectedIds);
                            mAdapter.notifyDataSetChanged( );
                        }
                    }
                }
            }
        });
        tv_create_group.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                modifyInfo(view);
            }
        });
        tv_move.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                // Hides the bottom bar while the move popup covers the bottom; the dismiss
                // listener shows it again.
                mRlBottomFragBookShelf.setVisibility(View.GONE);
                // MoveListener handles a pick of a target group and MoveListener1 handles moving
                // the books back out to the shelf; both read the current selection when they fire.
                mMovePopWindow = new MovePopWindow(mContext, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, view, templist, archive_id, new MoveListener( ), new MoveListener1( ));
                mMovePopWindow.setBackgroundAlpha(0.5f);
                mMovePopWindow.showAtLocation(mContext.getWindow( ).getDecorView( ), Gravity.BOTTOM, 0, 0);
                // Restoring the bar, hiding the keyboard and resetting the dim in one place covers
                // every way the popup can close.
                mMovePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener( ) {
                    @Override
                    public void onDismiss() {
                        SimpleSystemServiceUtils.hideSoftInput(tv_move);
                        mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
                        mMovePopWindow.setBackgroundAlpha(1f);
                    }
                });

            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                deleteBooks();
            }
        });
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                finish( );
            }
        });
    }

    //修改分组
    private void modifyInfo(View v) {

        // The two labels line up by index with the two listeners below: the first renames the
        // group, the second deletes it.
        String[] item1 = {"修改分组", "删除分组"};
        ActionSheetDialog.OnSheetItemClickListener[] itemClickListeners = {new ActionSheetDialog.OnSheetItemClickListener( ) {
            @Override
            public void onClick(int position) {

                // Hides the bottom bar so it does not show through behind the rename dialog; it
                // comes back when the dialog is dismissed.
                mRlBottomFragBookShelf.setVisibility(View.GONE);
                createDialog = new CreateDialog(mContext, R.style.BaseDialogTheme, new CreateListener( ));
                createDialog.setDialogData("修改分组", null);
                createDialog.show( );
                mRlBottomFragBookShelf.setVisibility(View.GONE);

                // Passes the keyboard height to the dialog when the keyboard opens and 0 when it
                // closes, so the dialog can move with the keyboard.
                SoftKeyBoardListener.setListener(mContext,
                        new SoftKeyBoardListener.OnSoftKeyBoardChangeListener( ) {
                            @Override
                            public void keyBoardShow(int height) {
                                if (createDialog != null)
                                    createDialog.setDialogData("修改分组", height);
                            }

                            @Override
                            public void keyBoardHide(int height) {
                                if (createDialog != null)
                                    createDialog.setDialogData("修改分组", 0);
                            }
                        }
                );
                createDialog.setOnDismissListener(new DialogInterface.OnDismissListener( ) {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
                    }
                });//监听dialog的隐藏
            }


        }, new ActionSheetDialog.OnSheetItemClickListener( ) {
            @Override
            public void onClick(int position) {

                // Deleting needs a second confirmation; only the confirm button calls the
                // presenter, and a successful answer closes this screen.
                DialogManager.getInstance( ).createAlertTitleDialog(mContext, "删除分组", "删除后分组内的图书会自动显示到书架上", "删除", "取消", new View.OnClickListener( ) {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            presenter.DeleteArchivesArchiveId(archive_id);//调接口删除分组
                        }
                    }
                }, null).show( );
            }
        }};
        sheetDialog = DialogManager.getInstance( ).createSheetDialog(mContext, item1, itemClickListeners);
        sheetDialog.show( );
    }

    @Override
    public void onRefresh() {
        initDateBook();
    }


    /**
     * Sets the edit flag and resets the bottom bar to its no-selection state. It is used by the
     * edit label and after every successful server change, with false, to leave edit mode.
     */
    private void notifyAdapter(boolean canEdit) {
        this.canEdit = canEdit;
        showOrHideBtn(this.canEdit);//点击编辑改变底部按钮样式
        // The selection list itself is not cleared here, so move and delete are disabled until the
        // next tap.
        tv_move.setAlpha(0.5f);
        iv_delete.setAlpha(0.5f);
        tv_move.setEnabled(false);
        iv_delete.setEnabled(false);
        tv_create_group.setAlpha(1.0f);
        tv_create_group.setEnabled(true);
        // The music status view is hidden while editing and rebuilt from the current play state
        // afterwards.
        if (this.canEdit) {
            tvEdit.setText("取消");
            playStatusView.setVisibility(View.GONE);
        } else {
            tvEdit.setText("编辑");
            playStatusView.initPlayStatus( );
        }
        if (mAdapter != null) {
            mAdapter.setCanEdit(this.canEdit);
            mAdapter.notifyDataSetChanged( );
        }
    }

    /**
     * 改变底部按钮样式
     *
     * @param canEdit
     */
    private void showOrHideBtn(boolean canEdit) {
        // Reads the bar height at call time; the slide below uses it as the off-screen offset.
        final int height = mRlBottomFragBookShelf.getHeight( );
        tv_create_group.clearAnimation( );
        tv_move.clearAnimation( );
        //不可编辑
        if (!canEdit) {
            tvEdit.setText("取消");
            // Delays hiding by 200 ms, the same as the slide duration, so the bar slides out
            // before it is set to GONE.
            mRlBottomFragBookShelf.postDelayed(() -> mRlBottomFragBookShelf.setVisibility(View.GONE), 200);

        }
        //可编辑
        else {
            tvEdit.setText("编辑");
            mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
        }

        // Entering edit mode slides the bar from its height to 0, i.e. up into view; leaving
        // slides 0 to height. With a 120 px bar, entering goes 120 to 0 over 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(canEdit ? height : 0, canEdit ? 0 : height);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator( ));
        valueAnimator.addUpdateListener(animation -> {
            // The animated value is a Float, and it is parsed from its text form before being
            // applied as the vertical offset.
            float value = Float.parseFloat(animation.getAnimatedValue( ).toString( ));
            mRlBottomFragBookShelf.setTranslationY(value);
            mRlBottomFragBookShelf.setTranslationY(value);
        });
        valueAnimator.start( );
    }


    /**
     * Called by the rename dialog with the text that was typed; the new name is sent for the
     * current group and the title is updated only when the server answers.
     */
    class CreateListener implements CreateDialog.OnCreateClickListener {
        @Override
        public void onCreateClick(String content) {

            PutArchivesArchiveIdRequestParam putArchivesArchiveIdRequestParam = new PutArchivesArchiveIdRequestParam(content);
            presenter.PutArchivesArchiveId(archive_id, putArchivesArchiveIdRequestParam);//发接口修改分组名称
            // The dialog closes as soon as the request is sent, and its dismiss listener shows the
            // bottom bar again.
            createDialog.dismiss( );
        }
    }


    /**
     * Handles only the move-to-shelf action of the popup; its other callbacks do nothing.
     */
    class MoveListener1 implements MovePopWindow.OnMovePopClickListener {

        @Override
        public void OnItemClick(String archive_id) {
        }

        @Override
        public void onCreateArchives() {

        }

        @Override
        public void onMoveToShelfClick() {
            // Closes the popup before asking for confirmation, so only the alert is shown.
            mMovePopWindow.dismiss();
            DialogManager.getInstance( ).createAlertDialog(mContext, "确定要移出到书架吗？", "确定", "取消", new View.OnClickListener( ) {
                @Override
                public void onClick(View view) {
                    // On confirm, removes the selected goods from this group; success refetches
                    // the list and leaves edit mode.
                    DeleteArchivesArchiveIdGoodsBatchRequestParam param = new DeleteArchivesArchiveIdGoodsBatchRequestParam(getShelfIdsArray( ));
                    presenter.DeleteArchivesArchiveIdGoodsBatch(archive_id, param);
                }
            }).show( );
        }
    }

    /**
     * Handles only a pick of a target group; its other callbacks do nothing.
     */
    class MoveListener implements MovePopWindow.OnMovePopClickListener {

        @Override
        public void OnItemClick(String archive_id) {

            // Sends the selected goods ids to the picked group id, which shadows this activity's
            // own archive_id field.
            PostArchivesArchiveIdGoodsRequestParam param = new PostArchivesArchiveIdGoodsRequestParam(getShelfIdsArray( ));
            presenter.PostArchivesArchiveIdGoods(archive_id, param);
            mMovePopWindow.dismiss( );
        }

        @Override
        public void onCreateArchives() {

        }

        @Override
        public void onMoveToShelfClick() {
        }
    }

    /**
     * Gives a 50 ms haptic pulse on entering edit mode; skipped when the service is unavailable.
     */
    private void vibrate() {
        Vibrator vib = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(50);
        }
    }

    /**
     * 获取书架IDS数组
     *
     * @return
     */
    private Integer[] getShelfIdsArray() {
        // An empty selection gives an empty array.
        if (mSelectedIds.isEmpty( )) return new Integer[0];
        // Copies the selection in the order it was tapped, e.g. selecting 12 then 7 gives [12, 7].
        Integer[] ids = new Integer[mSelectedIds.size( )];
        for (int i = 0; i < mSelectedIds.size( ); i++) {
            ids[i] = mSelectedIds.get(i);
        }
        return ids;
    }

    /**
     * 图书删除
     */
    private void deleteBooks() {
        // The message includes the selection count. Confirming deletes the selected goods from the
        // shelf in one batch request.
        DialogManager.getInstance().createAlertDialog(mContext, "确定将选中的" + mSelectedIds.size( ) + "本书从书架上删除？", "删除", "取消", new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                DeleteGoodsBatchRequestParam param = new DeleteGoodsBatchRequestParam(getShelfIdsArray( ));
                presenter.DeleteGoodsBatch(param);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    //书籍详细列表
    @Override
    public void GetArchivesArchiveIdGoods_Success(List<Book> list) {
        // Ends the pull-to-refresh header whether this load came from a pull or not.
        mRecyclerView.refreshComplete( );
        bookList = list;
        mListBooks.clear( );
        // Copies the result into the adapter's list instead of replacing the list, so position
        // lookups in the click listeners stay valid.
        mListBooks.addAll(list);
        mAdapter.upDataList(mListBooks);
        // The empty-state text is shown only when the group has no books.
        empty_content.setVisibility(View.GONE);
        if (mListBooks.size( ) == 0) {
            empty_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void GetArchivesArchiveIdGoods_Fail() {
    }

    //修改分组名称
    @Override
    public void PutArchivesArchiveId_Success(PutArchivesArchiveIdResponse mResponse) {
        // Posts an AddBookEvent so subscribers can refresh, and shows the name sent back by the
        // server as the title.
        EventBus.getDefault( ).post(new AddBookEvent( ));
        ToastUtils.showShort("修改成功");
        titleTv.setText(mResponse.archive_name);
        // Leaves edit mode after a rename, even when it was started from the edit label with no
        // books loaded.
        notifyAdapter(false);
    }

    @Override
    public void PutArchivesArchiveId_Fail() {
        ToastUtils.showShort("服务异常，请稍后重试");
    }

    @Override
    public void DeleteArchivesArchiveId_Success() {
        // The group no longer exists after this, so the screen closes after notifying subscribers.
        ToastUtils.showShort("删除分组成功");
        EventBus.getDefault( ).post(new AddBookEvent( ));
        finish( );
    }

    @Override
    public void DeleteArchivesArchiveId_Fail() {
        ToastUtils.showShort("服务异常，请稍后重试");
    }


    @Override
    public void DeleteArchivesArchiveIdGoodsBatch_Success() {
        // Same follow-up for a move out to the shelf, a move to another group and a batch delete:
        // notify subscribers, leave edit mode, and refetch this group's books.
        EventBus.getDefault( ).post(new AddBookEvent( ));
        notifyAdapter(false);
        initDateBook();
    }

    @Override
    public void DeleteArchivesArchiveIdGoodsBatch_Fail() {
        ToastUtils.showShort("服务异常，请稍后重试");
    }

    @Override
    public void PostArchivesArchiveIdGoods_Success() {
        EventBus.getDefault( ).post(new AddBookEvent( ));
        notifyAdapter(false);
        initDateBook();
    }

    @Override
    public void PostArchivesArchiveIdGoods_Fail() {
        ToastUtils.showShort("服务异常，请稍后重试");
    }

    @Override
    public void DeleteGoodsBatch_Success() {
        // Notifies subscribers of the change before leaving edit mode and reloading.
        ToastUtils.showShort("移出分组成功");
        //刷新分组列表
        EventBus.getDefault( ).post(new AddBookEvent( ));
        notifyAdapter(false);
        initDateBook();
    }

    @Override
    public void DeleteGoodsBatch_Fail() {
        ToastUtils.showShort("服务异常，请稍后重试");
    }

}
