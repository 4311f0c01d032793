/*
 * Declares the bookshelf HTTP endpoints as a Retrofit interface, whose proxy BookshelfApiWrapper
 * creates and calls. Paths are relative to the Retrofit base URL and mostly sit under ayb/v2. User
 * shelf data lives under ayb/v2/user/bookshelf and per-book data under
 * ayb/v2/bookshelf/books/{isbn}. Query values are appended to the URL, @Path values are
 * substituted into it, and @Body objects are serialized by the converter on that Retrofit
 * instance.
 */
package com.base.basesdk.data.http.service;

import com.base.basesdk.data.param.bookshelf.AddBookParam;
import com.base.basesdk.data.param.bookshelf.DeleteShelfParam;
import com.base.basesdk.data.response.bookShelfResponse.AddBookResponse;
import com.base.basesdk.data.response.bookShelfResponse.AudioNameSuggestionsResponse;
import com.base.basesdk.data.response.bookShelfResponse.AudioWebSitesResponse;
import com.base.basesdk.data.response.bookShelfResponse.AudiosResponse;
import com.base.basesdk.data.response.bookShelfResponse.BookInfoResponse;
import com.base.basesdk.data.response.bookShelfResponse.BookShelfResponse;
import com.base.basesdk.data.response.bookShelfResponse.ChannelBooksResponse;
import com.base.basesdk.data.response.bookShelfResponse.ContentsResponse;
import com.base.basesdk.data.response.bookShelfResponse.CoursesResponse;
import com.base.basesdk.data.response.bookShelfResponse.GoodsBooksResponse;
import com.base.basesdk.data.response.bookShelfResponse.RecommendationResponse;
import com.base.basesdk.data.response.bookShelfResponse.ScanResponse;
import com.base.basesdk.data.response.bookShelfResponse.SearchBookShelfResponse;
import com.base.basesdk.data.response.bookShelfResponse.StoreUrl;
import com.base.basesdk.data.response.bookShelfResponse.VideosResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BookshelfService {
    /**
     * A GET on this path lists the shelf, while a POST on the same path adds to it. Retrofit
     * leaves a null String filter out of the URL, whereas page and per_page are ints and are
     * always sent.
     */
    @GET("ayb/v2/user/bookshelf")
    Observable<BookShelfResponse> getBookShelf(@Query("page") int page, @Query("per_page") int per_page, @Query("contents") String contents,
                                               @Query("isaudio") String isaudio, @Query("domain") String domain);

    @GET("ayb/v2/user/bookshelf/recommended")
    Observable<RecommendationResponse> getRecommendedBook();

    @GET("ayb/v2/user/bookshelf/search")
    Observable<SearchBookShelfResponse> searchBookShelfByQKey(@Query("q") String qKey, @Query("page") int page, @Query("per_page") int per_page, @Query("contents") String contents,
                                                              @Query("isaudio") String isaudio, @Query("domain") String domain);

    @POST("ayb/v2/user/bookshelf")
    Observable<AddBookResponse> addToBookShelf(@Body AddBookParam addBookParam);

    /**
     * This method and scanBookByChannelId use one path and each sends a single, different query
     * parameter, for example ayb/v2/scan?isbn=9780000000000 versus ayb/v2/scan?channel_id=7.
     */
    @GET("ayb/v2/scan")
    Observable<ScanResponse> scanBookByIsbn(@Query("isbn") long isbn);

    @GET("ayb/v2/scan")
    Observable<ScanResponse> scanBookByChannelId(@Query("channel_id") long channel_id);

    /**
     * The {isbn} placeholder is filled from isbn_id, passed here as a long.
     */
    @GET("ayb/v2/bookshelf/books/{isbn}")
    Observable<BookInfoResponse> getBookInfoByIsbnId(@Path("isbn") long isbn_id);


    @GET("ayb/v2/bookshelf/books/{isbn}/contents")
    Observable<ContentsResponse> getContentsByBookIsbn(@Path("isbn") int isbn_id);
    @GET("ayb/v2/bookshelf/books/{isbn}/audios")
    Observable<AudiosResponse> getAudiosByBookIsbn(@Path("isbn") int isbn_id);
    @GET("ayb/v2/bookshelf/books/{isbn}/videos")
    Observable<VideosResponse> getVideosByBookIsbn(@Path("isbn") int isbn_id);
    @GET("ayb/v2/bookshelf/books/{isbn}/courses")
    Observable<CoursesResponse> getCoursesByBookIsbn(@Path("isbn") int isbn_id);

    /**
     * Retrofit expands the int array into one shelf_ids pair per element; for example, {3, 5}
     * gives shelf_ids=3&shelf_ids=5.
     */
    @Deprecated
    @DELETE("ayb/v2/user/bookshelf")
    Observable<Void> deleteBookShelf(@Query("shelf_ids") int[] shelf_ids);

    /**
     * Carries the shelf ids in the DeleteShelfParam body of a POST to the batch path. Because the
     * reply type is Void, Retrofit parses no reply body.
     */
    @POST("ayb/v2/user/bookshelf/batch")
    Observable<Void> deleteBookShelfs(@Body DeleteShelfParam deleteShelfParam);

    @GET("ayb/v2//user/bookshelf/suggestions")
    Observable<AudioNameSuggestionsResponse> getAudioNameSuggestionsByQKey( @Query("q") String urlEncodeQKey);


    @GET("ayb/v2//user/bookshelf/suggestions/audio")
    Observable<AudioWebSitesResponse> getAudioWebSitesSuggestionsByQKey( @Query("q") String urlEncodeQKey);

    // 选书购书商品列表
    @GET("ayb/v2/goods/{goods_id}/books")
    Observable<GoodsBooksResponse> getGoodsBooksByGoodsId( @Path("goods_id") int goods_id);

    /**
     * The Java parameter is named goods_id but fills the {channel_id} placeholder.
     */
    @GET("ayb/v2/channels/{channel_id}/books")
    Observable<ChannelBooksResponse> getGoodsBooksByChannelId( @Path("channel_id") int goods_id);

    /**
     * Sits under u/v1, outside the ayb/v2 prefix used by the other endpoints in this interface.
     */
    @GET("u/v1/user/url")
    Observable<StoreUrl> getStoreUrl();

}
