/*
 * Exposes the content, comment, favorite, message and following endpoints of FoundService as
 * RxJava Observables. Callers obtain the single shared wrapper through getInstance. Each request
 * method fetches the lazily built FoundService proxy through getFoundService, calls the matching
 * interface method with its arguments unchanged, and composes the result with the inherited
 * defaultSchedulers transformer. The wrapper keeps no per-request state; the only shared state is
 * the static instance and the inherited mFoundService proxy, which is built from getRetrofit on
 * first use. Because the Observables come from Retrofit, a request is sent only when a caller
 * subscribes.
 */
package com.base.basesdk.data.http.service;

import zalverio.com.api.BaseApi;
import com.base.basesdk.data.param.found.FavoriteCancelParams;
import zalverio.com.api.data.param.collection.FavoriteParams;
import com.base.basesdk.data.param.found.PublishCommentParams;
import zalverio.com.api.data.response.school.VodVideoInfo;
import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import com.base.basesdk.data.response.foundResponse.AuthorListResponse;
import com.base.basesdk.data.response.foundResponse.Comment;
import com.base.basesdk.data.response.foundResponse.CommentResponse;
import com.base.basesdk.data.response.foundResponse.ContentRelatedArticlesResponse;
import com.base.basesdk.data.response.foundResponse.Favorite;
import com.base.basesdk.data.response.foundResponse.FavoriteResponse;
import com.base.basesdk.data.response.foundResponse.MessageResponse;
import com.base.basesdk.data.response.foundResponse.UnreadCircleNumber;
import com.base.basesdk.data.response.foundResponse.UnreadColumnNumber;
import zalverio.com.api.data.response.school.UnreadMessageNumber;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.global.Content;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class FoundApiWrapper extends BaseApi {

    /**
     * Single shared wrapper, created on the first getInstance call and never cleared by this
     * class.
     */
    private static FoundApiWrapper instance = null;
    /**
     * Private, so getInstance is the only way to obtain a wrapper.
     */
    private FoundApiWrapper() {
    }

    /**
     * Creates the wrapper on the first call and returns that same object on every later call.
     */
    public static FoundApiWrapper getInstance() {
        if(instance == null) {
            instance = new FoundApiWrapper();
        }
        return instance;
    }

    /**
     * Builds the FoundService proxy from the inherited getRetrofit on first use and caches it in
     * the inherited mFoundService field, so every request method shares one proxy. Later calls
     * return the cached proxy without touching Retrofit again.
     */
    public FoundService getFoundService() {
        if(mFoundService == null) {
            mFoundService = getRetrofit().create(FoundService.class);
        }
        return mFoundService;
    }

    /**
     * Sends a DELETE to the whole user message path. The Void type means callers get no response
     * data, only completion or an error.
     */
    public Observable<Void> deleteMessage() {
        return getInstance().getFoundService().deleteMessage().compose(this.<Void>defaultSchedulers());
    }

    /**
     * offset and limit are forwarded unchanged as query values. No range check is made here, so
     * zero or negative values reach the server as given.
     */
    public Observable<MessageResponse> getAllMessage(int offset,int limit) {
        return getFoundService().getAllMessage(offset,limit).compose(this.<MessageResponse>defaultSchedulers());
    }

    public Observable<Void> deleteSingleMessage(int message_id) {
        return getFoundService().deleteSingleMessage(message_id).compose(this.<Void>defaultSchedulers());
    }

    /**
     * number and user_avatar become query values of the same names. A null user_avatar is left out
     * of the URL by Retrofit.
     */
    public Observable<UnreadMessageNumber> getUnReadMessageNumber(int number, String user_avatar) {
        return getFoundService().getUnReadMessageNumber(number,user_avatar).compose(this.<UnreadMessageNumber>defaultSchedulers());
    }

    /**
     * Works like the message count call but also sends timestamp as a query value. Because
     * timestamp is an int, it must fit in 32 bits.
     */
    public Observable<UnreadCircleNumber> getUnReadCircleNumber(int timestamp,int number,String user_avatar) {
        return getFoundService().getUnReadCircleNumber(timestamp,number,user_avatar).compose(this.<UnreadCircleNumber>defaultSchedulers());
    }

    public Observable<UnreadColumnNumber> getUnReadColumnNumber(int timestamp,int number,String user_avatar) {
        return getFoundService().getUnReadColumnNumber(timestamp,number,user_avatar).compose(this.<UnreadColumnNumber>defaultSchedulers());
    }

    public Observable<FavoriteResponse> getFavorites(int offset,int limit) {
        return getFoundService().getFavorites(offset,limit).compose(this.<FavoriteResponse>defaultSchedulers());
    }

    /**
     * Sends favoriteParams as the body of a PUT and emits the Favorite the server responds with.
     */
    public Observable<Favorite> addFavorites(FavoriteParams favoriteParams) {
        return getFoundService().addFavorites(favoriteParams).compose(this.<Favorite>defaultSchedulers());
    }

    /**
     * Batch removal is a POST to a separate batch path carrying a FavoriteCancelParams body, not a
     * DELETE.
     */
    public Observable<Void> deleteFavoriteBatch(FavoriteCancelParams favoriteParams) {
        return getFoundService().deleteFavoriteBatch(favoriteParams).compose(this.<Void>defaultSchedulers());
    }

    public Observable<Void> deleteFavoriteByContentId(FavoriteParams favoriteParams) {
        return getFoundService().deleteFavoriteByContentId(favoriteParams).compose(this.<Void>defaultSchedulers());
    }

    /**
     * content_id is substituted into the path of a bodyless DELETE.
     */
    public Observable<Void> cancelFavoriteByContentId(@Path("content_id") int content_id) {
        return getFoundService().cancelFavoriteByContentId(content_id).compose(this.<Void>defaultSchedulers());
    }

    /**
     * content_id selects the content in the URL path, while commentParams is serialized as the
     * POST body. Emits the Comment the server responds with.
     */
    public Observable<Comment> publishComment(int content_id, PublishCommentParams commentParams) {
        return getFoundService().publishComment(content_id,commentParams).compose(this.<Comment>defaultSchedulers());
    }

    public Observable<CommentResponse> getContentComments(int content_id, int offset,int limit) {
        return getFoundService().getContentComments(content_id,offset,limit).compose(this.<CommentResponse>defaultSchedulers());
    }

    /**
     * goods_id goes into the path, while content_id, offset and limit go into the query string.
     */
    public Observable<ContentRelatedArticlesResponse> getContentRelatedArticles(int goods_id, int content_id, int offset,int limit) {
        return getFoundService().getContentRelatedArticles(goods_id,content_id,offset,limit).compose(this.<ContentRelatedArticlesResponse>defaultSchedulers());
    }

    public Observable<Void> deleteDiaryContent(int content_id) {
        return getFoundService().deleteDiaryContent(content_id).compose(this.<Void>defaultSchedulers());
    }

    public Observable<Content> getContentDetail(int content_id) {
        return getFoundService().getContentDetail(content_id).compose(this.<Content>defaultSchedulers());
    }

    /**
     * Column pages use the same CONTENTS response type as the circle feeds further down.
     */
    @GET("ayb/v2/column/contents")
    public Observable<CONTENTS> getColumnContents(int offset,int limit) {
        return getFoundService().getColumnContents(offset,limit).compose(this.<CONTENTS>defaultSchedulers());
    }

    public Observable<AuthorListResponse> getColumnAuthors(int offset,int limit) {
        return getFoundService().getColumnAuthors(offset,limit).compose(this.<AuthorListResponse>defaultSchedulers());
    }

    /**
     * doPraise is a PUT and cancelPraise a DELETE on the same praises path, so the two form a pair
     * keyed by content_id.
     */
    public Observable<Void> doPraise(@Path("content_id") int content_id) {
        return getFoundService().doPraise(content_id).compose(this.<Void>defaultSchedulers());
    }

    public Observable<Void> cancelPraise(@Path("content_id") int content_id) {
        return getFoundService().cancelPraise(content_id).compose(this.<Void>defaultSchedulers());
    }

    /**
     * is_open is sent as a query value on a PUT with no body. The int is passed through without a
     * range check.
     */
    public Observable<Void> modifyContentInfo(@Path("content_id") int content_id, @Query("is_open") int is_open) {
        return getFoundService().modifyContentInfo(content_id,is_open).compose(this.<Void>defaultSchedulers());
    }

    /**
     * Unlike the other calls, this uses the account/v1 vod path. file_id is sent as the query
     * parameter fileId.
     */
    public Observable<VodVideoInfo> getVodVideoInfo(String file_id) {
        return getFoundService().getVodVideoInfo(file_id).compose(this.<VodVideoInfo>defaultSchedulers());
    }

    /**
     * isbn_id is a String placed in the path, so leading zeros or letters in the value are kept.
     */
    public Observable<ArticleListResponse> getArticlesByIsbn(String isbn_id) {
        return getFoundService().getArticlesByIsbn(isbn_id).compose(this.<ArticleListResponse>defaultSchedulers());
    }

    /**
     * Follow and unfollow use PUT and DELETE on the same following path keyed by friend_user_id.
     * MimeApiWrapper's attention calls take this id as a String instead.
     */
    public Observable<Void> doAttention(int friend_user_id) {
        return getFoundService().doAttention(friend_user_id).compose(this.<Void>defaultSchedulers());
    }

    public Observable<Void> cancelAttention(int friend_user_id) {
        return getFoundService().cancelAttention(friend_user_id).compose(this.<Void>defaultSchedulers());
    }

    /**
     * Adds a following query value taken from my_following. A null my_following is dropped by
     * Retrofit, making the request the same as the two-argument overload below.
     */
    public Observable<CONTENTS> getCircleContents(int offset, int limit, String my_following) {
        return getFoundService().getCircleContents(offset,limit,my_following).compose(this.<CONTENTS>defaultSchedulers());
    }

    /**
     * Requests the same circle path with no following filter.
     */
    public Observable<CONTENTS> getCircleContents(int offset, int limit) {
        return getFoundService().getCircleContents(offset,limit).compose(this.<CONTENTS>defaultSchedulers());
    }


}
