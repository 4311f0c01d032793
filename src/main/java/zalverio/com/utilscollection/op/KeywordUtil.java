/*
 * Builds a SpannableString of a text with ForegroundColorSpans over keyword matches, either every
 * match of several keywords or the first match of one. Both methods compare lower-cased copies of
 * text and keyword but set spans on the unchanged text, so the text's own letters and case are
 * what gets displayed.
 */
package zalverio.com.utilscollection.op;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours search keywords inside a text. Matching is literal and ignores case.
 */
public class KeywordUtil {

    private KeywordUtil() {
    }

    /**
     * Colours every occurrence of every keyword. A null text gives an empty text; null or empty
     * keywords are skipped.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String... keywords) {
        // The spannable is built before the null checks so callers always get a non-null result,
        // even for a null text or null keywords.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || keywords == null) {
            return spannable;
        }
        // Locale.ROOT keeps the case folding the same whatever language the device uses.
        String lowerText = text.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (keyword == null || keyword.isEmpty()) {
                continue;
            }
            String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
            // Each search resumes at the end of the last match, so matches never overlap: keyword
            // "aa" in "aaaa" colours 0..2 and 2..4, and in "aaa" only 0..2.
            int start = lowerText.indexOf(lowerKeyword);
            while (start >= 0) {
                int end = start + lowerKeyword.length();
                // A fresh span object is needed for each match; setting one instance again would
                // move it rather than add a second colour.
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lowerText.indexOf(lowerKeyword, end);
            }
        }
        return spannable;
    }

    /**
     * Colours only the first occurrence of the keyword.
     */
    public static SpannableString matcherFirstSearchTitle(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || keyword == null || keyword.isEmpty()) {
            return spannable;
        }
        // Only one span is set, at the first case-insensitive match; no match leaves the text
        // uncoloured.
        int start = text.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
