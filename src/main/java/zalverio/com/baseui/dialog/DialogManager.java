/*
 * Builds alert, confirm, permission, countdown, wait and action-sheet dialogs from one stateless
 * singleton. Each method constructs a fresh dialog, configures it through chained builder calls
 * and returns it. The show*, createAlertDialog and most createSheetDialog methods also show it.
 * createInfo*, createConfirm*, createAlertTitle*, createShowDialog and the untitled String[] sheet
 * leave showing to the caller. The wait-dialog overloads all delegate to the Context-only form.
 */
package zalverio.com.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.dialog.WaitDialog;
import com.zalverio.widget.ios.ActionSheetDialog;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.baseui.R;

import java.util.ArrayList;

public class DialogManager {
    /**
     * Created lazily by getInstance; the class keeps no other state, so one instance serves every
     * context.
     */
    private static DialogManager instance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    /**
     * Like createInfoDialog plus setCancelable(false); returned unshown, so the caller must call
     * show().
     */
    public AlertDialog createInfoDialogUnCancel(Context context, CharSequence content, String negativeStr, View.OnClickListener negativeListener) {
        return new AlertDialog(context).builder().setMsg(content).setNegativeButton(negativeStr, negativeListener).setCancelable(false);
    }

    /**
     * Message plus a single negative button; returned unshown.
     */
    public AlertDialog createInfoDialog(Context context, CharSequence content, String negativeStr, View.OnClickListener negativeListener) {
        return new AlertDialog(context).builder().setMsg(content).setNegativeButton(negativeStr, negativeListener);
    }

    /**
     * Two-button variant where each label gets its own listener; note both labels come before both
     * listeners in the argument order. Returned unshown.
     */
    public AlertDialog createConfirmDialog(Context context, CharSequence content, String negativeStr,
                                           String positiveStr, View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        return new AlertDialog(context).builder().setMsg(content).
                setPositiveButton(positiveStr, positiveListener).setNegativeButton(negativeStr, negativeListener);
    }

    /**
     * Single positive button only, the same configuration as createShowDialog; returned unshown.
     */
    public AlertDialog createConfirmDialog(Context context, CharSequence content, String positiveStr, View.OnClickListener positiveListener) {
        return new AlertDialog(context).builder().setMsg(content).
                setPositiveButton(positiveStr, positiveListener);
    }


    /**
     * Passes null as the listener and shows at once; use the overload below to receive button
     * clicks.
     */
    public PermissionsDialog showPermissionsDialog(Context context, String rationale) {
        PermissionsDialog permissionsDialog = new PermissionsDialog(context, R.style.BaseDialogTheme, rationale, null);
        permissionsDialog.show();
        return permissionsDialog;
    }

    /**
     * Takes a CharSequence rationale, so styled text can be passed; shown before returning.
     */
    public PermissionsDialog showPermissionsDialog(Context context, CharSequence rationale, PermissionsDialog.OnButtonClickClick listener) {
        PermissionsDialog permissionsDialog = new PermissionsDialog(context, R.style.BaseDialogTheme, rationale, listener);
        permissionsDialog.show();
        return permissionsDialog;
    }

    /**
     * Showing a TimerDialog also starts its per-second countdown. The listener gets onTimeEnd on
     * expiry or onCancelClick on the cancel button. The return type is plain Dialog.
     */
    public Dialog showTimerDialog(Context context, CharSequence rationale, TimerDialog.OnTimeEnd listener) {
        TimerDialog permissionsDialog = new TimerDialog(context, R.style.BaseDialogTheme, rationale, listener);
        permissionsDialog.show();
        return permissionsDialog;
    }

    /**
     * The dialog is already showing via showWaitDialog(Context) when the image is applied.
     */
    public WaitDialog showWaitDialog(Context context, int drawableId) {
        WaitDialog waitDialog = showWaitDialog(context);
        waitDialog.setWaitImg(drawableId);
        return waitDialog;
    }

    /**
     * Same order as above: shown first, then the text is set.
     */
    public WaitDialog showWaitDialog(Context context, String message) {
        WaitDialog waitDialog = showWaitDialog(context);
        waitDialog.setWaitText(message);
        return waitDialog;
    }


    /**
     * Image is set before text, both after the dialog is shown.
     */
    public WaitDialog showWaitDialog(Context context, String message, int drawableId) {
        WaitDialog waitDialog = showWaitDialog(context);
        waitDialog.setWaitImg(drawableId);
        waitDialog.setWaitText(message);
        return waitDialog;
    }

    /**
     * Base overload that every other wait variant calls; uses the transparent dialog style and
     * shows immediately.
     */
    public WaitDialog showWaitDialog(Context context) {
        WaitDialog waitDialog = new WaitDialog(context, R.style.bg_transparent_dialog);
        waitDialog.show();
        return waitDialog;
    }

