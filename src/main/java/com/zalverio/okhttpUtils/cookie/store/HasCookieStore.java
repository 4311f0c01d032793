/*
 * Exposes the CookieStore an implementer holds so other code can reach it.
 */
package com.zalverio.okhttpUtils.cookie.store;

public interface HasCookieStore {

  CookieStore getCookieStore();
}
