/*
 * Drives a page's share request end to end under Robolectric. A WebViewActivity is started on a
 * page served by the test media server, and its JavaScript bridge object is fetched from the
 * shadow web view. A share task goes to that bridge as JSON. The main looper is idled after each
 * step so posted UI work runs. The share popup is then found through the application shadow and
 * one of its entries is tapped. The callback named in the JSON is checked through the last URL the
 * web view loaded. A second share must repeat the whole path against its own callback.
 */
package zalverio.com.hybrid;

import android.content.Intent;
import android.widget.PopupWindow;

import com.zalverio.UmengShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import zalverio.com.download.MediaServerTestBase;
import zalverio.com.utilscollection.UtilsCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A page asks to share through its bridge: the app's share window opens, and the page's callback
 * is told the result (the share stand-in reports a cancel, which pages get as failure), each share
 * with its own fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHandlerTest extends MediaServerTestBase {

    @Test
    public void pageIsToldTheShareResult() throws Exception {
        // Set before the activity is built, so the share window the bridge opens has this
        // implementation behind it.
        UtilsCollection.initShare(new UmengShare()); // as the app plugs it in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("it_url", server.url() + "h5/activity.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) activity.wv.getView());
        // Looked up under the same constant the activity registers the bridge with, so the lookup
        // follows any change to JS_BRIDGE_NAME.
        HybridInterface bridge = (HybridInterface) web.getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);

        // handle returns true for a task it recognises. The callback field names the JavaScript
        // function the result is delivered to.
        assertTrue(bridge.handle(HybridConstans.SHARE_TASK, "{\"title\":\"Reading month\",\"content\":\"Join us\","
                + "\"image_url\":\"\",\"share_url\":\"" + server.url() + "h5/activity.html\",\"callback\":\"app.onShare\"}"));
        ShadowLooper.idleMainLooper();
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(com.zalverio.R.id.popup_share_app_weibo).performClick();
        ShadowLooper.idleMainLooper();
        // The result reaches the page as a javascript: URL that calls the named function with a
        // one-field object.
        assertEquals("javascript:app.onShare({'result':'failure'});", web.getLastLoadedUrl());

        // The page's next share, with its own fields, opens the window again and reports to its
        // own callback.
        assertTrue(bridge.handle(HybridConstans.SHARE_TASK, "{\"title\":\"Summer books\",\"content\":\"Read with us\","
                + "\"image_url\":\"\",\"share_url\":\"" + server.url() + "h5/activity.html\",\"callback\":\"app.onShareAgain\"}"));
        ShadowLooper.idleMainLooper();
        // Fetched again because the latest window is the one the second share opened, and it must
        // be showing.
        window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(com.zalverio.R.id.popup_share_app_weibo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:app.onShareAgain({'result':'failure'});", web.getLastLoadedUrl());
    }
}
