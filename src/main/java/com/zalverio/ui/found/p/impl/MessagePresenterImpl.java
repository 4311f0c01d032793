/*
 * Fetches the user's message list with a page size of 15 and clears messages. Both getMessages
 * overloads go through the private getMessage helper. The one without arguments loads from index 0
 * and reports an initial list, while the indexed one reports a later page for appending. Each
 * Subscription joins mCompositeSubscription.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import zalverio.com.api.data.response.message.Message;
import com.base.basesdk.data.response.foundResponse.MessageResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.mine.message.contract.MesseageContract;

import java.util.List;

import rx.Subscription;

public class MessagePresenterImpl extends BaseCommonPresenter<MesseageContract.MessagesView> implements
        MesseageContract.MessagesPresenter {

    public MessagePresenterImpl(MesseageContract.MessagesView messagesView) {
        super(messagesView);
    }

    @Override
    public void getMessages() {
        getMessage(0, 15, new SimpleCommonCallBack<MessageResponse>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {

            }

            @Override
            public void onCallNext(MessageResponse messageResponse) {
                if (messageResponse != null) {
                    List<Message> messageList = messageResponse.getItems();
                    // getNext is read as an int and passed to the view as the index for the next
                    // page request.
                    int nextIndex = messageResponse.getNext();

                    view.onInitMessageDataSuccess(messageList, nextIndex);
                } else {
                    // On the first load, a null response is reported through
                    // onInitMessageDataNone.
                    view.onInitMessageDataNone();
                }
            }

        });
    }

    @Override
    public void deleteMessage() {
        // deleteMessage takes no id and sends no parameters; only success is passed on to the
        // view.
        Subscription subscription = FoundApiWrapper.getInstance().deleteMessage()
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onDeleteSuccess();
                    }

                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getMessages(int currentIndex) {
        getMessage(currentIndex, 15, new SimpleCommonCallBack<MessageResponse>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
            }

            @Override
            public void onCallNext(MessageResponse messageResponse) {
                // On load-more, a null response produces no view call, unlike the first load.
                if (messageResponse != null) {
                    List<Message> messageList = messageResponse.getItems();
                    int nextIndex = messageResponse.getNext();

                    view.onLoadMoreMessageSuccess(messageList, nextIndex);
                }
            }

        });
    }

    /**
     * The subscription is tracked here, so each caller only supplies its callback.
     */
    private void getMessage(int currentIndex, int pageSize, SimpleCommonCallBack<MessageResponse> simpleCommonCallBack) {
        Subscription subscription = FoundApiWrapper.getInstance().getAllMessage(currentIndex, 15)
                .subscribe(simpleCommonCallBack);

        mCompositeSubscription.add(subscription);
    }

}
