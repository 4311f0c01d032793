// Stands in for CosmoCalendar's Month (com.applikeysolutions:cosmocalendar, customised fork): the
// days of one calendar month.
package com.applikeysolutions.cosmocalendar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Month {

    private final List<Day> mDays = new ArrayList<>();

    /**
     * The month holding the given date.
     */
    public Month(Calendar anyDay) {
        Calendar day = (Calendar) anyDay.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            mDays.add(new Day(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public Day getFirstDay() {
        return mDays.get(0);
    }

    public List<Day> getDays() {
        return mDays;
    }
}
