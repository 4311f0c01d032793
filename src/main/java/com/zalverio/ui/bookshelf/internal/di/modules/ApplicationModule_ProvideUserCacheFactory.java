/*
 * Dagger factory for the BookShelfCache binding: each get call takes a BookShelfCacheImpl from its
 * provider, passes it to ApplicationModule.provideUserCache and throws NullPointerException if
 * that returns null.
 */
package com.zalverio.ui.bookshelf.internal.di.modules;

import com.base.basesdk.data.cache.BookShelfCache;
import com.base.basesdk.data.cache.BookShelfCacheImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserCacheFactory implements Factory<BookShelfCache> {
	private final ApplicationModule module;
	private final Provider<BookShelfCacheImpl> userCacheProvider;

	public ApplicationModule_ProvideUserCacheFactory(ApplicationModule module, Provider<BookShelfCacheImpl> userCacheProvider) {
		// Assertions run only when enabled on the JVM, so a null argument otherwise goes unnoticed
		// until get.
		assert module != null;
		this.module = module;
		assert userCacheProvider != null;
		this.userCacheProvider = userCacheProvider;
	}

	@Override
	public BookShelfCache get() {
		return Preconditions.checkNotNull(module.provideUserCache(userCacheProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BookShelfCache> create(ApplicationModule module, Provider<BookShelfCacheImpl> userCacheProvider) {
		return new ApplicationModule_ProvideUserCacheFactory(module, userCacheProvider);
	}
}
