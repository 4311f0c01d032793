/*
 * Shows a bottom sheet of four text buttons from the course-more layout, with the first one hidden
 * and the other three relabelled and restyled from the baby_info resources, and passes each click
 * to an OnItemCLickListener. initViews builds the content and windowDeploy sizes and places the
 * window; showDialog stores the listener, runs both again and then shows the dialog. Clicks are
 * matched by the layout's view ids, so the callback each button fires follows those ids, not the
 * new labels.
 */
package com.zalverio.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.utilscollection.op.DimenUtils;

public class BabyInfoBottomEnterDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    /**
     * Null until showDialog runs, so clicks before then are dropped.
     */
    protected OnItemCLickListener mListener;
    private Course mData;

    public interface OnItemCLickListener {
        void onFirstItemClick(BabyInfoBottomEnterDialog dialog);

        void onSecondItemClick(BabyInfoBottomEnterDialog dialog);

        void onThirdItemClick(BabyInfoBottomEnterDialog dialog);

        void onForthItemClick(BabyInfoBottomEnterDialog dialog);
    }


    public BabyInfoBottomEnterDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }


    public BabyInfoBottomEnterDialog(Context context, Course mData, boolean isOffline) {
        super(context);
        mContext = context;
        this.mData = mData;
        initViews();
    }


    /**
     * Inflates a new view on each call, so the tv fields always point at the latest inflation;
     * both the constructors and showDialog call it.
     */
    protected void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_course_more, null);
        tv_1 = view.findViewById(R.id.tv_dialog_course_more_report);
        tv_2 = view.findViewById(R.id.tv_dialog_course_more_record);
        tv_3 = view.findViewById(R.id.tv_dialog_course_more_offline);
        tv_4 = view.findViewById(R.id.tv_dialog_course_more_share);

        // tv_1 keeps the layout's own style, since it is hidden below.
        tv_2.setTextColor(Color.parseColor("#333333"));
        tv_3.setTextColor(Color.parseColor("#333333"));
        tv_4.setTextColor(Color.parseColor("#333333"));

        tv_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        tv_2.setText(R.string.baby_info_delete);
        tv_3.setText(R.string.baby_info_modify);
        tv_4.setText(R.string.baby_info_share);

        tv_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baby_info_del, 0, 0);
        tv_3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baby_info_modify, 0, 0);
        tv_4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baby_info_share, 0, 0);

        // dp2px turns 13 dp into pixels for the current screen density.
        tv_2.setCompoundDrawablePadding(DimenUtils.dp2px(13));
        tv_3.setCompoundDrawablePadding(DimenUtils.dp2px(13));
        tv_4.setCompoundDrawablePadding(DimenUtils.dp2px(13));

        // Hidden but still given the listener below; while it is GONE a tap cannot reach it, so
        // onFirstItemClick does not fire.
        tv_1.setVisibility(View.GONE);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        setContentView(view);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Places the window at the bottom, full screen width and 136 dp tall, at 0.95 alpha, with a
     * transparent background so only the layout's own shapes show.
     */
    protected void windowDeploy() {

        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir); // 设置窗口弹出动画
        //设置背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f;//设置窗口透明度
        //设置显示位置
        wl.gravity = Gravity.BOTTOM;
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.dp2px(136);
        window.setAttributes(wl);
    }

    /**
     * Views and window are built again before show, so any earlier view state is replaced on each
     * call.
     */
    public void showDialog(OnItemCLickListener onItemCLickListener) {
        mListener = onItemCLickListener;
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }


    @Override
    public void onClick(View v) {
        // The listener gets the dialog itself, and nothing here dismisses after a click, so the
        // listener decides whether to close it.
        int id = v.getId();
        if (id == R.id.tv_dialog_course_more_report) { //举报
            if (mListener != null) {
                mListener.onFirstItemClick(this);
            }
        } else if (id == R.id.tv_dialog_course_more_record) {
            if (mListener != null) {
                mListener.onSecondItemClick(this);
            }
        } else if (id == R.id.tv_dialog_course_more_offline) {
            if (mListener != null) {
                mListener.onThirdItemClick(this);
            }
        } else if (id == R.id.tv_dialog_course_more_share) { //分享
            if (mListener != null) {
                mListener.onForthItemClick(this);
            }
        }
    }
}
