/*
 * Sets the active network through the shadow ConnectivityManager and checks how NetWorkUtils
 * classifies it. Each connect call replaces the active NetworkInfo, so the states are checked one
 * after another in a single test. The last step removes the network entirely.
 */
package zalverio.com.utilscollection.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import zalverio.com.utilscollection.UtilsCollection;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilsTest {

    /**
     * Taken from UtilsCollection.core, presumably the same service NetWorkUtils uses, so the
     * shadow's settings reach it.
     */
    private ConnectivityManager mManager;

    @Before
    public void setUp() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        mManager = (ConnectivityManager) UtilsCollection.core.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void connect(int type, NetworkInfo.DetailedState state) {
        // Maps the detailed state to the coarse one: CONNECTED and CONNECTING keep their names,
        // and anything else counts as DISCONNECTED.
        NetworkInfo.State simple = state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                : state == NetworkInfo.DetailedState.CONNECTING ? NetworkInfo.State.CONNECTING : NetworkInfo.State.DISCONNECTED;
        // Subtype 0; the info is marked available unless the state is DISCONNECTED, so a
        // CONNECTING network is available but not connected.
        shadowOf(mManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, 0,
                state != NetworkInfo.DetailedState.DISCONNECTED, simple));
    }

    /** As its callers read it: 0 none (BackGroundUploadService2, WelcomeActivity), 1 Wi-Fi, 2 and 3 mobile (LogUpdataHelper's WAP/NET). */
    @Test
    public void networkTypeIsNoneWifiWapOrNet() {
        connect(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
        assertEquals(1, NetWorkUtils.getNetworkType());
        assertTrue(NetWorkUtils.isWifiConnected());
        assertTrue(NetWorkUtils.isNetConnected());

        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
        // Mobile with no extra info counts as 3.
        assertEquals(3, NetWorkUtils.getNetworkType());
        assertFalse(NetWorkUtils.isWifiConnected());
        // Extra info "cmwap" on the same connection turns the type into 2.
        shadowOf(mManager.getActiveNetworkInfo()).setExtraInfo("cmwap");
        assertEquals(2, NetWorkUtils.getNetworkType());

        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTING);
        // A network still connecting is typed 0 and not connected, yet isNetworkActive is true.
        assertEquals(0, NetWorkUtils.getNetworkType());
        assertTrue(NetWorkUtils.isNetworkActive());
        assertFalse(NetWorkUtils.isNetConnected());

        // With no active network at all, both type and activity report nothing.
        shadowOf(mManager).setActiveNetworkInfo(null);
        assertEquals(0, NetWorkUtils.getNetworkType());
        assertFalse(NetWorkUtils.isNetworkActive());
    }
}
