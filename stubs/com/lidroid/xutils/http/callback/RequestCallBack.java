// Stands in for xUtils 2's RequestCallBack (com.lidroid.xutils, not served by Maven Central): told
// on the main thread how an asynchronous request ended.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
