/*
 * Declares the bookshelf data operations: paged listing and keyword search of the shelf,
 * recommendations, lookup by ISBN or channel id, per-book contents, audios, videos and courses,
 * shelf deletion, and audio name and website suggestions. Each call returns an rx Observable, so
 * results and errors reach the subscriber rather than being thrown from the method.
 * BookShelfDataStoreFactory hands out either a network-backed or a cache-backed implementation
 * behind this type.
 */
package com.base.basesdk.data.repository.bookshelf;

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

/**
 * Implementations are swapped by BookShelfDataStoreFactory, so callers must depend only on this
 * interface, and a method added here must also be added to both CloudBookShelfDataStore and
 * DiskBookShelfDataStore. Deletion comes in two forms: by an array of shelf ids, or by a
 * DeleteShelfParam.
 */
public interface BookShelfDataStore {
    /**
     * 获取书架
     */
    Observable<BookShelfResponse> getBookShelf(final int page, final int per_page, final String contents, final String isaudio, final String domain);

    /**
     * 推荐书籍
     */
    Observable<RecommendationResponse> getRecommendedBook();

    /**
     * 根据关键词搜索
     */
    Observable<SearchBookShelfResponse> searchBookShelfByQKey(final String qKey, final int page, final int per_page, final String contents, final String isaudio, final String domain);

    /**
     * 按书ISBN码搜书
     */
    Observable<ScanResponse> scanBookByIsbn(final int isbn);


    /**
     * 按频道id搜书
     */
    Observable<ScanResponse> scanBookByChannelId(final int channel_id);

    /**
     * 根据isbn码搜索到的书本相关信息
     */
    Observable<BookInfoResponse> getBookInfoByIsbnId(final int isbn_id);

    /**
     * 读取所有文章
     */
    Observable<ContentsResponse> getContentsByBookIsbn(final int isbn_id);

    /**
     * 读取所有音频
     */
    Observable<AudiosResponse> getAudiosByBookIsbn(final int isbn_id);

    /**
     * 读取所有视频
     */
    Observable<VideosResponse> getVideosByBookIsbn(final int isbn_id);

    /**
     * 读取所有课程
     */
    Observable<CoursesResponse> getCoursesByBookIsbn(final int isbn_id);

    /**
     * 删除书架
     */
    Observable<Void> deleteBookShelf(final int[] shelf_ids);

    /**
     *删除书籍-按书籍批量删除
     */
    Observable<Void> deleteBookShelfs(final DeleteShelfParam deleteShelfParam);

    /**
     * 根据关键词获取音频名称建议
     */
    Observable<AudioNameSuggestionsResponse> getAudioNameSuggestionsByQKey(final String urlEncodeQKey);

    /**
     * 获取音频网站建议
     */
    Observable<AudioWebSitesResponse> getAudioWebSitesSuggestionsByQKey(final String urlEncodeQKey);
}
