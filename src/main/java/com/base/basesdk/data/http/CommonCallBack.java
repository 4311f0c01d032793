/*
 * Package-private callback receiving response values, completion and errors.
 */
package com.base.basesdk.data.http;

/**
 * 回调
 */
interface CommonCallBack<T> {


    void onCallNext(T responseBody);

    void onCallCompleted();

    void onCallError(Exception e);

}
