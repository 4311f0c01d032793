/*
 * Logs in through AccountApiWrapper against the server that ServerTestBase runs. It fetches the
 * api list, builds the account service base URL from it, tries a wrong password and then the right
 * one, stores the returned user id and token in Http, and reads the user back. signIn is left
 * empty so no session exists beforehand. await reduces each Observable to its final value or
 * error, so each step can be cast and checked.
 */
package zalverio.com.api.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.account.LoginParams;
import zalverio.com.api.data.response.ApiBaseUrlBean;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.account.UserEntity;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.stub.server.ServerTestBase;

import static org.junit.Assert.assertEquals;

/**
 * Logging in through the app's own AccountApiWrapper, with the app's settings pointing its open
 * api at the stand-in server, and reading the user back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiWrapperServerTest extends ServerTestBase {

    /** Logged out: the test logs in itself. */
    @Override
    protected void signIn() {
    }

    /**
     * Runs the call on the app's schedulers (io, then the main looper) and returns what it ended
     * with: the value, or the error.
     */
    private static Object await(Observable<?> call) throws Exception {
        // Single-element arrays, because the lambdas can only capture effectively final locals;
        // awaitUntil polls done.
        final Object[] end = new Object[1];
        final boolean[] done = new boolean[1];
        // Either callback ends the wait. Completion is not observed, so a call that completed with
        // no value would leave done false.
        call.subscribe(value -> {
            end[0] = value;
            done[0] = true;
        }, error -> {
            end[0] = error;
            done[0] = true;
        });
        awaitUntil(() -> done[0]);
        return end[0];
    }

    @Test
    public void loginWithTheStoredPasswordThenReadTheUser() throws Exception {
        ApiBaseUrlBean apis = (ApiBaseUrlBean) await(OpenApiApiWrapper.getInstance()
                .getApiInfo("zalverio-android", "1.0.0", Http.getIsToRequestDev()));
        // As BaseApiHelper sets it from the answer.
        CommonUrl.AccountService_BaseUrl = apis.account.endpoint + "/" + apis.account.version + "/";

        Object refused = await(AccountApiWrapper.getInstance().login(new LoginParams("13800000001", "wrong")));
        // A refused login ends in an error, which is the HttpExceptionBean carrying the server's
        // code.
        assertEquals("InvalidPassword", ((HttpExceptionBean) refused).getCode());

        UserEntity entity = (UserEntity) await(AccountApiWrapper.getInstance().login(new LoginParams("13800000001", "secret1")));
        assertEquals(1, entity.user_id);
        // Stores the user id and token so that getUserInfo goes out as this user.
        Http.initializeUseData(entity.user_id, entity.token);
        User user = (User) await(AccountApiWrapper.getInstance().getUserInfo());
        // User holds user_id as a string, while UserEntity holds it as a number.
        assertEquals("1", user.user_id);
        assertEquals("Anna", user.user_name);
        assertEquals("13800000001", user.mobile_phone);
    }
}
