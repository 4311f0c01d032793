/*
 * Implements the first presenter of MesseageContract by calling the MessageApiApiWrapper singleton
 * and relaying each outcome to the view. Every method first calls checkHttp() and, when it returns
 * false, makes no request and fires no callback; otherwise the resulting subscription is added to
 * mCompositeSubscription from BaseCommonPresenter. GetMessagesUnreadNumber and putReadNotice check
 * view for null before calling it, while GetMessages and PutMessages call it directly.
 */
package com.zalverio.mine.message.presenter;

import com.zalverio.mine.message.contract.MesseageContract;
import com.socks.library.KLog;

import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.message.MessagesResponse;
import zalverio.com.api.service.MessageApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.subscriptions.CompositeSubscription;

public class MessagePresenter extends BaseCommonPresenter<MesseageContract.View> implements MesseageContract.Presenter {

    public MessagePresenter(MesseageContract.View view) {
        super(view);
    }

    @Override
    public void GetMessages(Integer page, Integer pageSize, Integer type) {
        if (!checkHttp()) return;

        // The API takes type first, then page and pageSize. The same type is echoed to both
        // callbacks, e.g. a request for type 2 ends in GetMessages_Success(entity, 2) or
        // GetMessages_Fail(2).
        mCompositeSubscription.add(MessageApiApiWrapper.getInstance().GetMessages(type, page, pageSize).subscribe(new SimpleCommonCallBack<MessagesResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.GetMessages_Fail(type);
            }

            @Override
            public void onCallNext(MessagesResponse entity) {
                view.GetMessages_Success(entity, type);
            }
        }));

    }

    @Override
    public void GetMessagesUnreadNumber() {
        if (!checkHttp()) return;

        // The callback is built with a new CompositeSubscription instead of
        // mCompositeSubscription, unlike GetMessages and PutMessages; the subscription itself is
        // still added to the presenter's set.
        mCompositeSubscription.add(MessageApiApiWrapper.getInstance().GetMessagesUnreadNumber().subscribe(new SimpleCommonCallBack<GetMessagesUnreadNumberResponse>(new CompositeSubscription()) {
            @Override
            public void onCallError(Exception e) {
                if (view != null) {
                    view.GetMessagesUnreadNumber_Fail();
                }

            }

            @Override
            public void onCallNext(GetMessagesUnreadNumberResponse entity) {
                if (view != null) {
                    view.GetMessagesUnreadNumber_Success(entity);
                }
            }
        }));
    }

    @Override
    public void PutMessages() {
        if (!checkHttp()) return;

        // Takes no message id, and the response type is Void, so success passes nothing on to the
        // view.
        mCompositeSubscription.add(MessageApiApiWrapper.getInstance().PutMessages().subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.PutMessages_Fail();
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.PutMessages_Success();
            }
        }));
    }

    @Override
    public void putReadNotice(String messageId) {
        if (!checkHttp()) return;

        // Follows GetMessagesUnreadNumber: a fresh CompositeSubscription for the callback, a
        // null-checked view, and a KLog debug line on each outcome.
        mCompositeSubscription.add(MessageApiApiWrapper.getInstance().putReadNotice(messageId).subscribe(new SimpleCommonCallBack<Void>(new CompositeSubscription()) {
            @Override
            public void onCallError(Exception e) {
                KLog.d("ERROR");
                if (view != null) {
                    view.onPutReadError();
                }
            }

            @Override
            public void onCallNext(Void aVoid) {
                KLog.d("SUCCESS");
                if (view != null) {
                    view.onPutReadSuccess();
                }
            }
        }));
    }
}
