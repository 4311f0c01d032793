/*
 * Bottom sheet for entering a new group name. init inflates the layout, makes the cancel and empty
 * areas dismiss, keeps the confirm button enabled only while the input has text, and caps input at
 * 15 characters by removing the character before the cursor when it overflows. A confirm tap hands
 * the raw text to an OnCreateClickListener, which only the constructor taking a theme sets.
 * setDialogData can then change the title and the bottom spacer height.
 */
package com.zalverio.shelf.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.shelf.R;

import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

/**
 * 首页创建分组
 */
public class CreateDialog extends Dialog {
    private Context mContext;
    /**
     * Set only by the theme constructor; with the other constructors it stays null and confirm
     * taps do nothing.
     */
    private OnCreateClickListener mListener;
    private EditText ect_input;
    private TextView mTv_sure;
    private Activity mActivity;
    private TextView mTv_title;
    private TextView empty;
    private TextView tv_bottom;


    public CreateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    public CreateDialog(Context context, int themeResId, OnCreateClickListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = listener;
        init();
    }

    public CreateDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_create_pop, null);
        rootView.findViewById(R.id.tv_view_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ect_input = (EditText) rootView.findViewById(R.id.ect_input);
        mTv_sure = (TextView) rootView.findViewById(R.id.tv_view_popup_sure);
        mTv_title = (TextView) rootView.findViewById(R.id.tv_title);
        empty = (TextView) rootView.findViewById(R.id.empty);
        tv_bottom = (TextView) rootView.findViewById(R.id.tv_bottom);

        // Sets the button state before any typing; whitespace-only text counts as empty here.
        mTv_sure.setEnabled(ect_input.getText().toString().trim().length() > 0);
        //弹出软键盘
        SimpleSystemServiceUtils.showSoftInput(ect_input);
        ect_input.addTextChangedListener(new TextWatcher() {
            // Latest text captured in onTextChanged and read in afterTextChanged to test the
            // length limit.
            private CharSequence temp;//变化后的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the button is enabled for any non-empty text, spaces included.
                mTv_sure.setEnabled(s.length() > 0);
                //editText输入字数不能超过15个字符
                if (ect_input.getText().length() == 15) {
                    ToastUtils.showShort("分组名字数要在15个字符内");
                }
                selectionStart = ect_input.getSelectionStart();
                selectionEnd = ect_input.getSelectionEnd();
                // Over 15 characters, the one just before the selection start is removed; for
                // example typing a 16th character at the end leaves the selection at 16, so
                // delete(15, 16) drops that character.
                if (temp.length() > 15) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    ect_input.setText(s);
                    ect_input.setSelection(tempSelection);
                }
            }
        });
        empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();

            }
        });
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored; with one, this handler still does not
                // dismiss, leaving that to the listener.
                if (mListener == null) {
                    return;
                }
                // The untrimmed text is passed, so any leading or trailing spaces reach the
                // listener.
                String mCreate = ect_input.getText().toString();
                mListener.onCreateClick(mCreate);
            }
        };
        mTv_sure.setOnClickListener(mClickListener);

        // requestWindowFeature must come before setContentView, as in the other dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Height wraps the content so the sheet fits the input row and the bottom spacer.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * 设置页面数据
     */
    public void setDialogData(String title, Integer height) {
        // A null or empty title keeps the layout's own title.
        if (!TextUtils.isEmpty(title)) {
            mTv_title.setText(title);
        }

        // The height is in pixels; null leaves the spacer unchanged, and the cast needs
        // tv_bottom's parent to be a LinearLayout.
        if (height != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_bottom.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = height;
            tv_bottom.setLayoutParams(lp);
        }
    }

    /**
     * Receives the raw input text when confirm is tapped.
     */
    public interface OnCreateClickListener {
        public void onCreateClick(String categoryName);
    }

}
