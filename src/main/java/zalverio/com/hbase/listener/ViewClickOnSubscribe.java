/*
 * Turns a view's clicks into an Observable that emits the same placeholder object for each click.
 * Subscribing sets the view's single click listener, replacing any earlier one. Unsubscribing sets
 * the listener to null on the main thread, so only the latest subscriber on a view receives its
 * clicks.
 */
package zalverio.com.hbase.listener;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * 目的: 防止快速单击,避免两次同时打开
 */
public final class ViewClickOnSubscribe implements Observable.OnSubscribe<Object> {
    private final View view;

    public ViewClickOnSubscribe(View view) {
        this.view = view;
    }

    /**
     * One shared object is emitted for every click, so subscribers learn only that a click
     * happened.
     */
    private final Object event = new Object();

    @Override
    public void call(final Subscriber<? super Object> subscriber) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(event);
                }
            }
        };
        view.setOnClickListener(listener);

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                view.setOnClickListener(null);
            }
        });
    }
}
