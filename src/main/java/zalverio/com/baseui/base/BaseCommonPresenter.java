/*
 * Gives presenters a view reference, one CompositeSubscription shared with their request
 * callbacks, and a network check to run before a request. Callbacks built on that subscription
 * stop delivering once unSubscribe() has run, so unSubscribe belongs at the end of the page's
 * life.
 */
package zalverio.com.baseui.base;

import rx.subscriptions.CompositeSubscription;
import zalverio.com.baseui.R;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * Presenter基类: holds the view and the CompositeSubscription that every request of the
 * presenter is added to; unSubscribe() cancels them all when the page goes away.
 *
 * @param <V> the view (Contract.View) the presenter talks to
 */
public abstract class BaseCommonPresenter<V> implements BasePresenter {
    protected V view;
    protected CompositeSubscription mCompositeSubscription;

    public BaseCommonPresenter(V view) {
        this.view = view;
        // Created once per presenter; after unsubscribe() an RxJava CompositeSubscription stays
        // unsubscribed and unsubscribes anything added later, so a presenter cannot be reused
        // after unSubscribe().
        this.mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Cancels every request added so far; callbacks of those requests are no longer delivered.
     */
    @Override
    public void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    /**
     * 网络检测: with no active network, shows a short toast and reports false.
     */
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return false;
        }
        return true;
    }
}
