/*
 * Payment contract. init returns a PayService, and createActivityPayWindow returns the PopupWindow
 * it builds for the activity and type string.
 */
package zalverio.com.utilscollection.inter;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * Payment, plugged in by the app through UtilsCollection.initPay.
 */
public interface PayService {

    PayService init();

    /**
     * Shows the pay-way window for an order.
     */
    PopupWindow createActivityPayWindow(Activity activity, String type);
}
