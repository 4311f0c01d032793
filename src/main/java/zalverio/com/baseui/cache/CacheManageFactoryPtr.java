/*
 * Declares a named list cache: read lists directly or as an Observable, store values by key, clear
 * all.
 */
package zalverio.com.baseui.cache;

import zalverio.com.baseui.base.CacheManageFactory;

import java.util.List;

import rx.Observable;

public interface CacheManageFactoryPtr<T, E> extends CacheManageFactory<E> {

    Observable<List<T>> getCacheObservableList(String cacheName);

    List<T> getCacheList(String cacheName);

    void putCache(String key, E o);

    void clearAll();
}
