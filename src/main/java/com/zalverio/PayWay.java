/*
 * Adapts PayService to a popup built by PayPopupWindowHelper. createActivityPayWindow builds the
 * window for the given type and shows it at the bottom of the activity's decor view. init just
 * returns this instance.
 */
package com.zalverio;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalverio.helper.PayPopupWindowHelper;

import zalverio.com.utilscollection.inter.PayService;

public class PayWay implements PayService {

    @Override
    public PopupWindow createActivityPayWindow(Activity activity, String type) {
        PopupWindow payPopupWindow = PayPopupWindowHelper.create(activity).createPayPopupWindow(type);
        // The show step is skipped if the window is already up or the activity is finishing. The
        // window is returned in every case, so the caller can still dismiss it.
        if (!payPopupWindow.isShowing() && !activity.isFinishing()) {
            payPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            payPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return payPopupWindow;
    }

    @Override
    public PayService init() {
        return this;
    }

}
