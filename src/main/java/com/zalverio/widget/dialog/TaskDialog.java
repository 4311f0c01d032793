/*
 * Shows one Mission in a dialog: an icon chosen by mission type, and the mission name as the
 * title. The complete button forwards to OnClickTaskClick and leaves the dialog open; the close
 * button dismisses it. Each constructor stores the mission before init(), because init() ends by
 * calling setViews(), which reads it. The mission and its type must be non-null.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.basesdk.data.response.Mission;
import com.zalverio.R;

/**
 * 任务窗口
 */
public class TaskDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageButton close_bt;
    private TextView title;
    private Button goComplete;
    private Mission mMission;
    private ImageView img;
    private OnClickTaskClick mOnClickTaskClick;

    public TaskDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, Mission mMission, OnClickTaskClick mOnClickTaskClick) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        // Set before init(), which calls setViews() and reads mMission.
        this.mMission = mMission;
        init();
    }

    public TaskDialog(Context context, int theme, Mission mMission, OnClickTaskClick mOnClickTaskClick) {
        super(context, theme);
        this.mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mMission;
        init();
    }

    public TaskDialog(Context context, Mission mMission, OnClickTaskClick mOnClickTaskClick) {
        super(context);
        this.mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mMission;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_task, null);
        close_bt = (ImageButton) view.findViewById(R.id.close_bt);
        title = (TextView) view.findViewById(R.id.title);
        img = (ImageView) view.findViewById(R.id.img);
        goComplete = (Button) view.findViewById(R.id.go_complete);
        close_bt.setOnClickListener(this);
        goComplete.setOnClickListener(this);
        setContentView(view);
        // Outside touches do not close the dialog; the back key still does, unless the first
        // constructor was given cancelable false.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.dialog_anim_style2);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        setViews();
    }

    private void setViews() {
        // Type codes "1", "2", "3" and "-1" each select a drawable; any other value keeps the
        // layout's own image. getMission_type() must not return null, because equals is called on
        // it.
        if (mMission.getMission_type().equals("1")) {
            img.setImageResource(R.drawable.task_audio);
        } else if (mMission.getMission_type().equals("2")) {
            img.setImageResource(R.drawable.task_vodio);
        } else if (mMission.getMission_type().equals("3")) {
            img.setImageResource(R.drawable.task_pic);
        } else if (mMission.getMission_type().equals("-1")) {
            img.setImageResource(R.drawable.xiejilu);
        }
        // A null name shows an empty title instead of keeping the layout's placeholder text.
        if (mMission.getMission_name() != null) {
            title.setText(mMission.getMission_name());
        } else {
            title.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_complete:
                // Does not dismiss; the callback decides whether the dialog closes.
                if (mOnClickTaskClick != null) {
                    mOnClickTaskClick.onGoCompleteClick();
                }
                break;
            case R.id.close_bt://关闭
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    public interface OnClickTaskClick {
        void onGoCompleteClick();
    }

}
