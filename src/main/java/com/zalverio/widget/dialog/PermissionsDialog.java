/*
 * Shows a dialog that tells the user where in system settings to grant one permission, chosen by
 * matching the title argument against the public key strings. Both constructors store the
 * Activity, title and callback, then run init, which inflates the layout, picks the message, wires
 * the two buttons and sizes the window. The left button only closes the dialog. The right one asks
 * PermissionUtils to open the settings page before closing. In both cases the OnButtonClickClick
 * listener, if set, is told afterwards. setLeftText and setRightText work any time after
 * construction, since init has already looked up both buttons.
 */
package com.zalverio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.manager.PermissionUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

/**
 * 权限提示的dialog，引导用户到设置页面开启权限
 */

public class PermissionsDialog extends Dialog {
    /**
     * Key strings compared by equals against the title in init; they are public and non-final, so
     * reassigning one changes which title matches it.
     */
    public static String CALL_PHONE = "call_phone";
    /***
     * 相机或摄像头权限
     */
    public static String CameraPermissions = "CameraPermissions";
    /***
     * 录音或麦克风权限
     */
    public static String RecordAudioPermissions = "RecordAudioPermissions";
    /***
     * 手机存储权限
     */
    public static String WriteExternalStoragePermissions = "WriteExternalStoragePermissions";
    /***
     * 定位权限
     */
    public static String AccessFineLocationPermissions = "accessfinelocationpermissions";
    /***
     * 通知权限
     */
    public static String AccessNotificationPermissions = "accessnotificationpermissions";
    /***
     * 安装权限
     */
    public static String REQUEST_INSTALL_PACKAGES = "REQUEST_INSTALL_PACKAGES";
    /**
     * Inserted into every message in init, both as a segment of the settings path and as the
     * subject that is granted the permission.
     */
    private final static String APP_NAME = "孩宝小镇";
    private CharSequence title = "";
    /**
     * Passed to PermissionUtils.toSetPermissionsPager and ScreenUtils.getScreenWidth, and used to
     * inflate the layout.
     */
    private Activity mContext;
    private View viewDialog;
    private TextView mTitle;
    private TextView tv_botton;
    private TextView tv_botton2;
    private OnButtonClickClick mOnButtonClickClick;

    /**
     * context must be an Activity, or the cast throws ClassCastException; title must be non-null
     * because init calls equals on it.
     */
    public PermissionsDialog(Context context, CharSequence title, OnButtonClickClick onButtonClickClick) {
        super(context);
        mContext = (Activity) context;
        this.title = title;
        this.mOnButtonClickClick = onButtonClickClick;
        init();
    }

    public PermissionsDialog(Context context, int themeResId, CharSequence title, OnButtonClickClick onButtonClickFinish) {
        super(context, themeResId);
        mContext = (Activity) context;
        this.title = title;
        this.mOnButtonClickClick = onButtonClickFinish;
        init();
    }

    private void init() {

        viewDialog = LayoutInflater.from(mContext).inflate(R.layout.permissons_dialog_material, null);

        mTitle = viewDialog.findViewById(R.id.title);
        // A title matching none of the keys leaves the view with whatever text the layout gives
        // it; the notification key points to a different settings path from all the others.
        if (title.equals(CameraPermissions)) {
            mTitle.setText("请到“设置—应用管理—" + APP_NAME + "-权限管理”选项中，允许" + APP_NAME + "访问你的相机或摄像头");
        } else if (title.equals(RecordAudioPermissions)) {
            mTitle.setText("请到“设置—应用管理—" + APP_NAME + "-权限管理”选项中，允许" + APP_NAME + "访问你的录音或麦克风");
        } else if (title.equals(WriteExternalStoragePermissions)) {
            mTitle.setText("请到“设置—应用管理—" + APP_NAME + "-权限管理”选项中，允许" + APP_NAME + "访问你的手机存储");
        } else if (title.equals(AccessFineLocationPermissions)) {
            mTitle.setText("请到“设置—应用管理—" + APP_NAME + "-权限管理”选项中，允许" + APP_NAME + "访问你的手机定位");
        } else if (title.equals(CALL_PHONE)) {
            mTitle.setText("请到“设置—应用管理—" + APP_NAME + "-权限管理”选项中，允许" + APP_NAME + "访问你的电话");
        } else if (title.equals(AccessNotificationPermissions)) {
            mTitle.setText("请到“设置—通知和状态栏—通知管理-" + APP_NAME + "”选项中，允许" + APP_NAME + "显示通知");
        } else if (title.equals(REQUEST_INSTALL_PACKAGES)) {
            mTitle.setText("请到“设置—应用管理—" + APP_NAME + "-权限管理”选项中，允许" + APP_NAME + "应用内安装程序");
        }

        tv_botton = viewDialog.findViewById(R.id.tv_botton);
        tv_botton2 = viewDialog.findViewById(R.id.tv_botton2);
        tv_botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the dialog already
                // closed.
                PermissionsDialog.this.dismiss();
                if (mOnButtonClickClick != null) {
                    mOnButtonClickClick.onClickLeft();
                }
            }
        });
        tv_botton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 到设置页面
                PermissionUtils.toSetPermissionsPager(mContext);
                // Runs only after the settings page has been requested, so the dialog closes as
                // that screen comes up, and onClickRight is called last.
                PermissionsDialog.this.dismiss();
                if (mOnButtonClickClick != null) {
                    mOnButtonClickClick.onClickRight();
                }
            }
        });

        setContentView(viewDialog);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_anim_style);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Leaves 30 dp on each side: if dp2px(30) returns 90, a 1080 px wide screen gives a 900 px
        // wide dialog, while the height follows the content.
        attributes.width = ScreenUtils.getScreenWidth(mContext) - DimenUtils.dp2px(30.0F) * 2;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /***
     * 设置左边文字
     *
     * @param text
     */
    public void setLeftText(String text) {
        tv_botton.setText(text);
    }

    /***
     * 设置右边文字
     *
     * @param text
     */
    public void setRightText(String text) {
        tv_botton2.setText(text);
    }

    /**
     * Callback for the two buttons; in both cases the method runs after the dialog has been
     * dismissed.
     */
    public interface OnButtonClickClick {
        void onClickLeft();

        void onClickRight();
    }

}
