/*
 * Checks the hybrid web screen under Robolectric. The activity is started with an it_url extra
 * pointing at the test media server, and the shadow web view confirms that URL was loaded. The
 * bridge registered under JS_BRIDGE_NAME is then called directly. The share-button task is sent
 * once through its own method and once through postMessage with a task name. After each call the
 * main looper is idled, so the posted visibility change lands before it is checked. A URL task
 * must start a view intent, and an unknown task name must be refused.
 */
package zalverio.com.hybrid;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import com.asdf.app_hybrid.R;

import zalverio.com.download.MediaServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The web page screen: it loads the page it is given, and the page's bridge object
 * (window.webkit_android) shows the share button and opens links through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends MediaServerTestBase {

    @Test
    public void pageLoadsAndBridgeDrivesShareButtonAndLinks() throws Exception {
        String url = server.url() + "h5/activity.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("it_url", url)
                .putExtra("it_title", "Reading month");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) activity.wv.getView());
        // The first load must be exactly the it_url extra, with nothing added to it.
        assertEquals(url, web.getLastLoadedUrl());

        HybridInterface bridge = (HybridInterface) web.getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
        View share = activity.findViewById(R.id.share_img);
        // "1" shows the button. The next call's "0" hides it with GONE, not INVISIBLE.
        bridge.share_button_show_task("{\"is_show\":\"1\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, share.getVisibility());
        bridge.postMessage(HybridConstans.SHARE_BUTTON_SHOW_TASK, "{\"is_show\":\"0\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, share.getVisibility());

        // A phone link from the page goes to the dialer; an unknown task is left alone.
        assertTrue(bridge.handle(HybridConstans.URL_TASK, "tel:10086"));
        // getNextStartedActivity takes the intent off the shadow's queue, so it is the one this
        // handle call started.
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // handle answers false for a name it has no task for.
        assertFalse(bridge.handle("no_such_task", "{}"));
    }
}
