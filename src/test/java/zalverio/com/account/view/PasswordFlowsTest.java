/*
 * Covers the two password flows. The first test logs user 1 in and changes the password on
 * ModifyPwdActivity. The second goes from ForgetPwdActivity's SMS code to SetPwdActivity. The
 * third checks that a second verified number, not the first, gets the reset. Every outcome is read
 * back from the server store, and each next screen is built from the intent that the previous
 * screen started.
 */
package zalverio.com.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.zalverio.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zalverio.com.account.AccountServerTestBase;
import zalverio.com.account.R;

/**
 * Passwords: change it with the old one (a wrong old one is refused), and recover it by SMS code
 * on the forgot-password screen, then set the new one, which goes back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordFlowsTest extends AccountServerTestBase {

    /**
     * The password is read straight from the server store, so the checks see what the server
     * saved, not what the screen shows.
     */
    private String storedPassword() {
        return server.store().find("users", "mobile_phone", "13800000001").get("password").getAsString();
    }

    @Test
    public void modifyPasswordNeedsTheOldOne() throws Exception {
        // The change screen needs a session, so user 1 is logged in before the screen is built.
        loginAs(1);
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        EditText oldPwd = activity.findViewById(R.id.et_act_modify_pwd_old);
        ((EditText) activity.findViewById(R.id.et_act_modify_pwd_new)).setText("newpass1");
        oldPwd.setText("notmine");
        TextView done = activity.findViewById(R.id.tv_navigation_bar_right);
        done.performClick();
        awaitUntil(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt must leave the stored password as it was and keep the screen open.
        assertEquals("secret1", storedPassword());
        assertFalse(activity.isFinishing());

        oldPwd.setText("secret1");
        done.performClick();
        // Success finishes the screen; the toast and the newly stored value are checked after
        // that.
        awaitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", storedPassword());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        TextView resend = forget.findViewById(R.id.tv_act_verify_resend);
        ((ClearEditText) forget.findViewById(R.id.cet_mobile)).setText("13800000001"); // a whole number sends a code
        // Waiting for both the stored code and a disabled resend button shows that typing the
        // number sent a code and started the countdown.
        awaitUntil(() -> server.store().smsCode("86:13800000001") != null && !resend.isEnabled());
        assertEquals(forget.getString(R.string.verify_resend, 60), resend.getText().toString());
        // The main looper moves the full 60 s forward, so the countdown ends and resend is enabled
        // again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        resend.performClick();
        awaitUntil(() -> !resend.isEnabled()); // the new code is stored before its countdown starts

        ((ClearEditText) forget.findViewById(R.id.cet_act_verify_code)).setText(server.store().smsCode("86:13800000001"));
        // The code is read from the store only now, after the resend, so the code typed is the
        // last one sent.
        forget.findViewById(R.id.rl_verify_next).performClick();
        Intent toSetPwd = waitForScreen(forget, SetPwdActivity.class);
        // This intent is also used to build SetPwdActivity, so the values checked here are the
        // ones that screen receives.
        assertEquals(2005, toSetPwd.getIntExtra("it_from_where", 0));

        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toSetPwd).setup().get();
        ((ClearEditText) setPwd.findViewById(R.id.cet_act_set_pwd)).setText("fresh123");
        setPwd.findViewById(R.id.rl_next).performClick();
        // SetPwdActivity must finish with RESULT_OK and return the new password under it_password.
        awaitUntil(setPwd::isFinishing);
        assertEquals("fresh123", storedPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(setPwd).getResultCode());
        assertEquals("fresh123", shadowOf(setPwd).getResultIntent().getStringExtra("it_password"));
        // showedToast searches every toast shown, not only the latest, so a later toast does not
        // hide this one.
        assertTrue(ShadowToast.showedToast(setPwd.getString(R.string.reset_pwd_success)));
    }

    /** Back from setting the password, another number verified resets that number's password. */
    @Test
    public void secondVerificationResetsTheNumberNowEntered() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // This call removes the first SetPwdActivity intent from the queue, so the next call can
        // only find the intent for the second number.
        verifyNumber(forget, "13800000001");
        waitForScreen(forget, SetPwdActivity.class); // the user goes back from it

        // The same ForgetPwdActivity is used again, which is the case under test: the reset must
        // follow the number entered now.
        verifyNumber(forget, "13800000002");
        Intent toSetPwd = waitForScreen(forget, SetPwdActivity.class);
        assertEquals("13800000002", toSetPwd.getStringExtra("it_mobile"));

        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toSetPwd).setup().get();
        ((ClearEditText) setPwd.findViewById(R.id.cet_act_set_pwd)).setText("fresh222");
        setPwd.findViewById(R.id.rl_next).performClick();
        awaitUntil(setPwd::isFinishing);
        assertEquals("fresh222", server.store().find("users", "mobile_phone", "13800000002").get("password").getAsString());
        // Only the second number's password changes, and the first number keeps secret1.
        assertEquals("secret1", storedPassword());
    }

    /** Types the number, then the code the server sent to it, and goes on. */
    private void verifyNumber(ForgetPwdActivity forget, String number) throws Exception {
        ((ClearEditText) forget.findViewById(R.id.cet_mobile)).setText(number);
        // A whole number sends the code, and the wait covers that asynchronous request.
        awaitUntil(() -> server.store().smsCode("86:" + number) != null);
        ((ClearEditText) forget.findViewById(R.id.cet_act_verify_code)).setText(server.store().smsCode("86:" + number));
        forget.findViewById(R.id.rl_verify_next).performClick();
    }
}
