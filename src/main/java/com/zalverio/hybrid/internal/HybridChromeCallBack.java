/*
 * Lets a WebChromeClient check finishing state and set the navigation title.
 */
package com.zalverio.hybrid.internal;

/**
 * WebChromeClient的回调
 *
 */
public interface HybridChromeCallBack {


    boolean isFinishing();

    void setNavigationBarViewTitle(String title);
}
