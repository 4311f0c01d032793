/*
 * Shows one mission, with its name as the title and an image picked by its type, plus a
 * go-complete button and a close button. Each constructor stores the context, callback and
 * mission, then calls init. init inflates the layout, wires both buttons, sets up the window and
 * finally calls setViews; setViews reads mMission, so that order is required. Go-complete only
 * notifies the callback and leaves the dialog open, while close dismisses it.
 */
package com.zalverio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.reponse.Mission;

public class TaskDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    private OnClickTaskClick mOnClickTaskClick;
    private Mission mMission;
    private Button goComplete;
    private ImageButton close_bt;
    private TextView title;
    private ImageView img;

    public interface OnClickTaskClick {
        void onGoCompleteClick();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_task, null);
        close_bt = (ImageButton) v.findViewById(R.id.close_bt);
        title = (TextView) v.findViewById(R.id.title);
        img = (ImageView) v.findViewById(R.id.img);
        goComplete = (Button) v.findViewById(R.id.go_complete);
        close_bt.setOnClickListener(this);
        goComplete.setOnClickListener(this);
        setContentView(v);
        // Outside taps do not close this dialog. Whether back cancels it still follows the
        // constructor's cancelable argument or the Dialog default.
        setCanceledOnTouchOutside(false); // 设置窗口是否可以通过点击Dialog外部来撤销
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style2); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setViews();
    }

    private void setViews() {
        // mMission and its type must be non-null, or equals throws NullPointerException. Types
        // other than "1", "2", "3" and "-1" leave the image as the layout defines it.
        if (mMission.getMission_type().equals("1")) {
            img.setImageResource(R.drawable.task_audio);
        } else if (mMission.getMission_type().equals("2")) {
            img.setImageResource(R.drawable.task_vodio);
        } else if (mMission.getMission_type().equals("3")) {
            img.setImageResource(R.drawable.task_pic);
        } else if (mMission.getMission_type().equals("-1")) {
            img.setImageResource(R.drawable.xiejilu);
        }
        // A null name is replaced by an empty string, so the title never keeps text from the
        // layout.
        if (mMission.getMission_name() != null) {
            title.setText(mMission.getMission_name());
        } else {
            title.setText("");
        }
    }

    public TaskDialog(Context context, boolean cancelable, OnCancelListener cancelListener, Mission mMission,
            OnClickTaskClick mOnClickTaskClick) {
        super(context, cancelable, cancelListener);
        mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mMission;
        init();
    }

    public TaskDialog(Context context, int theme, Mission mMission, OnClickTaskClick mOnClickTaskClick) {
        super(context, theme);
        mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mMission;
        init();
    }

    public TaskDialog(Context context, Mission mMission, OnClickTaskClick mOnClickTaskClick) {
        super(context);
        mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mMission;
        init();
    }

    /**
     * Adds nothing to Dialog.show; all setup already happened in the constructor.
     */
    @Override
    public void show() {

        super.show();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.go_complete:
            // The dialog stays open after this; closing it is left to the callback's owner or the
            // close button.
            if (mOnClickTaskClick != null)
                mOnClickTaskClick.onGoCompleteClick();

            break;
        case R.id.close_bt:
            if (isShowing())
                this.dismiss();
            break;

        default:
            break;
        }

    }

}
