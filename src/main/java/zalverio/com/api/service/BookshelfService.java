/*
 * Maps each bookshelf, book, topic, archive, playlist and reading-record call to an HTTP method
 * and a relative path, from which Retrofit generates the implementation that BookshelfApiWrapper
 * caches. Arguments marked @Path are URL-encoded into the path, @Query arguments become query
 * parameters (omitted when null), and @Body arguments are serialized as the request body. The last
 * three methods use ayb/v2 paths and response types from com.base.basesdk.
 */
package zalverio.com.api.service;

import com.base.basesdk.data.response.bookShelfResponse.SearchBookShelfResponse;
import com.base.basesdk.data.response.bookShelfResponse.GoodsBooksResponse;
import com.base.basesdk.data.response.bookShelfResponse.ChannelBooksResponse;
import zalverio.com.api.data.param.bookshelf.AddAudioToPlaylistParam;
import zalverio.com.api.data.param.bookshelf.AddBookParam;
import zalverio.com.api.data.param.bookshelf.CreateEditPlayListParam;
import zalverio.com.api.data.param.bookshelf.DeleteArchivesArchiveIdGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PlayListOrderParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesRequestParam;
import zalverio.com.api.data.param.bookshelf.PutArchivesArchiveIdRequestParam;
import zalverio.com.api.data.param.bookshelf.RemoveAudioParam;
import zalverio.com.api.data.param.bookshelf.UpdataRecordParam;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfCourses;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfSearchResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.bookShelfResponse.PlayListCoverResponse;
import zalverio.com.api.data.response.bookShelfResponse.PostArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.PutArchivesArchiveIdResponse;
import zalverio.com.api.data.response.bookShelfResponse.ReadShareResponse;
import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.api.data.response.bookShelfResponse.TopicsHotBean;
import zalverio.com.api.data.response.global.Resource;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 书架、书、播放列表 api. Paths are relative to the base URL the service is built with.
 */
public interface BookshelfService {

    /**
     * The boxed Integer lets null drop a parameter; for example, page 3 with per_page null sends
     * bookshelf?page=3.
     */
    @GET("bookshelf")
    Observable<GetBookshelfResponse> getBookShelf(@Query("page") Integer page, @Query("per_page") Integer per_page);

    @POST("bookshelf")
    Observable<Void> addToBookShelf(@Body AddBookParam param);

    @HTTP(method = "DELETE", path = "goods/batch", hasBody = true)
    Observable<Void> DeleteGoodsBatch(@Body DeleteGoodsBatchRequestParam param);

    /**
     * Overloaded by arity with the ayb/v2 search below. Java picks an overload by argument count
     * and types, and each overload has its own path.
     */
    @GET("bookshelf/search")
    Observable<BookShelfSearchResponse> searchBookShelfByQKey(@Query("q") String q, @Query("user_id") Integer user_id, @Query("page") Integer page);

    @GET("books/recommended")
    Observable<ArrayList<RecommendedBook>> getRecommended();

    /**
     * Retrofit converts the int to text for the path, so 42 yields books/42.
     */
    @GET("books/{isbn_id}")
    Observable<BookInfoResponse> getBookInfoByIsbnId(@Path("isbn_id") int isbn_id);

    @GET("books/{isbn_id}/audios")
    Observable<List<Resource>> getAudiosByBookIsbn(@Path("isbn_id") int isbn_id);

    @GET("books/{isbn_id}/videos")
    Observable<List<Resource>> getVideosByBookIsbn(@Path("isbn_id") int isbn_id);

    @GET("books/{isbn_id}/courses")
    Observable<List<BookShelfCourses>> getCoursesByBookIsbn(@Path("isbn_id") int isbn_id);

    /**
     * Uses the same {isbn_id} segment as the int-typed methods but takes a String, so whatever
     * text the caller passes is encoded into the path.
     */
    @GET("books/{isbn_id}/shares")
    Observable<List<ReadShareResponse>> GetBooksIsbnIdContents(@Path("isbn_id") String isbn_id);

    @GET("books/scan/isbn/{isbn}")
    Observable<ArrayList<Book>> scanBookByIsbn(@Path("isbn") long isbn);

    /**
     * channel_id is a long here, while getGoodsBooksByChannelId takes an int for a path variable
     * of the same name.
     */
    @GET("books/scan/channels/{channel_id}")
    Observable<ArrayList<Book>> scanBookByChannelId(@Path("channel_id") long channel_id);

