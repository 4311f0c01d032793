/*
 * Builds and shows the app's dialogs from one shared instance that holds no other state. The
 * create* methods return a configured dialog that is not yet shown, so the caller must call
 * show(). The show* methods build a dialog with BaseDialogTheme, call show() at once, and return
 * it so the caller can keep or dismiss it. In the info and confirm dialogs, each button runs the
 * caller's listener with a null View and then dismisses the dialog.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Mission;
import com.base.basesdk.data.response.Section;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;

public class DialogManager {

    /**
     * Lazily created shared instance; it is the only state in the class.
     */
    private static DialogManager instance;

    private DialogManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Single-button dialog, returned unshown. The listener receives null instead of a View, so it
     * must not read its argument. The dialog is dismissed after the listener runs, and also when
     * the listener is null.
     */
    public Dialog createInfoDialog(Context context, final String content, final String btnStr, final View.OnClickListener listener) {
        final DialogInfo dialog = new DialogInfo(context);
        dialog.content(content).btnText(btnStr);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (listener != null) {
                    listener.onClick(null);
                }

                if (dialog != null)
                    dialog.dismiss();
            }
        });
        return dialog;
    }

    //显示视频上传窗口
    public UpdataVideoDialog showUpdataVideoDialog(Context mContext, UpdataVideoDialog.OnClickClickCancle mOnClickClickCancle) {
        // Uses BaseDialogTheme, passes the caller's cancel callback, and shows the dialog before
        // returning it.
        UpdataVideoDialog mUpdataVideoDialog = new UpdataVideoDialog(mContext, R.style.BaseDialogTheme, mOnClickClickCancle);
        mUpdataVideoDialog.show();
        return mUpdataVideoDialog;
    }

    /**
     * 创建带取消和确认按钮的Dialog
     */
    public Dialog createConfirmDialog(Context context, final String content, final String cancelBtnStr, final String okBtnStr,
                                      final View.OnClickListener cancelListener, final View.OnClickListener okListener) {
        // The first OnBtnClickL handles the cancel button and the second handles the ok button.
        // Each one calls its own listener with null, if set, and then dismisses. The dialog is
        // returned unshown.
        final DialogConfirm dialog = new DialogConfirm(context);
        dialog.content(content).btnText(cancelBtnStr, okBtnStr);
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      if (cancelListener != null) {
                                          cancelListener.onClick(null);
                                      }
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (okListener != null) {
                            okListener.onClick(null);
                        }
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * 提示检查相机权限
     */
    public void showCameraPermissionErrorDialog(Context context, View.OnClickListener listener) {
        // Goes through getInstance(), which is this same object. The dialog is shown at once and
        // not returned, so the caller cannot dismiss it later.
        DialogManager.getInstance().createInfoDialog(context, context.getString(R.string.please_check_your_camera_permission),
                context.getString(R.string.confirm), listener).show();
    }

    //显示提示窗口
    public Dialog showRemindDialog(Context mContext, RemindDialog.OnClickClickOK mOnClickClickOK) {
        RemindDialog mRemindDialog = new RemindDialog(mContext, R.style.BaseDialogTheme, mOnClickClickOK);
        mRemindDialog.show();
        return mRemindDialog;
    }

    //显示解锁窗口
    public UnlockDialog showUnlockDialog(Context mContext) {
        UnlockDialog mUnlockDialog = new UnlockDialog(mContext, R.style.BaseDialogTheme);
        mUnlockDialog.show();
        return mUnlockDialog;
    }

    //显示权限提示窗口
    public PermissionsDialog showPermissionsDialog(Context mContext, String content) {
        // Same as the three-argument overload, but passes a null button callback to
        // PermissionsDialog.
        PermissionsDialog mPermissionsDialog = new PermissionsDialog(mContext, R.style.BaseDialogTheme, content, null);
        mPermissionsDialog.show();
        return mPermissionsDialog;
    }

    /**
     * 显示权限提示窗口
     */
    public PermissionsDialog showPermissionsDialog(Context mContext, String content, PermissionsDialog.OnButtonClickClick mOnButtonClickClick) {
        PermissionsDialog mPermissionsDialog = new PermissionsDialog(mContext, R.style.BaseDialogTheme, content, mOnButtonClickClick);
        mPermissionsDialog.show();
        return mPermissionsDialog;
    }

    //显示退出窗口
    public ExitDialog showExitDialog(Context mContext, String content, ExitDialog.OnButtonClickClick mOnButtonClickClick) {
        ExitDialog mExitDialog = new ExitDialog(mContext, R.style.BaseDialogTheme, content, mOnButtonClickClick);
        mExitDialog.show();
        return mExitDialog;
    }

    /**
     * 显示任务窗口
     */
    public Dialog showTaskDialog(Context mContext, Mission mMission, TaskDialog.OnClickTaskClick mOnClickTaskClick) {
        TaskDialog mTaskDialog = new TaskDialog(mContext, R.style.BaseDialogTheme, mMission, mOnClickTaskClick);
        mTaskDialog.show();
        return mTaskDialog;
    }

    /**
     * 显示课程底部入口窗口
     */
    public Dialog showCourseBottomEnterDialog(Context mContext, Course course, boolean shouldShowReport, Section section) {
        // Forwards course, shouldShowReport and section unchanged to the dialog.
        CourseBottomEnterDialog mCourseBottomEnterDialog = new CourseBottomEnterDialog(mContext, R.style.BaseDialogTheme, course, shouldShowReport, section);
        mCourseBottomEnterDialog.show();
        return mCourseBottomEnterDialog;
    }

    /**
     * 显示定时窗口
     */
    public Dialog showTimerDialog(Context mContext, final String title, TimerDialog.OnTimeEnd mOnTimeEnd) {
        TimerDialog mTimerDialog = new TimerDialog(mContext, R.style.BaseDialogTheme, title, mOnTimeEnd);
        mTimerDialog.show();
        return mTimerDialog;
    }

    /**
     * Adds a negative button labelled btnCal with no listener of its own; listener is attached
     * only to the positive button. Returned without show().
     */
    public AlertDialog createShowDialog(Context mContext, final String contect, final String postiveStr, final String btnCal, final View.OnClickListener listener) {
        return new AlertDialog(mContext).builder().setMsg(contect)
                .setPositiveButton(postiveStr, listener)
                .setNegativeButton(btnCal);
    }

    /**
     * Positive button only; returned without show().
     */
    public AlertDialog createShowDialog(Context mContext, final String contect, final String postiveStr, final View.OnClickListener listener) {
        return new AlertDialog(mContext).builder().setMsg(contect)
                .setPositiveButton(postiveStr, listener);
    }
}
