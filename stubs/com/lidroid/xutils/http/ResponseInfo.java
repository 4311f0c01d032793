// Stands in for xUtils 2's ResponseInfo (com.lidroid.xutils, not served by Maven Central): the
// answer's status code and body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
