// Stands in for CosmoCalendar's CalendarView (com.applikeysolutions:cosmocalendar, a customised fork
// the registry does not serve): one month at a time, with previous/next buttons that can be
// disabled, a title, and a grid of days drawn selected as the selection manager decides.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.model.Month;
import com.applikeysolutions.cosmocalendar.selection.BaseSelectionManager;
import com.applikeysolutions.cosmocalendar.selection.MultipleSelectionManager;
import com.applikeysolutions.cosmocalendar.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    /** Told when the previous or next button moved the shown month. */
    public interface OnClickPreviousNextButton {
        void onMonthChanged(Month month);
    }

    private static final int SELECTED_COLOR = 0xff4cc15e;
    private static final int DAY_TEXT_COLOR = 0xff4a4a4a;

    private final Calendar mShownMonth = Calendar.getInstance();
    private final TextView mPrevious;
    private final TextView mNext;
    private final TextView mTitle;
    private final GridLayout mDays;
    private final SettingsManager mSettingsManager;
    private BaseSelectionManager mSelectionManager = new BaseSelectionManager();
    private OnClickPreviousNextButton mOnClickPreviousNextButton;
    private boolean mPreviousNextEnabled = true;
    private boolean mDaysNoTouch;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mShownMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mPrevious = headerButton(context, "<");
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(DAY_TEXT_COLOR);
        mNext = headerButton(context, ">");
        header.addView(mPrevious);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mNext);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDays = new GridLayout(context);
        mDays.setColumnCount(7);
        addView(mDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        mSettingsManager = new SettingsManager(new SettingsManager.OnShowTimeChangedListener() {
            @Override
            public void onShowTimeChanged(String time) {
                showTime(time);
            }
        });
        update();
    }

    private TextView headerButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(DAY_TEXT_COLOR);
        button.setPadding(24, 12, 24, 12);
        return button;
    }

    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public BaseSelectionManager getSelectionManager() {
        return mSelectionManager;
    }

    /**
     * 1 = several days selected at once (criteria decide); any other type selects no day here.
     */
    public void setSelectionType(int selectionType) {
        // Only type 1 lets the criteria decide. CosmoCalendar's single (0) and range (2) types
        // select the days that are tapped, but here they select nothing.
        mSelectionManager = selectionType == 1 ? new MultipleSelectionManager() : new BaseSelectionManager();
    }

    /**
     * Months page sideways (0) or stack (1); this calendar shows one month either way.
     */
    public void setCalendarOrientation(int orientation) {
    }

    /**
     * This calendar has no bottom selection bar, so there is nothing to show or hide.
     */
    public void setBottomSelectionBarVisibility(int visibility) {
    }

    public void setDayRecyleViewNoTouch() {
        mDaysNoTouch = true;
        update();
    }

    public void setOnClickPreviousNextButton(OnClickPreviousNextButton listener) {
        mOnClickPreviousNextButton = listener;
    }

    public void setPreviousNextEnabled(boolean enabled) {
        mPreviousNextEnabled = enabled;
        mPrevious.setEnabled(enabled);
        mNext.setEnabled(enabled);
    }

    /**
     * Redraws the shown month with the current selection.
     */
    public void update() {
        mTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mShownMonth.getTime()));
        mDays.removeAllViews();
        Month month = new Month(mShownMonth);
        int firstWeekday = month.getFirstDay().getCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < firstWeekday; i++) {
            mDays.addView(dayCell(null, false));
        }
        for (Day day : month.getDays()) {
            mDays.addView(dayCell(String.valueOf(day.getCalendar().get(Calendar.DAY_OF_MONTH)),
                    mSelectionManager.isDaySelected(day)));
        }
    }

    private TextView dayCell(String text, boolean selected) {
        TextView cell = new TextView(getContext());
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        cell.setLayoutParams(lp);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText(text);
        cell.setSelected(selected);
        if (selected) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(SELECTED_COLOR);
            cell.setBackground(bg);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setTextColor(DAY_TEXT_COLOR);
        }
        // Cells are only marked clickable and get no click listener, so a tap never changes the
        // selection here. CosmoCalendar passes a tapped day to its selection manager.
        cell.setClickable(!mDaysNoTouch && mSettingsManager != null && mSettingsManager.isCanDayClick());
        return cell;
    }

    private void moveMonth(int delta) {
        if (!mPreviousNextEnabled) {
            return;
        }
        mShownMonth.add(Calendar.MONTH, delta);
        update();
        if (mOnClickPreviousNextButton != null) {
            mOnClickPreviousNextButton.onMonthChanged(new Month(mShownMonth));
        }
    }

    private void showTime(String time) {
        if (time == null) {
            return;
        }
        String pattern = time.length() > 7 ? "yyyy-MM-dd" : "yyyy-MM";
        try {
            mShownMonth.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(time));
            mShownMonth.set(Calendar.DAY_OF_MONTH, 1);
            update();
        } catch (ParseException ignored) {
            // an unreadable date keeps the shown month
        }
    }
}