    /**
     * A null name omits the query parameter, leaving plain topics/hot.
     */
    @GET("topics/hot")
    Observable<ArrayList<TopicsHotBean>> getTopicsHot(@Query("name") String name);

    @GET("archives")
    Observable<List<GetArchivesResponse>> GetArchives();

    @POST("archives")
    Observable<PostArchivesResponse> PostArchives(@Body PostArchivesRequestParam param);

    @PUT("archives/{archive_id}")
    Observable<PutArchivesArchiveIdResponse> PutArchivesArchiveId(@Path("archive_id") String archive_id, @Body PutArchivesArchiveIdRequestParam param);

    @DELETE("archives/{archive_id}")
    Observable<Void> DeleteArchivesArchiveId(@Path("archive_id") String archive_id);

    @GET("archives/{archive_id}/goods")
    Observable<List<Book>> GetArchivesArchiveIdGoods(@Path("archive_id") String archive_id);

    @POST("archives/{archive_id}/goods")
    Observable<Void> PostArchivesArchiveIdGoods(@Path("archive_id") String archive_id, @Body PostArchivesArchiveIdGoodsRequestParam param);

    /**
     * Combines a path id with a body: archive_id picks the archive, and the body names what to
     * remove from it.
     */
    @HTTP(method = "DELETE", path = "archives/{archive_id}/goods/batch", hasBody = true)
    Observable<Void> DeleteArchivesArchiveIdGoodsBatch(@Path("archive_id") String archive_id, @Body DeleteArchivesArchiveIdGoodsBatchRequestParam param);

    @GET("playlists")
    Observable<ArrayList<PlayListBean>> getPlayList();

    @POST("playlists")
    Observable<PlayListBean> createPlayList(@Body CreateEditPlayListParam param);

    @PUT("playlists/{playlist_id}")
    Observable<PlayListBean> editPlayList(@Path("playlist_id") String playlist_id, @Body CreateEditPlayListParam param);

    @DELETE("playlists/{playlist_id}")
    Observable<Void> deletePlayList(@Path("playlist_id") String playlist_id);

    /**
     * Uses the same path as getPlayListAudios and addAudioToPlayList; only the HTTP method decides
     * whether the audios are read, added to, or emptied.
     */
    @DELETE("playlists/{playlist_id}/audios")
    Observable<Void> emptyPlayList(@Path("playlist_id") String playlist_id);

    @GET("playlists/{playlist_id}/audios")
    Observable<PlayListBean> getPlayListAudios(@Path("playlist_id") String playlist_id);

    @POST("playlists/{playlist_id}/audios")
    Observable<ArrayList<Resource>> addAudioToPlayList(@Path("playlist_id") String playlist_id, @Body AddAudioToPlaylistParam param);

    @HTTP(method = "DELETE", path = "playlists/{playlist_id}/audios/batch", hasBody = true)
    Observable<Void> removeAudioFromPlayList(@Path("playlist_id") String playlist_id, @Body RemoveAudioParam param);

    /**
     * The List itself is the body, so it is serialized as a single array in the caller's order.
     */
    @PUT("playlists/{playlist_id}/audios/order")
    Observable<List<Resource>> setPlayListOrder(@Path("playlist_id") String playlist_id, @Body List<PlayListOrderParam> params);

    /**
     * MultipartBody is already a RequestBody, so Retrofit sends it without a converter and with
     * its multipart content type.
     */
    @POST("playlists/covers")
    Observable<PlayListCoverResponse> updataPlaylistCover(@Body MultipartBody multipartBody);

    @POST("records")
    Observable<Void> updataRecord(@Body UpdataRecordParam param);

    // the older screens' requests (com.zalverio.ui.bookshelf), with their paths
    @GET("ayb/v2/user/bookshelf/search")
    Observable<SearchBookShelfResponse> searchBookShelfByQKey(@Query("q") String qKey, @Query("page") int page, @Query("per_page") int per_page, @Query("contents") String contents,
                                                              @Query("isaudio") String isaudio, @Query("domain") String domain);

    @GET("ayb/v2/goods/{goods_id}/books")
    Observable<GoodsBooksResponse> getGoodsBooksByGoodsId(@Path("goods_id") int goods_id);

    @GET("ayb/v2/channels/{channel_id}/books")
    Observable<ChannelBooksResponse> getGoodsBooksByChannelId(@Path("channel_id") int goods_id);
}
