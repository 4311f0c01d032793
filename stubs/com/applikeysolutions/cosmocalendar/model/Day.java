// Stands in for CosmoCalendar's Day (com.applikeysolutions:cosmocalendar, a customised fork the
// registry does not serve): one day shown by the calendar.
package com.applikeysolutions.cosmocalendar.model;

import java.util.Calendar;

public class Day {

    private final Calendar mCalendar;

    public Day(Calendar calendar) {
        mCalendar = (Calendar) calendar.clone();
    }

    public Calendar getCalendar() {
        return mCalendar;
    }
}
