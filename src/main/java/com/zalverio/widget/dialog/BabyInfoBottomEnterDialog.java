/*
 * A bottom sheet that reuses the course "more" layout as a menu, with delete, modify and share
 * labels and icons on the second, third and fourth views and the first view hidden. Each of the
 * four views sends its click to the matching method of OnItemCLickListener, passing this dialog so
 * the listener can close it. showDialog stores the listener, builds the content and window
 * settings again, and shows the dialog. Taps made before a listener is set are ignored.
 */
package com.zalverio.widget.dialog;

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

import com.base.basesdk.data.response.Course;
import com.zalverio.R;
import com.zalverio.utils.DimenUtils;

public class BabyInfoBottomEnterDialog extends Dialog implements View.OnClickListener {
    /**
     * tv_1 to tv_4 follow the layout's slots in order: report, record, offline and share.
     */
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    protected OnItemCLickListener mListener;
    private Context mContext;
    private Course mData;

    /**
     * Views are built during construction, so the dialog has content even before showDialog is
     * called.
     */
    public BabyInfoBottomEnterDialog(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    /**
     * Stores the course and builds the views in the same way as the other constructor.
     */
    public BabyInfoBottomEnterDialog(Context context, Course data, boolean shouldShowReport) {
        super(context);
        this.mContext = context;
        mData = data;
        initViews();
    }

    protected void initViews() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_course_more, null);
        tv_1 = (TextView) v.findViewById(R.id.tv_dialog_course_more_report);
        tv_2 = (TextView) v.findViewById(R.id.tv_dialog_course_more_record);

        tv_3 = (TextView) v.findViewById(R.id.tv_dialog_course_more_offline);

        tv_4 = (TextView) v.findViewById(R.id.tv_dialog_course_more_share);

        // The labels, text styles and top icons of these three views are set in code, so these
        // values replace whatever the layout declares for them.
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

        // Puts a 13 dp gap between each top icon and its label.
        tv_2.setCompoundDrawablePadding(DimenUtils.dp2px(13));
        tv_3.setCompoundDrawablePadding(DimenUtils.dp2px(13));
        tv_4.setCompoundDrawablePadding(DimenUtils.dp2px(13));

        // The first slot is hidden, so the menu shows three actions, though its click handler is
        // still attached.
        tv_1.setVisibility(View.GONE);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        setContentView(v);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Bottom-aligned, full screen width, 136 dp tall and slightly translucent, using the popup
     * animation style.
     */
    protected void windowDeploy() {
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.anim_popup_dir);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.BOTTOM; // 设置重力
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.dp2px(136);
        mWindow.setAttributes(wl);
    }

    /**
     * Inflates a fresh view that replaces the one set by the constructor. The new views get this
     * dialog as their click handler, so the listener stored here receives their taps.
     */
    public void showDialog(OnItemCLickListener listener) {
        this.mListener = listener;
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. Ids other than the four listed here do nothing, and each case
        // does nothing while mListener is null.
        switch (view.getId()) {
            case R.id.tv_dialog_course_more_report:
                if (mListener != null) {
                    mListener.onFirstItemClick(this);
                }
                break;
            case R.id.tv_dialog_course_more_record:
                if (mListener != null) {
                    mListener.onSecondItemClick(this);
                }
                break;
            case R.id.tv_dialog_course_more_offline:
                if (mListener != null) {
                    mListener.onThirdItemClick(this);
                }
                break;
            case R.id.tv_dialog_course_more_share:
                if (mListener != null) {
                    mListener.onForthItemClick(this);
                }
                break;
        }
    }

    /**
     * 条目按钮点击事件监听器
     */
    public interface OnItemCLickListener {
        /**
         * Each callback receives the dialog itself. onClick does not dismiss it, so the listener
         * decides whether to close it.
         */
        public void onFirstItemClick(BabyInfoBottomEnterDialog baseDialog);

        public void onSecondItemClick(BabyInfoBottomEnterDialog baseDialog);

        public void onThirdItemClick(BabyInfoBottomEnterDialog baseDialog);

        public void onForthItemClick(BabyInfoBottomEnterDialog baseDialog);
    }
}
