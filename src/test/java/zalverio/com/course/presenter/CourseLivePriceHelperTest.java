/*
 * Checks CourseLivePriceHelper, a singleton. It tests the local rule for showing a purchase prompt
 * from the current price and purchase flag, and that release() starts the next getInstance()
 * fresh. It also runs the server's paid check for the signed-in buyer, user 1, and for user 2,
 * whose token is then installed. Each test leaves the singleton released so no state carries over.
 */
package zalverio.com.course.presenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.api.Http;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.course.CourseServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Who may enter a paid live course: the purchase prompt rule, and the server's paid check for a
 * buyer and for another user.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseLivePriceHelperTest extends CourseServerTestBase {

    /**
     * Releasing after each test means a failing assertion cannot leave price or purchase state in
     * the singleton for the next test.
     */
    @After
    public void release() {
        CourseLivePriceHelper.getInstance().release();
    }

    /**
     * Returns the answers the callback collected: the error's code on failure, or "paid" on
     * success. It waits until at least one answer has arrived.
     */
    private List<Object> paidCheck(String courseId) throws Exception {
        final List<Object> answers = new ArrayList<>();
        CourseLivePriceHelper.getInstance().getLimitApi(courseId, new CourseLivePriceHelper.SimpleCallBack() {
            @Override
            public void onError(HttpExceptionBean httpExceptionBean) {
                answers.add(httpExceptionBean.getCode());
            }

            @Override
            public void onSuccess() {
                answers.add("paid");
            }
        });
        awaitUntil(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void promptOnlyForUnboughtPricedCourseAndServerChecksTheBuyer() throws Exception {
        CourseLivePriceHelper helper = CourseLivePriceHelper.getInstance();
        // A price of 0 needs no prompt. At 0.01 the prompt is needed, until the course is marked
        // as bought.
        helper.setCurrentCoursePrice(0);
        assertFalse(helper.isNeedPermissionRequest());
        helper.setCurrentCoursePrice(0.01);
        assertTrue(helper.isNeedPermissionRequest());
        helper.setCurrentCourseIsBuy(true);
        assertFalse(helper.isNeedPermissionRequest());
        helper.release();
        // A fresh helper forgets price and purchase.
        assertFalse(CourseLivePriceHelper.getInstance().isNeedPermissionRequest());

        // User 1 bought course 1; user 2 did not.
        assertEquals("paid", paidCheck("1").get(0));
        // Installs user 2's token, so the same request for course 1 now runs as a user who has not
        // bought it.
        Http.initializeUseData(2, server.store().newToken(2));
        // The refusal arrives through onError with the code "NotPaid".
        assertEquals("NotPaid", paidCheck("1").get(0));
    }
}
