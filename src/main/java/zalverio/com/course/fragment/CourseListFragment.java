/*
 * Shows a course's sections as a list. Tapping a section opens recorded playback or the live room,
 * or a purchase prompt if the course has not been bought. The host pushes state in through
 * setCourse_id, setCourseTitle, setLecture, setIsBuy and onGetCourseSectionsSuccess. setIsBuy and
 * setLecture forward their values into the CourseInfoListAdapter, so they rely on the adapter
 * already existing. The adapter holds mDataList itself, so each change to the list or its items is
 * followed by a notify call.
 */
package zalverio.com.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.CourseLiveActivity;
import zalverio.com.course.CoursePlayActivity;
import zalverio.com.course.R;
import zalverio.com.course.adapter.CourseInfoListAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播 - 课程列表
 */

public class CourseListFragment extends BasePtrStyleLazyLoadFragment {

    /**
     * The same instance is handed to the adapter in setUpDataAdapter, so it is cleared and
     * refilled rather than reassigned.
     */
    protected ArrayList<LiveCourse> mDataList = new ArrayList<>();
    private boolean isBuy;
    private String course_id;
    private AlertDialog confirmDialog;
    private boolean isLecture;
    private boolean isAfterLive;
    private String courseTitle;

    @Override
    public int onSetLayoutId() {
        return R.layout.course_list_fragment;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Pull-to-refresh is off, and userRefresh and onLoadMore are empty, so rows only arrive
        // through onGetCourseSectionsSuccess.
        mRecyclerview.setPullRefreshEnabled(false);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
    }

    @Override
    public void bindMoreEvent() {

    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        return new CourseInfoListAdapter(mContext, mDataList);
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void userRefresh() {

    }

    @Override
    public void onItemClick(View view, int position) {

        // Without a purchase no section opens; the user gets the buy dialog instead.
        if (isBuy) {
            LiveCourse mCoursesLiveFutureSectionsBean = mDataList.get(position);

            String section_id = mCoursesLiveFutureSectionsBean.section_id;

            // The recorded player is chosen only when every section has ended. With statuses
            // [ended, ended, live], tapping position 0 still opens the live room for that section.
            if (isAllAfter()) {//录播
                Bundle bundle = new Bundle();
                // The whole list and the tapped index are passed so the player can move between
                // sections.
                bundle.putSerializable("it_course_sections", mDataList);
                bundle.putInt("it_cur_course", position);
                bundle.putBoolean("it_lecture_in_sections", isLecture);

                Intent intent = new Intent(mContext, CoursePlayActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {//直播
                Bundle bundle = new Bundle();
                // course_id and section_id are held as strings and parsed to int only here.
                bundle.putInt("it_course_live_id", NumberFormatterUtils.parseInt(course_id));
                bundle.putInt("it_section_id", NumberFormatterUtils.parseInt(section_id));
                bundle.putBoolean("it_lecture_in_sections", isLecture);
                bundle.putString("it_course_title", courseTitle);
                bundle.putInt("it_live_status", mCoursesLiveFutureSectionsBean.live_status);

                Intent intent = new Intent(mContext, CourseLiveActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

        } else {
            // The right-hand button triggers the host's buy button, so this fragment must be
            // hosted in CourseInfoActivity2 for the cast to succeed.
            confirmDialog = DialogManager.getInstance().createConfirmDialog(mContext,
                    "请先购买课程再学习哦", "取消", "购买", null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //去购买
                            CourseInfoActivity2 activity = (CourseInfoActivity2) getActivity();
                            activity.BtnPerformedClick();
                        }
                    });
            confirmDialog.show();
        }

    }

    /**
     * 判断集合中的直播状态，是否是全部直播结束
     */
    private boolean isAllAfter() {
        // A null list counts as not all ended, but an empty list returns true because the loop
        // never runs.
        if (mDataList == null) {
            return false;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            LiveCourse coursesLiveFutureSectionsBean = mDataList.get(i);
            int live_status = coursesLiveFutureSectionsBean.live_status;
            if (live_status != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新列表
     */
    public void onGetCourseSectionsSuccess(List<LiveCourse> data) {
        // Replaces the whole list rather than appending to it.
        mDataList.clear();
        mDataList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
        ((CourseInfoListAdapter) mAdapter).setBuy(isBuy).setCourse_id(course_id);
        mAdapter.notifyDataSetChanged();
    }

    public void updateAdapterBySection(String section_id) {
        if (mAdapter == null) {
            return;
        }

        //修改需要更新的集合中的item
        int targetIndex = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            LiveCourse mGetCoursesCourseIdSectionsBean = mDataList.get(i);
            String mSectionId = mGetCoursesCourseIdSectionsBean.section_id;
            if (!TextUtils.isEmpty(mSectionId) && mSectionId.equals(section_id)) {
                mGetCoursesCourseIdSectionsBean.is_comment = 1;
                targetIndex = i;
                break;
            }
        }
        if (targetIndex != -1) {
            // The non-null payload makes RecyclerView pass it to a partial bind instead of doing a
            // full rebind of the row.
            mAdapter.notifyItemChanged(targetIndex, false);
        }
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    /**
     * Returns this so the setter can be chained.
     */
    public CourseListFragment setCourse_id(String course_id) {
        this.course_id = course_id;
        return this;
    }

    @Override
    public void onLoadMore() {

    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setLecture(boolean lecture) {
        // Stored for the intent extras built in onItemClick, and forwarded so the adapter can
        // render rows the same way.
        isLecture = lecture;
        ((CourseInfoListAdapter) mAdapter).setIsLecture(lecture);
    }

    public void setIsAfterLive(boolean isAfterLive) {
        this.isAfterLive = isAfterLive;
    }

    public void notifyCourseElevateChange(String sectionId) {
        int index = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            LiveCourse mCoursesLiveFutureSectionsBean = mDataList.get(i);
            if (mCoursesLiveFutureSectionsBean.section_id.equals(sectionId)) {
                int is_comment = mCoursesLiveFutureSectionsBean.is_comment;
                // Flips between 0 and 1; any non-zero value becomes 0. For example 0 gives 1, 1
                // gives 0 and 2 gives 0.
                if (is_comment == 0) {
                    mCoursesLiveFutureSectionsBean.is_comment = 1;
                } else {
                    mCoursesLiveFutureSectionsBean.is_comment = 0;
                }
                index = i;
                break;
            }
        }
        if (index != -1) {
            mAdapter.notifyItemChanged(index);
        }
    }
}
