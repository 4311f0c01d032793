/*
 * Drives the screens that follow a third-party sign-in. ThirdAccountActivity gets a User and an
 * sns type in its intent, and its bind action opens BindUserActivity. Binding with a wrong
 * password and then the right one is checked against the server store, and the bind result is
 * handed back to the first screen by hand. The second test checks only when the confirm button is
 * enabled.
 */
package zalverio.com.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalverio.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalverio.com.account.AccountServerTestBase;
import zalverio.com.account.R;
import zalverio.com.api.data.response.account.User;
import zalverio.com.hbase.BaseApplication;

/**
 * After a third-party sign-in with no account yet: the screen shows the third-party name and binds
 * it to an existing account given by phone and password; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountFlowTest extends AccountServerTestBase {

    @Test
    public void bindThirdPartyLoginToExistingAccount() throws Exception {
        // The app shell sets up the image loader at start; the avatar goes through it.
        if (!ImageLoader.getInstance().isInited()) {
            // The guard is needed because the ImageLoader singleton keeps its setup across tests
            // in the same process, and it must be set up only once.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        User sns = new User();
        // qq-777 is the id that must later appear as sns_user_id on the bound account.
        sns.setSns_user_id("qq-777");
        sns.setUser_name("QQ Kid");
        sns.setAvatar("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdAccountActivity.class);
        intent.putExtra("it_user_item", sns);
        intent.putExtra("it_sns_type", "qq");
        ThirdAccountActivity third = Robolectric.buildActivity(ThirdAccountActivity.class, intent).setup().get();
        // The nickname shown comes from the User passed under it_user_item.
        assertEquals("QQ Kid", ((TextView) third.findViewById(R.id.tv_act_third_login_nickname)).getText().toString());

        third.findViewById(R.id.tv_act_third_login_bind_user).performClick();
        // The bind screen is built from the intent the third-party screen started, so it receives
        // the same extras.
        Intent toBind = waitForScreen(third, BindUserActivity.class);
        BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class, toBind).setup().get();
        ((ClearEditText) bind.findViewById(R.id.et_act_bind_user_username)).setText("13800000001");
        ClearEditText password = bind.findViewById(R.id.et_act_bind_user_password);
        password.setText("wrong99");
        bind.findViewById(R.id.tv_act_bind_user_confirm).performClick();
        // The test detects the refusal only by this toast text.
        awaitUntil(() -> "密码为6-30位的数字、字母或下划线".equals(ShadowToast.getTextOfLatestToast()));
        // No sns_user_id on the account row means that nothing was bound.
        assertTrue(server.store().find("users", "mobile_phone", "13800000001").get("sns_user_id") == null);

        password.setText("secret1");
        bind.findViewById(R.id.tv_act_bind_user_confirm).performClick();
        awaitUntil(bind::isFinishing);
        assertEquals("qq-777", server.store().find("users", "mobile_phone", "13800000001").get("sns_user_id").getAsString());
        // Binding also logs in as the account's user, whose id is 1.
        assertEquals(1, BaseApplication.getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The sns type passed in must come back in the result intent.
        assertEquals("qq", shadowOf(bind).getResultIntent().getStringExtra("it_sns_type"));

        // The bind result is passed back by hand, and the third-party screen must then finish with
        // RESULT_OK as well.
        shadowOf(third).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertTrue(third.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
    }

    /** Confirm turns on once both fields are filled, whichever is filled last. */
    @Test
    public void confirmEnabledWhenUsernameTypedLast() {
        // The bind screen is built directly here, with only the sns type, because the flow before
        // it is not needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindUserActivity.class);
        intent.putExtra("it_sns_type", "qq");
        BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class, intent).setup().get();
        ((ClearEditText) bind.findViewById(R.id.et_act_bind_user_password)).setText("secret1");
        ((ClearEditText) bind.findViewById(R.id.et_act_bind_user_username)).setText("13800000001");
        // The password was filled first, so only the change to the username can have enabled
        // confirm.
        assertTrue(bind.findViewById(R.id.tv_act_bind_user_confirm).isEnabled());
    }
}
