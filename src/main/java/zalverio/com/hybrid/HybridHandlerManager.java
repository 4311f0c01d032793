/*
 * Looks up or lazily creates a HybridHandler for a task name. The map held by the
 * HybridWebViewCallBack acts as a per-host cache, so repeated requests reuse one instance even
 * though a new manager is built for each call.
 */
package zalverio.com.hybrid;

import zalverio.com.hybrid.imp.ShareHandler;
import zalverio.com.hybrid.imp.UrlHnadler;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;

public class HybridHandlerManager {

    private HybridWebViewCallBack hybridWebViewCallBack;

    public HybridHandlerManager(HybridWebViewCallBack hybridWebViewCallBack) {
        this.hybridWebViewCallBack = hybridWebViewCallBack;
    }

    public HybridHandler createHybridHandler(String taskName) {
        HybridHandler mHybridHandler = null;
        if ((mHybridHandler = hybridWebViewCallBack.getmHybridHandlerMap().get(taskName)) != null) {
            return mHybridHandler;
        } else {
            // Only URL and share tasks can be built; any other name that is not already cached
            // yields null, which callers must check. New handlers are stored under their own
            // getHandlerName, not under taskName.
            if (taskName.equals(HybridConstans.URL_TASK)) {
                mHybridHandler = new UrlHnadler();
                hybridWebViewCallBack.addHybridHandler(mHybridHandler.getHandlerName(), mHybridHandler);
                return mHybridHandler;
            } else if (taskName.equals(HybridConstans.SHARE_TASK)) {
                mHybridHandler = new ShareHandler(hybridWebViewCallBack);
                hybridWebViewCallBack.addHybridHandler(mHybridHandler.getHandlerName(), mHybridHandler);
                return mHybridHandler;
            }
            return null;
        }

    }
}
