// Stands in for xUtils 2's RequestParams (com.lidroid.xutils, not served by Maven Central): the
// query string, the form or multipart body parameters, or one body entity of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    final String charset;
    /**
     * A repeated name replaces the earlier value, where xUtils keeps every pair in a list.
     */
    final Map<String, String> queryParams = new LinkedHashMap<>();
    final Map<String, Object> bodyParams = new LinkedHashMap<>();
    HttpEntity bodyEntity;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, java.io.File file) {
        bodyParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
