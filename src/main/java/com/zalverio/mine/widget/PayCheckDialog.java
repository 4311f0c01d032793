/*
 * Shows a bottom-anchored sheet with a close button and two tappable rows, and passes a tap on
 * either row to an OnCheckClickListener. Every constructor stores the context and then runs
 * init(). init() inflates the layout, wires the clicks and sizes the window to full width and 240
 * dp tall at the bottom of the screen. Only the constructor that takes a listener sets one; with
 * the other two, row taps do nothing because each handler checks for null first.
 */
package com.zalverio.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalverio.mine.R;

import zalverio.com.utilscollection.op.DimenUtils;

public class PayCheckDialog extends Dialog {

    /**
     * init() reads this to inflate the layout, so every constructor assigns it before calling
     * init().
     */
    private Context mContext;
    private RelativeLayout rl_wechat;
    private RelativeLayout rl_alipay;
    private OnCheckClickListener mOnCheckClickListener;

    public PayCheckDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    public PayCheckDialog(@NonNull Context context, int themeResId, OnCheckClickListener onCheckClickListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mOnCheckClickListener = onCheckClickListener;
        init();
    }

    public PayCheckDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * requestWindowFeature has to run before setContentView, because the platform rejects window
     * features requested after content is set. The window attributes are then read, edited and
     * written back with setAttributes so that gravity, height and width take effect together.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_check, null);
        view.findViewById(R.id.close_bt).setOnClickListener((View v) -> dismiss());
        rl_wechat=(RelativeLayout) view.findViewById(R.id.rl_wechat);
        rl_alipay=(RelativeLayout) view.findViewById(R.id.rl_alipay);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.height = DimenUtils.dp2px(240);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null when the dialog was built with a constructor that takes
                // none, and then the tap is ignored.
                if (mOnCheckClickListener != null) {
                    mOnCheckClickListener.onCheckWechat();
                }
            }
        });
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckClickListener != null) {
                    mOnCheckClickListener.onCheckAlipay();
                }
            }
        });
    }

    /**
     * Callback for the two rows. Each method is called once per tap on its row, and the tap does
     * not dismiss the dialog, so the implementer decides when to close it.
     */
    public interface OnCheckClickListener {
        void onCheckWechat();

        void onCheckAlipay();
    }
}
