package com.zalverio.okhttpUtils.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie storage indexed by request URL. add takes every cookie of one response as a list, while
 * remove works on one cookie at a time. get returns only the cookies matching the given URL, and
 * getCookies returns the whole store. Both read methods return an empty list rather than null when
 * nothing matches.
 */
public interface CookieStore {
    /**
     * Adds the specified cookie to the cookie store. Cookie duplication rules are used
     * if cookie with the same domain and name already exists  @param uri    the {@link HttpUrl} the cookies associated with which
     * to be added into the store. must not be <tt>null</tt>.
     *
     * @param cookie the <tt>Cookie</tt> to be added to the store.
     *               Must not be <tt>null</tt>.
     */
    void add(HttpUrl uri, List<Cookie> cookie);

    /**
     * Returns cookies associated with the specified {@link HttpUrl uri}
     *
     * @param uri the uri the cookies to return. must not be <tt>null</tt>.
     * @return a List<Cookie> from the store; this List can be empty if there are no cookies
     * qualifies for the <tt>uri</tt>.
     */
    List<Cookie> get(HttpUrl uri);

    /**
     * Returns a immutable List<Cookie> contains all the cookies stored in cookies store. no cookies
     * are returned if cookie store is empty.
     *
     * @return an unmodifiable List<Cookie> containing all the cookies in cookie store or an
     * empty List<Cookie> if the store is empty.
     */
    List<Cookie> getCookies();

    /**
     * Remove the specified cookie from the cookie store.
     *
     * @param url    the {@link HttpUrl url} the cookie to be removed from
     * @param cookie the cookie to be removed
     * @return <code>false</code> if the cookie doesn't present in the cookie store
     * or this cookie did not belong to any URL previously.
     * <code>true</code> if the cookie presents in the cookie store and
     * removed successfully.
     */
    boolean remove(HttpUrl url, Cookie cookie);

    /**
     * Remove all cookies from the cookie store.
     *
     * @return <tt>true</tt>  if cookies contains any elements previously.
     * <tt>true</tt>  if cookie store is empty previously.
     * <tt>false</tt> other situations
     */
    boolean removeAll();
}
