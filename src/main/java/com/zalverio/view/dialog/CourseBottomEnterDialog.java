/*
 * Shows a full-width bottom sheet of up to four items, using a layout id the caller supplies.
 * showDialog stores the listener, inflates and wires the views, sizes the window and shows it. One
 * shared click listener maps each view id to one of the four callbacks and passes this dialog, so
 * the caller can dismiss it. Clicking an item does not dismiss the dialog by itself.
 */
package com.zalverio.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.util.ScreenUtils;

public class CourseBottomEnterDialog extends AudioBottomEnterDialog {
    /**
     * Each method belongs to one item view id, first to fourth, in the order initViews wires them.
     */
    public interface OnItemCLickListener {
        public void onFirstItemClick(AudioBottomEnterDialog dialog);

        public void onSecondItemClick(AudioBottomEnterDialog dialog);

        public void onThirdItemClick(AudioBottomEnterDialog dialog);

        public void onForthItemClick(AudioBottomEnterDialog dialog);
    }

    protected OnItemCLickListener mListener;

    public CourseBottomEnterDialog(Context context) {
        super(context);
    }

    public void showDialog(int viewId, boolean showReport,
            OnItemCLickListener listener) {
        // Stored before initViews so the click handler, which reads mListener at click time, sees
        // it. A null listener makes every click do nothing.
        this.mListener = listener;
        initViews(viewId, showReport);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.show();
    }

    TextView tv_1, tv_2, tv_3, tv_4;

    /**
     * @category 初始化控件
     */
    protected void initViews(int viewId, boolean showReport) {
        // The inflated layout must contain all four ids. If any is missing, findViewById returns
        // null and the setVisibility or setOnClickListener call on it throws NullPointerException.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(viewId, null);
        tv_1 = (TextView) v
                .findViewById(R.id.tv_dialog_course_more_report);
        tv_2 = (TextView) v
                .findViewById(R.id.tv_dialog_course_more_record);
        tv_3 = (TextView) v
                .findViewById(R.id.tv_dialog_course_more_offline);
        tv_4 = (TextView) v
                .findViewById(R.id.tv_dialog_course_more_share);
        // With showReport false the first item is GONE, so it takes no space and cannot be
        // clicked.
        if (showReport) {
            tv_1.setVisibility(View.VISIBLE);
        } else {
            tv_1.setVisibility(View.GONE);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.tv_dialog_course_more_report:
                    if (mListener != null) {
                        mListener.onFirstItemClick(CourseBottomEnterDialog.this);
                    }
                    break;
                case R.id.tv_dialog_course_more_record:
                    if (mListener != null) {
                        mListener
                                .onSecondItemClick(CourseBottomEnterDialog.this);
                    }
                    break;
                case R.id.tv_dialog_course_more_offline:
                    if (mListener != null) {
                        mListener.onThirdItemClick(CourseBottomEnterDialog.this);
                    }
                    break;
                case R.id.tv_dialog_course_more_share:
                    if (mListener != null) {
                        mListener.onForthItemClick(CourseBottomEnterDialog.this);
                    }
                    break;
                }
            }
        };
        tv_1.setOnClickListener(listener);
        tv_2.setOnClickListener(listener);
        tv_3.setOnClickListener(listener);
        tv_4.setOnClickListener(listener);
        setContentView(v);
    }

    /**
     * Docks the window at the bottom, spanning the screen width at a fixed 136 dp height, with the
     * popup animation style. The transparent background leaves only the layout's own drawing
     * visible.
     */
    @Override
    protected void windowDeploy() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.BOTTOM;
        wl.width = ScreenUtils.getScreenWidth();
        wl.height = ScreenUtils.dp2px(136);
        window.setAttributes(wl);
    }
}
