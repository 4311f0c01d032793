/*
 * Serves every bookshelf operation from the network by passing its arguments unchanged to the
 * shared BookshelfApiWrapper and returning the wrapper's Observable as is, with no caching,
 * mapping or retry added here. BookShelfDataStoreFactory builds it when the cache cannot serve a
 * user, handing it the same BookShelfCache it checked.
 */
package com.base.basesdk.data.repository.bookshelf;

import com.base.basesdk.data.cache.BookShelfCache;
import zalverio.com.api.service.BookshelfApiWrapper;
import com.base.basesdk.data.param.bookshelf.DeleteShelfParam;
import com.base.basesdk.data.response.bookShelfResponse.AudioNameSuggestionsResponse;
import com.base.basesdk.data.response.bookShelfResponse.AudioWebSitesResponse;
import com.base.basesdk.data.response.bookShelfResponse.AudiosResponse;
import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import com.base.basesdk.data.response.bookShelfResponse.BookShelfResponse;
import com.base.basesdk.data.response.bookShelfResponse.ContentsResponse;
import com.base.basesdk.data.response.bookShelfResponse.CoursesResponse;
import com.base.basesdk.data.response.bookShelfResponse.RecommendationResponse;
import com.base.basesdk.data.response.bookShelfResponse.ScanResponse;
import com.base.basesdk.data.response.bookShelfResponse.SearchBookShelfResponse;
import com.base.basesdk.data.response.bookShelfResponse.VideosResponse;

import rx.Observable;

public class CloudBookShelfDataStore implements BookShelfDataStore {

    /**
     * The wrapper instance obtained from BookshelfApiWrapper.getInstance() in the factory; every
     * method of this class delegates to it.
     */
    private final BookshelfApiWrapper mBookshelfApiWrapper;
    private final BookShelfCache mBookShelfCache;

    /**
     * Holds both collaborators for the object's lifetime; neither is checked for null here, so a
     * null wrapper fails on the first call.
     */
    public CloudBookShelfDataStore(BookshelfApiWrapper bookshelfApiWrapper, BookShelfCache bookShelfCache) {
        this.mBookshelfApiWrapper = bookshelfApiWrapper;
        this.mBookShelfCache = bookShelfCache;
    }


    /**
     * page and per_page are forwarded untouched, so the paging base and bounds are whatever the
     * API wrapper and server accept; contents, isaudio and domain pass through as the same
     * strings.
     */
    @Override
    public Observable<BookShelfResponse> getBookShelf(int page, int per_page, String contents, String isaudio, String domain) {
        return mBookshelfApiWrapper.getBookShelf(page, per_page, contents, isaudio, domain);
    }

    @Override
    public Observable<RecommendationResponse> getRecommendedBook() {
        return mBookshelfApiWrapper.getRecommendedBook();
    }

    /**
     * Takes the same filter arguments as getBookShelf, preceded by the query key.
     */
    @Override
    public Observable<SearchBookShelfResponse> searchBookShelfByQKey(String qKey, int page, int per_page, String contents, String isaudio, String domain) {
        return mBookshelfApiWrapper.searchBookShelfByQKey(qKey, page, per_page, contents, isaudio, domain);
    }

    @Override
    public Observable<ScanResponse> scanBookByIsbn(int isbn) {
        return mBookshelfApiWrapper.scanBookByIsbn(isbn);
    }

    @Override
    public Observable<ScanResponse> scanBookByChannelId(int channel_id) {
        return mBookshelfApiWrapper.scanBookByChannelId(channel_id);
    }

    @Override
    public Observable<BookInfoResponse> getBookInfoByIsbnId(int isbn_id) {
        return mBookshelfApiWrapper.getBookInfoByIsbnId(isbn_id);
    }

    @Override
    public Observable<ContentsResponse> getContentsByBookIsbn(int isbn_id) {
        return mBookshelfApiWrapper.getContentsByBookIsbn(isbn_id);
    }

    @Override
    public Observable<AudiosResponse> getAudiosByBookIsbn(int isbn_id) {
        return mBookshelfApiWrapper.getAudiosByBookIsbn(isbn_id);
    }

    @Override
    public Observable<VideosResponse> getVideosByBookIsbn(int isbn_id) {
        return mBookshelfApiWrapper.getVideosByBookIsbn(isbn_id);
    }

    @Override
    public Observable<CoursesResponse> getCoursesByBookIsbn(int isbn_id) {
        return mBookshelfApiWrapper.getCoursesByBookIsbn(isbn_id);
    }

    /**
     * Deletes by explicit shelf ids, while deleteBookShelfs below deletes by a DeleteShelfParam
     * instead; both emit Void, so subscribers learn only of completion or error.
     */
    @Override
    public Observable<Void> deleteBookShelf(int[] shelf_ids) {
        return mBookshelfApiWrapper.deleteBookShelf(shelf_ids);
    }

    @Override
    public Observable<Void> deleteBookShelfs(DeleteShelfParam deleteShelfParam) {
        return mBookshelfApiWrapper.deleteBookShelfs(deleteShelfParam);
    }

    /**
     * The parameter name says the key is URL-encoded; it is passed on unchanged, so any encoding
     * must happen before this call.
     */
    @Override
    public Observable<AudioNameSuggestionsResponse> getAudioNameSuggestionsByQKey(String urlEncodeQKey) {
        return mBookshelfApiWrapper.getAudioNameSuggestionsByQKey(urlEncodeQKey);
    }

    @Override
    public Observable<AudioWebSitesResponse> getAudioWebSitesSuggestionsByQKey(String urlEncodeQKey) {
        return mBookshelfApiWrapper.getAudioWebSitesSuggestionsByQKey(urlEncodeQKey);
    }
}
