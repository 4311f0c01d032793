/*
 * Shows a full-screen popup with a 24-hour hour and minute picker, set from an "hour:minute"
 * string, and reports the chosen time through SubMit. The constructor stores the context, callback
 * and time before initView inflates the layout, so bindViews can parse mTime and bindEvents can
 * wire the views it found. Tapping the top view or the close view, sliding the layout closed, or
 * confirming each ends in dismissDelay, which plays the slide-out animation and dismisses 150 ms
 * later. showAtLocation plays the matching slide-in. The pickers' divider is recoloured through
 * NumberPicker's private mSelectionDivider field.
 */
package com.zalverio.mine.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.zalverio.mine.R;
import com.zalverio.widget.SildingFinishVerticalLayout;

import zalverio.com.utilscollection.op.DimenUtils;

import java.lang.reflect.Field;

public class CheckTimeWindow extends PopupWindow {

    private View mLlContent;
    private TimePicker timePicker;
    private RelativeLayout tv_confirm;
    private SildingFinishVerticalLayout mSildingFinishLayout;
    private View touchView;
    private View topView;

    private Context mContext;
    /**
     * Expected as "hour:minute" with numeric parts, for example "08:30". bindViews parses it once.
     */
    private String mTime;

    /**
     * Receives the picker values on confirm. The hour is in 0–23 because the picker is put in
     * 24-hour mode.
     */
    public interface SubMit {
        void submit(int hour, int minute);
    }

    private SubMit mSubmit;

    public CheckTimeWindow(Context context, SubMit submitCallback, String time) {
        // MATCH_PARENT in both directions makes the popup as large as the area it is shown in.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mSubmit = submitCallback;
        mTime = time;
        // Must run after the fields are assigned, because bindViews reads mTime and the listeners
        // use mSubmit and mContext.
        this.initView(context);
    }

    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.check_time_pop, null);

        setContentView(view);

        this.bindViews(view);

        this.bindEvents(view);
    }


    protected void bindViews(View view) {
        mSildingFinishLayout = (SildingFinishVerticalLayout) view.findViewById(R.id.sildingFinishLayout);
        topView = view.findViewById(R.id.tv_view_popup_app_top);
        mLlContent = view.findViewById(R.id.ll_content);
        timePicker = (TimePicker) view.findViewById(R.id.dp_time_picker);
        touchView = view.findViewById(R.id.colse_bt);
        tv_confirm = (RelativeLayout) view.findViewById(R.id.tv_dialog_time_picker_confirm);
        timePicker.setIs24HourView(true);
        setPicker(timePicker);
        // Example: "08:30" splits into ["08", "30"], which sets hour 8 and minute 30. A string
        // with no ':' or with non-numeric parts throws while the popup is being constructed.
        String[] split = mTime.split(":");
        // setHour and setMinute exist only from API 23. Older releases use the deprecated
        // setCurrentHour and setCurrentMinute, which take an Integer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            timePicker.setHour(Integer.parseInt(split[0]));
            timePicker.setMinute(Integer.parseInt(split[1]));
        } else {
            timePicker.setCurrentHour(Integer.parseInt(split[0]));
            timePicker.setCurrentMinute(Integer.parseInt(split[1]));
        }
    }


    protected void bindEvents(View view) {
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelay();
            }
        });

        mSildingFinishLayout.setTouchView(touchView);

        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                dismissDelay();
            }
        });

        touchView.setTag(true);

        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelay();
            }
        });

        // Reads the picker with the same API-level split as bindViews, passes the values to
        // mSubmit and then closes. The callback runs before the exit animation starts.
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            private int minute;
            private int hour;

            @Override
            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                mSubmit.submit(hour, minute);
                dismissDelay();
            }
        });
    }

    /**
     * 返回popupwindow退出动画
     */
    public void dismissDelay() {
        // With no content view this method does nothing, and that includes not dismissing the
        // popup.
        if (mLlContent != null) {
            Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
            mLlContent.startAnimation(slideIn);
            // The 150 ms delay lets the slide-out animation play before the window, and the
            // content with it, is removed.
            mLlContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 150);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 开始执行进入动画
        if (mLlContent != null) {
            // The enter animation is set on the content before the popup is shown, so it plays
            // when the content first draws.
            Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
            mLlContent.startAnimation(slideIn);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Looks up the framework's internal "hour" and "minute" view ids through the system resources
     * and finds those NumberPickers inside the TimePicker. This relies on the platform's
     * TimePicker layout using those ids.
     */
    private void setPicker(TimePicker picker) {
        Resources system = Resources.getSystem();
        int hour_numberPicker_id = system.getIdentifier("hour", "id", "android");
        int minute_numberPicker_id = system.getIdentifier("minute", "id", "android");

        NumberPicker hour_numberPicker = (NumberPicker) picker.findViewById(hour_numberPicker_id);
        NumberPicker minute_numberPicker = (NumberPicker) picker.findViewById(minute_numberPicker_id);
        setNumberPickerDivider(hour_numberPicker);
        setNumberPickerDivider(minute_numberPicker);
    }

    /**
     * 设置NumberPicker的控件大小
     */
    private void resizeDatePicker(NumberPicker numberPicker) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dp2px(120), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        numberPicker.setLayoutParams(params);
    }

    /**
     * 设置滚轮字体的大小
     */
    private void setNumberPickerTextSize(NumberPicker numberPicker) {
        //获取对象的个数
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            //获取到控件
            View child = numberPicker.getChildAt(i);
            try {
                Field selectorWheelPaintField = numberPicker.getClass()
                        .getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                //改变字体大小
                ((Paint) selectorWheelPaintField.get(numberPicker)).setTextSize(DimenUtils.sp2px(18));
                ((EditText) child).setTextSize(DimenUtils.sp2px(15));
                //滚轮控件更新
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
                Log.w("setColor", e);
            } catch (IllegalAccessException e) {
                Log.w("setColor", e);
            } catch (IllegalArgumentException e) {
                Log.w("setColor", e);
            }
        }
    }

    private EditText findEditText(NumberPicker np) {
        if (null != np && np.getChildCount() > 0) {
            for (int i = 0; i < np.getChildCount(); i++) {
                View child = np.getChildAt(i);
                if (child instanceof EditText) {
                    return (EditText) child;
                }
            }

        }
        return null;
    }

    /**
     * 修改NumberPicker分割线的颜色值
     */
    private void setNumberPickerDivider(NumberPicker numberPicker) {
        //获取对象的个数
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // Replaces NumberPicker's private mSelectionDivider drawable with a solid
                // bg_line_gray ColorDrawable and redraws. If the field is missing or not
                // accessible on a platform version, the exception is swallowed and the default
                // divider stays.
                Field selectionDivider =
                        numberPicker.getClass().getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                selectionDivider.set(numberPicker, new
                        ColorDrawable(mContext.getResources().getColor(R.color.bg_line_gray)));
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
