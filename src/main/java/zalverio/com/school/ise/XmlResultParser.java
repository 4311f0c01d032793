/*
 * Pull-parses the XML in one pass and stops as soon as a score after rec_paper is found. Until
 * then it remembers the first score seen; whichever of the two exists becomes Result.total_score,
 * with the rec_paper score preferred.
 */
package zalverio.com.school.ise;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the total score out of a speech evaluation's XML result. The score is the total_score
 * attribute of the first element inside rec_paper (or, without rec_paper, of the first element
 * that has one), or the value attribute of a total_score element. A result that can't be read
 * scores 0.
 */
public class XmlResultParser {

    public Result parse(String xml) {
        Result result = new Result();
        if (TextUtils.isEmpty(xml)) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Set at the rec_paper start tag and never cleared, so every later element counts as
            // inside it.
            boolean inPaper = false;
            String firstScore = null;
            String paperScore = null;
            int event = parser.getEventType();
            // The loop ends early once paperScore is set, because that value always wins over
            // firstScore.
            while (event != XmlPullParser.END_DOCUMENT && paperScore == null) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("rec_paper".equals(name)) {
                        inPaper = true;
                    } else if ("total_score".equals(name)) {
                        if (firstScore == null) {
                            firstScore = parser.getAttributeValue(null, "value");
                        }
                    } else {
                        // Example: <a total_score="3.1"> before <rec_paper> sets firstScore to
                        // 3.1, and a later <b total_score="4.2"> sets paperScore, giving 4.2.
                        // Without rec_paper the result is 3.1.
                        String score = parser.getAttributeValue(null, "total_score");
                        if (score != null) {
                            if (inPaper) {
                                paperScore = score;
                            } else if (firstScore == null) {
                                firstScore = score;
                            }
                        }
                    }
                }
                event = parser.next();
            }
            String score = paperScore != null ? paperScore : firstScore;
            if (score != null) {
                // Trimmed before parsing, so " 4.2 " reads as 4.2. A non-number throws and lands
                // in the catch.
                result.total_score = Float.parseFloat(score.trim());
            }
        } catch (Exception e) {
            // Malformed XML and unreadable numbers both end here with a score of 0.
            result.total_score = 0;
        }
        return result;
    }
}
