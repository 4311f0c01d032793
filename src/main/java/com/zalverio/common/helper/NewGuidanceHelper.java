/*
 * Shows one-time tutorial overlays for a section screen and a map screen. Each show method reads a
 * preference flag that defaults to true, and while it is true it inflates an overlay whose images
 * step forward one at a time: a click hides the current image and shows the next. Only a click on
 * the last image removes the overlay and writes the flag as false, so leaving mid-sequence shows
 * the guide again on the next call. Calling a show method twice before finishing adds a second
 * overlay.
 */
package com.zalverio.common.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.base.basesdk.utils.SharedPreferencesUtils;
import com.zalverio.R;
import com.zalverio.listener.SimpleAnimationListener;

/**
 * =====================================================
 * 描述：新手引导
 * =====================================================
 */
public class NewGuidanceHelper {
    /**
     * 课程Fragment新手引导
     *
     * @param mContext
     */
    public void showSectionGuidance(Activity mContext) {
        boolean isFirstShowSection = SharedPreferencesUtils.getBooleanValue("section_fragment_first", true);
        if (isFirstShowSection) {
            initSectionGuidance(mContext);
        }
    }

    /**
     * 地图Fragment新手引导
     *
     * @param mContext
     */
    public void showMapGuidance(Activity mContext, RelativeLayout mRelativeLayout) {
        boolean isFirstShowMap = SharedPreferencesUtils.getBooleanValue("map_fragment_first", true);
        if (isFirstShowMap) {
            initMapGuidance(mContext, mRelativeLayout);
        }
    }

    private void initSectionGuidance(final Activity mContext) {
        final View inflate = View.inflate(mContext, R.layout.section_guidance_layout, null);
        // -1 is MATCH_PARENT for both dimensions, so the overlay covers the whole content area of
        // the activity.
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-1, -1);
        ((ViewGroup) mContext.findViewById(android.R.id.content)).addView(inflate, param);
        // The layout must contain all four ids; otherwise findViewById returns null and setting
        // the listeners below throws.
        final View iv1 = inflate.findViewById(R.id.iv1);
        final View iv2 = inflate.findViewById(R.id.iv2);
        final View iv3 = inflate.findViewById(R.id.iv3);
        final View iv4 = inflate.findViewById(R.id.iv4);
        final View relative_layout = inflate.findViewById(R.id.relative_layout);
        // One listener serves every image and picks the step from the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                switch (paramView.getId()) {
                    case R.id.iv1:
                        iv1.setVisibility(View.GONE);
                        iv2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.iv2:
                        iv2.setVisibility(View.GONE);
                        iv3.setVisibility(View.VISIBLE);
                        break;
                    case R.id.iv3:
                        iv3.setVisibility(View.GONE);
                        iv4.setVisibility(View.VISIBLE);


                        break;
                    // The final step detaches the overlay from the content view and marks the
                    // guide as seen.
                    case R.id.iv4:
                        iv4.setVisibility(View.GONE);
                        relative_layout.setVisibility(View.GONE);
                        ((ViewGroup) mContext.findViewById(android.R.id.content)).removeView(inflate);
                        SharedPreferencesUtils.setBoolean("section_fragment_first", false);
                        break;
                }
            }
        };
        iv1.setOnClickListener(listener);
        iv2.setOnClickListener(listener);
        iv3.setOnClickListener(listener);
        iv4.setOnClickListener(listener);
    }

    private void initMapGuidance(final Activity mContext, final RelativeLayout mRelativeLayout) {
        final View inflate = View.inflate(mContext, R.layout.map_guidance_layout, null);
        // Added with the RelativeLayout's default parameters instead of to the activity content
        // view, so it covers only that layout.
        mRelativeLayout.addView(inflate);
        final View iv1 = inflate.findViewById(R.id.iv1);
        final View iv2 = inflate.findViewById(R.id.iv2);
        final View iv3 = inflate.findViewById(R.id.iv3);
        final View iv4 = inflate.findViewById(R.id.iv4);
        final View iv5 = inflate.findViewById(R.id.iv5);
        final View iv6 = inflate.findViewById(R.id.iv6);
        final View iv7 = inflate.findViewById(R.id.iv7);
        // inAnima is played on iv6 during the iv5 step, and when it ends it sets iv5 to GONE
        // again.
        final Animation inAnima = AnimationUtils.loadAnimation(mContext, R.anim.guidance_up_in);
        inAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        inAnima.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                iv5.setVisibility(View.GONE);
            }
        });
        // outAnima plays on iv5 in the same click that sets iv5 to GONE.
        final Animation outAnima = AnimationUtils.loadAnimation(mContext, R.anim.guidance_down_out);
        outAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                switch (paramView.getId()) {
                    case R.id.iv1:
                        iv1.setVisibility(View.GONE);
                        iv2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.iv2:
                        iv2.setVisibility(View.GONE);
                        iv3.setVisibility(View.VISIBLE);
                        break;
                    case R.id.iv3:
                        iv4.setVisibility(View.VISIBLE);
                        iv3.setVisibility(View.GONE);
                        break;

                    case R.id.iv4:
                        iv4.setVisibility(View.GONE);
                        iv5.setVisibility(View.VISIBLE);
                        break;
                    // Both animations start in one click, so iv5's exit and iv6's entry run
                    // together.
                    case R.id.iv5:
                        iv5.setVisibility(View.GONE);
                        iv6.setVisibility(View.VISIBLE);
                        iv5.startAnimation(outAnima);
                        iv6.startAnimation(inAnima);
                        break;
                    case R.id.iv6:
                        iv6.setVisibility(View.GONE);
                        iv7.setVisibility(View.VISIBLE);
                        break;
                    // The last of the seven steps removes the overlay and writes the flag, as the
                    // section guide does.
                    case R.id.iv7:
                        iv7.setVisibility(View.GONE);
                        mRelativeLayout.removeView(inflate);
                        SharedPreferencesUtils.setBoolean("map_fragment_first", false);
                        break;
                }
            }
        };
        iv1.setOnClickListener(listener);
        iv2.setOnClickListener(listener);
        iv3.setOnClickListener(listener);
        iv4.setOnClickListener(listener);
        iv5.setOnClickListener(listener);
        iv6.setOnClickListener(listener);
        iv7.setOnClickListener(listener);

    }
}
