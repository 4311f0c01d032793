/*
 * Lets the user choose a daily reminder time and turn it on or off. Both are stored in shared
 * preferences under "reminder_time" and "reminder_time_state", and the alarm is scheduled or
 * cancelled through AlarmManagerUtil. The screen opens read-only: the first press of the
 * navigation bar's right button unlocks the time row and the switch, and the second press asks for
 * confirmation, then saves and schedules. Whether system notifications are enabled is checked at
 * each step. Without them the switch is forced off or locked, and the user is offered a dialog
 * that opens system settings.
 */
package com.zalverio.mine.wallet;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.utils.AlarmManagerUtil;
import com.zalverio.mine.widget.CheckTimeWindow;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.SlideSwitch;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 设置每日提醒
 */

public class SetReminderActivity extends HBaseActivity {

    private final static String TAG = SetReminderActivity.class.getSimpleName();

    private NavigationBarView mNbv;
    private TextView mTime;
    private SlideSwitch mSlideWitch;
    private CheckTimeWindow checkTimePop;
    private Drawable drawable;
    /**
     * True while the screen is read-only, so the next right-button press enters edit mode; false
     * while editing, so the next press asks to save.
     */
    private boolean isCanEdit = true;

    /**
     * Starts at 1 and is never reassigned in this class, so setClock always takes its daily
     * branch.
     */
    private int cycle = 1;//0 单次，1 每天
    /**
     * Passed unchanged as the last argument of every setAlarm call.
     */
    private int ring = 0;
    private String time;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_set_reminder;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTime = (TextView) findViewById(R.id.tv_time);
        mSlideWitch = (SlideSwitch) findViewById(R.id.slide_switch);
    }

    @Override
    public void initData() {
        // Notification state overrides the saved state: when notifications are off, the stored
        // flag is also reset to false, so a later visit starts with the switch off even if
        // notifications have been turned back on.
        if (!SimpleSystemServiceUtils.isNotificationEnabled(this)) {
            //没通知
            mSlideWitch.setState(false);
            SharedPreferencesUtils.setBoolean("reminder_time_state", false);
        } else {
            //有通知
            if (SharedPreferencesUtils.getBooleanValue("reminder_time_state", false)) {
                mSlideWitch.setState(true);
            } else {
                mSlideWitch.setState(false);
            }
        }

        mNbv.setRightTxtSize(17);
        mNbv.setRightTxtColor(getResources().getColor(R.color.app_green));

        // With no stored time the row shows 20:00, which is also the starting time given to
        // CheckTimeWindow.
        time = SharedPreferencesUtils.getStringValue("reminder_time");
        if (TextUtils.isEmpty(time)) {
            time = "20:00";
        }
        mTime.setText(time);
        //延迟刷新开关的可用状态
        Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
            @Override
            public Object call(Long aLong) {
                mSlideWitch.setEnableState();
                return null;
            }
        }).subscribe();
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindEvent() {
        // The screen starts read-only whatever the saved switch state; edit mode is entered only
        // through the right button.
        setEditState(false);
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanEdit) {
                    mNbv.setRightText("保存");
                    // isCanEdit is true here, so this enables editing before the flag flips to
                    // false for the save step.
                    setEditState(isCanEdit);
                    isCanEdit = false;
                } else {
                    saveState();
                }
            }
        });


        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTimePop = new CheckTimeWindow(mContext, new CheckTimeWindow.SubMit() {
                    @Override
                    public void submit(int v_hour, int v_min) {
                        // Both parts are zero-padded so the string is always HH:mm; for example,
                        // hour 8 and minute 5 give "08:05", which setClock later splits back into
                        // 8 and 5.
                        String tm;
                        String ts;
                        if (v_min < 10) {
                            tm = "0" + v_min;
                        } else {
                            tm = "" + v_min;
                        }
                        if (v_hour < 10) {
                            ts = "0" + v_hour;
                        } else {
                            ts = "" + v_hour;
                        }
                        time = ts + ":" + tm;
                        mTime.setText(time);
                        // Notifications are checked only when the reminder is saved as on; the new
                        // time is neither stored nor scheduled until the save dialog is confirmed.
                        if (SharedPreferencesUtils.getBooleanValue("reminder_time_state", false)) {
                            judgmentState();
                        }
                    }
                }, time);
                checkTimePop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });


        mSlideWitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on an open switch closes it. A tap on a closed switch opens it only when
                // notifications are enabled; otherwise it shows the settings dialog and leaves the
                // switch closed.
                if (mSlideWitch.isOpen()) {
                    mSlideWitch.setState(false);

                } else {
                    if (!SimpleSystemServiceUtils.isNotificationEnabled(SetReminderActivity.this)) {
                        setState();
                    } else {
                        mSlideWitch.setState(true);
                        mSlideWitch.setSlideable(true);
                    }
                }
            }
        });

        mSlideWitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                judgmentState();
            }

            @Override
            public void close() {
                // Closing takes effect at once, unlike a time change: the flag is stored as false
                // and the alarm is cancelled without waiting for the save dialog. Locking the
                // switch while notifications are off stops it from being slid back on.
                if (!SimpleSystemServiceUtils.isNotificationEnabled(SetReminderActivity.this)) {
                    mSlideWitch.setSlideable(false);
                }
                SharedPreferencesUtils.setBoolean("reminder_time_state", false);
                AlarmManagerUtil.cancelAlarm(SetReminderActivity.this, "", 0);
            }
        });
    }

    /**
     * 保存前确认
     */
    private void saveState() {
        //保存提示
        DialogManager.getInstance().createAlertDialog(this
                , "是否保存修改信息？"
                , "保存"
                , "取消"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Notifications may have been turned off since editing began, so the
                        // switch is forced off before its state is stored.
                        if (!SimpleSystemServiceUtils.isNotificationEnabled(SetReminderActivity.this)) {
                            mSlideWitch.setState(false);
                        }
                        mNbv.setRightText("编辑");
                        // isCanEdit is false at this point, so this returns the screen to
                        // read-only before the flag is reset for the next edit.
                        setEditState(isCanEdit);
                        isCanEdit = true;
                        SharedPreferencesUtils.setString("reminder_time", time);
                        // Stores the switch state as it is after the check above; setClock then
                        // schedules only if that state is on.
                        SharedPreferencesUtils.setBoolean("reminder_time_state", mSlideWitch.isOpen());
                        setClock();
                        ToastUtils.showShort("保存成功");
                        mSlideWitch.setEnableState();
                    }
                })
                .show();

    }


    private void setEditState(Boolean enable) {
        mTime.setEnabled(enable);
        if (enable) {
            drawable = getResources().getDrawable(R.mipmap.to_next);
            // setCompoundDrawables draws nothing without bounds, so the arrow's bounds are set to
            // its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTime.setTextColor(getResources().getColor(R.color.app_green));
        } else {
            drawable = null;
            mTime.setTextColor(getResources().getColor(R.color.txt_gray_9b9b9b));
        }
        mTime.setCompoundDrawables(null, null, drawable, null);
        mSlideWitch.setEnabled(enable);
        //有通知 可以编辑
        if (!SimpleSystemServiceUtils.isNotificationEnabled(this)) {
            mSlideWitch.setSlideable(false);
        } else {
            mSlideWitch.setSlideable(enable);
        }
        mSlideWitch.setEnableState();
    }

    private void judgmentState() {
        // Acts only when notifications are off: the switch is turned back off and the settings
        // dialog is shown; otherwise nothing changes.
        if (!SimpleSystemServiceUtils.isNotificationEnabled(this)) {
            mSlideWitch.setState(false);
            setState();
        }
    }

    private void setState() {
        DialogManager.getInstance().createAlertDialog(this
                , "即将进入设置中开启系统消息推送,“通知和状态栏”—>“应用通知管理”—>“孩宝小镇”"
                , "去开启"
                , "取消"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only opens system settings; the switch state is not changed by this
                        // click.
                        SimpleSystemServiceUtils.goToSet(SetReminderActivity.this);
                    }
                })
                .show();
    }

    private void setClock() {
        //如果关闭设置也没有用
        if (!mSlideWitch.isOpen()) {
            return;
        }
        if (time != null && time.length() > 0) {
            // Splits the HH:mm string built by the picker, or the 20:00 default, into hour and
            // minute.
            String[] t_s = time.split(":");
            if (cycle == 0) {//单次
                AlarmManagerUtil.setAlarm(SetReminderActivity.this,
                        0, Integer.parseInt(t_s[0]), Integer.parseInt(t_s[1]), 0, 0, "", ring);
            } else if (cycle == 1) {//1 每天
                AlarmManagerUtil.setAlarm(SetReminderActivity.this,
                        1, Integer.parseInt(t_s[0]), Integer.parseInt(t_s[1]), 0, 0, "", ring);
            } else {
                String[] r_s;
                // Repeat branch: the comma-separated result of parseRepeat is split, and one alarm
                // is set for each entry, passing its index i and its parsed value to setAlarm.
                String s = AlarmManagerUtil.parseRepeat(cycle, 1);
                r_s = s.split(",");
                for (int i = 0; i < r_s.length; i++) {
                    AlarmManagerUtil.setAlarm(SetReminderActivity.this, 2, Integer.parseInt(t_s[0]), Integer.parseInt(t_s[1]), i, Integer.parseInt(r_s[i]), "", ring);
                }
            }
        }
    }

}
