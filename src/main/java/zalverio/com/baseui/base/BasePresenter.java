package zalverio.com.baseui.base;

import rx.subscriptions.CompositeSubscription;

/**
 * @desc：Presenter的根接口
 */
public interface BasePresenter {
    /**
     * SubScription 取消订阅
     */
    void unSubscribe();

    /**
     * 获取 CompositeSubscription
     */
    CompositeSubscription getCompositeSubscription();

}
