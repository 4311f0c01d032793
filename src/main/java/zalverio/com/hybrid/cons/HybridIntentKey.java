/*
 * Names the intent extra keys; UrlHnadler passes a URL to WebViewActivity under IT_URL.
 */
package zalverio.com.hybrid.cons;

public class HybridIntentKey {

    public static final String IT_URL = "it_url";
    public static final String IT_TITLE = "it_title";
    public static final String IT_FROM_WHERE = "it_from_where";
}
