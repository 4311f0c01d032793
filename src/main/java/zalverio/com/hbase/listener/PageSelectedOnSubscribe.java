/*
 * Turns a ViewPager's page selections into an Observable of page indexes. Each subscription adds
 * its own page-change listener, so several subscribers can coexist. Unsubscribing removes that
 * listener on the main thread, and no index is emitted after the subscriber unsubscribes.
 */
package zalverio.com.hbase.listener;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class PageSelectedOnSubscribe implements Observable.OnSubscribe<Integer> {
    private final ViewPager view;
    private final RadioGroup radioGroup;

    public PageSelectedOnSubscribe(ViewPager view, RadioGroup radioGroup) {
        this.view = view;
        this.radioGroup = radioGroup;
    }

    @Override
    public void call(final Subscriber<? super Integer> subscriber) {
        final ViewPager.OnPageChangeListener listener = new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int select) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(select);
                }
            }
        };
        // Added rather than set, so other page-change listeners on the pager keep working.
        view.addOnPageChangeListener(listener);

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                view.removeOnPageChangeListener(listener);
            }
        });
    }
}
