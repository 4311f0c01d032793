/*
 * Drives PhoneActivity through SMS login. It types a number and waits, by looking at the
 * presenter's subscriptions, until the automatic check of that number is answered; only then does
 * it tap next. An unknown number must bring up a sign-up dialog with no code sent. A seeded number
 * must open VerifyActivity, whose code from the store logs user 1 in.
 */
package zalverio.com.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.util.Set;

import com.zalverio.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import zalverio.com.account.AccountServerTestBase;
import zalverio.com.account.R;
import zalverio.com.hbase.BaseApplication;

/**
 * Log in by SMS code: an unknown number is offered sign-up, a known one gets a login code and the
 * code screen logs it in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFlowTest extends AccountServerTestBase {

    /**
     * Whether every request the screen's presenter has made is answered: its one auto-check flag
     * is then settled, so a tap on next sends only the code of its own check.
     */
    @SuppressWarnings("unchecked")
    private static boolean requestsAnswered(PhoneActivity phone) throws Exception {
        // The private subscriptions set of CompositeSubscription is read by reflection, and this
        // check breaks if that field is renamed.
        Field field = CompositeSubscription.class.getDeclaredField("subscriptions");
        field.setAccessible(true);
        Set<Subscription> requests = (Set<Subscription>) field.get(phone.presenter.getCompositeSubscription());
        // A null or empty set means nothing has been sent yet, so it counts as not answered.
        // Otherwise every subscription in the set must report that it is unsubscribed.
        return requests != null && !requests.isEmpty() && requests.stream().allMatch(Subscription::isUnsubscribed);
    }

    @Test
    public void unknownNumberIsOfferedSignUpKnownOneLogsInWithCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class);
        // The value 2010 in it_from_where must come back unchanged on the intent for the code
        // screen.
        intent.putExtra("it_from_where", 2010);
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
        ClearEditText mobile = phone.findViewById(R.id.cet_mobile);
        ((CheckBox) phone.findViewById(R.id.cb_status)).setChecked(true);

        mobile.setText("13700000000"); // a whole number is checked at once
        awaitUntil(() -> requestsAnswered(phone));
        phone.findViewById(R.id.rl_next).performClick();
        // The offer is a dialog, and no code may be stored for the unknown number.
        awaitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNull(server.store().smsCode("86:13700000000"));
        // The dialog is closed before the seeded number is tried.
        offer.dismiss();

        mobile.setText("13800000001");
        // The test waits again for the check of the new number before tapping next.
        awaitUntil(() -> requestsAnswered(phone));
        phone.findViewById(R.id.rl_next).performClick();
        Intent toVerify = waitForScreen(phone, VerifyActivity.class);
        assertEquals(2010, toVerify.getIntExtra("it_from_where", 0));
        assertEquals("13800000001", toVerify.getStringExtra("it_mobile"));

        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, toVerify).setup().get();
        ((ClearEditText) verify.findViewById(R.id.cet_act_verify_code)).setText(server.store().smsCode("86:13800000001"));
        // The code typed is the one the store kept for this number when next was tapped.
        verify.findViewById(R.id.rl_verify_next).performClick();
        awaitUntil(() -> BaseApplication.getUser() != null);
        assertEquals("Anna", BaseApplication.getUser().user_name);
        assertTrue(BaseApplication.getUserId() == 1);
    }
}
