/*
 * Shows a login dialog made of a top icon, a content text, a row of three icons and two bottom
 * texts, and forwards each tap to one OnLoginDialogContextClick listener. The constructor stores
 * the content and listener, applies the cancel settings, then calls init. init inflates the
 * layout, fills in default images and strings, wires the six click handlers, sets the content view
 * and sizes the window. Handlers read the listener field at tap time, so setLoginListener can
 * replace it later. The public setters restyle the views after construction, which is safe because
 * init has already bound every view field.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;

public class LoginDialog extends Dialog {

    /**
     * Text given to the constructor; init applies it only when it is non-null, so passing null
     * keeps whatever text the layout defines.
     */
    private String mContent;

    /**
     * View fields are bound once in init, which the constructor always runs, so every setter below
     * can use them directly.
     */
    private ImageView iv_top;
    private ImageView iv_start;
    private ImageView iv_middle;
    private ImageView iv_end;
    private TextView tv_content;
    private TextView tv_bottom_left;
    private TextView tv_bottom_right;

    /**
     * Read on every tap rather than captured by the handlers, so a null here makes all taps do
     * nothing, and a later setLoginListener takes effect at the next tap.
     */
    private OnLoginDialogContextClick mLoginListener;

    /**
     * The order matters: mContent and the listener must be stored before init runs, because init
     * reads mContent to fill the content text.
     */
    public LoginDialog(Context context, String content, boolean touchOutSidecancelable, boolean cancelable, DialogInterface.OnCancelListener cancelListener, OnLoginDialogContextClick snsIconListerner) {
        super(context, R.style.dialog);
        mContent = content;
        mLoginListener = snsIconListerner;
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(touchOutSidecancelable);
        this.setOnCancelListener(cancelListener);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Inflating with a null root drops the layout params of the XML root, which is why the
        // lint warning is suppressed; the window size is set explicitly at the end of init
        // instead.
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_login, null);

        iv_top = (ImageView) v.findViewById(R.id.iv_dialog_login_top);
        iv_start = (ImageView) v.findViewById(R.id.iv_dialog_login_start);
        iv_middle = (ImageView) v.findViewById(R.id.iv_dialog_login_middle);
        iv_end = (ImageView) v.findViewById(R.id.iv_dialog_login_end);
        tv_content = (TextView) v.findViewById(R.id.tv_dialog_login_content);
        tv_bottom_left = (TextView) v
                .findViewById(R.id.tv_dialog_login_bottom_left);
        tv_bottom_right = (TextView) v
                .findViewById(R.id.tv_dialog_login_bottom_right);

        // These are only defaults for the three row icons and two bottom texts; the setStartIcon,
        // setBottomLeftText and similar setters can override them after construction. The top icon
        // gets no default here and keeps what the layout gives it.
        iv_start.setImageResource(R.drawable.qq);
        iv_middle.setImageResource(R.drawable.weibo);
        iv_end.setImageResource(R.drawable.wechat);
        tv_bottom_left.setText(R.string.login_dialog_bottom_left_1);
        tv_bottom_right.setText(R.string.login_dialog_bottom_right_1);

        if (mContent != null) {
            tv_content.setText(mContent);
        }

        // All six handlers follow the same pattern: check the listener for null at tap time, then
        // call the matching callback.
        iv_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginListener != null) {
                    mLoginListener.onIconTopClick();
                }
            }
        });

        iv_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginListener != null) {
                    mLoginListener.onIconStartClick();
                }
            }
        });

        iv_middle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginListener != null) {
                    mLoginListener.onIconMiddleClick();
                }
            }
        });

        iv_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginListener != null) {
                    mLoginListener.onIconEndClick();
                }
            }
        });

        tv_bottom_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginListener != null) {
                    mLoginListener.onTxtBottomLeftClick();
                }
            }
        });

        tv_bottom_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginListener != null) {
                    mLoginListener.onTxtBottomRightClick();
                }
            }
        });

        // The window is resized only after the content is set. Width comes from a dimension
        // resource already converted to pixels, and height wraps the content, replacing the size
        // the dialog theme would give.
        setContentView(v);
        Window w = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        params.width = getContext().getResources().getDimensionPixelSize(
                R.dimen.dialog_login_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(params);
    }

    /**
     * Replaces the listener passed to the constructor; null turns every tap into a no-op.
     */
    public void setLoginListener(OnLoginDialogContextClick mLoginListener) {
        this.mLoginListener = mLoginListener;
    }

    /***************** 上图标 ******************/

    public void setTopIcon(int resId) {
        // The three overloads for each icon take a resource id, a Bitmap or a Drawable and just
        // forward to the matching ImageView setter.
        this.iv_top.setImageResource(resId);
    }

    public void setTopIcon(Bitmap b) {
        this.iv_top.setImageBitmap(b);
    }

    public void setTopIcon(Drawable d) {
        this.iv_top.setImageDrawable(d);
    }

    /***************** 内容文字 、颜色、 大小******************/

    public void setContentText(int resId) {
        this.tv_content.setText(resId);
    }

    public void setContentText(String str) {
        this.tv_content.setText(str);
    }

    public void setContentTextColor(int color) {
        this.tv_content.setTextColor(color);
    }

    /**
     * The value is read as scaled pixels, so 14 becomes 14 times the display density times the
     * user's font scale in pixels.
     */
    public void setContentTextSize(int sp) {
        this.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /***************** 第一个图标 ******************/

    public void setStartIcon(int resId) {
        this.iv_start.setImageResource(resId);
    }

    public void setStartIcon(Bitmap b) {
        this.iv_start.setImageBitmap(b);
    }

    public void setStartIcon(Drawable d) {
        this.iv_start.setImageDrawable(d);
    }

    /***************** 第二个图标 ******************/

    public void setMiddleIcon(int resId) {
        this.iv_middle.setImageResource(resId);
    }

    public void setMiddleIcon(Bitmap b) {
        this.iv_middle.setImageBitmap(b);
    }

    public void setMiddleIcon(Drawable d) {
        this.iv_middle.setImageDrawable(d);
    }

    /***************** 第三个图标 ******************/

    public void setEndIcon(int resId) {
        this.iv_end.setImageResource(resId);
    }

    public void setEndIcon(Bitmap b) {
        this.iv_end.setImageBitmap(b);
    }

    public void setEndIcon(Drawable d) {
        this.iv_end.setImageDrawable(d);
    }

    /***************** 底部左边 ******************/

    public void setBottomLeftText(int resId) {
        this.tv_bottom_left.setText(resId);
    }

    public void setBottomLeftText(String str) {
        this.tv_bottom_left.setText(str);
    }

    public void setBottomLeftTextColor(int color) {
        this.tv_bottom_left.setTextColor(color);
    }

    public void setBottomLeftTextSize(int sp) {
        this.tv_bottom_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /***************** 底部右边 ******************/

    public void setBottomRightText(int resId) {
        this.tv_bottom_right.setText(resId);
    }

    public void setBottomRightText(String str) {
        this.tv_bottom_right.setText(str);
    }

    public void setBottomRightTextColor(int color) {
        this.tv_bottom_right.setTextColor(color);
    }

    public void setBottomRightTextSize(int sp) {
        this.tv_bottom_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * One callback per tappable view: top, start, middle and end icons, plus the bottom-left and
     * bottom-right texts. An implementer must supply all six.
     */
    public interface OnLoginDialogContextClick {

        void onIconTopClick();

        void onIconStartClick();

        void onIconMiddleClick();

        void onIconEndClick();

        void onTxtBottomLeftClick();

        void onTxtBottomRightClick();

    }

}
