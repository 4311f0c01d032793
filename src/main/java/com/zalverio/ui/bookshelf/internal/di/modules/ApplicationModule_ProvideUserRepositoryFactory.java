/*
 * Dagger factory for the BookShelfRepository binding: each get call obtains a repository from its
 * provider, passes it through ApplicationModule.provideUserRepository and throws
 * NullPointerException with the given message if the result is null.
 */
package com.zalverio.ui.bookshelf.internal.di.modules;

import com.base.basesdk.data.BookShelfRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserRepositoryFactory implements Factory<BookShelfRepository> {
	private final ApplicationModule module;
	private final Provider<BookShelfRepository> bookShelfRepositoryProvider;

	public ApplicationModule_ProvideUserRepositoryFactory(
			ApplicationModule module, Provider<BookShelfRepository> bookShelfRepositoryProvider) {
		// These asserts are skipped unless assertions are enabled, in which case a null module or
		// provider fails here rather than in get.
		assert module != null;
		this.module = module;
		assert bookShelfRepositoryProvider != null;
		this.bookShelfRepositoryProvider = bookShelfRepositoryProvider;
	}

	@Override
	public BookShelfRepository get() {
		return Preconditions.checkNotNull(
				module.provideUserRepository(bookShelfRepositoryProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BookShelfRepository> create(ApplicationModule module, Provider<BookShelfRepository> bookShelfRepositoryProvider) {
		return new ApplicationModule_ProvideUserRepositoryFactory(module, bookShelfRepositoryProvider);
	}
}
