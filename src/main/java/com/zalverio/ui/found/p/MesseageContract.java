/*
 * Contract for a message list. The presenter fetches messages with or without a page index and
 * deletes messages. The view gets first or further pages with their index, a signal for an empty
 * result, or confirmation that the delete succeeded.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.foundResponse.Message;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

public interface MesseageContract {
    interface MessagesView extends BaseView {

        void onInitMessageDataSuccess(List<Message> messageList, int index);

        void onLoadMoreMessageSuccess( List<Message> messageList, int index);

        void onDeleteSuccess();

        void onInitMessageDataNone();

    }

    interface MessagesPresenter extends BasePresenter {
        void getMessages(int index);

        void getMessages();

        void deleteMessage();

    }
}
