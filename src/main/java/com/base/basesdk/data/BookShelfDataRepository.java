/*
 * Backs the book shelf repository with a cloud data store. Each call asks the factory for a cloud
 * store and forwards to it, returning the store's Observable unchanged. Listing a page fixes a
 * limit of 15, two "false" string flags and the default domain from BookShelfUrl, while deletion
 * passes the parameter object straight through. Dagger builds the class as a singleton through
 * constructor injection.
 */
package com.base.basesdk.data;

import com.base.basesdk.data.entity.BookShelfDataMapper;
import com.base.basesdk.data.http.common.BookShelfUrl;
import com.base.basesdk.data.param.bookshelf.DeleteShelfParam;
import com.base.basesdk.data.repository.bookshelf.BookShelfDataStore;
import com.base.basesdk.data.repository.bookshelf.BookShelfDataStoreFactory;
import com.base.basesdk.data.response.bookShelfResponse.BookShelfResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * BookShelfDataRepository for retrieving book shelf data from the server.
 */
@Singleton
public class BookShelfDataRepository implements BookShelfRepository {

    /**
     * Consulted on every call rather than keeping one store, so the factory decides whether stores
     * are reused.
     */
    private final BookShelfDataStoreFactory mBookShelfDataStoreFactory;
    private final BookShelfDataMapper mBookShelfDataMapper;

    /**
     * use the constructor DI
     * @param bookShelfDataStoreFactory
     * @param bookShelfDataMapper
     */
    @Inject
    public BookShelfDataRepository(BookShelfDataStoreFactory bookShelfDataStoreFactory,BookShelfDataMapper bookShelfDataMapper) {
        mBookShelfDataStoreFactory = bookShelfDataStoreFactory;
        mBookShelfDataMapper = bookShelfDataMapper;
    }


    @Override
    public Observable<BookShelfResponse> getBookShelfData(int page) {
        final BookShelfDataStore bookShelfDataStore = this.mBookShelfDataStoreFactory.createCloudDataStore();
        // The page size 15 is fixed here and not taken from the caller, and both flags are sent as
        // the text "false".
        return bookShelfDataStore.getBookShelf(page, 15, "false", "false",
                BookShelfUrl.DefaultParams.DEFAULT_DOMAIN);
    }

    @Override
    public Observable<Void> delBooksFromBookRack(DeleteShelfParam deleteShelfParam) {
        final BookShelfDataStore bookShelfDataStore = this.mBookShelfDataStoreFactory.createCloudDataStore();
        return bookShelfDataStore.deleteBookShelfs(deleteShelfParam);

    }

}
