/*
 * Adapts an RxJava Subscriber into onCallNext and onCallError callbacks that are skipped once the
 * owning page's CompositeSubscription is unsubscribed. Server-side errors are handled by their
 * code before the general error callback. The subscription passed in should be the presenter's,
 * since only its state decides whether results arrive.
 */
package zalverio.com.baseui.base;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.baseui.event.GoLoginEvent;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * 网络请求的回调.
 * <p>
 * A value goes to onCallNext. An error the server answered (HttpExceptionBean) goes to
 * onCallHttpException, then to onCallError; any other error goes to onCallError only. Once the owner's
 * CompositeSubscription is unsubscribed (the page is gone), nothing is delivered.
 */
public abstract class SimpleCommonCallBack<T> extends Subscriber<T> {
    /**
     * The code the server sends when the login has expired.
     */
    private static final String INVALID_TOKEN = "InvalidToken";

    protected CompositeSubscription mCompositeSubscription;

    /**
     * With a null subscription the callback never counts as detached and always delivers.
     */
    public SimpleCommonCallBack(CompositeSubscription compositeSubscription) {
        this.mCompositeSubscription = compositeSubscription;
    }

    public abstract void onCallNext(T t);

    public abstract void onCallError(Exception e);

    /**
     * 服务器返回的错误: an expired login posts GoLoginEvent, any other code shows the server's
     * message. A null bean is ignored.
     */
    public void onCallHttpException(HttpExceptionBean exceptionBean) {
        if (exceptionBean == null) {
            return;
        }
        // An expired login posts the event and shows no toast; calling equals on the constant
        // keeps a null code out of the comparison.
        if (INVALID_TOKEN.equals(exceptionBean.getCode())) {
            EventBus.getDefault().post(new GoLoginEvent());
            return;
        }
        ToastUtils.showShort(exceptionBean.getMessage());
    }

    @Override
    public void onNext(T t) {
        if (isOwnerGone()) {
            return;
        }
        onCallNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (isOwnerGone()) {
            return;
        }
        if (e instanceof HttpExceptionBean) {
            onCallHttpException((HttpExceptionBean) e);
        }
        // Throwables that are not Exceptions, such as Errors, are wrapped so onCallError always
        // receives an Exception.
        if (e instanceof Exception) {
            onCallError((Exception) e);
        } else {
            onCallError(new Exception(e));
        }
    }

    /**
     * Completion carries no value, so nothing is forwarded to subclasses.
     */
    @Override
    public void onCompleted() {
    }

    private boolean isOwnerGone() {
        return mCompositeSubscription != null && mCompositeSubscription.isUnsubscribed();
    }
}
