/*
 * Checks how SimpleCommonCallBack routes an Observable's events for a presenter. Values go to
 * onCallNext and a plain exception to onCallError. An HttpExceptionBean goes to
 * onCallHttpException and then to onCallError as well. With the default handling running, an
 * InvalidToken bean posts GoLoginEvent on the default EventBus. After the presenter's unSubscribe,
 * later values and errors are dropped. Recorder captures each callback and can pass HTTP errors on
 * to the default handling.
 */
package zalverio.com.baseui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.baseui.event.GoLoginEvent;

@RunWith(RobolectricTestRunner.class)
public class BaseCommonPresenterTest {

    /**
     * The smallest concrete presenter; its view is a plain Object.
     */
    private static class Presenter extends BaseCommonPresenter<Object> {
        Presenter() {
            super(new Object());
        }
    }

    /**
     * Records which callback got what.
     */
    private static class Recorder extends SimpleCommonCallBack<String> {
        final List<String> next = new ArrayList<>();
        Exception error;
        HttpExceptionBean httpError;
        /**
         * When true, the default handling runs after recording; that is what posts GoLoginEvent
         * for an expired login.
         */
        boolean callSuper;

        Recorder(Presenter presenter, boolean callSuper) {
            // The callback is built with the presenter's CompositeSubscription. The unSubscribe
            // test shows that it stops delivering once the presenter unsubscribes.
            super(presenter.getCompositeSubscription());
            this.callSuper = callSuper;
        }

        @Override
        public void onCallNext(String s) {
            next.add(s);
        }

        @Override
        public void onCallError(Exception e) {
            error = e;
        }

        @Override
        public void onCallHttpException(HttpExceptionBean bean) {
            httpError = bean;
            if (callSuper) {
                super.onCallHttpException(bean);
            }
        }
    }

    public static class LoginListener {
        int events;

        @Subscribe
        public void onEvent(GoLoginEvent event) {
            events++;
        }
    }

    @Test
    public void successAndErrorsReachTheRightCallback() {
        Presenter presenter = new Presenter();

        Recorder ok = new Recorder(presenter, false);
        // Observable.just emits synchronously, so both values arrive before subscribe returns; no
        // looper needs to run.
        presenter.getCompositeSubscription().add(Observable.just("a", "b").subscribe(ok));
        assertEquals(2, ok.next.size());
        assertEquals("b", ok.next.get(1));
        assertNull(ok.error);

        IOException io = new IOException("offline");
        Recorder failed = new Recorder(presenter, false);
        // Not added to the composite, yet the error is still delivered.
        Observable.<String>error(io).subscribe(failed);
        assertSame(io, failed.error);
        assertNull(failed.httpError);

        HttpExceptionBean bean = new HttpExceptionBean("ValidationError", "bad");
        Recorder refused = new Recorder(presenter, false);
        Observable.<String>error(bean).subscribe(refused);
        assertSame(bean, refused.httpError);
        assertSame("a server refusal then reaches onCallError too", bean, refused.error);
    }

    @Test
    public void expiredLoginPostsGoLoginEvent() {
        LoginListener listener = new LoginListener();
        // Unregistered in finally so the listener cannot count events from later tests.
        EventBus.getDefault().register(listener);
        try {
            Presenter presenter = new Presenter();
            Observable.<String>error(new HttpExceptionBean("InvalidToken", "expired"))
                    .subscribe(new Recorder(presenter, true));
            // Exactly one GoLoginEvent for one expired-login error.
            assertEquals(1, listener.events);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void unSubscribeStopsDelivery() {
        Presenter presenter = new Presenter();
        PublishSubject<String> subject = PublishSubject.create();
        Recorder recorder = new Recorder(presenter, false);
        // Not added to the composite: the callback itself checks that its page is gone.
        subject.subscribe(recorder);

        subject.onNext("first");
        // After this call "late" and the IOException are dropped: one value and no error remain.
        presenter.unSubscribe();
        subject.onNext("late");
        subject.onError(new IOException());

        assertEquals(1, recorder.next.size());
        assertNull(recorder.error);
    }
}
