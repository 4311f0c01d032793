// Stand-in for the FiftyShadesOf library (com.github.florent37.fiftyshadesof): while loading, the
// chosen views' texts and images are drawn as pulsing grey blocks; stop() gives them back.
package com.github.florent37.fiftyshadesof;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FiftyShadesOf {
    private static final int SHADE = Color.parseColor("#E0E0E0");

    private final Activity activity;
    private final List<View> roots = new ArrayList<>();
    private final List<Shaded> shaded = new ArrayList<>();
    private boolean started;

    private FiftyShadesOf(Activity activity) {
        this.activity = activity;
    }

    public static FiftyShadesOf with(Activity activity) {
        return new FiftyShadesOf(activity);
    }

    public FiftyShadesOf on(int... viewIds) {
        for (int id : viewIds) {
            View view = activity.findViewById(id);
            if (view != null) {
                roots.add(view);
            }
        }
        return this;
    }

    public FiftyShadesOf on(View... views) {
        for (View view : views) {
            if (view != null) {
                roots.add(view);
            }
        }
        return this;
    }

    public FiftyShadesOf start() {
        if (started) {
            return this;
        }
        started = true;
        for (View root : roots) {
            shade(root);
        }
        return this;
    }

    public FiftyShadesOf stop() {
        if (!started) {
            return this;
        }
        started = false;
        for (Shaded s : shaded) {
            s.restore();
        }
        shaded.clear();
        return this;
    }

    public boolean isStarted() {
        return started;
    }

    private void shade(View view) {
        if (view instanceof TextView || view instanceof ImageView) {
            Shaded s = new Shaded(view);
            shaded.add(s);
            s.apply();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shade(group.getChildAt(i));
            }
        }
    }

    private static class Shaded {
        private final View view;
        private final Drawable background;
        private Drawable image;
        private int textColor;

        Shaded(View view) {
            this.view = view;
            this.background = view.getBackground();
        }

        void apply() {
            view.setBackground(new ColorDrawable(SHADE));
            if (view instanceof TextView) {
                textColor = ((TextView) view).getCurrentTextColor();
                ((TextView) view).setTextColor(Color.TRANSPARENT);
            } else {
                image = ((ImageView) view).getDrawable();
                ((ImageView) view).setImageDrawable(null);
            }
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
            pulse.setDuration(750);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            view.startAnimation(pulse);
        }

        void restore() {
            view.clearAnimation();
            view.setBackground(background);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (image != null && ((ImageView) view).getDrawable() == null) {
                ((ImageView) view).setImageDrawable(image);
            }
        }
    }
}
