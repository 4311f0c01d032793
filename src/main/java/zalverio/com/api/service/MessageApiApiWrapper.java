/*
 * Gives callers one shared entry point for message requests. getInstance creates the wrapper and
 * registers it with BaseApi. getMessageApiService builds the Retrofit interface on the first
 * request and keeps it in a static field until clearService. Every request method forwards its
 * arguments and adds BaseApi.defaultSchedulers. No method keeps any state except that shared
 * service.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.message.MessagesResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link MessageApiService} (消息). The service is built on first use against
 * CommonUrl.MessageApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class MessageApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Null before the first request and after clearService, and it shares its simple name with the
     * interface.
     */
    private static MessageApiService MessageApiService;

    private static MessageApiApiWrapper INSTANCE = null;

    public static MessageApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessageApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public MessageApiService getMessageApiService() {
        if (MessageApiService == null) {
            // CommonUrl.MessageApiService_BaseUrl is read only when the field is empty, so
            // changing it needs clearService before the new value is used.
            BaseApi.checkBaseUrlNotNull(CommonUrl.MessageApiService_BaseUrl);
            MessageApiService = BaseApi.getRetrofit(CommonUrl.MessageApiService_BaseUrl).create(zalverio.com.api.service.MessageApiService.class);
        }
        return MessageApiService;
    }

    @Override
    public void clearService() {
        MessageApiService = null;
    }

    /**
     * The arguments are boxed, so any of them may be null. Retrofit leaves a null query value out:
     * type null, offset 0 and limit 20 request messages?offset=0&limit=20.
     */
    public Observable<MessagesResponse> GetMessages(Integer type, Integer offset, Integer limit) {
        return getMessageApiService().GetMessages(type, offset, limit)
                .compose(BaseApi.<MessagesResponse>defaultSchedulers());
    }

    public Observable<GetMessagesUnreadNumberResponse> GetMessagesUnreadNumber() {
        return getMessageApiService().GetMessagesUnreadNumber()
                .compose(BaseApi.<GetMessagesUnreadNumberResponse>defaultSchedulers());
    }

    /**
     * Sends PUT to messages with no id, while putReadNotice below adds one message id to the same
     * path.
     */
    public Observable<Void> PutMessages() {
        return getMessageApiService().PutMessages()
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * message_id goes into the path. Only completion or an error comes back.
     */
    public Observable<Void> putReadNotice(String message_id) {
        return getMessageApiService().putReadNotice(message_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }
}
