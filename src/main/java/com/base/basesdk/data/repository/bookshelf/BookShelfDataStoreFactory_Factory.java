/*
 * Supplies BookShelfDataStoreFactory instances to Dagger by resolving its Context and
 * BookShelfCache from providers at each get() call, so every call builds a new factory object.
 */
package com.base.basesdk.data.repository.bookshelf;

import android.content.Context;

import com.base.basesdk.data.cache.BookShelfCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookShelfDataStoreFactory_Factory
        implements Factory<BookShelfDataStoreFactory> {
    private final Provider<Context> contextProvider;

    private final Provider<BookShelfCache> mBookShelfCacheProvider;

    public BookShelfDataStoreFactory_Factory(
            Provider<Context> contextProvider,
            Provider<BookShelfCache> mBookShelfCacheProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider surfaces
        // as a NullPointerException at get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert mBookShelfCacheProvider != null;
        this.mBookShelfCacheProvider = mBookShelfCacheProvider;
    }

    @Override
    public BookShelfDataStoreFactory get() {
        return new BookShelfDataStoreFactory(contextProvider.get(), mBookShelfCacheProvider.get());
    }

    /**
     * Equivalent to calling the constructor; both providers are kept, not resolved, until get().
     */
    public static Factory<BookShelfDataStoreFactory> create(
            Provider<Context> contextProvider, Provider<BookShelfCache> mBookShelfCacheProvider) {
        return new BookShelfDataStoreFactory_Factory(contextProvider, mBookShelfCacheProvider);
    }
}
