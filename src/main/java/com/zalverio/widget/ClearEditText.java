/*
 * An EditText wrapped in a FrameLayout together with an icon that clears its text. init inflates
 * the layout into this view, reads the ClearEditText attributes, applies them to the inner
 * EditText, and wires the icon's click plus a text watcher that shows the icon only while there is
 * text. Callers reach the field through the delegating setters or getEditText.
 * setFocusChangeListener and setViewRight each install a focus listener that also hides the icon
 * when focus leaves, and whichever is called last replaces the other. setOnKeyListener hides the
 * keyboard on Enter and then calls the Height callback, so setHeight must be called before it.
 */
package com.zalverio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.widget.R;

public class ClearEditText extends FrameLayout {
    /**
     * Clear icon: visible only while the field has text and, once a focus listener is installed,
     * only while the field is focused.
     */
    private ImageView   iv;
    private EditText    et;
    /**
     * Set only by setFocusChangeListener and called from the focus listener installed there.
     */
    public FocousListener rListener;
    private int         mDrawableLeftResId;
    private int         mDrawablePadding;
    private int         mPaddingLeft;
    private String      mHint;
    private String      mText;
    /**
     * Size in pixels; 0 keeps the layout's own text size.
     */
    private int         mTextSize;
    /**
     * Value of the input_type attribute, mapped to InputType flags in init.
     */
    private int         mInputType;
    private int         mTextColor;
    private int         mTextColorHint;
    /**
     * The single outside watcher; only afterTextChanged is forwarded to it.
     */
    private TextWatcher mTextWatcher;
    private int         mHintSize;

