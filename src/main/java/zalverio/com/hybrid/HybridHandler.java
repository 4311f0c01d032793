/*
 * A named task handler that reports whether it consumed a page URL.
 */
package zalverio.com.hybrid;

import zalverio.com.hybrid.internal.HybridWebViewCallBack;

public interface HybridHandler {

    public boolean handerTask(HybridWebViewCallBack mBackCallBack, String url);

    public String getHandlerName();

}
