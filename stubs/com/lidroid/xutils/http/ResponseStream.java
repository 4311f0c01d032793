// Stands in for xUtils 2's ResponseStream (com.lidroid.xutils, not served by Maven Central): the
// answer of a synchronous request.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {

    private final int statusCode;
    private final String body;

    public ResponseStream(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return body;
    }
}
