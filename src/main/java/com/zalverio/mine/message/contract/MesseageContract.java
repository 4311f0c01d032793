/*
 * Declares view and presenter interfaces for two message screens. In MessagePresenter, each of
 * GetMessages, GetMessagesUnreadNumber, PutMessages and putReadNotice reports back through a
 * matching success and failure pair on View; MessagesPresenter loads, pages and deletes messages,
 * and MessagesView receives the lists, a deletion notice or an empty result.
 */
package com.zalverio.mine.message.contract;

import zalverio.com.api.data.response.message.Message;
import java.util.List;
import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.message.MessagesResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MesseageContract {
    interface View extends BaseView {

        /**
         * The presenter passes the requested type back as readType, not a message id.
         */
        void GetMessages_Success(MessagesResponse response, Integer readType);

        /**
         * Receives the same type that was requested, so a view showing several message types can
         * tell which one failed.
         */
        void GetMessages_Fail(Integer readType);

        void GetMessagesUnreadNumber_Success(GetMessagesUnreadNumberResponse response);

        void GetMessagesUnreadNumber_Fail();

        void PutMessages_Success();

        void PutMessages_Fail();

        /**
         * onPutReadError and onPutReadSuccess answer putReadNotice for one message, while
         * PutMessages_Success and PutMessages_Fail answer PutMessages, which takes no id.
         */
        void onPutReadError();

        void onPutReadSuccess();

    }

    interface Presenter extends BasePresenter {

        /**
         * MessagePresenter hands these to the API in the order type, page, pageSize.
         */
        void GetMessages(Integer page, Integer pageSize, Integer type);
        /**
         * 获取未读消息的数目
         */
        void GetMessagesUnreadNumber();

        void PutMessages();

        /**
         * messageId is passed unchanged to the API call.
         */
        void putReadNotice(String messageId);
    }

    // the older messages screen (com.zalverio.ui.found's MessagesActivity)
    interface MessagesView extends BaseView {

        void onInitMessageDataSuccess(List<Message> messageList, int index);

        void onLoadMoreMessageSuccess(List<Message> messageList, int index);

        void onDeleteSuccess();

        void onInitMessageDataNone();
    }

    interface MessagesPresenter extends BasePresenter {
        void getMessages(int index);

        void getMessages();

        void deleteMessage();
    }
}
