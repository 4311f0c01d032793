/*
 * Dagger module that supplies singleton bindings for the application graph: a Context, a
 * book-shelf repository and a book-shelf cache. The Context comes from the application's static
 * instance. The repository and cache methods return the instance Dagger passes in, which binds the
 * cache interface to BookShelfCacheImpl.
 */
package com.zalverio.ui.bookshelf.internal.di.modules;

import android.content.Context;

import com.base.basesdk.data.BookShelfRepository;
import com.base.basesdk.data.cache.BookShelfCache;
import com.base.basesdk.data.cache.BookShelfCacheImpl;
import com.zalverio.ZalveRioApplication;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {
	private final ZalveRioApplication application;

	public ApplicationModule(ZalveRioApplication application) {
		this.application = application;
	}

	@Provides
	@Singleton
	Context provideApplicationContext() {
		return ZalveRioApplication.getInstance();
	}

	@Provides
	@Singleton
	BookShelfRepository provideUserRepository(BookShelfRepository bookShelfRepository) {
		return bookShelfRepository;
	}

	@Provides
	@Singleton
	BookShelfCache provideUserCache(BookShelfCacheImpl userCache) {
		return userCache;
	}
}
