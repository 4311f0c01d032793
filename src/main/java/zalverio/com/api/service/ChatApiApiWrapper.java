/*
 * Gives callers one shared entry point to the chat group, group member, chat image and chatroom
 * mute endpoints. Each wrapper method obtains the Retrofit proxy through getChatApiService,
 * forwards its arguments unchanged to the ChatApiService method of the same name, and composes
 * BaseApi.defaultSchedulers onto the Observable. The proxy sits in a static field shared by all
 * callers. CommonUrl.ChatApiService_BaseUrl is read only when that field is null, so it must be
 * set before the first request, and a change afterwards takes effect only after clearService.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.chat.ChatGroupsGroupIdUsersRequestParam;
import zalverio.com.api.data.param.chat.PostChatGroupsRequestParam;
import zalverio.com.api.data.param.chat.PutChatGroupsGroupIdRequestParam;
import zalverio.com.api.data.response.chat.GetChatGroupsGroupIdUsersResponse;
import zalverio.com.api.data.response.chat.PostChatGroupsResponse;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import rx.Observable;

/**
 * Singleton wrapper over {@link ChatApiService} (班级群聊、直播聊天室). The service is built on first use against
 * CommonUrl.ChatApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class ChatApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static and named like the interface, so a bare ChatApiService in an expression here refers
     * to this field. Null means the next call builds a new proxy.
     */
    private static ChatApiService ChatApiService;

    private static ChatApiApiWrapper INSTANCE = null;

    /**
     * Registers with BaseApi only on the call that creates the instance, so one registered
     * instance is kept and returned.
     */
    public static ChatApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * Checks and reads CommonUrl.ChatApiService_BaseUrl only while the field is null; once built,
     * the proxy is returned as is.
     */
    public ChatApiService getChatApiService() {
        if (ChatApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.ChatApiService_BaseUrl);
            ChatApiService = BaseApi.getRetrofit(CommonUrl.ChatApiService_BaseUrl).create(zalverio.com.api.service.ChatApiService.class);
        }
        return ChatApiService;
    }

    @Override
    public void clearService() {
        ChatApiService = null;
    }

    public Observable<PostChatGroupsResponse> PostChatGroups(PostChatGroupsRequestParam param) {
        return getChatApiService().PostChatGroups(param)
                .compose(BaseApi.<PostChatGroupsResponse>defaultSchedulers());
    }

    public Observable<PutChatGroupsGroupIdResponse> PutChatGroupsGroupId(String group_id, PutChatGroupsGroupIdRequestParam param) {
        return getChatApiService().PutChatGroupsGroupId(group_id, param)
                .compose(BaseApi.<PutChatGroupsGroupIdResponse>defaultSchedulers());
    }

    public Observable<Void> DeleteChatGroupsGroupId(String group_id) {
        return getChatApiService().DeleteChatGroupsGroupId(group_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * offset and limit are int and always sent; for example, offset 40 and limit 20 ask for up to
     * 20 entries after the first 40. A null keyword is left out.
     */
    public Observable<GetChatGroupsGroupIdUsersResponse> GetChatGroupsGroupIdUsers(String group_id, String keyword, int offset, int limit) {
        return getChatApiService().GetChatGroupsGroupIdUsers(group_id, keyword, offset, limit)
                .compose(BaseApi.<GetChatGroupsGroupIdUsersResponse>defaultSchedulers());
    }

    public Observable<Void> PutChatGroupsGroupIdUsers(String group_id, ChatGroupsGroupIdUsersRequestParam param) {
        return getChatApiService().PutChatGroupsGroupIdUsers(group_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * user_id goes into the path and param into the body of a single DELETE request.
     */
    public Observable<Void> DeleteChatGroupsGroupIdUsers(String group_id, String user_id, ChatGroupsGroupIdUsersRequestParam param) {
        return getChatApiService().DeleteChatGroupsGroupIdUsers(group_id, user_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The caller builds the multipart parts, and the emitted list holds the strings the server
     * returns.
     */
    public Observable<ArrayList<String>> PostChatImages(MultipartBody multipartBody) {
        return getChatApiService().PostChatImages(multipartBody)
                .compose(BaseApi.<ArrayList<String>>defaultSchedulers());
    }

    /**
     * Mute is set with PUT and lifted with DELETE on the same chat/chatrooms/{chatroom_id}/mute
     * path, and neither request sends a body.
     */
    public Observable<Void> PutChatChatroomsChatroomIdMute(String chatroom_id) {
        return getChatApiService().PutChatChatroomsChatroomIdMute(chatroom_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> DeleteChatChatroomsChatroomIdMute(String chatroom_id) {
        return getChatApiService().DeleteChatChatroomsChatroomIdMute(chatroom_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }
}
