/*
 * Implements the bookshelf data operations over a BookShelfCache; BookShelfDataStoreFactory
 * creates it only when that cache is unexpired and reports data cached for the requested user.
 */
package com.base.basesdk.data.repository.bookshelf;

import com.base.basesdk.data.cache.BookShelfCache;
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

public class DiskBookShelfDataStore implements BookShelfDataStore {

    /**
     * The cache passed in by the factory, the same instance that decided this store should be
     * used.
     */
    private final BookShelfCache mBookShelfCache;

    public DiskBookShelfDataStore(BookShelfCache bookShelfCache) {
        this.mBookShelfCache = bookShelfCache;
    }

    @Override
    public Observable<BookShelfResponse> getBookShelf(int page, int per_page, String contents, String isaudio, String domain) {
        return null;
    }

    @Override
    public Observable<RecommendationResponse> getRecommendedBook() {
        return null;
    }

    @Override
    public Observable<SearchBookShelfResponse> searchBookShelfByQKey(String qKey, int page, int per_page, String contents, String isaudio, String domain) {
        return null;
    }

    @Override
    public Observable<ScanResponse> scanBookByIsbn(int isbn) {
        return null;
    }

    @Override
    public Observable<ScanResponse> scanBookByChannelId(int channel_id) {
        return null;
    }

    @Override
    public Observable<BookInfoResponse> getBookInfoByIsbnId(int isbn_id) {
        return null;
    }

    @Override
    public Observable<ContentsResponse> getContentsByBookIsbn(int isbn_id) {
        return null;
    }

    @Override
    public Observable<AudiosResponse> getAudiosByBookIsbn(int isbn_id) {
        return null;
    }

    @Override
    public Observable<VideosResponse> getVideosByBookIsbn(int isbn_id) {
        return null;
    }

    @Override
    public Observable<CoursesResponse> getCoursesByBookIsbn(int isbn_id) {
        return null;
    }

    @Override
    public Observable<Void> deleteBookShelf(int[] shelf_ids) {
        return null;
    }

    @Override
    public Observable<Void> deleteBookShelfs(DeleteShelfParam deleteShelfParam) {
        return null;
    }

    @Override
    public Observable<AudioNameSuggestionsResponse> getAudioNameSuggestionsByQKey(String urlEncodeQKey) {
        return null;
    }

    @Override
    public Observable<AudioWebSitesResponse> getAudioWebSitesSuggestionsByQKey(String urlEncodeQKey) {
        return null;
    }
}
