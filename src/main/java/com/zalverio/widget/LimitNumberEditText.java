/*
 * EditText that, after every text change, tells an optional listener whether the current length
 * lies within [min, max]. setMinMax stores the bounds and installs a LengthFilter at max, so typed
 * or pasted text beyond max is cut. Until setMinMax runs, min is 0 and max is Integer.MAX_VALUE,
 * so every length is valid.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * EditText that accepts at most max characters and reports after each change whether the length
 * lies within [min, max].
 */
public class LimitNumberEditText extends AppCompatEditText {

    private int min;
    private int max = Integer.MAX_VALUE;
    private OnInvalidate onInvalidate;

    public LimitNumberEditText(Context context) {
        super(context);
        init();
    }

    public LimitNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText; nothing is reported while no listener
                // is set.
                if (onInvalidate != null) {
                    onInvalidate.invalidate(isValid());
                }
            }
        });
    }

    /**
     * Input beyond max characters is cut off.
     */
    public void setMinMax(int min, int max) {
        this.min = min;
        this.max = max;
        // setFilters replaces every filter set earlier, including ones from XML attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public boolean isValid() {
        // Counts characters: with min 2 and max 10, "a" is invalid and "ab" is valid.
        int length = getText() == null ? 0 : getText().length();
        return length >= min && length <= max;
    }

    public void setOnInvalidate(OnInvalidate onInvalidate) {
        this.onInvalidate = onInvalidate;
    }

    /**
     * It receives validity, not a redraw request.
     */
    public interface OnInvalidate {
        void invalidate(boolean valid);
    }
}
