/*
 * Shows a confirmation dialog, anchored to the bottom of the screen, for deleting a named item and
 * reports the confirm tap through subNext.delete. Each constructor runs init. init inflates the
 * layout, wires the close and delete views, and sizes the window to full width and 375 dp high.
 * setDialogData then puts the name into the title.
 */
package com.zalverio.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.utilscollection.op.DimenUtils;

public class DeleteBabyDialog extends Dialog {
    public interface subNext {
        void delete();
    }

    /**
     * Only the theme constructor sets this. With the other constructors the public field has to be
     * assigned before delete is tapped.
     */
    public subNext mSubmit;
    private Context mContext;
    private TextView delete;
    private TextView title;

    public DeleteBabyDialog(Context context, boolean cancelable,
                            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    public DeleteBabyDialog(Context context, int theme, subNext mSubmit) {
        super(context, theme);
        this.mContext = context;
        this.mSubmit = mSubmit;
        init();
    }

    public DeleteBabyDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }


    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_baby_delete,
                null);
        view.findViewById(R.id.close_bt).setOnClickListener(v -> dismiss());
        title = (TextView) view.findViewById(R.id.title);
        delete = (TextView) view.findViewById(R.id.delete);
        // Must come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.anim_popup_dir);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.height = DimenUtils.dp2px(375);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        window.setAttributes(wl);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so the callback decides what happens next.
                mSubmit.delete();
            }
        });
    }

    public void setDialogData(String name) {
        // Inserts the name into a fixed question that asks whether to delete it.
        title.setText("确定要删除" + name + "吗？");
    }
}
