package com.base.basesdk.data.cache;

/**
 * 数据缓存接口
 *
 * Cache接口<i>泛型</i>决定了进行缓存的数据类型,至于在缓存当中存储数据的数据结构和数据格式
 * 以及是否持久化存储到本地，这些都需要缓存这个子类来决定，比如数据库，本地文件等
 *
 */

public interface Cache<T> {
    /**
     * 用以判断{@param id}是否在缓存当中
     * @param t Mapper id.
     */
    boolean isCached(T t);

    /**
     * 判断缓存是否过期
     *
     * @return A flag indicating if the cache is expired.
     */
    boolean isExpired();

    /**
     * 在缓存当中清除所有数据
     */
    void evictAll();
}
