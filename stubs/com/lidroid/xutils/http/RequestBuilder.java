// Part of the xUtils 2 stand-in (com.lidroid.xutils, not served by Maven Central): makes the OkHttp
// request of a method, URL and RequestParams.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {

    public static Request build(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if (params != null) {
            for (java.util.Map.Entry<String, String> query : params.queryParams.entrySet()) {
                urlBuilder.addQueryParameter(query.getKey(), query.getValue());
            }
            body = body(params);
        }
        if (body == null && (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder().url(urlBuilder.build()).method(method.name(), body).build();
    }

    private static RequestBody body(RequestParams params) throws IOException {
        if (params.bodyEntity != null) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            params.bodyEntity.writeTo(out);
            String type = params.bodyEntity.getContentType() == null ? null : params.bodyEntity.getContentType().getValue();
            return RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
        }
        if (params.bodyParams.isEmpty()) {
            return null;
        }
        boolean multipart = false;
        for (Object value : params.bodyParams.values()) {
            multipart |= value instanceof File;
        }
        if (!multipart) {
            // Form values are always UTF-8 encoded by OkHttp's FormBody, so params.charset is
            // ignored, where xUtils encodes with it.
            FormBody.Builder form = new FormBody.Builder();
            for (java.util.Map.Entry<String, Object> entry : params.bodyParams.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (java.util.Map.Entry<String, Object> entry : params.bodyParams.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                parts.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                parts.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return parts.build();
    }
}
