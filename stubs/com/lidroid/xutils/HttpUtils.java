// Stands in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by Maven Central): hands each
// request on to OkHttp; asynchronous answers come back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private final OkHttpClient client;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Answers are not cached here, so there is no expiry to set. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = RequestBuilder.build(method, url, params);
        } catch (IOException e) {
            callBack.onFailure(new HttpException(e), e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                response.close();
                main.post(() -> {
                    if (code < 300) {
                        callBack.onSuccess(new ResponseInfo<>(code, (T) body));
                    } else {
                        callBack.onFailure(new HttpException(code, body), body);
                    }
                });
            }
        });
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        try (Response response = client.newCall(RequestBuilder.build(method, url, params)).execute()) {
            // The body is read whole and the response closed before returning, where xUtils's
            // ResponseStream wraps the open response stream.
            return new ResponseStream(response.code(), response.body().string());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }
}
