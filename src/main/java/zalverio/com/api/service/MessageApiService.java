/*
 * Declares the Retrofit requests for messages: a filtered, paged list, an unread count, and two
 * PUTs on the same messages path. One PUT covers the whole collection and the other covers a
 * single message.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.message.MessagesResponse;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 消息 api. Paths are relative to the base URL the service is built with.
 */
public interface MessageApiService {

    /**
     * Integer rather than int lets a caller pass null, and Retrofit then drops that query
     * parameter.
     */
    @GET("messages")
    Observable<MessagesResponse> GetMessages(@Query("type") Integer type, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("messages/unread_number")
    Observable<GetMessagesUnreadNumberResponse> GetMessagesUnreadNumber();

    @PUT("messages")
    Observable<Void> PutMessages();

    @PUT("messages/{message_id}")
    Observable<Void> putReadNotice(@Path("message_id") String message_id);
}
