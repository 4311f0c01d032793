/*
 * Lets the user pick roles in a bottom dialog: at most one of dad or mother, and teacher on its
 * own. The picks live in mCurrentRole as codes, with slot 0 holding "1" for mother or "2" for dad,
 * slot 1 holding "3" for teacher, and null meaning no pick, and the selected state of the image
 * and text views mirrors those slots. setDialogData loads an earlier pair, and the close button
 * hands the array to setGetRole, calls the sure listener and dismisses.
 */
package com.zalverio.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.mine.R;

public class CheckRoleDialog extends Dialog {
    /**
     * Set only when the close button is pressed, and it is the same array object as mCurrentRole,
     * so later taps also change what callers read here.
     */
    public String[] getRole;
    private TextView mTv_dad, mTv_mother, mTv_teacher;
    private ImageView mIv_dad, mIv_mother, mIv_teacher;
    private Context mContext;
    /**
     * Only the constructor that takes a theme sets it; the other two leave it null, so the close
     * button then only stores the roles and dismisses.
     */
    OnSureClickListener mSureClickListener;
    /**
     * Always two slots, each holding a code or null.
     */
    private String[] mCurrentRole = new String[2];//0是父母1，是老师

    public CheckRoleDialog(Context context, int theme, OnSureClickListener listener) {
        super(context, theme);
        mContext = context;
        mSureClickListener = listener;
        init();
    }

    public CheckRoleDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CheckRoleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }


    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_role_check, null);
        mIv_dad = view.findViewById(R.id.iv_dad);
        mIv_mother = view.findViewById(R.id.iv_mother);
        mIv_teacher = view.findViewById(R.id.iv_teacher);
        mTv_dad = view.findViewById(R.id.role_dad);
        mTv_mother = view.findViewById(R.id.role_mother);
        mTv_teacher = view.findViewById(R.id.role_teaher);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir); // 设置窗口弹出动画
        WindowManager.LayoutParams p = window.getAttributes();
        //设置显示位置
        p.gravity = Gravity.BOTTOM;
        // The dialog wraps its content in height and fills the width.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);

        mIv_dad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a selected parent clears slot 0, and tapping an unselected one selects
                // it and clears the other parent, so the two never show as selected at once.
                if (mIv_dad.isSelected()) {
                    mCurrentRole[0] = null;
                    mIv_dad.setSelected(false);
                    mTv_dad.setSelected(false);
                } else {
                    mCurrentRole[0] = "2";
                    mIv_mother.setSelected(false);
                    mTv_mother.setSelected(false);
                    mIv_dad.setSelected(true);
                    mTv_dad.setSelected(true);

                }


            }
        });

        mIv_mother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIv_mother.isSelected()) {
                    mCurrentRole[0] = null;
                    mIv_mother.setSelected(false);
                    mTv_mother.setSelected(false);

                } else {
                    mCurrentRole[0] = "1";
                    mIv_dad.setSelected(false);
                    mTv_dad.setSelected(false);
                    mIv_mother.setSelected(true);
                    mTv_mother.setSelected(true);
                }

            }
        });

        // Teacher toggles on its own and never touches slot 0.
        mIv_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIv_teacher.isSelected()) {
                    mCurrentRole[1] = null;
                    mIv_teacher.setSelected(false);
                    mTv_teacher.setSelected(false);
                } else {
                    mCurrentRole[1] = "3";
                    mIv_teacher.setSelected(true);
                    mTv_teacher.setSelected(true);
                }
            }
        });


        view.findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live array is passed, not a copy, before the listener runs, so the listener
                // can read getRole at that point.
                setGetRole(mCurrentRole);
                if (mSureClickListener != null) {
                    mSureClickListener.onSureClick();
                }
                dismiss();
            }
        });

    }

    public void setDialogData(String[] oldRole) {
        // A null array leaves the current picks as they are; a non-null one has to have at least
        // two items, since both are read.
        if (oldRole == null) return;
        mCurrentRole[0] = oldRole[0];
        mCurrentRole[1] = oldRole[1];
        // Any slot-0 value other than "1" or "2" is cleared to null; for example "5" leaves both
        // parents unselected.
        if (mCurrentRole[0] != null && "1".equals(mCurrentRole[0])) {
            mCurrentRole[0] = "1";
            mIv_dad.setSelected(false);
            mTv_dad.setSelected(false);
            mIv_mother.setSelected(true);
            mTv_mother.setSelected(true);
        } else if (mCurrentRole[0] != null && "2".equals(mCurrentRole[0])) {
            mCurrentRole[0] = "2";
            mIv_mother.setSelected(false);
            mTv_mother.setSelected(false);
            mIv_dad.setSelected(true);
            mTv_dad.setSelected(true);
        } else {
            mCurrentRole[0] = null;
            mIv_dad.setSelected(false);
            mTv_dad.setSelected(false);
            mIv_mother.setSelected(false);
            mTv_mother.setSelected(false);
        }

        // Any non-empty slot-1 value is turned into "3" and selects teacher, for example "x"
        // becomes "3"; null or an empty string clears it.
        if (mCurrentRole.length > 1 && !TextUtils.isEmpty(mCurrentRole[1])) {
            mCurrentRole[1] = "3";
            mIv_teacher.setSelected(true);
            mTv_teacher.setSelected(true);
        } else {
            mCurrentRole[1] = null;
            mIv_teacher.setSelected(false);
            mTv_teacher.setSelected(false);
        }

    }


    /**
     * Stores the reference as given, without copying it.
     */
    public void setGetRole(String[] getRole) {
        this.getRole = getRole;
    }

    public interface OnSureClickListener {
        void onSureClick();
    }
}
