/*
 * Exposes the bookshelf, scan, book-detail and store endpoints as RxJava Observables. A lazily
 * created single instance holds a Retrofit proxy of BookshelfService. Every request method passes
 * its arguments unchanged to the matching proxy method and applies the defaultSchedulers()
 * transformer from BaseApi. Paging values, search filters and ids are not checked here, so any
 * range or null handling happens in Retrofit or on the server. Requests go out only when the
 * returned Observable is subscribed.
 */
package com.base.basesdk.data.http.service;

import com.base.basesdk.data.http.BaseApi;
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

import rx.Observable;

public class BookshelfApiWrapper extends BaseApi {
    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static BookshelfApiWrapper instance;
    private BookshelfApiWrapper() {
        super();
    }

    public static BookshelfApiWrapper getInstance() {
        if (instance == null){
            instance = new BookshelfApiWrapper();
        }
        return instance;
    }

    /**
     * Creates the BookshelfService proxy on first use and caches it in the mBookshelfService field
     * inherited from BaseApi. Every request method fetches the proxy through here.
     */
    public BookshelfService getBookshelfService(){
        if (mBookshelfService == null){
            mBookshelfService = getRetrofit().create(BookshelfService.class);
        }
        return mBookshelfService;
    }

    /**
     * page and per_page are sent as given, for example page 2 with per_page 20. contents, isaudio
     * and domain are free-form strings forwarded as query filters.
     */
    public Observable<BookShelfResponse> getBookShelf(int page, int per_page,String contents,
                                                      String isaudio,String domain){
        return getBookshelfService().getBookShelf(page,per_page,contents,isaudio,domain).compose(defaultSchedulers());
    }

    public Observable<RecommendationResponse> getRecommendedBook( ){
        return getBookshelfService().getRecommendedBook().compose(defaultSchedulers());
    }

    /**
     * Takes the same filters as getBookShelf, plus qKey, which becomes the q query parameter.
     */
    public Observable<SearchBookShelfResponse> searchBookShelfByQKey(String qKey, int page, int per_page,String contents, String isaudio, String domain){
        return getBookshelfService().searchBookShelfByQKey(qKey,page,per_page,contents,isaudio,domain)
                .compose(defaultSchedulers());
    }

    public Observable<AddBookResponse> addToBookShelf(AddBookParam addBookParam) {
        return  getBookshelfService().addToBookShelf(addBookParam).compose(defaultSchedulers());
    }

    /**
     * Both scan methods hit the same scan endpoint and differ only in the query parameter they
     * send: isbn here, channel_id in scanBookByChannelId.
     */
    public Observable<ScanResponse> scanBookByIsbn( long isbn){
        return getBookshelfService().scanBookByIsbn(isbn).compose(defaultSchedulers());
    }
    public Observable<ScanResponse> scanBookByChannelId( long channel_id){
        return getBookshelfService().scanBookByChannelId(channel_id).compose(defaultSchedulers());
    }
    public Observable<BookInfoResponse> getBookInfoByIsbnId(   long isbn_id){
        return getBookshelfService().getBookInfoByIsbnId(isbn_id).compose(defaultSchedulers());
    }

    /**
     * The four per-book lookups from here on share one path keyed by isbn_id and differ only in
     * the trailing segment: contents, audios, videos or courses.
     */
    public Observable<ContentsResponse> getContentsByBookIsbn(int isbn_id ){
        return getBookshelfService().getContentsByBookIsbn(isbn_id).compose(defaultSchedulers());
    }
    public Observable<AudiosResponse> getAudiosByBookIsbn(   int isbn_id){
        return getBookshelfService().getAudiosByBookIsbn(isbn_id).compose(defaultSchedulers());
    }
    public Observable<VideosResponse> getVideosByBookIsbn(  int isbn_id){
        return getBookshelfService().getVideosByBookIsbn(isbn_id).compose(defaultSchedulers());
    }
    public Observable<CoursesResponse> getCoursesByBookIsbn(   int isbn_id){
        return getBookshelfService().getCoursesByBookIsbn(isbn_id).compose(defaultSchedulers());
    }

    /**
     * Sends the ids as a repeated query parameter on a DELETE. deleteBookShelfs instead sends them
     * in a POST body to the batch endpoint.
     */
    @Deprecated
    public Observable<Void> deleteBookShelf( int[] shelf_ids){
        return getBookshelfService().deleteBookShelf(shelf_ids).compose(defaultSchedulers());
    }

    /**
     * Subscribers learn only success or error, because the Void reply type carries no parsed body.
     */
    public Observable<Void> deleteBookShelfs(DeleteShelfParam deleteShelfParam){
        return getBookshelfService().deleteBookShelfs(deleteShelfParam).compose(defaultSchedulers());
    }

    public Observable<AudioNameSuggestionsResponse> getAudioNameSuggestionsByQKey( String urlEncodeQKey){
        return getBookshelfService().getAudioNameSuggestionsByQKey(urlEncodeQKey).compose(defaultSchedulers());
    }

    public Observable<AudioWebSitesResponse> getAudioWebSitesSuggestionsByQKey( String urlEncodeQKey){
        return getBookshelfService().getAudioWebSitesSuggestionsByQKey(urlEncodeQKey).compose(defaultSchedulers());
    }

    public Observable<GoodsBooksResponse> getGoodsBooksByGoodsId( int goods_id){
        return getBookshelfService().getGoodsBooksByGoodsId(goods_id).compose(defaultSchedulers());
    }

    /**
     * The int, though named goods_id, is used as the channel id in the request path.
     */
    public Observable<ChannelBooksResponse> getGoodsBooksByChannelId( int goods_id){
        return getBookshelfService().getGoodsBooksByChannelId(goods_id).compose(defaultSchedulers());
    }

    /**
     * Reads the store URL from the bookshelf service's u/v1 endpoint, separate from
     * getUserStoreUrl in AccountApiWrapper.
     */
    public Observable<StoreUrl> getStoreUrl( ){
        return getBookshelfService().getStoreUrl().compose(defaultSchedulers());
    }

}
