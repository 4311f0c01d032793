// Stands in for CosmoCalendar's MultipleSelectionManager (com.applikeysolutions:cosmocalendar,
// customised fork): a day is selected when one of the added criteria passes it.
package com.applikeysolutions.cosmocalendar.selection;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.selection.criteria.BaseCriteria;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectionManager extends BaseSelectionManager {

    private final List<BaseCriteria> mCriteriaList = new ArrayList<>();

    public void addCriteria(BaseCriteria criteria) {
        mCriteriaList.add(criteria);
    }

    public void clearCriteriaList() {
        mCriteriaList.clear();
    }

    @Override
    public boolean isDaySelected(Day day) {
        for (BaseCriteria criteria : mCriteriaList) {
            if (criteria.isCriteriaPassed(day)) {
                return true;
            }
        }
        return false;
    }
}
