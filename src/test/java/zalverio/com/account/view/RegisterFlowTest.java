/*
 * Drives sign-up from RegisteredActivity to VerifyActivity for a number that is not yet stored.
 * The test checks the extras handed to the code screen and the code that the server stored. It
 * then sends a wrong code and the right one, reading the result from the store and from
 * BaseApplication.
 */
package zalverio.com.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;

import com.zalverio.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalverio.com.account.AccountServerTestBase;
import zalverio.com.account.R;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

/**
 * Sign up: a new number with a password gets a register SMS and opens the code screen with number,
 * password and country; a wrong code is refused, the right one creates the account and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends AccountServerTestBase {

    /**
     * The store has no user with this number until the right code is sent.
     */
    private static final String MOBILE = "13900000009";

    @Test
    public void newNumberGetsCodeScreenAndRightCodeCreatesAccount() throws Exception {
        // The preference is set before the screen is built, so it is in place while the screen
        // starts.
        SharedPreferencesUtils.setBoolean("USER_AGREEMENT_TIP", true);
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        ((ClearEditText) register.findViewById(R.id.cet_mobile)).setText(MOBILE);
        ((ClearEditText) register.findViewById(R.id.cet_password)).setText("abc123");
        ((CheckBox) register.findViewById(R.id.cb_status)).setChecked(true);
        register.findViewById(R.id.tv_next).performClick();

        // The code screen gets everything it needs to finish sign-up from this intent: number,
        // password, country 86 and 2008 in it_from_where.
        Intent toVerify = waitForScreen(register, VerifyActivity.class);
        assertEquals(MOBILE, toVerify.getStringExtra("it_mobile"));
        assertEquals("abc123", toVerify.getStringExtra("it_password"));
        assertEquals(86, toVerify.getIntExtra("it_country_code", 0));
        assertEquals(2008, toVerify.getIntExtra("it_from_where", 0));
        String code = server.store().smsCode("86:" + MOBILE);
        assertNotNull(code);

        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, toVerify).setup().get();
        ClearEditText codeField = verify.findViewById(R.id.cet_act_verify_code);
        // This code always differs from the sent one: 222222 if the server sent 111111, and 111111
        // otherwise.
        codeField.setText(code.equals("111111") ? "222222" : "111111");
        verify.findViewById(R.id.rl_verify_next).performClick();
        awaitUntil(() -> verify.getString(R.string.please_input_correct_verify).equals(ShadowToast.getTextOfLatestToast()));
        // The refused code must leave no user row for the number.
        assertNull(server.store().find("users", "mobile_phone", MOBILE));

        // The same field is used again, now with the code the server sent.
        codeField.setText(code);
        verify.findViewById(R.id.rl_verify_next).performClick();
        awaitUntil(() -> BaseApplication.getUser() != null);
        assertEquals(MOBILE, BaseApplication.getUser().mobile_phone);
        // The new account must hold the password that was typed on the sign-up screen.
        assertEquals("abc123", server.store().find("users", "mobile_phone", MOBILE).get("password").getAsString());
    }
}
