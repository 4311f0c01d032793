// Stands in for xUtils 2's HttpRequest (com.lidroid.xutils, not served by Maven Central): only the
// request methods are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {GET, POST, PUT, DELETE}
}
