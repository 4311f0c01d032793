/*
 * Loads the club's current activities and the first page of past ones for the activity home
 * screen, and builds two text lines shown for an activity. Requests go through
 * ActivityApiApiWrapper, are tracked in mCompositeSubscription and report to the view, hiding the
 * view's loading dialog in both callbacks of each. getActivityTimeDes builds a start–end range and
 * getActivityTipDesc returns an address for offline activities or a latest-join-time notice for
 * online ones. Both helpers take times in seconds and multiply them by 1000 before formatting with
 * TimeUtil.
 */
package com.zalverio.circle.active.presenter;

import com.zalverio.circle.R;
import com.zalverio.circle.active.contract.ActiveHomeContract;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.api.service.ActivityApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;

import rx.Subscription;

public class ActiveHomePresenterImpl extends BaseCommonPresenter<ActiveHomeContract.View>
        implements ActiveHomeContract.Presenter {
    private boolean isClubActiveComplete = false;
    private boolean isClubHistoryActiveComplete = false;

    public ActiveHomePresenterImpl(ActiveHomeContract.View view) {
        super(view);
    }

    /**
     * 获得社团活动列表
     */
    @Override
    public void getClubActive() {
        // Without a connection a short toast is shown and the view gets the fail callback; no
        // request is made.
        if (!checkHttp()) {
            ToastUtils.showShort(R.string.check_http_failure);
            view.onGerClubActiveFail();
            return;
        }
        Subscription getClubActiveSubscription = ActivityApiApiWrapper.getInstance().GetClubsClubIdActivitiesActive()
                .subscribe(new SimpleCommonCallBack<ArrayList<ActivitiesActivityResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        ActiveHomePresenterImpl.this.view.onGerClubActiveFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<ActivitiesActivityResponse> activitiesActivityResponses) {
                        view.hideLoadingDialog();
                        ActiveHomePresenterImpl.this.view.onGerClubActiveSuccess(activitiesActivityResponses);
                    }
                });
        mCompositeSubscription.add(getClubActiveSubscription);
    }

    @Override
    public void getClubHistoryActive() {
        // Always asks for page 1 with 10 items and, unlike getClubActive, does not check the
        // connection first.
        Subscription clubHistoryActive = ActivityApiApiWrapper.getInstance().GetClubsClubIdActivitiesInactive(1, 10)
                .subscribe(new SimpleCommonCallBack<GetClubsClubIdActivitiesInactiveResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        ActiveHomePresenterImpl.this.view.onGerClubHistoryActiveFail();
                    }

                    @Override
                    public void onCallNext(GetClubsClubIdActivitiesInactiveResponse responses) {
                        view.hideLoadingDialog();
                        ActiveHomePresenterImpl.this.view.onGerClubHistoryActiveSuccess(responses);
                    }
                });
        mCompositeSubscription.add(clubHistoryActive);
    }


    /**
     * Start text uses MONTH_DAY2 when its DEFAULT_DATE_FORMAT5 text equals now's, else
     * YEAR_MONTH_DAY2. End text is chosen in order: same DEFAULT_DATE_FORMAT3 text as start gives
     * DAY_AND_MM; else same DEFAULT_DATE_FORMAT5 text gives DAY_AND_MM2 for a matching
     * DEFAULT_DATE_FORMAT6 text and MONTH_DAY2 otherwise; else YEAR_MONTH_DAY2. The two parts are
     * joined with " - ".
     */
    public String getActivityTimeDes(ActivitiesActivityResponse now_item, long now_time) {
        String time_str;

        // Inputs are seconds; the L suffix keeps every product in long arithmetic.
        long now_time_l = now_time * 1000L;
        String now_month = TimeUtil.getTime(now_time_l, TimeUtil.DEFAULT_DATE_FORMAT5);
        String start_year = TimeUtil.getTime(now_item.start_time * 1000L, TimeUtil.DEFAULT_DATE_FORMAT3);
        String start_month = TimeUtil.getTime(now_item.start_time * 1000L, TimeUtil.DEFAULT_DATE_FORMAT5);
        String start_day = TimeUtil.getTime(now_item.start_time * 1000L, TimeUtil.DEFAULT_DATE_FORMAT6);
        String end_year = TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.DEFAULT_DATE_FORMAT3);
        String end_month = TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.DEFAULT_DATE_FORMAT5);
        String end_day = TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.DEFAULT_DATE_FORMAT6);
        String start_time_str = now_month.equals(start_month) ? TimeUtil.getTime(now_item.start_time * 1000L, TimeUtil.MONTH_DAY2) : TimeUtil.getTime(now_item.start_time * 1000L, TimeUtil.YEAR_MONTH_DAY2);
        String end_time_str;
        // This test comes first, so any start and end sharing a DEFAULT_DATE_FORMAT3 text take
        // this branch even when the later comparisons would also match.
        if (start_year.equals(end_year)) {
            end_time_str = TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.DAY_AND_MM);
        } else if (start_month.equals(end_month)) {
            end_time_str = start_day.equals(end_day) ? "" : TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.MONTH_DAY2);


            // Replaces the empty string set just above whenever the day texts match, so this
            // branch yields DAY_AND_MM2 for matching days and MONTH_DAY2 otherwise.
            end_time_str = start_day.equals(end_day) ? TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.DAY_AND_MM2) : end_time_str;
        } else {
            end_time_str = TimeUtil.getTime(now_item.end_time * 1000L, TimeUtil.YEAR_MONTH_DAY2);
        }

        time_str = start_time_str + " - " + end_time_str;

        return time_str;
    }

    /**
     * Offline activities (is_online == 0) get province, district and address_detail joined with no
     * separator, or "" when location is null; a null part would appear as the text "null". Any
     * other is_online value compares today with latest_time, both formatted with DATE_FORMAT_DATE
     * and split on "-" into year, month and day.
     */
    public String getActivityTipDesc(ActivitiesActivityResponse activitiesActivityResponse, long now_time) {
        String activity_tip_desc = "";
        if (activitiesActivityResponse.is_online == 0) {
            if (activitiesActivityResponse.location == null)
                return "";

            activity_tip_desc = activitiesActivityResponse.location.province + activitiesActivityResponse.location.district + activitiesActivityResponse.location.address_detail;

        } else {

            long now_time_ = now_time * 1000;
            String now_time_str = TimeUtil.getTime(now_time_, TimeUtil.DATE_FORMAT_DATE);

            // Parsing needs at least three dash-separated numeric parts; otherwise indexing or
            // parseInt throws.
            int now_year = Integer.parseInt(now_time_str.split("-")[0]);
            int now_month = Integer.parseInt(now_time_str.split("-")[1]);
            int now_day = Integer.parseInt(now_time_str.split("-")[2]);

            // A latest_time of 0 yields an empty tip; today's date has already been parsed by this
            // point.
            if (activitiesActivityResponse.latest_time == 0) return "";
            long end_time_ = activitiesActivityResponse.latest_time * 1000L;
            String end_time_str = TimeUtil.getTime(end_time_, TimeUtil.DATE_FORMAT_DATE);

            int end_year = Integer.parseInt(end_time_str.split("-")[0]);
            int end_month = Integer.parseInt(end_time_str.split("-")[1]);
            int end_day = Integer.parseInt(end_time_str.split("-")[2]);


            // Same year and month: the same day gives the "today" wording with a DAY_AND_MM time,
            // the next day gives the "tomorrow" wording, a later day gives MONTH_DAY2, and an
            // earlier day leaves the tip empty. Across months only the year is compared, so with
            // today on the 31st and an end on the next month's 1st, the result is MONTH_DAY2, not
            // "tomorrow". A different year, earlier or later, uses YEAR_MONTH_DAY2.
            if (now_year == end_year && now_month == end_month) {
                if (now_day == end_day) {
                    activity_tip_desc = "活动最晚参与时间在今天" + TimeUtil.getTime(end_time_, TimeUtil.DAY_AND_MM) + "之前哦";
                } else if (now_day + 1 == end_day)
                    activity_tip_desc = "活动最晚参与时间在明天" + TimeUtil.getTime(end_time_, TimeUtil.DAY_AND_MM) + "之前哦";
                else if (now_day + 1 < end_day) {
                    activity_tip_desc = "活动最晚参与时间在" + TimeUtil.getTime(end_time_, TimeUtil.MONTH_DAY2) + "之前哦";
                }
            } else if (now_year == end_year && now_month != end_month)
                activity_tip_desc = "活动最晚参与时间在" + TimeUtil.getTime(end_time_, TimeUtil.MONTH_DAY2) + "之前哦";
            else if (now_year != end_year)
                activity_tip_desc = "活动最晚参与时间在" + TimeUtil.getTime(end_time_, TimeUtil.YEAR_MONTH_DAY2) + "之前哦";

        }
        return activity_tip_desc;
    }
}
