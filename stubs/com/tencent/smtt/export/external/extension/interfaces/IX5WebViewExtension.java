// Stands in for Tencent TBS X5's kernel extension (not served by Maven Central). The system
// WebView has no X5 kernel, so com.tencent.smtt.sdk.WebView.getX5WebViewExtension() returns null.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    Object invokeMiscMethod(String method, Bundle data);
}
