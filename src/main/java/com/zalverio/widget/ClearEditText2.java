/*
 * EditText whose right compound drawable acts as a clear button. The icon is taken once, from the
 * layout's right drawable or else a platform default. It is swapped into or out of the right slot
 * whenever focus or text changes. hasFocus carries the focus state from the focus listener to the
 * text watcher. A touch released over the drawable's horizontal band empties the text.
 */
package com.zalverio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties the field.
 */
public class ClearEditText2 extends AppCompatEditText {

    /**
     * Held here because the right slot is null while the icon is hidden. Its bounds are set once
     * because setCompoundDrawables uses bounds as given.
     */
    private Drawable mClearDrawable;
    private boolean hasFocus;

    public ClearEditText2(Context context) {
        super(context);
        init();
    }

    public ClearEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Starts hidden, since the field has no focus yet.
        setClearIconVisible(false);
        // A later setOnFocusChangeListener call from outside replaces this listener and stops
        // focus-driven toggling.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean focus) {
                hasFocus = focus;
                setClearIconVisible(focus && getText().length() > 0);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit band lies between the right padding and the drawable's left edge, because
            // getTotalPaddingRight includes the drawable and its padding. Only ACTION_UP is
            // checked, and super still receives the event, so focus and caret handling continue.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whether the clear icon is showing.
     */
    public boolean isClearIconVisible() {
        // Visibility means a right drawable is present, so a right drawable set by other code also
        // counts as showing.
        return getCompoundDrawables()[2] != null;
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Left, top and bottom drawables are kept as they are.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
