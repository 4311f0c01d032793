// Stands in for Tencent TBS X5's ValueCallback (not served by Maven Central); same contract as
// android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
