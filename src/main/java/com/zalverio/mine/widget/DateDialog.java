/*
 * Shows a centred, full-screen dialog that holds a DatePicker and returns the chosen date as a
 * "yyyy-MM-dd" string through subNext. Every constructor ends in init. init inflates the layout
 * and recolours the picker dividers. It then sets the picker from mCurrentBirthday, or from today
 * when that is empty or cannot be parsed, wires cancel and confirm, and configures the window.
 * Callers can then limit the selectable range with setMinMaxTime and adjust the title and the
 * cancel button. These methods use views that init found, so they only work after construction.
 */
package com.zalverio.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.utilscollection.op.DimenUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateDialog extends Dialog {

    private DatePicker datePicker;
    private TextView titleTv;
    /**
     * Only the three-argument constructor sets this. With the other constructors the public field
     * has to be assigned before confirm is tapped.
     */
    public subNext mSubmit;
    private TextView tv_cancel;

    public interface subNext {
        void submit(String time);
    }

    private Context mContext;
    /**
     * Expected in yyyy-MM-dd form. The first two constructors leave it null, so init starts the
     * picker at today.
     */
    private String mCurrentBirthday;

    public DateDialog(Context context, boolean cancelable,
                      OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
        // Runs after init, which sets cancelable to true, so this constructor's argument is the
        // value that takes effect.
        setCancelable(cancelable);
    }

    public DateDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        init();
    }

    public DateDialog(Context context, String currentBirthday, subNext subSubmit) {
        super(context);
        this.mContext = context;
        // Assigned before init because init reads it to set the starting date.
        this.mCurrentBirthday = currentBirthday;
        this.mSubmit = subSubmit;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time_picker,
                null);
        datePicker = (DatePicker) view.findViewById(R.id.dp_dialog_time_picker);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        setDatePickerDividerColor(datePicker);
        Calendar calendar = Calendar.getInstance();
        // Null or empty input and parse failures both fall back to the current time, so the picker
        // always has a starting date.
        if (TextUtils.isEmpty(mCurrentBirthday)) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date parse = simple.parse(mCurrentBirthday);
                calendar.setTimeInMillis(parse.getTime());
            } catch (ParseException e) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                e.printStackTrace();
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePicker.init expects, so no adjustment is
        // needed.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, month, dayOfMonth);

        // With a null listener, changes are only read back when confirm is tapped.
        datePicker.init(year, month, dayOfMonth, null);

        tv_cancel = (TextView) view.findViewById(R.id.tv_dialog_time_picker_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_dialog_time_picker_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateDialog.this.dismiss();
            }
        });

        // Rebuilds a date from the picker's fields and formats it. Both use a zero-based month, so
        // month index 2 with day 5 formats as -03-05. The dialog stays open, and closing it is
        // left to the callback.
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Calendar instance = Calendar.getInstance();
                instance.set(year, month, day);

                Date time = instance.getTime();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                mSubmit.submit(simpleDateFormat.format(time));

            }
        });

        // requestWindowFeature has to come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.dialog);
        // The window background is transparent and the window fills the screen, so everything
        // visible comes from the inflated layout.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        window.setAttributes(wl);
    }

    /**
     * 设置DatePicker控件的大小.
     */
    private void resizeDatePicker(DatePicker datePicker) {
        //获取父类控件
        LinearLayout linearLayout = (LinearLayout) datePicker.getChildAt(0);
        linearLayout = (LinearLayout) linearLayout.getChildAt(0);
        //获取对象的个数
        int childCount = linearLayout.getChildCount();
        //遍历每个时间条目，设置控件大小
        for (int i = 0; i < childCount; i++) {
            NumberPicker child = (NumberPicker) linearLayout.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DimenUtils.dp2px(70), ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置控件大小
            params.setMargins(10, 0, 10, 0);

            child.setLayoutParams(params);
        }
    }

    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();

        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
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
     * Takes the DatePicker's first child and that child's first child as the row of spinners. For
     * each NumberPicker in the row it sets the private mSelectionDivider to an app_green drawable.
     * It relies on the spinner-style picker being built from those nested LinearLayouts.
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        // Divider changing:

        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);

        // 获取 mSpinners
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            View child = mSpinners.getChildAt(i);
            if (child instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) child;

                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                // The field is found by name among the declared fields, and the break ends the
                // scan once it has been set.
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        try {
                            pf.set(picker, new ColorDrawable(mContext.getResources().getColor(R.color.app_green)));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

        }

    }

    /**
     * Limits selection to the range from now to topDay days ahead. Calendar.set is lenient, so a
     * day past the end of the month rolls over: day 30 plus 5 in a 31-day month becomes the 4th of
     * the next month. set(year, month, day) keeps the time of day, so the maximum is the current
     * time topDay days later.
     */
    public void setMinMaxTime(int topDay) {
        Calendar calendar = Calendar.getInstance();
        datePicker.setMinDate(calendar.getTimeInMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        day += topDay;
        calendar.set(year, month, day);
        datePicker.setMaxDate(calendar.getTimeInMillis());
    }

    public void setTitleTvText(String text) {
        // Forces the title visible before setting its text.
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setCancleTvVisible(int visible) {
        tv_cancel.setVisibility(visible);
    }
}