    public ClearEditText(Context context) {
        super(context);
        // Without attrs, every field except the colors keeps its zero default and init applies it as such.
        init(null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View containView =
                LayoutInflater.from(getContext()).inflate(R.layout.view_clear_edit_text, this, true);
        iv = (ImageView) containView.findViewById(R.id.iv);
        et = (EditText) containView.findViewById(R.id.et);
        // Colors are read from the inflated EditText first, so they stay as the layout set them
        // when no attributes are given or the color attributes are absent.
        mTextColor = et.getCurrentTextColor();
        mTextColorHint = et.getCurrentHintTextColor();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ClearEditText);
            mDrawableLeftResId = typedArray.getResourceId(R.styleable.ClearEditText_drawable_left,
                    0);
            mPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_padding_left,
                    0);
            mDrawablePadding = typedArray.getDimensionPixelSize(
                    R.styleable.ClearEditText_padding_drawable,
                    0);
            mHint = typedArray.getString(R.styleable.ClearEditText_hint);
            mHintSize = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_hintSize,
                    0);
            mText = typedArray.getString(R.styleable.ClearEditText_txt);
            mTextColor = typedArray.getColor(R.styleable.ClearEditText_txt_color,
                    et.getCurrentTextColor());
            mTextColorHint = typedArray.getColor(R.styleable.ClearEditText_txt_color_hint,
                    et.getCurrentHintTextColor());
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_txt_size, 0);
            mInputType = typedArray.getInt(R.styleable.ClearEditText_input_type, 0);
            typedArray.recycle();
        }
        // Top and bottom padding are forced to 0 while the right padding is kept; the left side
        // comes from padding_left, which is 0 when absent.
        et.setPadding(mPaddingLeft, 0, et.getPaddingRight(), 0);
        // A resource id of 0 means no drawable, so an absent drawable_left leaves the left side
        // empty.
        et.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeftResId, 0, 0, 0);
        et.setCompoundDrawablePadding(mDrawablePadding);
        // A missing txt or hint attribute yields null, which the EditText shows as empty.
        et.setText(mText);
        et.setHint(mHint);

        // getDimensionPixelSize has already converted the attribute, so the size is applied in raw
        // pixels.
        if (mTextSize > 0) {
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        et.setTextColor(mTextColor);
        et.setHintTextColor(mTextColorHint);
        // input_type 1 is password text, 2 is number, 3 is phone, and 4 is text with the
        // cap-words flag. Any other value is plain text.
        switch (mInputType) {
            default:
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                et.setInputType(
                        InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 2:
                et.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                et.setInputType(
                        InputType.TYPE_CLASS_PHONE);
                break;
            case 4:
                et.setInputType(
                        InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
        }
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which hides the icon and forwards
                // the change.
                et.setText("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the icon's space in the layout, whereas GONE would release it.
                iv.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * 设置 文本 改变监听
     *
     * @param watcher
     */
    public void addTextChangedListener(TextWatcher watcher) {
        // Replaces rather than adds: only the last watcher passed here receives changes.
        mTextWatcher = watcher;
    }

    public void setText(int textId) {
        // Ids of 0 or less are ignored, so setText(0) leaves the current text unchanged.
        if (textId > 0) {
            et.setText(textId);
        }
    }

    public Editable getText() {
        return et.getText();
    }

    public void setText(String text) {
        // A null string is ignored rather than clearing the field; use clearText to empty it.
        if (text != null) {
            et.setText(text);
        }
    }

    public void setTransformationMethod(TransformationMethod method) {
        et.setTransformationMethod(method);
    }

    public void showInputMethod() {
        SimpleSystemServiceUtils.showSoftInput(et);
    }

    /**
     *  失去焦点  点之外区域
     */
    public void removeFocus() {
        // The container is disabled, then made focusable in touch mode and asked for focus; the
        // inner EditText's own enabled state is not changed.
        setEnabled(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }
    /**
     * Disabling also hides the clear icon with GONE, and enabling does not show it again; it
     * returns on the next text change or focus gain.
     */
    public void setCetEnable(boolean status) {
        if (status) {
            et.setEnabled(true);
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
        } else {
            et.setEnabled(false);
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 清空数据
     */
    public void clearText() {
        et.setText("");
    }

    public EditText getEditText() {
        return et;
    }

    public void setHint(String hint) {
        et.setHint(hint);
    }
    /**
     * Installs a focus listener that shows the icon only while the field is focused and has text;
     * it replaces any listener from setFocusChangeListener, and the reverse also holds.
     */
    public void setViewRight() {
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (et.getText().toString().length() > 0) {
                        iv.setVisibility(VISIBLE);
                    } else {
                        iv.setVisibility(INVISIBLE);
                    }
                } else {
                    iv.setVisibility(INVISIBLE);
                }
            }
        });
    }
    private OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the Enter key-down is consumed; the key-up and every other key return false and
            // reach the EditText as usual.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                //隐藏软键盘
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                // The Height callback runs only when the input method reports itself active, right
                // after the keyboard is hidden, and mSetHeight is called without a null check.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    mSetHeight.setOnHeight();
                }
                return true;
            }
            return false;
        }
    };
    /**
     * The Enter handling above takes effect only after this is called.
     */
    public void setOnKeyListener() {
        et.setOnKeyListener(onKeyListener);
    }
    public Height mSetHeight;
    public void setHeight(Height setHeight) {
        mSetHeight = setHeight;
    }
    public void setSelection(int index) {
        et.setSelection(index);
    }
    /**
     * The listener is called without a null check, so a non-null ListenerCallBack is required.
     */
    public void setFocusChangeListener(FocousListener ListenerCallBack) {
        rListener = ListenerCallBack;
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rListener.getFocus();
                    if (et.getText().toString().length() > 0) {
                        iv.setVisibility(VISIBLE);
                    } else {
                        iv.setVisibility(INVISIBLE);
                    }
                } else {
                    rListener.LoseFocus();
                    iv.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * getFocus runs before the icon is updated on gaining focus; LoseFocus runs before the icon is
     * hidden on losing it.
     */
    public interface FocousListener {
        void getFocus();

        void LoseFocus();
    }

    //回调选择带来的高度改变
    public interface Height {
        void setOnHeight();
    }
}
