/*
 * Draws a rounded number badge over another view. bindTarget wraps the target in a new FrameLayout
 * that takes the target's old slot, and this view fills the frame above it, so the badge draws
 * inside the target's bounds. The fluent setters only store style state and call invalidate.
 * onDraw reads that state at draw time, sizes a pill from the font metrics and places it by
 * gravity. setBadgeNumber is the only setter that changes visibility.
 */
package com.zalverio.mine.widget.BadgeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A number badge drawn over a target view. bindTarget puts the target and the badge into one
 * frame at the target's place; a number of 0 hides the badge. Without exact mode numbers above 99
 * show as "99+".
 */
public class QBadgeView extends View {
    private View mTarget;
    private int mBadgeNumber;
    private float mTextSize;
    /**
     * The default corner is top-end. onDraw resolves END against the layout direction, so in RTL
     * layouts the badge sits top-left.
     */
    private int mGravity = Gravity.END | Gravity.TOP;
    private boolean mExact;
    private boolean mShowShadow = true;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        mTextSize = sp(11);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public QBadgeView bindTarget(View target) {
        // Rebinding the same target returns early, so calling bindTarget twice does not nest a
        // second frame.
        if (target == null || target == mTarget) {
            return this;
        }
        // The badge leaves its previous frame first, because a view can have only one parent and
        // the addView below would throw otherwise.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTarget = target;
        // A target with no ViewGroup parent is only remembered. No frame is built, so nothing is
        // drawn over it.
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and layout params are read before removal so the frame takes the target's
            // exact position and sizing rules in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            // The target is added first so the badge, added second, draws on top of it.
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, lp);
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        // Only 0 hides the badge (GONE). Any other value, negative numbers included, makes it
        // visible.
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    /**
     * Text size in sp when isSpValue, else in px.
     */
    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        // sp values scale with the user's font setting through the display metrics; px values are
        // used as given.
        mTextSize = isSpValue ? sp(size) : size;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView setExactMode(boolean isExact) {
        mExact = isExact;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    /**
     * The text the badge shows: empty for 0, else the number ("99+" above 99 unless exact).
     */
    private String getBadgeText() {
        if (mBadgeNumber == 0) {
            return "";
        }
        if (!mExact && mBadgeNumber > 99) {
            return "99+";
        }
        return String.valueOf(mBadgeNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getBadgeText();
        if (text.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Height is 1.2 times the font's ascent-to-descent span, and width is never less than
        // height, so one digit gives a circle and longer text a pill. For example, a span of 13 px
        // gives height 15.6, and text 20 px wide gives width max(15.6, 20 + 7.8) = 27.8.
        float height = (fm.descent - fm.ascent) * 1.2f;
        float width = Math.max(height, mTextPaint.measureText(text) + height / 2);
        float left;
        // Only the horizontal part is resolved for RTL, turning START/END into LEFT/RIGHT.
        // Anything other than LEFT or CENTER_HORIZONTAL, including no horizontal bits at all,
        // falls to the right edge.
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            left = 0;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2;
        } else {
            left = getWidth() - width;
        }
        float top;
        // Vertical gravity other than CENTER_VERTICAL or BOTTOM, including none, pins the badge to
        // the top.
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2;
        } else if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height;
        } else {
            top = 0;
        }
        if (mShowShadow) {
            // The shadow blur and offset scale with the badge height, so a larger text size gives
            // a proportionally larger shadow.
            mBackgroundPaint.setShadowLayer(height / 8, 0, height / 16, 0x55000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        RectF box = new RectF(left, top, left + width, top + height);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(box, height / 2, height / 2, mBackgroundPaint);
        // ascent is negative, so subtracting (ascent + descent) / 2 from the box's center moves
        // the baseline down until the glyphs sit vertically centered.
        canvas.drawText(text, box.centerX(), box.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
