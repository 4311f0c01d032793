/*
 * Screen for arranging the courseware items of one course section in a two-column grid: users add
 * images or videos, replace or delete an item, and drag items to reorder them. While the screen is
 * live, the backing list keeps a full-width placeholder at index 0 and an add tile at the end.
 * User actions go to the presenter, and its callbacks rewrite that list and notify the adapter.
 * Each drag is recorded in an inner transaction so the swaps can be undone if the reorder update
 * fails. Images are compressed and uploaded through the presenter. Videos are rescaled by an
 * FFmpeg service, uploaded to OSS, then registered through the presenter, and if anything changed
 * the final list is posted on EventBus when the screen is destroyed.
 */
package zalverio.com.course;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Size;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.ActionSheetDialog;
import com.zalverio.widget.recyclerView.DefaultItemTouchHelpCallback;
import com.zalverio.widget.recyclerView.DefaultItemTouchHelper;
import com.jaeger.library.StatusBarUtil;
import com.socks.library.KLog;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.PostCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.PostCoursesImagesResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdCoursewareBatchResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.adapter.AddDelegate;
import zalverio.com.course.adapter.CourseAwareDelegate;
import zalverio.com.course.adapter.HeaderDelegate;
import zalverio.com.course.contract.CourseSelectContract;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.course.pop.ChooseSizePopWindow;
import zalverio.com.course.presenter.CourseSelectPresenterImpl;
import zalverio.com.download.oss.AybOssService;
import zalverio.com.ffmpegkit.FFmpegManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.CourseChangeEvent;
import zalverio.com.hbase.eventbusbean.CourseConfigChange;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Reachable through ARouter at this path; the screen is both the presenter's view and the listener
 * for OSS upload progress and results.
 */
