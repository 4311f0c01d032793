// Stands in for SimplifySpan (com.github.iwgang:simplifyspan), a builder of styled text spans the
// registry does not serve. Written from the app's calls: plain text and special units are appended
// in order; units given with the starting text style the first place that text holds.
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;

public class SimplifySpanBuild {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public SimplifySpanBuild() {
    }

    public SimplifySpanBuild(String text, BaseSpecialUnit... units) {
        if (text != null) {
            mBuilder.append(text);
        }
        if (units != null && text != null) {
            for (BaseSpecialUnit unit : units) {
                int start = unit.getText() == null ? -1 : text.indexOf(unit.getText());
                if (start >= 0) {
                    setSpans(unit, start, start + unit.getText().length());
                }
            }
        }
    }

    public SimplifySpanBuild append(String text) {
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    public SimplifySpanBuild append(BaseSpecialUnit unit) {
        int start = mBuilder.length();
        mBuilder.append(unit.getText());
        setSpans(unit, start, mBuilder.length());
        return this;
    }

    public SpannableStringBuilder build() {
        return mBuilder;
    }

    private void setSpans(BaseSpecialUnit unit, int start, int end) {
        for (Object span : unit.createSpans()) {
            mBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
