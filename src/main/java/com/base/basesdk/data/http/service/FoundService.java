/*
 * Declares the Retrofit HTTP interface behind FoundApiWrapper. Each method maps one relative
 * endpoint and HTTP verb to an rx Observable of the parsed response. Path segments are filled from
 * @Path arguments and query strings from @Query arguments. @Body arguments are serialized by
 * whatever converter the Retrofit instance was built with. Paths have no leading slash, so they
 * resolve against the base URL's path rather than the host root.
 */
package com.base.basesdk.data.http.service;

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
 * Instances come from Retrofit.create; FoundApiWrapper caches one and routes every call through
 * it.
 */
public interface FoundService {

    /**
     * Targets the message collection path with no id, unlike deleteSingleMessage, which adds the
     * message id to the path.
     */
    @DELETE("ayb/v2/user/messages")
    Observable<Void> deleteMessage();

    @GET("ayb/v2/user/messages")
    Observable<MessageResponse> getAllMessage(@Query("offset")int offset,@Query("limit")int limit);

    @DELETE("ayb/v2/user/messages/{message_id}")
    Observable<Void> deleteSingleMessage(@Path("message_id")int message_id);

    /**
     * user_avatar travels as a URL-encoded query value, not as a header or body.
     */
    @GET("ayb/v2/user/messages/unread/number")
    Observable<UnreadMessageNumber> getUnReadMessageNumber(@Query("number")int number, @Query("user_avatar")String user_avatar);

    @GET("ayb/v2/circle/contents/unread/number")
    Observable<UnreadCircleNumber> getUnReadCircleNumber(@Query("timestamp")int timestamp,@Query("number")int number,@Query("user_avatar")String user_avatar);

    @GET("ayb/v2/column/contents/unread/number")
    Observable<UnreadColumnNumber> getUnReadColumnNumber(@Query("timestamp")int timestamp,@Query("number")int number,@Query("user_avatar")String user_avatar);

    @GET("ayb/v2/user/collections")
    Observable<FavoriteResponse> getFavorites(@Query("offset")int offset,@Query("limit")int limit);

    @PUT("ayb/v2/user/collections")
    Observable<Favorite> addFavorites(@Body FavoriteParams favoriteParams);

    /**
     * Uses POST on a separate batch path because the cancellation list travels in the body.
     */
    @POST("ayb/v2/user/collections/batch")
    Observable<Void> deleteFavoriteBatch(@Body FavoriteCancelParams favoriteParams);

    // A plain @DELETE does not allow a request body in Retrofit
    @HTTP(method = "DELETE", path = "ayb/v2/user/collections", hasBody = true)
    Observable<Void> deleteFavoriteByContentId(@Body FavoriteParams favoriteParams);

    /**
     * Unlike deleteFavoriteByContentId, this identifies the favorite by a content id in the path
     * and sends no body.
     */
    @DELETE("ayb/v2/user/collections/contents/{content_id}")
    Observable<Void> cancelFavoriteByContentId(@Path("content_id")int content_id);

    @POST("ayb/v2/contents/{content_id}/comments")
    Observable<Comment> publishComment(@Path("content_id")int content_id, @Body PublishCommentParams commentParams);

    @GET("ayb/v2/contents/{content_id}/comments")
    Observable<CommentResponse> getContentComments(@Path("content_id")int content_id,@Query("offset")int offset,@Query("limit")int limit);

    /**
     * content_id is a query value here, not part of the path; goods_id selects the path.
     */
    @GET("ayb/v2/goods/{goods_id}/contents/recommended")
    Observable<ContentRelatedArticlesResponse> getContentRelatedArticles(@Path("goods_id")int goods_id,@Query("content_id")int content_id,@Query("offset")int offset,@Query("limit")int limit);

    @DELETE("ayb/v2/contents/{content_id}")
    Observable<Void> deleteDiaryContent(@Path("content_id")int content_id);

    @GET("ayb/v2/contents/{content_id}")
    Observable<Content> getContentDetail(@Path("content_id")int content_id);

    @GET("ayb/v2/column/contents")
    Observable<CONTENTS> getColumnContents(@Query("offset")int offset, @Query("limit")int limit);

    @GET("ayb/v2/users/columnists")
    Observable<AuthorListResponse> getColumnAuthors(@Query("offset")int offset, @Query("limit")int limit);

    /**
     * PUT on the praises subresource with no body; cancelPraise below is the DELETE on the same
     * path.
     */
    @PUT("ayb/v2/contents/{content_id}/praises")
    Observable<Void> doPraise(@Path("content_id")int content_id);

    @DELETE("ayb/v2/contents/{content_id}/praises")
    Observable<Void> cancelPraise(@Path("content_id")int content_id);

    /**
     * Changes the content through the is_open query value only; this PUT sends no body.
     */
    @PUT("ayb/v2/contents/{content_id}")
    Observable<Void> modifyContentInfo(@Path("content_id")int content_id, @Query("is_open")int is_open);

    /**
     * Has a different path prefix from the other endpoints. The Java parameter file_id maps to the
     * query key fileId, so changing the annotation value changes the request.
     */
    @GET("account/v1/qcapi/wrapper/vod/DescribeVodPlayUrls")
    Observable<VodVideoInfo> getVodVideoInfo(@Query("fileId")String file_id);

    @GET("ayb/v2/bookshelf/books/{isbn_id}/contents")
    Observable<ArticleListResponse> getArticlesByIsbn(@Path("isbn_id")String isbn_id);

    /**
     * Two overloads share this path, and Retrofit treats each as its own method. This one adds the
     * following query key, filled from my_following.
     */
    @GET("ayb/v2/circle/contents")
    Observable<CONTENTS> getCircleContents(@Query("offset")int offset, @Query("limit")int limit,@Query("following")String my_following);

    @GET("ayb/v2/circle/contents")
    Observable<CONTENTS> getCircleContents(@Query("offset")int offset, @Query("limit")int limit);

    /**
     * Keyed by the other user's id in the path; cancelAttention below is the DELETE on the same
     * path.
     */
    @PUT("ayb/v2/user/following/{friend_user_id}")
    Observable<Void> doAttention(@Path("friend_user_id")int friend_user_id);

    @DELETE("ayb/v2/user/following/{friend_user_id}")
    Observable<Void> cancelAttention(@Path("friend_user_id")int friend_user_id);

}
