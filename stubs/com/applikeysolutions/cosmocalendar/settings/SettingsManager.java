// Stands in for CosmoCalendar's SettingsManager (com.applikeysolutions:cosmocalendar, customised
// fork): whether days take clicks, and which month ("yyyy-MM" or "yyyy-MM-dd") is shown.
package com.applikeysolutions.cosmocalendar.settings;

public class SettingsManager {

    /** Told when the month to show changes. */
    public interface OnShowTimeChangedListener {
        void onShowTimeChanged(String time);
    }

    private boolean mCanDayClick = true;
    private OnShowTimeChangedListener mListener;

    public SettingsManager(OnShowTimeChangedListener listener) {
        mListener = listener;
    }

    public void setCanDayClick(boolean canDayClick) {
        mCanDayClick = canDayClick;
    }

    public boolean isCanDayClick() {
        return mCanDayClick;
    }

    public void setSelectShowTime(String time) {
        if (mListener != null) {
            mListener.onShowTimeChanged(time);
        }
    }
}
