/*
 * Picks the bookshelf data source per user: a cache-backed store when the shared BookShelfCache is
 * unexpired and holds that user's data, otherwise a network-backed store that also receives the
 * cache.
 */
package com.base.basesdk.data.repository.bookshelf;

import android.content.Context;
import android.support.annotation.NonNull;

import com.base.basesdk.data.cache.BookShelfCache;
import zalverio.com.api.service.BookshelfApiWrapper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * BookShelf组件数据源工厂，决定从哪里取数据:网络获取还是本地缓存
 */
@Singleton
public class BookShelfDataStoreFactory {
    private final Context context;
    private final BookShelfCache mBookShelfCache;

    @Inject
    public BookShelfDataStoreFactory(@NonNull Context context, @NonNull BookShelfCache bookShelfCache) {
        // Keeping the application context rather than the caller's avoids holding on to a
        // short-lived Activity.
        this.context = context.getApplicationContext();
        this.mBookShelfCache = bookShelfCache;
    }

    public BookShelfDataStore create(int userId) {
        BookShelfDataStore bookShelfDataStore;
        // Both checks must pass; an expired cache falls through to the network even when the user
        // is cached.
        if (!this.mBookShelfCache.isExpired() && this.mBookShelfCache.isCached(userId)) {
            bookShelfDataStore = new DiskBookShelfDataStore(this.mBookShelfCache);
        } else {
            bookShelfDataStore = createCloudDataStore();
        }

        return bookShelfDataStore;
    }

    public BookShelfDataStore createCloudDataStore() {
        final BookshelfApiWrapper bookshelfApiWrapper = BookshelfApiWrapper.getInstance();
        return new CloudBookShelfDataStore(bookshelfApiWrapper, this.mBookShelfCache);
    }

}
