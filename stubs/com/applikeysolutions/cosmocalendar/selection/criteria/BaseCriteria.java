// Stands in for CosmoCalendar's BaseCriteria (com.applikeysolutions:cosmocalendar, customised fork):
// a rule telling which days are shown selected.
package com.applikeysolutions.cosmocalendar.selection.criteria;

import com.applikeysolutions.cosmocalendar.model.Day;

public abstract class BaseCriteria {

    public abstract boolean isCriteriaPassed(Day day);
}
