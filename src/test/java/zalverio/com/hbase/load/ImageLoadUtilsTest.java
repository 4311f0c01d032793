/*
 * Initialises ImageLoadUtils on the Robolectric application and loads images served by the test
 * server into plain ImageViews. A drawable appearing on the view is the sign that a load has
 * finished. The first test switches the active network to Wi-Fi and sends the connectivity
 * broadcast between two loads, so the second load shows that Picasso's dispatcher survived the
 * change. The second test loads a cover through loadImageTarget and checks the bitmap's config.
 */
package zalverio.com.hbase.load;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import zalverio.stub.server.ServerTestBase;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image loading as the application sets it up: Picasso goes on loading pictures after the network
 * turns to Wi-Fi (its dispatcher thread does not die, which would end the app through its crash
 * handler).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadUtilsTest extends ServerTestBase {

    @Test
    public void picturesStillLoadAfterWifiReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE); // as installing grants it
        SoLoader.setInTestMode(); // no native libraries on this host
        // Images load only after init, and both tests run it again on their own application.
        ImageLoadUtils.init(app);
        ImageView ad = new ImageView(app);
        ImageLoadUtils.loadImageByPicasso(server.url() + "files/ads/splash.png", ad);
        awaitUntil(() -> ad.getDrawable() != null, 15000, 10); // Picasso hands its results on in batches, after 200 ms

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager now reports a connected Wi-Fi network, and the broadcast
        // that follows is what Picasso's dispatcher receives, since it may read network state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        ImageView popup = new ImageView(app);
        // This load has to finish after the broadcast, proving the dispatcher still runs.
        ImageLoadUtils.loadImageByPicasso(server.url() + "files/ads/popup.png", popup);
        awaitUntil(() -> popup.getDrawable() != null, 15000, 10);
    }

    @Test
    public void aDiarysBookCoverKeepsItsColours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        SoLoader.setInTestMode();
        ImageLoadUtils.init(app);
        ImageView cover = new ImageView(app);
        // This goes through loadImageTarget rather than Picasso directly, and the result is still
        // set as the view's drawable.
        ImageLoadUtils.loadImageTarget(app, server.url() + "files/ads/splash.png", cover);
        awaitUntil(() -> cover.getDrawable() != null, 15000, 10);
        // A device keeps no colour in an alpha-only bitmap (this host's pixels don't show it).
        assertNotEquals(Bitmap.Config.ALPHA_8, ((BitmapDrawable) cover.getDrawable()).getBitmap().getConfig());
    }
}
