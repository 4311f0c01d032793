/*
 * Checks that KeywordUtil colours keyword matches in a title with ForegroundColorSpans, ignoring
 * case and taking regex characters literally. One method colours every match of every keyword; the
 * other colours only the first match. The coloured helper turns the spans back into text so each
 * case can be compared as one string.
 */
package zalverio.com.utilscollection.op;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeywordUtilTest {

    /**
     * Puts the text under each colour span in brackets, in the order getSpans returns them; no
     * spans give an empty string.
     */
    private static String coloured(SpannableString text) {
        StringBuilder builder = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            builder.append('[').append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(']');
        }
        return builder.toString();
    }

    @Test
    public void everyOccurrenceOfEveryKeywordIsColouredIgnoringCase() {
        // Every keyword is matched separately; the text itself is returned unchanged, only
        // coloured.
        SpannableString reply = KeywordUtil.matcherSearchTitle(Color.BLUE, "A 回复 B:", "A", "B:");
        assertEquals("A 回复 B:", reply.toString());
        assertEquals("[A][B:]", coloured(reply));

        // "TOM" matches both "Tom" and "tom", so matching ignores case.
        assertEquals("[Tom][tom]", coloured(KeywordUtil.matcherSearchTitle(Color.GREEN, "Tom and tom", "TOM")));
        // The parentheses are matched literally instead of as a regex group.
        assertEquals("[(1)]", coloured(KeywordUtil.matcherSearchTitle(Color.GREEN, "book (1)", "(1)")));
        assertEquals("", coloured(KeywordUtil.matcherSearchTitle(Color.GREEN, "text", (String) null)));
        // A null text gives an empty result instead of failing.
        assertEquals("", KeywordUtil.matcherSearchTitle(Color.GREEN, null, "x").toString());
    }

    @Test
    public void firstSearchTitleColoursOnlyTheFirstMatch() {
        // Of three case-insensitive matches, only the one at 0 to 3 is coloured.
        SpannableString text = KeywordUtil.matcherFirstSearchTitle(Color.GREEN, "cat, Cat, cat", "CAT");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
    }
}
