// Stands in for SimplifySpan's SpecialTextUnit (com.github.iwgang:simplifyspan): a piece of text
// with its own size (sp) and colour.
package cn.iwgang.simplifyspan.unit;

import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpecialTextUnit extends BaseSpecialUnit {

    private float mTextSizeSp;
    private int mTextColor;
    private boolean mHasTextColor;

    public SpecialTextUnit(String text) {
        super(text);
    }

    public SpecialTextUnit setTextSize(float sp) {
        mTextSizeSp = sp;
        return this;
    }

    public SpecialTextUnit setTextColor(int color) {
        mTextColor = color;
        mHasTextColor = true;
        return this;
    }

    /**
     * Places the text against the other text of the given view's line.
     */
    public SpecialTextUnit setGravity(TextView textView, int gravity) {
        mGravity = gravity;
        return this;
    }

    @Override
    public Object[] createSpans() {
        List<Object> spans = new ArrayList<>();
        if (mTextSizeSp > 0) {
            spans.add(new AbsoluteSizeSpan(Math.round(mTextSizeSp), true));
        }
        if (mHasTextColor) {
            spans.add(new ForegroundColorSpan(mTextColor));
        }
        return spans.toArray();
    }
}
