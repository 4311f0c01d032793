/*
 * A progress dialog that back presses and outside touches cannot close, so only an explicit
 * dismiss ends it.
 */
package com.zalverio.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不可取消的加载弹框
 */

public class DialogLoading extends ProgressDialog {

    public DialogLoading(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogLabel(String label) {
        setMessage(label);
    }
}
