/*
 * Implements PushInterface by passing clearJPushUserData to JPushHelper; init returns the same
 * instance.
 */
package com.zalverio;

import com.zalverio.helper.JPushHelper;

import zalverio.com.utilscollection.inter.PushInterface;

public class PushWay implements PushInterface {

    @Override
    public void clearJPushUserData() {
        JPushHelper.clearJPushUserData();
    }

    @Override
    public PushInterface init() {
        return this;
    }
}
