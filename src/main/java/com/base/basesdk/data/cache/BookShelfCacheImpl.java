/*
 * Book shelf cache that stores nothing: lookups miss, it never expires, eviction does nothing.
 */
package com.base.basesdk.data.cache;

/**
 * {@link Cache}框架实现
 */

public class BookShelfCacheImpl implements BookShelfCache {
    @Override
    public boolean isCached(Integer i) {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void evictAll() {

    }
}