    /**
     * Shows immediately; only the positive button receives a listener, the negative one gets just
     * a label.
     */
    public AlertDialog createAlertDialog(Context context, CharSequence message, String positiveStr,
                                         String negativeStr, View.OnClickListener positiveListener) {
        AlertDialog alertDialog = new AlertDialog(context).builder().setMsg(message).setPositiveButton(positiveStr, positiveListener).
                setNegativeButton(negativeStr);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Same as the previous overload with a title added; note message comes before title in the
     * arguments.
     */
    public AlertDialog createAlertDialog(Context context, CharSequence message, String title, String positiveStr,
                                         String negativeStr, View.OnClickListener positiveListener) {
        AlertDialog alertDialog = new AlertDialog(context).builder().setTitle(title).setMsg(message).setPositiveButton(positiveStr, positiveListener).
                setNegativeButton(negativeStr);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Shows immediately with separate listeners for both buttons.
     */
    public AlertDialog createAlertDialog(Context context, CharSequence message, String positiveStr,
                                         String negativeStr, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        AlertDialog alertDialog = new AlertDialog(context).builder().setMsg(message).setPositiveButton(positiveStr, positiveListener).
                setNegativeButton(negativeStr, negativeListener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Title, message and one positive button; returned unshown.
     */
    public AlertDialog createAlertTitleDialog(Context context,
                                              CharSequence title, CharSequence message, String positiveStr,
                                              View.OnClickListener positiveListener) {
        return new AlertDialog(context).builder().setTitle(title).setMsg(message).setPositiveButton(positiveStr, positiveListener);

    }

    /**
     * Titled two-button version; returned unshown, unlike createAlertDialog.
     */
    public AlertDialog createAlertTitleDialog(Context context,
                                              CharSequence title, CharSequence message, String positiveStr,
                                              String negativeStr,
                                              View.OnClickListener positiveListener,
                                              View.OnClickListener negativeListener) {
        return new AlertDialog(context).builder().setTitle(title).setMsg(message).setPositiveButton(positiveStr, positiveListener).
                setNegativeButton(negativeStr, negativeListener);
    }


    /**
     * positiveStr is passed to setNegativeButton, so the single button is the negative one;
     * returned unshown.
     */
    public AlertDialog createAlertTitleCancelDialog(Context context,
                                                    CharSequence title, CharSequence message, String positiveStr) {
        return new AlertDialog(context).builder().setTitle(title).setMsg(message).
                setNegativeButton(positiveStr);
    }

    /**
     * Labels and listeners pair by index, so listener i handles button i, and every item uses the
     * Blue color. itemClickListeners needs at least buttons.size() entries or get throws
     * IndexOutOfBoundsException; extra listeners are ignored. Example: buttons [A, B] with
     * listeners [l0, l1] gives A→l0, B→l1. An empty list adds no items.
     */
    public ActionSheetDialog createSheetDialog(Context context, CharSequence title, ArrayList<String> buttons, ArrayList<ActionSheetDialog.OnSheetItemClickListener> itemClickListeners) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder();
        actionSheetDialog.setCancelable(false).setTitle(title).setCanceledOnTouchOutside(true);
        for (int i = 0; i < buttons.size(); i++) {
            actionSheetDialog.addSheetItem(buttons.get(i), ActionSheetDialog.SheetItemColor.Blue, itemClickListeners.get(i));
        }
        actionSheetDialog.show();
        return actionSheetDialog;
    }

    /**
     * Varargs form of the titled sheet; the listener array needs at least buttons.length entries
     * or ArrayIndexOutOfBoundsException is thrown.
     */
    public ActionSheetDialog createSheetDialog(Context context, CharSequence title, String[] buttons,
                                               ActionSheetDialog.OnSheetItemClickListener... itemClickListeners) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder();
        actionSheetDialog.setCancelable(false).setTitle(title).setCanceledOnTouchOutside(true);

        for (int i = 0; i < buttons.length; i++) {
            actionSheetDialog.addSheetItem(buttons[i], ActionSheetDialog.SheetItemColor.Blue, itemClickListeners[i]);
        }
        actionSheetDialog.show();
        return actionSheetDialog;
    }

    /**
     * Untitled varargs form; unlike the other sheets it is returned without show(), so the caller
     * must show it.
     */
    public ActionSheetDialog createSheetDialog(Context context, String[] buttons,
                                               ActionSheetDialog.OnSheetItemClickListener... itemClickListeners) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder();
        actionSheetDialog.setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < buttons.length; i++) {
            actionSheetDialog.addSheetItem(buttons[i], ActionSheetDialog.SheetItemColor.Blue, itemClickListeners[i]);
        }
        return actionSheetDialog;
    }

    /**
     * Untitled list form; shows immediately, with the same index pairing as the titled list form.
     */
    public ActionSheetDialog createSheetDialog(Context context, ArrayList<String> buttons,
                                               ArrayList<ActionSheetDialog.OnSheetItemClickListener> itemClickListeners) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder();
        actionSheetDialog.setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < buttons.size(); i++) {
            actionSheetDialog.addSheetItem(buttons.get(i), ActionSheetDialog.SheetItemColor.Blue, itemClickListeners.get(i));
        }
        actionSheetDialog.show();
        return actionSheetDialog;

    }

    /**
     * Same configuration as the one-listener createConfirmDialog; returned unshown.
     */
    public AlertDialog createShowDialog(Context context, CharSequence message, String positiveStr, View.OnClickListener positiveListener) {
        return new AlertDialog(context).builder().setMsg(message).
                setPositiveButton(positiveStr, positiveListener);
    }
}
