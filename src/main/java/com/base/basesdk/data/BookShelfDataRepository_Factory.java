/*
 * Lets Dagger create BookShelfDataRepository on demand. It holds one provider for the store
 * factory and one for the mapper. On each get it pulls a value from each provider and passes both
 * to the repository constructor.
 */
package com.base.basesdk.data;

import com.base.basesdk.data.entity.BookShelfDataMapper;
import com.base.basesdk.data.repository.bookshelf.BookShelfDataStoreFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookShelfDataRepository_Factory implements Factory<BookShelfDataRepository> {
  private final Provider<BookShelfDataStoreFactory> bookShelfDataStoreFactoryProvider;

  private final Provider<BookShelfDataMapper> bookShelfDataMapperProvider;

  public BookShelfDataRepository_Factory(
      Provider<BookShelfDataStoreFactory> bookShelfDataStoreFactoryProvider,
      Provider<BookShelfDataMapper> bookShelfDataMapperProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, inside get.
    assert bookShelfDataStoreFactoryProvider != null;
    this.bookShelfDataStoreFactoryProvider = bookShelfDataStoreFactoryProvider;
    assert bookShelfDataMapperProvider != null;
    this.bookShelfDataMapperProvider = bookShelfDataMapperProvider;
  }

  @Override
  public BookShelfDataRepository get() {
    // A new repository is constructed on every call; the providers decide whether their values are
    // new or shared.
    return new BookShelfDataRepository(
        bookShelfDataStoreFactoryProvider.get(), bookShelfDataMapperProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returned as the Factory interface.
   */
  public static Factory<BookShelfDataRepository> create(
      Provider<BookShelfDataStoreFactory> bookShelfDataStoreFactoryProvider,
      Provider<BookShelfDataMapper> bookShelfDataMapperProvider) {
    return new BookShelfDataRepository_Factory(
        bookShelfDataStoreFactoryProvider, bookShelfDataMapperProvider);
  }
}
