/*
 * Marks on a calendar the days on which a joined user has records for one mission.
 * refreshTodayMissions runs from initData and from three bus events; it clears the fetched months
 * and collected dates, then requests the current date or, for a finished mission, its end period.
 * Month navigation calls getMoreTodayMissions, which fetches a month only if it lies in the
 * allowed window and has not been fetched yet. Each success adds the returned date strings to
 * missionsTimeSet and rebuilds the calendar's selection criterion from it. Prev/next buttons stay
 * disabled while a request is pending.
 */
package com.zalverio.mine.mission;

import android.support.v4.util.ArraySet;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.model.Month;
import com.applikeysolutions.cosmocalendar.selection.MultipleSelectionManager;
import com.applikeysolutions.cosmocalendar.selection.criteria.BaseCriteria;
import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.zalverio.mine.R;
import com.zalverio.mine.mission.contract.TodayMissionsContract;
import com.zalverio.mine.mission.presenter.TodayMissionsPresenterImpl;

import zalverio.com.api.data.response.mission.GetMissionsMissionIdRecordsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.hbase.eventbean.MissionsDetailRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当天活动任务列表
 */
public class TodayMissionsFragment extends OverLayoutFragment<TodayMissionsContract.Presenter>
        implements  TodayMissionsContract.View {
    private CalendarView calendarView;

    /**
     * Set by setmUserMissions. Requests are sent only while it is non-null and is_joined == 1.
     */
    UserMissions mUserMissions = null;

    public void setmUserMissions(UserMissions userMissions) {
        mUserMissions = userMissions;
    }

    /**
     * Holds the month strings already requested, so a month is not fetched twice. It is emptied on
     * every refresh.
     */
    public Set<String> requestDatas = new ArraySet();
    /**
     * Collects record dates from all fetched months; the calendar criterion matches days against
     * it as yyyy-MM-dd strings.
     */
    public Set<String> missionsTimeSet = new ArraySet();

    @Override
    public void initView() {
        super.initView();
        calendarView = (CalendarView) mContentView.findViewById(R.id.calendar_view);
    }



    @Override
    public int onSetLayoutId() {
        return R.layout.frg_todaymissions;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MissionsDetailRefreshEvent event) {
        refreshTodayMissions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteMissionRefreshEvent event) {
        refreshTodayMissions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        refreshTodayMissions();
    }

    @Override
    public TodayMissionsContract.Presenter onSetPresent() {
        return new TodayMissionsPresenterImpl(this);
    }


    @Override
    public void bindEvent() {

    }

    @Override
    public void initData() {
        // Registration and calendar setup happen before the first refresh, because refresh
        // disables the calendar buttons and sets its selection time.
        EventBus.getDefault().register(this);
        setCalendarView();
        refreshTodayMissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新某天的活动记录
     */
    public void refreshTodayMissions(){
        if (mUserMissions != null && mUserMissions.is_joined == 1){
            String date = TimeUtil.getTime(TimeUtil.getCurrentTimeInLong(),TimeUtil.DEFAULT_DATE_FORMAT6);

            boolean isBeforeStart = false;

            // A type 2 mission counts as started whatever its status. Otherwise, status 2 skips
            // the request, status 3 switches to the end period, and any other status keeps the
            // current date.
            if (mUserMissions.type == 2){
                //无规则
                isBeforeStart = false;
            }else {
                switch (mUserMissions.status){
                    case 1://开始
                        isBeforeStart = false;
                        break;
                    case 2://开始前
                        isBeforeStart = true;
                        break;
                    case 3://结束
                        isBeforeStart = false;
                        String end_at = mUserMissions.end_at;
                        // Drops the part after the last "-", so a yyyy-MM-dd value becomes
                        // yyyy-MM. A null end_at, or one without "-", throws here.
                        date = end_at.substring(0,end_at.lastIndexOf("-"));
                        break;
                }
            }

            if (!isBeforeStart){
                // Both sets are cleared so that a refresh rebuilds the marks from scratch; this
                // also lets months fetched earlier be requested again.
                requestDatas.clear();
                missionsTimeSet.clear();
                // Navigation stays off until getTodayMissionsSuccess or getTodayMissionsFail turns
                // it back on, so a month change cannot start a second request while one is
                // pending.
                calendarView.setPreviousNextEnabled(false);
                presenter.getTodayMissions(mUserMissions.mission_id,date);
                requestDatas.add(date);
                //这里将选中区域选定当月
                calendarView.getSettingsManager().setSelectShowTime(date);
            }
        }
    }

    //查询更多月份记录（注：这里是向前或者向后查看其他月份记录）
    public void getMoreTodayMissions(Month month){
        //当前日期 数字
        int currentSysDate = Integer.parseInt(TimeUtil.getTime(TimeUtil.getCurrentTimeInLong(),TimeUtil.DEFAULT_DATE_FORMAT6).replace("-",""));
        //日历上某月份，年月，如：2018-12
        SimpleDateFormat monthTimeFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        // The displayed month, taken from its first day as yyyy-MM, is both the request key and
        // the deduplication key.
        String monthTimeStr = monthTimeFormat.format(month.getFirstDay().getCalendar().getTime());
        // The dashes are stripped so that months compare as yyyyMM integers in calendar order;
        // currentSysDate and the begin and end values are built the same way.
        int daliyDate = Integer.parseInt(monthTimeStr.replace("-",""));

        boolean isBeforeStart = false;
        boolean isEnable = false;

        if (mUserMissions != null && mUserMissions.is_joined == 1){
            // Type 2 and status 1 allow months from the begin month up to the current date. Status
            // 3 allows the begin month through the end month. Status 2 is enabled but still
            // blocked by isBeforeStart, and any other status is enabled without bounds.
            if (mUserMissions.type == 2){
                //无规则
                isBeforeStart = false;

                String beginAt = mUserMissions.begin_at;
                // Trimmed the same way as end_at in refreshTodayMissions, so a null or dash-less
                // begin_at throws.
                String start_at = beginAt.substring(0,beginAt.lastIndexOf("-"));
                int start_date = Integer.parseInt(start_at.replace("-",""));
                if (daliyDate >= start_date && currentSysDate >= daliyDate){
                    isEnable = true;
                }else {
                    isEnable = false;
                }
            }else {
                switch (mUserMissions.status){
                    case 1://开始
                        isBeforeStart = false;
                        String beginAt = mUserMissions.begin_at;
                        String start_at = beginAt.substring(0,beginAt.lastIndexOf("-"));
                        int start_date = Integer.parseInt(start_at.replace("-",""));
                        if (daliyDate >= start_date && currentSysDate >= daliyDate){
                            isEnable = true;
                        }else {
                            isEnable = false;
                        }
                        break;
                    case 2://开始前
                        isBeforeStart = true;
                        isEnable = true;
                        break;
                    case 3://结束
                        isBeforeStart = false;

                        String begin_at = mUserMissions.begin_at;
                        String star_at = begin_at.substring(0,begin_at.lastIndexOf("-"));
                        String end_at = mUserMissions.end_at;
                        String en_at = end_at.substring(0,end_at.lastIndexOf("-"));

                        int start_Date = Integer.parseInt(star_at.replace("-",""));
                        int end_Date = Integer.parseInt(en_at.replace("-",""));

                        if (daliyDate >= start_Date && end_Date >= daliyDate){
                            isEnable = true;
                        }else {
                            isEnable = false;
                        }
                        break;
                    default:
                        isBeforeStart = false;
                        isEnable = true;
                        break;
                }
            }
        }

        if (!isBeforeStart && isEnable){
            //没有查询过才去重新服务器请求该月记录
            if (!requestDatas.contains(monthTimeStr)){
                calendarView.setPreviousNextEnabled(false);
                presenter.getTodayMissions(mUserMissions.mission_id,monthTimeStr);
                // Recorded at request time, so a month whose request fails is not retried until
                // the next refreshTodayMissions clears the set.
                requestDatas.add(monthTimeStr);
            }
        }

    }

    private void setCalendarView() {
        calendarView.setOnClickPreviousNextButton(new CalendarView.OnClickPreviousNextButton() {
            @Override
            public void onMonthChanged(Month month) {
                getMoreTodayMissions(month);
            }
        });

        // Posted so that it runs after layout; the height is the screen height minus the status
        // bar minus 150dp.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = calendarView.getLayoutParams();
                lp.height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext) - DimenUtils.dp2px(150);
                calendarView.setLayoutParams(lp);
            }
        });

        calendarView.setCalendarOrientation(OrientationHelper.HORIZONTAL);//横向
        calendarView.setSelectionType(1);//多选
        calendarView.getSettingsManager().setCanDayClick(false);//设置不可以点击
        calendarView.setBottomSelectionBarVisibility(View.GONE);
        calendarView.setDayRecyleViewNoTouch();//日期列表不响应触摸
        // Applies all the settings above to the calendar in one redraw.
        calendarView.update();
    }

    /**
     * Replaces any earlier criterion with one that selects each day whose yyyy-MM-dd string is in
     * records. The criterion keeps a reference to the set it was given, and
     * getTodayMissionsSuccess always passes the same missionsTimeSet.
     */
    public void setCalendraViewData(final Set<String> records) {
        if (records == null) return;

        // Criteria are applied only when the selection manager is a MultipleSelectionManager, the
        // multiple-selection type set in setCalendarView.
        if (calendarView.getSelectionManager() instanceof MultipleSelectionManager) {
            ((MultipleSelectionManager) calendarView.getSelectionManager()).clearCriteriaList();
            ((MultipleSelectionManager) calendarView.getSelectionManager()).addCriteria(new BaseCriteria() {
                @Override
                public boolean isCriteriaPassed(Day day) {
                    Calendar calendar = day.getCalendar();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = dateFormat.format(calendar.getTime());
                    if (records == null){
                        return false;
                    }
                    return records.contains(dateString);
                }
            });
        }

        calendarView.update();
    }

    @Override
    public void getTodayMissionsSuccess(GetMissionsMissionIdRecordsResponse response) {
        // Navigation is re-enabled before the null check, so a null response does not leave the
        // buttons disabled.
        calendarView.setPreviousNextEnabled(true);
        if (response == null) return;
        // Dates add up across fetched months; the Set drops duplicates.
        for (String time : response.records){
            missionsTimeSet.add(time);
        }
        setCalendraViewData(missionsTimeSet);
    }

    @Override
    public void getTodayMissionsFail() {
        // On failure only the buttons come back; the month stays in requestDatas.
        calendarView.setPreviousNextEnabled(true);
    }

    @Override
    public String setMobClickPagerName() {
        return null;
    }
}
