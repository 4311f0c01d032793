/*
 * Feeds XmlResultParser four inputs and checks total_score in each. The rec_paper chapter's 4.2
 * wins over the outer 1.0, a total_score element's value of 3.5 is read, a non-numeric score in
 * unclosed XML gives 0, and input with nothing to read gives 0.
 */
package zalverio.com.school.ise;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The exercises score a recording by the total score read from the evaluation's XML: the one in
 * rec_paper wins over earlier ones, a total_score element's value counts, and a result that can't
 * be read scores 0.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlResultParserTest {

    @Test
    public void readsTotalScoreOrZero() {
        XmlResultParser parser = new XmlResultParser();
        // The read_sentence attribute's 1.0 and the nested sentence's 3.0 both lose to
        // read_chapter's 4.2 under rec_paper.
        assertEquals(4.2f, parser.parse("<xml_result><read_sentence lan=\"en\" total_score=\"1.0\">"
                + "<rec_paper><read_chapter total_score=\"4.2\"><sentence total_score=\"3.0\"/></read_chapter>"
                + "</rec_paper></read_sentence></xml_result>").total_score, 0.0001f);
        assertEquals(3.5f, parser.parse("<FinalResult><ret value=\"0\"/><total_score value=\"3.5\"/></FinalResult>")
                .total_score, 0.0001f);
        // The non-numeric attribute in unterminated XML must still yield 0 rather than throw.
        assertEquals(0f, parser.parse("<xml_result><rec_paper><read_chapter total_score=\"x\"/>").total_score, 0f);
        assertEquals(0f, parser.parse("").total_score, 0f);
    }
}
