/*
 * Shows one-time first-use guidance for three screens. Each screen has its own SharedPreferences
 * flag, and a missing flag reads as true. Each public show method checks its flag and, while it is
 * true, builds or animates the guidance. The flag is written false only when the guidance
 * finishes: when the last image is tapped, or when the 3-second task runs. Leaving midway
 * therefore shows the guidance again on the next call. The section and map guidance are inflated
 * layouts whose images are stepped through one tap at a time. A single click listener hides the
 * current image and reveals the next.
 */
package zalverio.com.hbase.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import zalverio.com.hbase.R;
import zalverio.com.hbase.listener.SimpleAnimationListener;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

/**
 * 功能: 新用户引导页工具类
 */

public class NewGuidanceHelper {

    /**
     * 学院fragment
     */
    public void showSectionGuidance(Activity mContext) {
        // A missing key counts as not yet shown, so the overlay keeps appearing until its last
        // step writes false.
        boolean guidance = SharedPreferencesUtils.getBooleanValue("section_fragment_first", true);
        if (guidance) {
            initSectionGuidance(mContext);
        }
    }

    /**
     * 地图fragment
     */
    public void showMapGuidance(Activity mContext, RelativeLayout mRelativeLayout) {
        // Same gating as the section guidance but under its own key, so each screen's guidance is
        // tracked separately.
        boolean guidance = SharedPreferencesUtils.getBooleanValue("map_fragment_first", true);
        if (guidance) {
            initMapGuidance(mContext, mRelativeLayout);
        }
    }

    /**
     * 书架fragment
     */
    public void showBookshelfGuidance(final Context mContext, final View view) {
        boolean guidance = SharedPreferencesUtils.getBooleanValue("bookshelf_fragment_first", true);
        if (guidance) {
            // No overlay is built here: the caller's own view is animated in, and the delayed task
            // below animates it out.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.new_guidance_in);
            view.startAnimation(animation);
            // Runs on the view's message queue 3000 ms later, and only this task clears the
            // bookshelf flag.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view == null) return;

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.new_guidance_out);
                    view.startAnimation(animation);
                    // Written right after the out animation starts, so the guidance counts as seen
                    // once the view begins to leave.
                    SharedPreferencesUtils.setBoolean("bookshelf_fragment_first", false);
                }
            }, 3_000);
        }
    }


    /**
     * Covers the whole activity by adding the inflated layout to android.R.id.content at full
     * width and height. Each tap hides one image and reveals the next, in the order iv1, iv2, iv3,
     * iv4. Only the tap on iv4 removes the overlay and marks it seen.
     */
    private void initSectionGuidance(final Activity mContext) {
        final View inflate = View.inflate(mContext, R.layout.section_guidance_layout, null);
        ((ViewGroup) mContext.findViewById(android.R.id.content)).addView(inflate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final View iv1 = inflate.findViewById(R.id.iv1);
        final View iv2 = inflate.findViewById(R.id.iv2);
        final View iv3 = inflate.findViewById(R.id.iv3);
        final View iv4 = inflate.findViewById(R.id.iv4);
        final View relative_layout= inflate.findViewById(R.id.relative_layout);

        // One listener serves all four images and branches on the clicked view's id; any other id
        // does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv1) {
                    iv1.setVisibility(View.GONE);
                    iv2.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv2) {
                    iv2.setVisibility(View.GONE);
                    iv3.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv3) {
                    iv3.setVisibility(View.GONE);
                    iv4.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv4) {
                    iv4.setVisibility(View.GONE);
                    relative_layout.setVisibility(View.GONE);
                    // The overlay is removed from the same content container it was added to, and
                    // only then is the flag cleared.
                    ViewGroup viewGroup = (ViewGroup) mContext.findViewById(android.R.id.content);
                    viewGroup.removeView(inflate);
                    SharedPreferencesUtils.setBoolean("section_fragment_first", false);
                }
            }
        };

        // Only the images get the listener, so taps elsewhere on the overlay do not advance the
        // steps.
        iv1.setOnClickListener(onClickListener);
        iv2.setOnClickListener(onClickListener);
        iv3.setOnClickListener(onClickListener);
        iv4.setOnClickListener(onClickListener);

    }

    /**
     * Uses the same stepping scheme as the section guidance, but with seven images. The overlay
     * goes into the caller's RelativeLayout rather than the activity content, so it covers only
     * that layout.
     */
    private void initMapGuidance(final Activity mContext, final RelativeLayout mRelativeLayout) {
        final View inflate = View.inflate(mContext, R.layout.map_guidance_layout, null);
        mRelativeLayout.addView(inflate);


        final View iv1 = inflate.findViewById(R.id.iv1);
        final View iv2 = inflate.findViewById(R.id.iv2);
        final View iv3 = inflate.findViewById(R.id.iv3);
        final View iv4 = inflate.findViewById(R.id.iv4);
        final View iv5 = inflate.findViewById(R.id.iv5);
        final View iv6 = inflate.findViewById(R.id.iv6);
        final View iv7 = inflate.findViewById(R.id.iv7);

        // Both animations are built once and reused on every iv5 tap. setInterpolator replaces any
        // interpolator the animation resource sets.
        final Animation inAnima = AnimationUtils.loadAnimation(mContext, R.anim.guidance_up_in);
        inAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        // When iv6's in animation ends, iv5 is set gone again.
        inAnima.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                iv5.setVisibility(View.GONE);
            }
        });
        final Animation outAnima = AnimationUtils.loadAnimation(mContext, R.anim.guidance_down_out);
        outAnima.setInterpolator(new AccelerateDecelerateInterpolator());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv1) {
                    iv1.setVisibility(View.GONE);
                    iv2.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv2) {
                    iv2.setVisibility(View.GONE);
                    iv3.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv3) {
                    iv4.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.GONE);
                } else if (id == R.id.iv4) {
                    iv4.setVisibility(View.GONE);
                    iv5.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv5) {
                    iv5.setVisibility(View.GONE);
                    iv6.setVisibility(View.VISIBLE);

                    iv5.startAnimation(outAnima);
                    iv6.startAnimation(inAnima);

                } else if (id == R.id.iv6) {
                    iv6.setVisibility(View.GONE);
                    iv7.setVisibility(View.VISIBLE);
                } else if (id == R.id.iv7) {
                    iv7.setVisibility(View.GONE);
                    // The overlay is removed from the same RelativeLayout it was added to, and the
                    // map flag is cleared after that.
                    mRelativeLayout.removeView(inflate);
                    SharedPreferencesUtils.setBoolean("map_fragment_first", false);
                }
            }
        };

        iv1.setOnClickListener(onClickListener);
        iv2.setOnClickListener(onClickListener);
        iv3.setOnClickListener(onClickListener);
        iv4.setOnClickListener(onClickListener);
        iv5.setOnClickListener(onClickListener);
        iv6.setOnClickListener(onClickListener);
        iv7.setOnClickListener(onClickListener);

    }

}
