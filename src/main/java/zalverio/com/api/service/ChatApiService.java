/*
 * Declares the Retrofit endpoints for chat groups, their members, chat image upload and chatroom
 * muting, each returning an rx Observable of the decoded body.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.chat.ChatGroupsGroupIdUsersRequestParam;
import zalverio.com.api.data.param.chat.PostChatGroupsRequestParam;
import zalverio.com.api.data.param.chat.PutChatGroupsGroupIdRequestParam;
import zalverio.com.api.data.response.chat.GetChatGroupsGroupIdUsersResponse;
import zalverio.com.api.data.response.chat.PostChatGroupsResponse;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;

import java.util.ArrayList;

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
 * 班级群聊、直播聊天室 api. Paths are relative to the base URL the service is built with.
 */
public interface ChatApiService {

    @POST("chat/groups")
    Observable<PostChatGroupsResponse> PostChatGroups(@Body PostChatGroupsRequestParam param);

    @PUT("chat/groups/{group_id}")
    Observable<PutChatGroupsGroupIdResponse> PutChatGroupsGroupId(@Path("group_id") String group_id, @Body PutChatGroupsGroupIdRequestParam param);

    @DELETE("chat/groups/{group_id}")
    Observable<Void> DeleteChatGroupsGroupId(@Path("group_id") String group_id);

    /**
     * The primitive offset and limit always appear in the query; only keyword can be omitted, by
     * passing null.
     */
    @GET("chat/groups/{group_id}/users")
    Observable<GetChatGroupsGroupIdUsersResponse> GetChatGroupsGroupIdUsers(@Path("group_id") String group_id, @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);

    @PUT("chat/groups/{group_id}/users")
    Observable<Void> PutChatGroupsGroupIdUsers(@Path("group_id") String group_id, @Body ChatGroupsGroupIdUsersRequestParam param);

    @HTTP(method = "DELETE", path = "chat/groups/{group_id}/users/{user_id}", hasBody = true)
    Observable<Void> DeleteChatGroupsGroupIdUsers(@Path("group_id") String group_id, @Path("user_id") String user_id, @Body ChatGroupsGroupIdUsersRequestParam param);

    /**
     * MultipartBody goes out unconverted as a RequestBody, and the reply decodes to a list of
     * strings.
     */
    @POST("chat/images")
    Observable<ArrayList<String>> PostChatImages(@Body MultipartBody multipartBody);

    /**
     * Mute and unmute share one path and differ only in HTTP method; neither sends a body.
     */
    @PUT("chat/chatrooms/{chatroom_id}/mute")
    Observable<Void> PutChatChatroomsChatroomIdMute(@Path("chatroom_id") String chatroom_id);

    @DELETE("chat/chatrooms/{chatroom_id}/mute")
    Observable<Void> DeleteChatChatroomsChatroomIdMute(@Path("chatroom_id") String chatroom_id);
}
