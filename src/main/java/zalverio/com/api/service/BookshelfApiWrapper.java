/*
 * Gives callers one shared entry point to the bookshelf, book, topic, archive, playlist and
 * reading-record endpoints. A caller takes the instance from getInstance; each wrapper method
 * fetches the Retrofit proxy through getBookshelfService, calls the same-named interface method
 * with the same arguments, and composes BaseApi.defaultSchedulers onto the result. The proxy lives
 * in a static field, so every caller shares it until clearService nulls it.
 * CommonUrl.BookshelfService_BaseUrl must hold its value before the first request method runs,
 * because that is when it is read, and a later change takes effect only after clearService.
 */
package zalverio.com.api.service;

import com.base.basesdk.data.response.bookShelfResponse.SearchBookShelfResponse;
import com.base.basesdk.data.response.bookShelfResponse.GoodsBooksResponse;
import com.base.basesdk.data.response.bookShelfResponse.ChannelBooksResponse;
import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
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

import rx.Observable;

/**
 * Singleton wrapper over {@link BookshelfService} (书架、书、播放列表). The service is built on first use against
 * CommonUrl.BookshelfService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class BookshelfApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static, so every caller shares it no matter which instance calls clearService; null means
     * not yet built or just cleared. It shares its simple name with the interface, so a bare
     * BookshelfService in an expression here means this field, while the class literal below names
     * the interface by its full name.
     */
    private static BookshelfService BookshelfService;

    /**
     * Set once by getInstance and never reset here, so the same object is returned from then on.
     */
    private static BookshelfApiWrapper INSTANCE = null;

    /**
     * BaseApi.addToBaseApi runs only on the call that creates the instance, so the wrapper is
     * registered with BaseApi once, and every later call returns that registered object.
     */
    public static BookshelfApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BookshelfApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * Builds the proxy at most once between clears. The first call, or the first call after
     * clearService, passes the base URL to BaseApi.checkBaseUrlNotNull and then asks
     * BaseApi.getRetrofit for a Retrofit bound to it. Later calls return the cached proxy without
     * reading CommonUrl again.
     */
    public BookshelfService getBookshelfService() {
        if (BookshelfService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.BookshelfService_BaseUrl);
            BookshelfService = BaseApi.getRetrofit(CommonUrl.BookshelfService_BaseUrl).create(zalverio.com.api.service.BookshelfService.class);
        }
        return BookshelfService;
    }

    /**
     * Only drops the cached proxy and builds nothing. The next wrapper call rebuilds it against
     * whatever base URL is current at that moment.
     */
    @Override
    public void clearService() {
        BookshelfService = null;
    }

    /**
     * page and per_page are boxed so that null leaves the parameter out. For example,
     * getBookShelf(2, 20) asks for bookshelf?page=2&per_page=20, and getBookShelf(null, null) asks
     * for plain bookshelf.
     */
    public Observable<GetBookshelfResponse> getBookShelf(Integer page, Integer per_page) {
        return getBookshelfService().getBookShelf(page, per_page)
                .compose(BaseApi.<GetBookshelfResponse>defaultSchedulers());
    }

    public Observable<Void> addToBookShelf(AddBookParam param) {
        return getBookshelfService().addToBookShelf(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> DeleteGoodsBatch(DeleteGoodsBatchRequestParam param) {
        return getBookshelfService().DeleteGoodsBatch(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * This is the three-argument search. The six-argument overload further down goes to a
     * different path and returns a different type. A null q, user_id or page is omitted from the
     * query string.
     */
    public Observable<BookShelfSearchResponse> searchBookShelfByQKey(String q, Integer user_id, Integer page) {
        return getBookshelfService().searchBookShelfByQKey(q, user_id, page)
                .compose(BaseApi.<BookShelfSearchResponse>defaultSchedulers());
    }

    public Observable<ArrayList<RecommendedBook>> getRecommended() {
        return getBookshelfService().getRecommended()
                .compose(BaseApi.<ArrayList<RecommendedBook>>defaultSchedulers());
    }

    /**
     * isbn_id is an int here but a String in GetBooksIsbnIdContents. Both fill the same path
     * segment; for example, 1024 gives books/1024.
     */
    public Observable<BookInfoResponse> getBookInfoByIsbnId(int isbn_id) {
        return getBookshelfService().getBookInfoByIsbnId(isbn_id)
                .compose(BaseApi.<BookInfoResponse>defaultSchedulers());
    }

    public Observable<List<Resource>> getAudiosByBookIsbn(int isbn_id) {
        return getBookshelfService().getAudiosByBookIsbn(isbn_id)
                .compose(BaseApi.<List<Resource>>defaultSchedulers());
    }

    /**
     * Audios and videos share the List<Resource> type and differ only in the last path segment.
     */
    public Observable<List<Resource>> getVideosByBookIsbn(int isbn_id) {
        return getBookshelfService().getVideosByBookIsbn(isbn_id)
                .compose(BaseApi.<List<Resource>>defaultSchedulers());
    }

    public Observable<List<BookShelfCourses>> getCoursesByBookIsbn(int isbn_id) {
        return getBookshelfService().getCoursesByBookIsbn(isbn_id)
                .compose(BaseApi.<List<BookShelfCourses>>defaultSchedulers());
    }

    public Observable<List<ReadShareResponse>> GetBooksIsbnIdContents(String isbn_id) {
        return getBookshelfService().GetBooksIsbnIdContents(isbn_id)
                .compose(BaseApi.<List<ReadShareResponse>>defaultSchedulers());
    }

    /**
     * The long goes unchanged into the path; for example, 9780000000000 becomes
     * books/scan/isbn/9780000000000. A 13-digit value like that does not fit in an int.
     */
    public Observable<ArrayList<Book>> scanBookByIsbn(long isbn) {
        return getBookshelfService().scanBookByIsbn(isbn)
                .compose(BaseApi.<ArrayList<Book>>defaultSchedulers());
    }

    public Observable<ArrayList<Book>> scanBookByChannelId(long channel_id) {
        return getBookshelfService().scanBookByChannelId(channel_id)
                .compose(BaseApi.<ArrayList<Book>>defaultSchedulers());
    }

    public Observable<ArrayList<TopicsHotBean>> getTopicsHot(String name) {
        return getBookshelfService().getTopicsHot(name)
                .compose(BaseApi.<ArrayList<TopicsHotBean>>defaultSchedulers());
    }

    /**
     * The archive methods below take archive_id as a String placed in the path; for example, "7"
     * gives archives/7 or archives/7/goods.
     */
    public Observable<List<GetArchivesResponse>> GetArchives() {
        return getBookshelfService().GetArchives()
                .compose(BaseApi.<List<GetArchivesResponse>>defaultSchedulers());
    }

    public Observable<PostArchivesResponse> PostArchives(PostArchivesRequestParam param) {
        return getBookshelfService().PostArchives(param)
                .compose(BaseApi.<PostArchivesResponse>defaultSchedulers());
    }

    public Observable<PutArchivesArchiveIdResponse> PutArchivesArchiveId(String archive_id, PutArchivesArchiveIdRequestParam param) {
        return getBookshelfService().PutArchivesArchiveId(archive_id, param)
                .compose(BaseApi.<PutArchivesArchiveIdResponse>defaultSchedulers());
    }

    public Observable<Void> DeleteArchivesArchiveId(String archive_id) {
        return getBookshelfService().DeleteArchivesArchiveId(archive_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<List<Book>> GetArchivesArchiveIdGoods(String archive_id) {
        return getBookshelfService().GetArchivesArchiveIdGoods(archive_id)
                .compose(BaseApi.<List<Book>>defaultSchedulers());
    }

    public Observable<Void> PostArchivesArchiveIdGoods(String archive_id, PostArchivesArchiveIdGoodsRequestParam param) {
        return getBookshelfService().PostArchivesArchiveIdGoods(archive_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> DeleteArchivesArchiveIdGoodsBatch(String archive_id, DeleteArchivesArchiveIdGoodsBatchRequestParam param) {
        return getBookshelfService().DeleteArchivesArchiveIdGoodsBatch(archive_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<ArrayList<PlayListBean>> getPlayList() {
        return getBookshelfService().getPlayList()
                .compose(BaseApi.<ArrayList<PlayListBean>>defaultSchedulers());
    }

    public Observable<PlayListBean> createPlayList(CreateEditPlayListParam param) {
        return getBookshelfService().createPlayList(param)
                .compose(BaseApi.<PlayListBean>defaultSchedulers());
    }

    public Observable<PlayListBean> editPlayList(String playlist_id, CreateEditPlayListParam param) {
        return getBookshelfService().editPlayList(playlist_id, param)
                .compose(BaseApi.<PlayListBean>defaultSchedulers());
    }

    public Observable<Void> deletePlayList(String playlist_id) {
        return getBookshelfService().deletePlayList(playlist_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * emptyPlayList and deletePlayList are both DELETE requests. Empty targets
     * playlists/{id}/audios, while delete targets playlists/{id} itself.
     */
    public Observable<Void> emptyPlayList(String playlist_id) {
        return getBookshelfService().emptyPlayList(playlist_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<PlayListBean> getPlayListAudios(String playlist_id) {
        return getBookshelfService().getPlayListAudios(playlist_id)
                .compose(BaseApi.<PlayListBean>defaultSchedulers());
    }

    public Observable<ArrayList<Resource>> addAudioToPlayList(String playlist_id, AddAudioToPlaylistParam param) {
        return getBookshelfService().addAudioToPlayList(playlist_id, param)
                .compose(BaseApi.<ArrayList<Resource>>defaultSchedulers());
    }

    /**
     * Removal goes to playlists/{id}/audios/batch with a body, while adding posts to
     * playlists/{id}/audios, so the two paths differ.
     */
    public Observable<Void> removeAudioFromPlayList(String playlist_id, RemoveAudioParam param) {
        return getBookshelfService().removeAudioFromPlayList(playlist_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The whole list becomes the request body in the order given. The emitted list is whatever the
     * server sends back.
     */
    public Observable<List<Resource>> setPlayListOrder(String playlist_id, List<PlayListOrderParam> params) {
        return getBookshelfService().setPlayListOrder(playlist_id, params)
                .compose(BaseApi.<List<Resource>>defaultSchedulers());
    }

    /**
     * The endpoint path carries no playlist id, and the caller builds the multipart parts.
     */
    public Observable<PlayListCoverResponse> updataPlaylistCover(MultipartBody multipartBody) {
        return getBookshelfService().updataPlaylistCover(multipartBody)
                .compose(BaseApi.<PlayListCoverResponse>defaultSchedulers());
    }

    public Observable<Void> updataRecord(UpdataRecordParam param) {
        return getBookshelfService().updataRecord(param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Goes to ayb/v2/user/bookshelf/search. Unlike the other overload, page and per_page are int
     * and always sent; for example, page 1 and per_page 20 give page=1&per_page=20 even with no
     * filters. A null contents, isaudio or domain is omitted.
     */
    public Observable<SearchBookShelfResponse> searchBookShelfByQKey(String qKey, int page, int per_page, String contents, String isaudio, String domain) {
        return getBookshelfService().searchBookShelfByQKey(qKey, page, per_page, contents, isaudio, domain)
                .compose(BaseApi.<SearchBookShelfResponse>defaultSchedulers());
    }

    /**
     * This method and the next use the ayb/v2 paths and response types from com.base.basesdk
     * rather than zalverio.com.api.
     */
    public Observable<GoodsBooksResponse> getGoodsBooksByGoodsId(int goods_id) {
        return getBookshelfService().getGoodsBooksByGoodsId(goods_id)
                .compose(BaseApi.<GoodsBooksResponse>defaultSchedulers());
    }

    public Observable<ChannelBooksResponse> getGoodsBooksByChannelId(int channel_id) {
        return getBookshelfService().getGoodsBooksByChannelId(channel_id)
                .compose(BaseApi.<ChannelBooksResponse>defaultSchedulers());
    }
}
