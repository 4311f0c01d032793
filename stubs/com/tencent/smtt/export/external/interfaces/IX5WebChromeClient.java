// Stands in for Tencent TBS X5's IX5WebChromeClient (not served by Maven Central): only its
// CustomViewCallback, handed on to android.webkit's.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
