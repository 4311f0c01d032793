/*
 * Keeps lists in one CacheUtils store chosen by the name given at construction. Reads cast the
 * stored object to List<T> unchecked, and the Observable form reads on a new thread and delivers
 * on the main thread.
 */
package zalverio.com.baseui.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import zalverio.com.utilscollection.io.CacheUtils;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DefaultCacheManagerImpl<T, E extends List<T>> implements CacheManageFactoryPtr<T, E> {
    private Context mContext;

    private CacheUtils mACache;
    public Gson mGson;

    public DefaultCacheManagerImpl(Context context, String cacheName) {
        mContext = context;
        mACache = CacheUtils.get(mContext, cacheName);
        mGson = new Gson();
    }

    @Override
    public List<T> getCacheList(final String cacheName) {
        // An empty or null name returns null without touching the store.
        if (TextUtils.isEmpty(cacheName)) return null;
        return (List<T>) mACache.getAsObject(cacheName);
    }

    @Override
    public Observable<List<T>> getCacheObservableList(final String cacheName) {
        if (TextUtils.isEmpty(cacheName)) return null;
        // Returns null, not an empty Observable, for an empty name. Otherwise the read happens
        // only on subscription and emits one list, then completes.
        return Observable.create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext((List<T>) mACache.getAsObject(cacheName));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void putCache(String key, E value) {
        if (key == null)
            return;
        // E must also be Serializable at runtime, or this cast throws ClassCastException; a null
        // key is silently ignored.
        mACache.put(key, (Serializable) value);
    }

    @Override
    public void clearAll() {
        mACache.clear();
    }

}
