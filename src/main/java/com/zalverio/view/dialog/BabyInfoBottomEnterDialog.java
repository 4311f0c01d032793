/*
 * A bottom sheet that reuses CourseBottomEnterDialog's course-more layout as a three-action menu:
 * the first text view is hidden and the other three become delete, modify and share entries in 12
 * sp dark text with icons above them. Its window is 136 dp high instead of the parent's setup.
 */
package com.zalverio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalverio.R;
import com.zalverio.util.ScreenUtils;

public class BabyInfoBottomEnterDialog extends CourseBottomEnterDialog {
    public BabyInfoBottomEnterDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews(int layoutId, boolean isAddCollection) {
        super.initViews(layoutId, isAddCollection);

        tv_1.setVisibility(View.GONE);
        tv_2.setTextColor(Color.parseColor("#333333"));
        tv_3.setTextColor(Color.parseColor("#333333"));
        tv_4.setTextColor(Color.parseColor("#333333"));
        tv_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        tv_2.setText(R.string.baby_info_delete);
        tv_3.setText(R.string.baby_info_modify);
        tv_4.setText(R.string.baby_info_share);

        // The drawable goes in the top slot, placing each icon above its label with a 13 dp gap.
        tv_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baby_info_del, 0, 0);
        tv_3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baby_info_modify, 0, 0);
        tv_4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baby_info_share, 0, 0);

        tv_2.setCompoundDrawablePadding(ScreenUtils.dpToPx(13));
        tv_3.setCompoundDrawablePadding(ScreenUtils.dpToPx(13));
        tv_4.setCompoundDrawablePadding(ScreenUtils.dpToPx(13));
    }

    /**
     * Fixes the layout and passes false for isAddCollection, so callers supply only the item
     * listener.
     */
    public void showDialog(OnItemCLickListener listener) {
        super.showDialog(R.layout.dialog_course_more, false, listener);
    }

    @Override
    protected void windowDeploy() {
        // Same setup as the audio sheet: full width, bottom, 95% opacity, but 136 dp high to fit
        // one row of actions.
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.anim_popup_dir);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.alpha = 0.95f;
        p.gravity = Gravity.BOTTOM;
        p.width = ScreenUtils.getScreenWidth();
        p.height = ScreenUtils.dpToPx(136);
        mWindow.setAttributes(p);
    }
}
