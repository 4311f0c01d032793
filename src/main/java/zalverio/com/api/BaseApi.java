/*
 * Keeps the shared network setup for the api wrappers: one lazily built OkHttpClient, one Retrofit
 * per base URL built on that client with a lenient Gson, and the list of wrappers to reset.
 * getRetrofit(baseUrl) builds and caches an instance on first use. clearData empties both caches
 * and tells every registered wrapper to drop its service, so the next call rebuilds everything.
 * defaultSchedulers is the transformer the wrappers apply to their Observables for threading and
 * error mapping.
 */
package zalverio.com.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Builds and keeps the Retrofit instances of the api services, one per base URL, and the
 * transformer every wrapper applies to its calls.
 */
public class BaseApi {

    private static final String TAG = "Http";

    /**
     * A wrapper that keeps a built service; clearService drops it so that the next call builds it
     * again against the current base URL and client.
     */
    public interface ClearWrapper {
        void clearService();
    }

    /**
     * The registered wrappers that clearData tells to drop their services; guarded by the class
     * lock, like the two caches.
     */
    private static final List<ClearWrapper> sWrappers = new ArrayList<>();
    /**
     * Cached by the exact base URL string, so two spellings of the same address get two instances.
     */
    private static final Map<String, Retrofit> sRetrofits = new HashMap<>();
    /**
     * Built on first use inside getRetrofit and shared by every Retrofit until clearData sets it
     * back to null.
     */
    private static OkHttpClient sClient;
    /**
     * Lenient, so the converter accepts JSON that a strict Gson parser would reject.
     */
    private static final Gson sGson = new GsonBuilder().setLenient().create();

    /**
     * The older wrappers (com.base.basesdk.data.http.service) extend this class and keep their
     * services here.
     */
    protected com.base.basesdk.data.http.service.FoundService mFoundService;
    protected com.base.basesdk.data.http.service.MimeService mMimeService;

    protected BaseApi() {
    }

    /**
     * The older services give their paths from the host's root ("ayb/v2/...", "account/v1/..."):
     * the root of the ayb service's address.
     */
    protected Retrofit getRetrofit() {
        checkBaseUrlNotNull(CommonUrl.SchoolService_BaseUrl);
        // resolve("/") cuts the address back to scheme, host and port, and a service path such as
        // "ayb/v2/..." then resolves against that root. The base URL must parse as an http or
        // https URL.
        return getRetrofit(HttpUrl.parse(CommonUrl.SchoolService_BaseUrl).resolve("/").toString());
    }

    public static synchronized void addToBaseApi(ClearWrapper wrapper) {
        // Registering the same wrapper twice keeps one entry, so it is cleared once.
        if (!sWrappers.contains(wrapper)) {
            sWrappers.add(wrapper);
        }
    }

    /**
     * Drops every built service and Retrofit instance: called when the user or the base URLs
     * change.
     */
    public static synchronized void clearData() {
        sRetrofits.clear();
        sClient = null;
        for (ClearWrapper wrapper : sWrappers) {
            wrapper.clearService();
        }
    }

    /**
     * A service can't be built before its base URL is known.
     */
    public static void checkBaseUrlNotNull(String baseUrl) {
        // Both null and empty throw.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalStateException("api base url is not set yet");
        }
    }

    /**
     * Synchronized so that two threads asking for the same base URL share one instance. getClient
     * is reached only through here, so its lazy build runs under the same lock.
     */
    public static synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = sRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            sRetrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private static OkHttpClient getClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor());
            // Http.isLog() is read once, when the client is built, so a change to it takes effect
            // only after clearData.
            if (Http.isLog()) {
                builder.addInterceptor(new LogInterceptor());
            }
            sClient = builder.build();
        }
        return sClient;
    }

    /**
     * Runs the request on the io threads, hands the answer to the main thread, and turns an error
     * answer into an HttpExceptionBean with the server's error code.
     */
    public static <T> Observable.Transformer<T, T> defaultSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // The error mapping comes before subscribeOn and observeOn, so it runs on the io
                // thread where the error arises, and the subscriber gets the HttpExceptionBean on
                // the main thread.
                return observable
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(Throwable throwable) {
                                return Observable.error(toHttpExceptionBean(throwable));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * An HTTP error answer becomes an HttpExceptionBean carrying the "code" and "message" of its
     * JSON body; without a code in the body the HTTP status stands as code. Other errors (no
     * network, bad JSON) are passed on as they are.
     */
    static Throwable toHttpExceptionBean(Throwable throwable) {
        // Only Retrofit's HttpException carries a response body to read.
        if (!(throwable instanceof HttpException)) {
            return throwable;
        }
        HttpException httpException = (HttpException) throwable;
        String code = null;
        String message = null;
        try {
            retrofit2.Response<?> response = httpException.response();
            ResponseBody errorBody = response == null ? null : response.errorBody();
            if (errorBody != null) {
                // A body that isn't JSON, or a code or message that isn't a plain value, throws
                // here and is caught below; whatever was read before the throw is kept.
                JsonElement element = new JsonParser().parse(errorBody.string());
                if (element.isJsonObject()) {
                    JsonObject body = element.getAsJsonObject();
                    code = stringOf(body, "code");
                    message = stringOf(body, "message");
                }
            }
        } catch (Exception e) {
            // Not a JSON error body: the HTTP status and reason stand instead.
        }
        if (TextUtils.isEmpty(code)) {
            // A 500 answer with no code in its body gives the code "500".
            code = String.valueOf(httpException.code());
        }
        // Only a missing message is replaced; an empty message from the body stays as it is.
        if (message == null) {
            message = httpException.message();
        }
        // An expired login goes to the app-wide listener too (flag 0), which asks to log in again.
        if ("InvalidToken".equals(code) && UtilsCollection.sGlobalInterceptExceptionListener != null) {
            UtilsCollection.sGlobalInterceptExceptionListener.InterceptRequestException(0);
        }
        return new HttpExceptionBean(code, message);
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement element = object.get(name);
        // A missing field and a JSON null both give null, so the caller falls back to the HTTP
        // status.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static final class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // header() replaces any value of the same name that a service set, so these values
            // always win.
            Request.Builder builder = chain.request().newBuilder()
                    .header(HttpClientHelper.HEADER_CLIENT_TYPE, HttpClientHelper.CLIENT_TYPE)
                    .header(HttpClientHelper.HEADER_USER_AGENT, HttpClientHelper.getUserAgent());
            // The token is read on every request, so a new one applies without rebuilding the
            // client; when there is none, the Authorization header is left off.
            String authorization = HttpClientHelper.getAuthorizationStr();
            if (!TextUtils.isEmpty(authorization)) {
                builder.header(HttpClientHelper.HEADER_AUTHORIZATION, authorization);
            }
            return chain.proceed(builder.build());
        }
    }

    private static final class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // This interceptor is added after HeaderInterceptor, so it sees the request with those
            // headers set; it logs only the method, URL, status and time.
            Request request = chain.request();
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            // The time runs until the response headers arrive; the body is read later, outside
            // this measure.
            long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
            return response;
        }
    }
}
