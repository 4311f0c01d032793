/*
 * Shows a two-button dialog from an inflated layout, with an optional title. Both constructors
 * store the context, title and callback, then call init. init finds the views, routes each
 * button's clicks to one callback method, and sets the window's animation, transparent background
 * and size. Because init runs inside the constructor, setLeftText and setRightText can be called
 * any time after construction.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

public class ExitDialog extends Dialog {
    private Context mContext;
    private View viewDialog;
    private TextView mTitle;
    private String title;

    private TextView tv_botton;
    private TextView tv_botton2;

    /**
     * May be null. Then both buttons ignore clicks.
     */
    private OnButtonClickClick mOnButtonClickClick;

    public ExitDialog(Context context, String title, OnButtonClickClick mOnButtonClickClick) {
        super(context);
        mContext = context;
        this.title = title;
        this.mOnButtonClickClick = mOnButtonClickClick;
        init();
    }

    public ExitDialog(Context context, int themeResId,
                      String title, OnButtonClickClick mOnButtonClickClick) {
        super(context, themeResId);
        mContext = context;
        this.title = title;
        this.mOnButtonClickClick = mOnButtonClickClick;
        init();
    }

    private void init() {
        viewDialog = LayoutInflater.from(mContext).inflate(R.layout.exit_dialog, null);

        mTitle = (TextView) viewDialog.findViewById(R.id.title);

        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        tv_botton = (TextView) viewDialog.findViewById(R.id.tv_botton);
        tv_botton2 = (TextView) viewDialog.findViewById(R.id.tv_botton2);

        // Neither handler dismisses the dialog, so the callback must close it if it should go
        // away.
        tv_botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonClickClick != null) {
                    mOnButtonClickClick.onClickLeft();
                }
            }
        });
        tv_botton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonClickClick != null) {
                    mOnButtonClickClick.onClickRight();
                }
            }
        });

        setContentView(viewDialog);
        Window dialogWindow = getWindow();//获得窗体，可在窗体上进行设置，可覆盖theme的设置
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);//设置弹出和消失动画
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//去掉theme的白色四边的框
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获得窗体的属性
        //定义dialog宽高
        lp.width = ScreenUtils.getScreenWidth(mContext) - (DimenUtils.dp2px(30) * 2);
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

        // The edited attributes are written back here so the window applies the new size.
        dialogWindow.setAttributes(lp);//设置窗体的属性
    }

    /**
     * onClickLeft fires for tv_botton and onClickRight for tv_botton2.
     */
    public interface OnButtonClickClick {
        void onClickLeft();

        void onClickRight();
    }

    public void setLeftText(String text){
        tv_botton.setText(text);
    }

    public void setRightText(String text){
        tv_botton2.setText(text);
    }
}
