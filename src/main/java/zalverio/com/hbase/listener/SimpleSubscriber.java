/*
 * Subscriber base that ignores completion and errors; subclasses supply onNext and must override
 * onError to see failures.
 */
package zalverio.com.hbase.listener;

import rx.Subscriber;

/**
 * 只关心onNext的Subscriber, onCompleted和onError为空实现
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
