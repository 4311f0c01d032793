/*
 * Shows a full-screen, bottom-anchored dialog when a live session ends, reporting how long it
 * lasted and offering a button that opens the course comment screen. The constructor builds the
 * views first and then sizes the window, so setData can be called any time after construction to
 * fill in the duration text and wire the button with the course and section ids. Tapping outside
 * does not close it; only the close icon or the rate button does.
 */
package zalverio.com.course.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zalverio.com.course.CourseCommentActivity;
import zalverio.com.course.R;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * 直播结束评价Dialog
 */

public class EndCourseCommentDialog extends Dialog {
    protected Context mContext;
    private View imgClose;
    private TextView tvLiveTime, tvElevate;

    public EndCourseCommentDialog(Context context) {
        super(context, R.style.bg_transparent_dialog);
        mContext = context;
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(false);
    }

    protected void windowDeploy() {
        Window window = getWindow(); //得到对话框的窗口．
        window.setWindowAnimations(R.style.anim_popup_dir);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1.0f;//这句就是设置窗口里控件透明度的。0.0全透明。1.0不透明。
        wl.gravity = Gravity.BOTTOM;
        // Width and height take the full screen size, so with BOTTOM gravity the window spans the
        // whole display.
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.getScreenHeight();
        window.setAttributes(wl);
    }

    protected void initViews() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_comment, null);
        tvLiveTime = (TextView) rootView.findViewById(R.id.tv_live_time);
        tvElevate = (TextView) rootView.findViewById(R.id.tv_elevate);
        imgClose = rootView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps dismiss from running on a dialog that is no longer shown.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(rootView);
    }

    public void setData(String liveTimeInMinute, final String course_id, final String section_id) {
        // The minutes value is inserted as given, without parsing; for example "45" produces the
        // message ending in 45 followed by the minutes word.
        String liveTime = "直播已结束，时长为" + liveTimeInMinute + "分钟";
        tvLiveTime.setText(liveTime);

        tvElevate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CourseCommentActivity.class);
                intent.putExtra("it_course_id", course_id);
                intent.putExtra("it_section_id", section_id);
                // The activity is started from the dialog's context before dismissing, and the two
                // ids travel under the keys it_course_id and it_section_id.
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }
}