@Route(path = "/course/select")
public class CourseSelectActivity extends HBaseActivity<CourseSelectContract.Presenter> implements
        CourseSelectContract.View, AybOssService.AybOssServiceCallBack {
    private NavigationBarView mNvb_act_course_sct;
    private RecyclerView      mRecycler_act_sct;
    private Button            mBtnSave;
    CourseAware               headOne          = new CourseAware();                      // 占位的空白空间
    CourseAware               addOne;                                                    // 底部add
    private String            courseId;                                                  // 课程的ID
    private String            section_id;                                                //小节的ID
    private MultiItemTypeAdapter<CourseAware> mAdapter;
    /**
     * Becomes false when a long press starts the lift animation and true again in resetViewState
     * after the release; while it is false, mSpring, mViewMask and mView are set.
     */
    private boolean                           isActionUp      = true;                    // 一次事件的标志
    /**
     * Adapter data: index 0 is headOne, the last index is addOne, and courseware items sit in
     * between, so n items give n + 2 entries. Click, touch and move handlers rely on these two
     * ends to skip the placeholder and the add tile.
     */
    private List<CourseAware>                 mCoursewareList = new ArrayList<>();
    private ChangePositionTransaction         mTransaction    = new ChangePositionTransaction(); // 课件交换位置的事务
    /**
     * Set by onMove and cleared by resetMoveStateAndNotifyChange, so a drag sends one order update
     * even when both touch listeners see the same release.
     */
    private boolean            isMove;                                                    //确认该动作是不是移动
    private Spring             mSpring;                                                   // spring 动画库
    private View               mViewMask;                                                 // 对应的透明面
    private View               mView;                                                     // 对应的position的view
    private Handler            mUiHandler = new Handler();                                //主线程的Handler
    private ActionSheetDialog  mAddSheetDialog;                                           // 添加的对话框
    private ProgressDialog     mPublishProgressDialog;                                    //图片上传的对话框
    private ProgressDialog     mUploadingProgressDialog;
    private AybOssService      mAybOssService;
    private File               mResultFile;                                               //压缩之后的视频文件。
    /**
     * Empty when the pickers were opened to add, otherwise the one grid position being replaced;
     * read later by onUploadContentImageSuccess and uploadComplete to choose between adding and
     * replacing.
     */
    private int[]              mPositions;                                                //替换的课件位置
    private boolean            isCourseChange = false;                                    //判断课件是否改变
    /**
     * While false, tapping the add tile asks for an aspect ratio before anything can be added; it
     * turns false again when no courseware items remain.
     */
    private boolean            isSetConfig;                                               //是否设置过屏幕大小
    /**
     * Static so it can be read without an instance; written from the launching intent, the aspect
     * popup and the server reply, and it picks the image crop size and the video scale mode.
     */
    public static boolean      is43Config; //外部判断

    @Override
    public int onSetLayoutId() {
        return R.layout.act_courseselect;
    }

    @Override
    public CourseSelectContract.Presenter onSetPresent() {
        return new CourseSelectPresenterImpl(this);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mNvb_act_course_sct = findViewById(R.id.nvb_act_course_sct);
        mRecycler_act_sct = findViewById(R.id.recycler_act_sct);
        mBtnSave = findViewById(R.id.btn_sv_act_course);
    }

    @Override
    public void initData() {
        // Order matters: addOne must exist and the header must be in the list before
        // onGetCourseAwareNext appends the cached items; two cached items a and b yield [headOne,
        // a, b, addOne].
        parseIntent(getIntent());

        addOne = new CourseAware();
        addOne.type = -1;

        initRecyclerView();

        // Items come from the local CourseResourceManager rather than the presenter; courseId is
        // parsed to a number while section_id stays a string.
        CourseResourceManager courseResourceManager = CourseResourceManager.getInstance();
        List<CourseAware> allCourseware = courseResourceManager.getAllCourseware(NumberFormatterUtils.parseInt(courseId),
                section_id);
        onGetCourseAwareNext(allCourseware);
        // The FFmpeg service is started and bound up front so it is ready when a picked video
        // needs rescaling.
        FFmpegManager instance = FFmpegManager.getInstance();
        instance.startService(BaseApplication.getInstance());
        instance.bindRemoteService(BaseApplication.getInstance());
    }

    private void parseIntent(Intent intent) {
        courseId = intent.getStringExtra("it_course_id");
        section_id = intent.getStringExtra("it_section_id");
        // Defaults to false, which means the 950 by 536 crop and scale mode 2, when the extra is
        // absent.
        is43Config = intent.getBooleanExtra("it_v4_config", false);
    }

    private void initRecyclerView() {
        // The header goes in first so it sits at index 0, the one position the span lookup widens
        // to both columns.
        mCoursewareList.add(headOne);
        GridLayoutManager manage = new GridLayoutManager(this, 2);
        manage.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every other entry, the add tile included, takes one of the two columns.
                if (position == 0) { return 2;}
                return 1;
            }
        });
        mRecycler_act_sct.setLayoutManager(manage);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        mRecycler_act_sct.setItemAnimator(animator);
        // mCoursewareList is handed to the adapter, and each later edit to it is followed by a
        // notify call.
        mAdapter = new MultiItemTypeAdapter<>(mContext, mCoursewareList);
        mAdapter.addItemViewDelegate(new HeaderDelegate());
        mAdapter.addItemViewDelegate(new CourseAwareDelegate());
        mAdapter.addItemViewDelegate(new AddDelegate());
        mRecycler_act_sct.setAdapter(mAdapter);
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public void bindEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The header ignores clicks, the last position is the add tile, and any other
                // position is an existing courseware item.
                if (position == 0) { return;}
                if (position == mAdapter.getItemCount() - 1) {
                    // Without a saved aspect ratio the user picks one first; a successful save
                    // then opens the add dialog from PutCoursesCourseIdNext.
                    if (!isSetConfig) {
                        showChoosePop();
                    } else {
                        changeCourseDialog();
                    }
                } else {
                    popSheetDialog(view, holder, position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The header and add tile never lift, and a new long press is ignored until the
                // previous lift has been released.
                if (position == mCoursewareList.size() - 1 || position == 0) { return false;}
                if (isActionUp) {startSelectedAnim(view);}
                return false;
            }
        });
        mAdapter.setOnItemTouchListener(new MultiItemTypeAdapter.OnItemTouchListener() {
            @Override
            public boolean onTouchListener(View view, ViewHolder holder, int position, MotionEvent event) {
                // A release on an item ends the lift and sends any finished reorder.
                filterActionOnItemTouchEvent(position, event);
                return false;
            }
        });
        mRecycler_act_sct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the RecyclerView so scrolling and dragging
                // go on; unlike the item listener, this one also reacts to CANCEL.
                filerActionOnRevTouchEvent(event);
                return false;
            }
        });
        DefaultItemTouchHelpCallback.OnItemTouchCallbackListener o = new DefaultItemTouchHelpCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                // Moves onto the header, and moves into or out of the add tile, are refused, which
                // keeps both ends in place.
                if (targetPosition == 0 || srcPosition == mCoursewareList.size() - 1 || targetPosition == mCoursewareList
                        .size() - 1) {
                    return false;
                } else {
                    // Only the first move of a drag clears old tracks; later moves append. Pairs
                    // are stored as (target, source), so a drag from 3 stepping through 2 to 1
                    // records (2,3) and then (1,2).
                    mTransaction.beginTransaction();
                    mTransaction.addPosition(targetPosition, srcPosition);
                    // The list is swapped before notifyItemMoved so the adapter reads data already
                    // in the new order.
                    Collections.swap(mCoursewareList, srcPosition, targetPosition);
                    mAdapter.notifyItemMoved(srcPosition, targetPosition);
                    isMove = true;
                }
                return true;
            }

            @Override
            public void onSwiped(int position) {

            }
        };
        DefaultItemTouchHelpCallback callback = new DefaultItemTouchHelpCallback(o);
        // Dragging is enabled on the helper with its first and last flags switched off, while
        // onMove separately rejects moves at both ends.
        callback.setLastDrag(false);
        callback.setFirstDrag(false);
        callback.setDragEnable(true);
        DefaultItemTouchHelper itemTouchHelper = new DefaultItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecycler_act_sct);
    }

    /**
     * 更换课件对话框
     */
    private void changeCourseDialog(@Size(max = 1) int... positions) {
        // A call with no argument gives an empty array, meaning add; one position means replace
        // that item. The array is kept for the upload callbacks that run after the pickers return.
        mPositions = positions;
        boolean isUpdate = mPositions == null ? false : mPositions.length != 0;
        mAddSheetDialog = DialogManager.getInstance().createSheetDialog(mContext, isUpdate ? "更换课件" : "添加课件",
                new String[]{"图片", "视频"},
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("it_can_select_multi", false);
                        // The crop size follows the aspect choice: 800 by 600 when is43Config is
                        // set, else 950 by 536.
                        bundle.putInt("aspectX", is43Config ? 800 : 950);
                        bundle.putInt("aspectY", is43Config ? 600 : 536);
                        bundle.putString("it_from_where", "pick_action");
                        bundle.putBoolean("it_is_sample", false);
                        // Request code 1022 brings the picked image back to the image branch of
                        // onActivityResult.
                        ARouter.getInstance().build("/pic/select").with(bundle).navigation
                                (mContext, 1022);
                        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                                zalverio.com.baseui.R.anim.act_anim_start_out);
                    }
                }, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Request code 1005 brings the chosen or captured video back to the video
                        // branch of onActivityResult.
                        ARouter.getInstance().build("/pic/selectVideo")
                                .withBoolean("it_can_select_multi", true)
                                .withInt("it_get_local_video_code", 2)
                                .withInt("it_capture_video_code", 1)
                                .withInt("it_max_count", 1)
                                .navigation(mContext, 1005);
                        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                                zalverio.com.baseui.R.anim.act_anim_start_out);

                    }
                });
    }

    /**
     * 过滤在整个recyclerView触摸事件发生时的动作
     *
     * @param event
     */
    private void filerActionOnRevTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // UP and CANCEL on the whole list both end the gesture; the lift is undone only if it is
        // still active.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!isActionUp) { resetViewState();}
            resetMoveStateAndNotifyChange();
        }
    }

    /**
     * 过滤在某个Item中触发的事件
     *
     * @param position
     */
    private void filterActionOnItemTouchEvent(int position, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // On an item release the lift is undone only when no move happened, whereas the
            // list-wide listener undoes it on UP or CANCEL whether or not items moved.
            if (!(isActionUp || isMove)) { resetViewState();}
            resetMoveStateAndNotifyChange();
        }
    }

    /**
     * 重置所有的动作状态并且在移动之后更新到server端
     */

    private void resetMoveStateAndNotifyChange() {
        if (isMove) {
            // Every row is rebound with the "OnlyIndex" payload because the swaps shifted
            // positions.
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "OnlyIndex");
            isMove = false;

            // The moved item is the one now at the last recorded target; for the drag from 3 to 1
            // the last pair is (1,2), so finalPosition is 1 and dstCourse is the item now at index
            // 1.
            int finalPosition = mTransaction.getFinalPosition();
            CourseAware dstCourse = mCoursewareList.get(finalPosition);
            ArrayList<CourseAware> mSortedCoursewareList = new ArrayList<>();
            mSortedCoursewareList.addAll(mCoursewareList);
            // The copy is sorted by CourseAware's own ordering and the displayed list is left
            // untouched; the order_num sent is read from index finalPosition + 1 of the copy,
            // index 2 for that drag.
            Collections.sort(mSortedCoursewareList);
            int finalIndex = mSortedCoursewareList.get(finalPosition + 1).order_num;
            //取排序后最后位置的下一个orderNumber填进去
            if (checkHttp()) {
                presenter.postUpdateCourseWare(courseId, section_id, finalIndex, dstCourse, false);
            } else {
                onPutCourseWareFail();
            }
        }
    }

    /**
     * 重置在UP，或者CANCEL事件下需要初始化的值
     */
    private void resetViewState() {
        // Removing all listeners drops the scale listener added by startSelectedAnim, so the next
        // long press starts with exactly one.
        mSpring.removeAllListeners();
        isActionUp = true;
        // Restores the mask and scale set while lifted; it relies on the views stored by
        // startSelectedAnim, so callers invoke it only while isActionUp is false.
        mViewMask.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mView.setScaleX(1f);
        mView.setScaleY(1f);
    }

    private void popSheetDialog(View view, RecyclerView.ViewHolder holder, final int position) {
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog
                .OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // One listener serves both sheet rows: which == 1 reopens the picker dialog in
                // replace mode for this position, and any other value deletes. The position goes
                // to the presenter and comes back in onDeleteNext.
                final CourseAware dstCourse = mCoursewareList.get(position);
                if (which == 1) {
                    changeCourseDialog(position);
                } else {
                    if (checkHttp()) {
                        presenter.deleteCourse(courseId, dstCourse.courseware_id.toString(), position);
                    }
                }
            }
        };
        DialogManager.getInstance().createSheetDialog(mContext, getString(R.string
                .edit_courseaware), new String[]{getString(R.string.change_courseaware),
                getString(R.string.delete_courseaware)}, listener, listener);
    }

    /**
     * 长按动画
     */

    private void startSelectedAnim(View view) {
        // Marks the gesture as lifted, darkens the item's mask and keeps the view so
        // resetViewState can restore it.
        isActionUp = false;
        mViewMask = view.findViewById(R.id.mask);
        mViewMask.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black_50));
        mView = view;
        // One spring is reused for every long press; only its listeners are replaced.
        if (mSpring == null) {
            mSpring = SpringSystem.create().createSpring();
        }
        mSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Spring value maps to scale: the end value 0.5 gives 0.5 × 0.15 + 1 = 1.075. If
                // an update arrives after release, isActionUp forces the scale back to 1.
                float mapRange = (float) spring.getCurrentValue() * 0.15f + 1;
                if (isActionUp) {
                    mView.setScaleX(1f);
                    mView.setScaleY(1f);
                } else {
                    mView.setScaleX(mapRange);
                    mView.setScaleY(mapRange);
                }
            }
        });

        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(30, 3);
        mSpring.setSpringConfig(config);
        // The spring is reset to 0 and sent to 0.5, so each long press replays the grow from full
        // size.
        mSpring.setCurrentValue(0);
        mSpring.setEndValue(0.5);
    }

    //获取完成列表item
    @Override
    public void onGetCourseAwareNext(List<CourseAware> list) {
        hideLoadingDialog();
        // Null or empty input resets the list to the header and add tile and clears isSetConfig;
        // the reset is skipped only when the list has no entries at all.
        if (list == null || list.isEmpty()) {
            if (!mCoursewareList.isEmpty()) {
                mCoursewareList.clear();
                mCoursewareList.add(headOne);
                mCoursewareList.add(addOne);
            }
            isSetConfig = false;
            mAdapter.notifyDataSetChanged();
        } else {
            isSetConfig = true;
            int size = mCoursewareList.size();
            // When more than the header is present, the trailing addOne is dropped first so a
            // single add tile ends the list after appending; on the first load only the header is
            // there and nothing is removed.
            if (size > 1) {
                mCoursewareList.remove(size - 1);
            }
            mCoursewareList.addAll(list);
            mCoursewareList.add(addOne);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetCourseAwareError() {
        hideLoadingDialog();

    }

    @Override
    public void onPutCourseWareFail() {
        hideLoadingDialog();
        ToastUtils.showShort("更新失败");
        // Swaps the drag moves back one by one; also reached directly from
        // resetMoveStateAndNotifyChange when offline.
        mTransaction.rollBack();
    }

    @Override
    public void onPutCourseWareNext(List<PutCoursesCourseIdCoursewareBatchResponse> responses) {
        hideUpLoadingDialog();
        // Ends the drag transaction, then rebuilds the list from the server's returned order
        // between the header and the add tile.
        mTransaction.commit();
        mCoursewareList.clear();
        mCoursewareList.add(headOne);
        mCoursewareList.addAll(responses);
        mCoursewareList.add(addOne);
        mAdapter.notifyDataSetChanged();
        isCourseChange = true;
    }

    private void hideUpLoadingDialog() {
        //视频上传后的去掉等待提示框
        if (mUploadingProgressDialog != null) {
            // The bar jumps to its maximum before the dialog is hidden.
            mUploadingProgressDialog.setProgress(mUploadingProgressDialog.getMax());
            mUploadingProgressDialog.hide();
        }
    }

    @Override
    public void onDeleteNext(int position) {
        // The position arrives from popSheetDialog through the presenter. All rows are then
        // rebound with "OnlyIndex" since later positions shifted.
        mCoursewareList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "OnlyIndex");
        // Two entries means only the header and add tile remain, so the next add asks for an
        // aspect ratio again.
        if (mCoursewareList.size() == 2) {
            isSetConfig = false;
        }
        isCourseChange = true;
    }

    @Override
    public void onDeleteError() {
        ToastUtils.showShort("删除失败！");

    }

    @Override
    public void onUploadContentImageError() {
        dismissPublishDialog();
        ToastUtils.showShort("上传课件失败");
    }

    @Override
    public void onUploadContentImageSuccess(PostCoursesImagesResponse responses) {
        dismissPublishDialog();
        // mPositions picks the branch: when it is empty a new image courseware is posted.
        // Otherwise the item at mPositions[0] takes the first returned image URL and is updated in
        // place with its own order_num.
        if (mPositions == null || mPositions.length == 0) {
            if (checkHttp()) {
                presenter.PostImageCourseware(courseId, section_id, Constants.COURSE_WARE_TYPE.IMAGE, responses);
            }
        } else {
            if (checkHttp()) {
                //更换课件的操作
                CourseAware dstAware = mCoursewareList.get(mPositions[0]);
                dstAware.url = responses.images.get(0);
                presenter.postUpdateCourseWare(courseId, section_id, dstAware.order_num, dstAware, true);
            }
        }
    }

    @Override
    public void onPostCoursewareError() {
        ToastUtils.showShort("添加课件失败");
        dismissPublishDialog();
    }

    @Override
    public void onPostCourseNext(PostCoursesCourseIdCoursewareResponse response) {
        dismissPublishDialog();
        hideUpLoadingDialog();
        ToastUtils.showShort("添加课件成功");
        // The new item goes just before addOne, which moves to the new last index.
        mCoursewareList.add(mCoursewareList.size() - 1, response);
        mAdapter.notifyItemInserted(mCoursewareList.size() - 1);
        mAdapter.notifyItemChanged(mCoursewareList.size() - 2);
        isCourseChange = true;
    }

    @Override
    public void PutCoursesCourseIdNext(PutCoursesCourseIdResponse putCoursesCourseIdResponse) {
        ToastUtils.showShort("设置课件比例成功！");
        isSetConfig = true;
        // A null format keeps the value chosen in the popup; "43" selects 4:3 and any other string
        // clears it.
        if (putCoursesCourseIdResponse.courseware_format != null) {
            is43Config = putCoursesCourseIdResponse.courseware_format.equals("43");
        }
        // Restores the status bar colour that showChoosePop set to black, announces the new ratio,
        // then opens the add dialog.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.app_purple), 0);
        EventBus.getDefault().post(new CourseConfigChange(is43Config));
        changeCourseDialog();
    }

    @Override
    public void PutCoursesCourseIdError() {
        isSetConfig = false;
        ToastUtils.showShort("设置课件比例失败！");
        // Re-opens the aspect popup so the user can retry.
        showChoosePop();
    }

    @Override
    public void onPostCourseError() {
        if (mUploadingProgressDialog != null) {
            mUploadingProgressDialog.hide();
        }
    }

    /**
     * 停止对话框的进度
     */
    private void dismissPublishDialog() {
        if (mPublishProgressDialog != null) {
            mPublishProgressDialog.dismiss();
            mPublishProgressDialog = null;
        }
    }

    /*
    显示选择窗，通过post在主线程中显示
     */
    private void showChoosePop() {
        final ChooseSizePopWindow chooseSizePopWindow = new ChooseSizePopWindow(mContext);
        chooseSizePopWindow.setChooseSizeCallBack(new ChooseSizePopWindow.ChooseSizeCallBack() {
            @Override
            public void onBtnClick(boolean is43Config) {
                showOverLay("content");
                // The callback parameter hides the static field, so the class name is needed; the
                // choice is stored before the request so the pickers use it even if the reply
                // carries no format.
                CourseSelectActivity.is43Config = is43Config;
                if (checkHttp()) {
                    // The ratio is sent as "43" or "169"; the reply lands in
                    // PutCoursesCourseIdNext or PutCoursesCourseIdError.
                    presenter.PutCoursesCourseId(courseId, section_id, is43Config ? "43" : "169");
                }
            }
        });
        // mUiHandler is null once onDestroy has run, so no popup is shown then.
        if (mUiHandler != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    chooseSizePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0,
                            ScreenUtils.getStatusBarHeight(mContext));
                    StatusBarUtil.setColor(mContext, Color.BLACK);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1022) {
                // Picked image paths are compressed first, and only the compressed files are
                // uploaded, with is43Config passed along.
                ArrayList<String> mSendPictures = (ArrayList<String>) data.getSerializableExtra("it_bitmap_paths");
                if (mSendPictures == null || mSendPictures.isEmpty()) { return;}
                mPublishProgressDialog = ProgressDialog.show(this, null,
                        getString(com.netease.nim.demo.R.string.is_uploading));
                CompressWithLuBan compressWithLuBan = new CompressWithLuBan();
                compressWithLuBan.compressMulti2(this, mSendPictures, new CompressListener() {
                    @Override
                    public void onCompressSuccess(ArrayList<String> src, List<File> files) {
                        KLog.e(src.toString());
                        if (files == null || files.size() == 0) {
                            ToastUtils.showShort("请先选择图片");
                            dismissPublishDialog();
                            return;
                        }
                        // Without a connection the progress dialog is closed, since no upload
                        // callback will follow.
                        if (checkHttp()) {
                            presenter.uploadContentImage(files, is43Config);
                        } else {
                            dismissPublishDialog();
                        }
                    }

                    @Override
                    public void onCompressFailed(String src) {
                        dismissPublishDialog();
                        ToastUtils.showShort("图片压缩失败");
                    }
                });
            } else if (requestCode == 1005) {
                //视频选择
                String it_file_path = data.getStringExtra("it_file_path");
                File mCaptureVideo;
                // A picked video arrives as a path; when the path is empty the captured video is
                // read as a serialized File.
                if (TextUtils.isEmpty(it_file_path)) {
                    mCaptureVideo = (File) data.getSerializableExtra("it_capture_video");
                } else {
                    mCaptureVideo = new File(it_file_path);
                }
                if (mCaptureVideo != null && mCaptureVideo.exists()) {
                    long length = mCaptureVideo.length();
                    // Zero-length videos are deleted and dropped.
                    if (length <= 0) {
                        mCaptureVideo.delete();
                        return;
                    }
                    //计算出当前的视频的旋转角和秒数时长
                    int mediaRotation = CourseVideoHelper.getMediaRotation(mCaptureVideo);
                    long mediaDuration = CourseVideoHelper.getMediaDuration(mCaptureVideo);
                    // The duration is divided by 1000 and anything above 800 is refused; 900000
                    // gives 900, which is rejected.
                    long videoDuration = mediaDuration / 1000;
                    if (videoDuration > 800) {
                        ToastUtils.showShort("视频课件不能大于50M");
                        return;
                    }
                    // The progress dialog must exist before scaling starts, because the scale and
                    // upload callbacks write into it.
                    showProgressBar();
                    //通知service进行视频缩放
                    FFmpegManager.getInstance().sendScaleVideoPath(is43Config ? 1 : 2, mediaRotation,
                            mCaptureVideo
                                    .getAbsolutePath(), new FFmpegManager.OnScaleListener() {
                        @Override
                        public void onScaleVideoCompleted(String scalePath) {
                            // Once onDestroy has nulled the handler, the scaled file is not
                            // uploaded.
                            if (mUiHandler == null) { return;}
                            mResultFile = new File(scalePath);
                            startToUploadVideoToOss(mResultFile);

                        }

                        @Override
                        public void onScaleVideoError() {
                            if (mUploadingProgressDialog != null) {
                                mUploadingProgressDialog.hide();
                            }
                            ToastUtils.showShort("视频转码失败");
                        }

                        @Override
                        public void onScaleVideoProgress(int progress) {
                            KLog.d("onScaleVideoProgress=" + progress);
                            if (mUploadingProgressDialog != null) {
                                mUploadingProgressDialog.setProgress(progress);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressBar() {
        if (isFinishing()) { return;}
        // A new dialog is made for each video; it cannot be cancelled, so it stays until a
        // callback hides it.
        mUploadingProgressDialog = new ProgressDialog(mContext);
        mUploadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUploadingProgressDialog.setCancelable(false);
        mUploadingProgressDialog.setCanceledOnTouchOutside(false);
        mUploadingProgressDialog.setTitle("视频上传中");
        mUploadingProgressDialog.setIndeterminate(false);
        // onScaleVideoProgress writes raw values and updateProgress writes value plus 100 into
        // this 0 to 201 range; hideUpLoadingDialog sets it to 201 at the end.
        mUploadingProgressDialog.setMax(201);
        mUploadingProgressDialog.setProgress(0);
        mUploadingProgressDialog.setProgressNumberFormat(null);
        mUploadingProgressDialog.show();
    }

    /**
     * oss 开始上传
     *
     * @param mResultFile
     */
    private void startToUploadVideoToOss(File mResultFile) {
        // Created once and reused; with this activity as callback, results arrive in
        // updateProgress, uploadComplete and the failure methods.
        if (mAybOssService == null) {
            mAybOssService = new AybOssService(this);
            mAybOssService.setAybOssServiceCallBack(this);
        }
        mAybOssService.asyncMultiPartUpload(4, mResultFile.getAbsolutePath(), null);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Pending posts are dropped and the handler nulled; the OSS callback is detached so later
        // results no longer reach this screen.
        mUiHandler.removeCallbacksAndMessages(null);
        mUiHandler = null;
        if (mAybOssService != null) {
            mAybOssService.setAybOssServiceCallBack(null);
            mAybOssService = null;
        }
        // Only when something changed: the header and add tile are stripped so subscribers receive
        // only courseware items.
        if (isCourseChange) {
            CourseChangeEvent event = new CourseChangeEvent();
            // With fewer than two entries there is no full header-and-add pair to strip, so the
            // list is simply emptied.
            if (mCoursewareList.size() < 2) {
                mCoursewareList.clear();
            } else {
                mCoursewareList.remove(0);
                mCoursewareList.remove(mCoursewareList.size() - 1);
            }
            event.mCoursewareList = mCoursewareList;
            EventBus.getDefault().post(event);
        }
        dismissPublishDialog();
        super.onDestroy();

    }

    @Override
    public void updateProgress(final int progress, String key) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips when the raw value equals what the bar shows; otherwise the value plus 100
                // is shown, so 50 appears as 150 of the 201 maximum.
                int progress1 = mUploadingProgressDialog.getProgress();
                if (progress1 == progress) { return;}
                KLog.d("updateProgress=" + progress);
                KLog.d("progress1=" + progress1);
                mUploadingProgressDialog.setProgress(progress + 100);
            }
        });
    }

    @Override
    public void uploadComplete(final String key, String taskId) {
        // Rx moves the work to the main thread before the list and presenter are touched.
        Observable.just(key).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String aString) {
                if (mResultFile == null) {return;}
                if (checkHttp()) {
                    CourseAware dstAware = null;
                    // mPositions again picks replace, with the item at mPositions[0] as target, or
                    // add, with a null target.
                    if (mPositions != null && mPositions.length != 0) {
                        dstAware = mCoursewareList.get(mPositions[0]);
                    }
                    presenter.postAddVideoCourse(courseId, section_id, mResultFile, key, mPositions, dstAware);
                }
            }
        });
    }

    @Override
    public void uploadFail(String key, final int count, String token) {
        // Failure feedback is posted through mUiHandler so the toast and dialog are handled on the
        // main thread.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("视频上传失败");
                if (mUploadingProgressDialog != null) {
                    mUploadingProgressDialog.hide();
                }
            }
        });
    }

    @Override
    public void getCredentialFail(Throwable e, boolean getNewToken, String key) {
        e.printStackTrace();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("视频上传失败");
                KLog.d("鉴权失败");
                if (mUploadingProgressDialog != null) {
                    mUploadingProgressDialog.hide();
                }
            }
        });
    }

    @Override
    public void onCreateUploadTask(int heightInPixel, final String key, final String cloudFullFileName, String
            productCode, String taskId) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        KLog.d("上传任务成功");
    }

    @Override
    public void uploadFailFromFileIO(String key, String taskId) {
        KLog.d(key);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUploadingProgressDialog != null) {
                    mUploadingProgressDialog.hide();
                }
            }
        });

    }

    /**
     * Records the swaps of one drag so they can be undone if the server rejects the new order.
     * Each pair holds (target, source) as passed from onMove.
     */
    public class ChangePositionTransaction {
        private boolean isBeginTrack;
        private ArrayList<Pair<Integer, Integer>> mTracks = new ArrayList<>();

        public void beginTransaction() {
            // Later calls within the same drag keep the recorded tracks; only the first call after
            // commit or rollBack clears them.
            if (!isBeginTrack) {
                isBeginTrack = true;
                mTracks.clear();
            }
        }

        public void addPosition(int src, int dst) {
            Pair<Integer, Integer> integerIntegerPair = new Pair<>(src, dst);
            mTracks.add(integerIntegerPair);
        }

        public void rollBack() {
            if (isBeginTrack) {
                isBeginTrack = false;
                // Swaps are replayed newest first, each posted with the same 300 ms delay so they
                // run in posting order; the full rebind follows at tracks × 300 ms, 600 ms for two
                // tracks. Tracks stay recorded until the next beginTransaction clears them.
                for (int i = mTracks.size() - 1; i >= 0; --i) {
                    final Pair<Integer, Integer> pair = mTracks.get(i);
                    mRecycler_act_sct.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Collections.swap(mCoursewareList, pair.first, pair.second);
                            mAdapter.notifyItemMoved(pair.first, pair.second);
                        }
                    }, 300);
                }
                mRecycler_act_sct.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "OnlyIndex");
                    }
                }, mTracks.size() * 300);
            }
        }

        public void commit() {
            isBeginTrack = false;
            mTracks.clear();
        }

        public int getSrcPosition() {
            // Source of the first move, where the drag started; like getFinalPosition it needs at
            // least one recorded track.
            return mTracks.get(0).second;
        }

        public int getFinalPosition() {
            // Target of the last move, which is the dragged item's current position.
            return mTracks.get(mTracks.size() - 1).first;
        }
    }
}
