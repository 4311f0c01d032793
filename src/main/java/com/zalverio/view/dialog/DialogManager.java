/*
 * Lazily created singleton that builds, shows and returns the app's dialogs, each with the
 * BaseDialogTheme style. It keeps no state beyond the instance, so every call makes a fresh
 * dialog. The returned reference is what the caller uses to dismiss it later.
 */
package com.zalverio.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalverio.R;
import com.zalverio.reponse.Attachment;
import com.zalverio.reponse.Mission;

public class DialogManager {
    private static DialogManager instance;

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    public Dialog showTimerDialog(Context context, String type, TimerDialog.OnTimeEnd listener) {
        TimerDialog dialog = new TimerDialog(context, R.style.BaseDialogTheme, type, listener);
        dialog.show();
        return dialog;
    }

    public Dialog showTaskDialog(Context context, Mission mission, TaskDialog.OnClickTaskClick mOnClickTaskClick) {
        TaskDialog dialog = new TaskDialog(context, R.style.BaseDialogTheme, mission, mOnClickTaskClick);
        dialog.show();
        return dialog;
    }

    public Dialog showAttachmentDialog(Context context, Attachment mattachment) {
        // No callback is offered here; null goes to the dialog's fourth constructor argument.
        AttachmentDialog dialog = new AttachmentDialog(context, R.style.BaseDialogTheme, mattachment, null);
        dialog.show();
        return dialog;
    }

    public Dialog showRemindDialog(Context mContext, RemindDialog.OnClickClickOK mOnClickClickOK) {
        RemindDialog dialog = new RemindDialog(mContext, R.style.BaseDialogTheme, mOnClickClickOK);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the concrete UnlockDialog type rather than Dialog, so callers can reach its own
     * methods.
     */
    public UnlockDialog showUnlockDialog(Context mContext) {
        UnlockDialog dialog = new UnlockDialog(mContext, R.style.BaseDialogTheme);
        dialog.show();
        return dialog;
    }
}
