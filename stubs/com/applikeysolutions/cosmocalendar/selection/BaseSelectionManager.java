// Stands in for CosmoCalendar's BaseSelectionManager (com.applikeysolutions:cosmocalendar, customised
// fork): decides which days the calendar shows selected. This one selects none.
package com.applikeysolutions.cosmocalendar.selection;

import com.applikeysolutions.cosmocalendar.model.Day;

public class BaseSelectionManager {

    public boolean isDaySelected(Day day) {
        return false;
    }
}
