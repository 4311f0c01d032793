/*
 * Bottom-sheet date-time picker built from four wheels: day, AM/PM marker, hour and minute.
 * Builder.create() inflates the layout, fills the wheels, stores them in a Params and wires the
 * listeners. Each wheel stop, show() and the finish button run checkSelectedScale. It reads the
 * wheels into a time, parses it, and pulls the wheels back to minTime or maxTime when the time
 * falls outside them. That state lives in static fields, so each entry point first calls setParams
 * to point params at its own dialog's Params; finish then hands the clamped time to the listener.
 */
package com.zalverio.widget.tloopview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.widget.tloopview.TLoopView;
import com.zalverio.widget.tloopview.impl.DateDayLoopPicker;
import com.zalverio.widget.tloopview.impl.DateStringLoopPicker;
import com.socks.library.KLog;

import zalverio.com.utilscollection.time.TimeUtil;
import zalverio.com.widget.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatePickerDialog extends Dialog {
    /**
     * Shared by every instance. create(), show() and the wheel listeners overwrite it, so the
     * dialog in use owns it.
     */
    public static Params params;
    private static String sSelectedTime;
    /**
     * Millis of the last parsed wheel time, clamped to [minTime, maxTime]. It keeps its earlier
     * value when both parse attempts fail, and finish passes it to the callback.
     */
    private static long sStartTime;
    /**
     * This dialog's own Params, copied into the static field by setParams.
     */
    private Params mParams;

    public DatePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Moves the pickers to the configured maximum or minimum time
    private static void setMaxOrMinDay(boolean isMax) {
        String selectTime = TimeUtil.getGMT8TimeFormat(isMax ? params.maxTime : params.minTime, TimeUtil.DEFAULT_DATE_FORMAT_AM_CLOCK);
        // The two characters after the last space are the marker; for text ending in "下午3:05", am
        // is "下午", hour is "3" and min is "05".
        int amPosition = selectTime.trim().lastIndexOf(" ") + 1;
        String am = selectTime.substring(amPosition, amPosition + 2);
        String hour;
        // The hour runs from just past the marker to the colon; the Chinese marker ends in 午 and
        // the English one in M.
        if (selectTime.contains("午")) {
            hour = selectTime.substring(selectTime.lastIndexOf("午") + 1, selectTime.lastIndexOf(":"));
        } else {
            hour = selectTime.substring(selectTime.lastIndexOf("M") + 1, selectTime.lastIndexOf(":"));
        }
        String min = selectTime.substring(selectTime.lastIndexOf(":") + 1);
        // Index 0 is the first entry of getAmList (上午), paired with AM; any other marker selects
        // index 1.
        if (am.contains("午")) {
            params.mLoop_am.setCurrentItem("上午".equals(am) ? 0 : 1);
        } else {
            params.mLoop_am.setCurrentItem("AM".equals(am) ? 0 : 1);
        }
        int hourValue = Integer.parseInt(hour);
        // The hour list starts at "1", so hour 12 lands on index 11; the minute list starts at
        // "00", so a minute value is its own index.
        params.mLoop_hour.setCurrentItem(hourValue - 1);
        params.mLoop_min.setCurrentItem(Integer.parseInt(min));
    }

    private static void checkSelectedScale() {
        // Skipped while any wheel is still scrolling, so a half-moved value is never clamped. Also
        // skipped when isAutoChange is false, which cancel and finish set so that callbacks
        // arriving later leave the wheels alone.
        if (!params.mLoop_day.isLooping && !params.mLoop_am.isLooping && !params.mLoop_hour.isLooping && !params.mLoop_min.isLooping && params.isAutoChange) {
            String day = params.mLoop_day.getCurrentItemValue();
            String amText = params.mLoop_am.getCurrentItemValue();
            String hourText = params.mLoop_hour.getCurrentItemValue();
            String minText = params.mLoop_min.getCurrentItemValue();
            sSelectedTime = day + " " + amText + hourText + ":" + minText;

            // For parsing, 周 in the day text is replaced by 星期, and the marker and hour are joined
            // with no space between them.
            String sTime = day.replace("周", "星期") + " " + amText + hourText + ":" + minText;
            KLog.d(sTime);

            try {
                sStartTime = TimeUtil.getGMT8TimeParse(sTime, TimeUtil.DEFAULT_DATE_FORMAT_AM_CLOCK);
            } catch (ParseException e) {
                e.printStackTrace();

                // Retries with 上午/下午 replaced by AM/PM; if that also fails, sStartTime keeps its
                // previous value.
                if (sTime.contains("上午")) {
                    sTime = sTime.replace("上午", "AM");
                }

                if (sTime.contains("下午")) {
                    sTime = sTime.replace("下午", "PM");
                }

                try {
                    sStartTime = TimeUtil.getGMT8TimeParse(sTime, TimeUtil.DEFAULT_DATE_FORMAT_AM_CLOCK);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            KLog.d(params.minTime);
            KLog.d(params.maxTime);
            KLog.d(sStartTime);
            // An out-of-range time moves the wheels to the bound and stores the bound itself; with
            // minTime at 9:00, a pick of 8:30 gives sStartTime = minTime. A time equal to a bound
            // is kept as is.
            if (sStartTime < params.minTime) {
                KLog.d("TOMin");
                setMaxOrMinDay(false);
                sStartTime = params.minTime;
            } else if (sStartTime > params.maxTime) {
                KLog.d("TOMax");
                setMaxOrMinDay(true);
                sStartTime = params.maxTime;
            }
        }
    }

    /**
     * Another dialog may have replaced the static params, so each entry point calls this first to
     * reclaim it.
     */
    private void setParams(Params params) {
        mParams = params;
        DatePickerDialog.params = params;
    }

    /**
     * Writes this dialog's Params, so a new bound applies from the next check onward.
     */
    public void setMinTime(long time) {
        mParams.minTime = time;
    }

    public void setMaxTime(long time) {
        mParams.maxTime = time;
    }

    /**
     * False stops checkSelectedScale from reading or moving the wheels.
     */
    public void setAutoChange(boolean isAutoChange) {
        mParams.isAutoChange = isAutoChange;
    }

    @Override
    public void show() {
        // Reclaims the shared params and turns clamping back on after cancel or finish switched it
        // off, so a reopened dialog starts inside the bounds.
        setParams(mParams);
        params.isAutoChange = true;
        checkSelectedScale();
        super.show();
    }

    /**
     * Collects days, bounds and callback into a fresh Params. Call setDays before create(),
     * because create() hands the day wheel the list as it stands at that moment.
     */
    public static class Builder {
        private final Context context;
        private final Params params;

        private ArrayList<String> mDays;

        public Builder(Context context) {
            this.context = context;
            this.params = new Params();
        }

        public ArrayList<String> getDays() {
            return mDays;
        }

        public Builder setDays(ArrayList<String> days) {
            mDays = days;
            return this;
        }

        public long getMinTime() {
            return this.params.minTime;
        }

        public Builder setMinTime(long minTime) {
            this.params.minTime = minTime;
            return this;
        }

        public long getMaxTime() {
            return this.params.maxTime;
        }

        public Builder setMaxTime(long maxTime) {
            this.params.maxTime = maxTime;
            return this;
        }

        public Builder setAutoChange(boolean isAutoChange) {
            this.params.isAutoChange = isAutoChange;
            return this;
        }

        public DatePickerDialog create() {
            // The theme depends on shadow, which the Params constructor sets to true.
            final DatePickerDialog dialog = new DatePickerDialog(this.context, (this.params.shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog));

            LayoutInflater inflater = LayoutInflater.from(this.context);
            View alertDialog = inflater.inflate(R.layout.layout_picker_date_group, null);

            DateDayLoopPicker mLoop_day = (DateDayLoopPicker) alertDialog.findViewById(R.id.loop_day);
            DateStringLoopPicker mLoop_am = (DateStringLoopPicker) alertDialog.findViewById(R.id.loop_am);
            DateStringLoopPicker mLoop_hour = (DateStringLoopPicker) alertDialog.findViewById(R.id.loop_hour);
            DateStringLoopPicker mLoop_min = (DateStringLoopPicker) alertDialog.findViewById(R.id.loop_min);
            this.params.mLoop_day = mLoop_day;
            this.params.mLoop_am = mLoop_am;
            this.params.mLoop_hour = mLoop_hour;
            this.params.mLoop_min = mLoop_min;

            TextView tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
            TextView tx_finish = (TextView) alertDialog.findViewById(R.id.tx_finish);

            // Only the minute wheel wraps around; day, marker and hour stop at their ends.
            mLoop_day.setCyclic(false);
            mLoop_am.setCyclic(false);
            mLoop_hour.setCyclic(false);
            mLoop_min.setCyclic(true);

            mLoop_day.setArrayList(mDays);
            mLoop_am.setArrayList((getAmList()));
            mLoop_hour.setArrayList(getHourList());
            mLoop_min.setArrayList(getMinList());

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setAutoChange(false);
                    dialog.dismiss();
                }
            });

            // One listener serves all four wheels; it reclaims the shared params for this builder
            // before running the range check.
            TLoopView.TLoopListener<String> loopListener = new TLoopView.TLoopListener<String>() {
                @Override
                public void onItemSelect(String item) {
                    dialog.setParams(Builder.this.params);
                    checkSelectedScale();
                }
            };
            mLoop_day.setListener(loopListener);
            mLoop_am.setListener(loopListener);
            mLoop_hour.setListener(loopListener);
            mLoop_min.setListener(loopListener);
            tx_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while any wheel is still moving, so the result never comes from a
                    // half-scrolled wheel.
                    if (mLoop_day.isLooping || mLoop_am.isLooping || mLoop_hour.isLooping || mLoop_min.isLooping) {
                        return;
                    }

                    // Re-check first so sStartTime matches the final wheels. Without a listener
                    // the dialog just closes.
                    dialog.setParams(Builder.this.params);
                    checkSelectedScale();
                    String sResult = TimeUtil.getGMT8TimeFormat(sStartTime, TimeUtil.DEFAULT_DATE_FORMAT2);
                    if (Builder.this.params.callback != null) {
                        Builder.this.params.callback.onTimeSelected(sStartTime, sResult);
                    }
                    dialog.setAutoChange(false);
                    dialog.dismiss();
                }
            });

            Window window = dialog.getWindow();
            // Zero decor padding, match-parent width and bottom gravity pin the dialog across the
            // bottom edge of the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);

            dialog.setContentView(alertDialog);
            dialog.setCanceledOnTouchOutside(this.params.canCancel);
            dialog.setCancelable(this.params.canCancel);
            this.params.isAutoChange = true;
            dialog.setParams(this.params);

            return dialog;
        }

        /**
         * Sixty two-digit entries "00".."59", each at the index equal to its minute.
         */
        private List<String> getMinList() {
            List<String> minList = new ArrayList<>();
            for (int i = 0; i <= 59; i++) {
                if (i == 0) {
                    minList.add("00");
                } else {
                    minList.add(String.valueOf(i < 10 ? "0" + i : i));
                }
            }
            return minList;
        }

        /**
         * Twelve unpadded entries "1".."12"; each index is the hour minus one.
         */
        private List<String> getHourList() {
            List<String> hourList = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                hourList.add(String.valueOf(i));
            }
            return hourList;
        }

        /**
         * This order fixes the indices setMaxOrMinDay uses: 0 for 上午, 1 for 下午.
         */
        private List<String> getAmList() {
            return Arrays.asList("上午", "下午");
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener callback) {
            this.params.callback = callback;
            return this;
        }
    }

    /**
     * Settings and wheel references of one built dialog; the static params field points at
     * whichever instance last called setParams.
     */
    private static final class Params {
        private boolean shadow;
        private boolean canCancel;
        public boolean isAutoChange;
        public OnTimeSelectedListener callback;
        private long minTime;
        private long maxTime;

        private DateDayLoopPicker mLoop_day;
        private DateStringLoopPicker mLoop_am;
        private DateStringLoopPicker mLoop_hour;
        private DateStringLoopPicker mLoop_min;

        private Params() {
            this.shadow = true;
            this.canCancel = true;
        }
    }

    public interface OnTimeSelectedListener {
        /**
         * date is the clamped time in millis; dateSelect is the same time formatted with
         * DEFAULT_DATE_FORMAT2.
         */
        void onTimeSelected(long date, String dateSelect);
    }
}
