/*
 * Prepares every account-screen test. Before each test it asks the open api for the service
 * addresses and writes them into the static CommonUrl fields, so the account, sms and user clients
 * reach the server that the tests seed. The setUpPart and signIn hooks of the superclass install
 * do-nothing reporter and share objects and clear any logged-in user. loginAs puts a seeded user's
 * session back, and waitForScreen reads the intents that an activity started.
 */
package zalverio.com.account;

import java.lang.reflect.Proxy;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Shadows;

import rx.Observable;
import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.ApiBaseUrlBean;
import zalverio.com.api.service.OpenApiApiWrapper;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.inter.Reporter;
import zalverio.com.utilscollection.inter.ThirdShareService;
import zalverio.stub.server.ServerTestBase;

/**
 * The account screens against the stand-in server: the app's settings point its open api at it
 * and the service addresses are taken from its answer, as the app does at start. The reporter and
 * the share bridge, which the app shell plugs in, are silent here.
 */
public abstract class AccountServerTestBase extends ServerTestBase {

    @Override
    protected void setUpPart() {
        // Each interface gets a dynamic proxy, so every call on it returns the proxy, false or
        // null, and nothing is reported or shared.
        UtilsCollection.initReporter(silent(Reporter.class));
        UtilsCollection.initShare(silent(ThirdShareService.class));
    }

    /** Logged out, whatever user other tests left. */
    @Override
    protected void signIn() {
        // Id 0 with null values is what this base uses for logged out, and the user object is
        // reset too, so getUser() starts as null in every test.
        BaseApplication.setUseData(0, null, null);
        BaseApplication.setUser(null);
    }

    @Before
    public void readApis() throws Exception {
        // The one-element array lets the subscribe callback pass the answer out of the lambda
        // while awaitUntil polls for it. An error answer leaves it null, so the wait never
        // succeeds.
        final ApiBaseUrlBean[] apis = new ApiBaseUrlBean[1];
        subscribe(OpenApiApiWrapper.getInstance().getApiInfo("zalverio-android", "1.0.0", Http.getIsToRequestDev()), apis);
        awaitUntil(() -> apis[0] != null);
        // Each base URL is the endpoint, a slash, the version and a slash; for example, endpoint E
        // and version v1 give E/v1/. These static fields are shared by all tests in the process,
        // so every test writes them again.
        CommonUrl.AccountService_BaseUrl = apis[0].account.endpoint + "/" + apis[0].account.version + "/";
        CommonUrl.SmsService_BaseUrl = apis[0].sms.endpoint + "/" + apis[0].sms.version + "/";
        CommonUrl.Common_UserApiService_BaseUrl = apis[0].user.endpoint + "/" + apis[0].user.version + "/";
    }

    /** Logs the seeded user in, as a finished login leaves the app. */
    protected void loginAs(int userId) {
        // The token is made by the server's own store, so the server can match it to this user;
        // the third value is null, as in signIn.
        BaseApplication.setUseData(userId, server.store().newToken(userId), null);
    }

    /**
     * The intent with which the activity opened the given screen, skipping other intents such as
     * permission requests.
     */
    protected static Intent waitForScreen(Activity from, Class<?> screen) throws Exception {
        // Started intents are taken from the queue in order until one names the screen class.
        // Intents that do not match are removed for good, so a later call cannot find them. An
        // intent with no component is skipped.
        final Intent[] found = new Intent[1];
        awaitUntil(() -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Only the last value is kept. Errors are swallowed, so the caller's poll, not an exception,
     * decides the outcome.
     */
    private static <T> void subscribe(Observable<T> call, T[] into) {
        call.subscribe(value -> into[0] = value, error -> {
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T silent(Class<T> type) {
        // Methods that return the interface get the proxy back, so chained calls keep working.
        // Boolean methods answer false, because null cannot be unboxed to a primitive. Void
        // methods and all other methods get null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getReturnType() == type) {
                return proxy;
            }
            if (method.getReturnType() == boolean.class) {
                return false;
            }
            return null;
        });
    }
}
