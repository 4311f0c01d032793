/*
 * Request builders implementing this accept a whole parameter map or a single key-value pair, each
 * returning the builder for chaining.
 */
package com.zalverio.okhttpUtils.builder;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);

    public OkHttpRequestBuilder addParams(String key, String val);
}
