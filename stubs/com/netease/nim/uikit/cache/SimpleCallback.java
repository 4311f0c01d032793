/* Stand-in for NIM UIKit's SimpleCallback (com.netease.nim.uikit, not served by Maven Central): the outcome of a cache fetch. */
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
