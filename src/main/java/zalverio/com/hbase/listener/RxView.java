/*
 * Binds click actions to views with debouncing, so a quick burst of taps runs the action only
 * once. Each view's clicks become an Observable through ViewClickOnSubscribe, and each burst
 * yields one call after the taps stop. Binding replaces any click listener already on the view.
 */
package zalverio.com.hbase.listener;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @ClassName: RxView
 * @Description: 防止快速点击
 */
public class RxView {


    public static void bindViewsDeLay(Action1 action1, View... views) {

        // Uses a default quiet period of 300 ms.
        bindViewsDeLay(300, action1, views);
    }

    public static void bindViewsDeLay(int milliseconds, Action1 action1, View... views) {
        for (View view : views) {

            ViewClickOnSubscribe viewClickOnSubscribe = new ViewClickOnSubscribe(view);
            // With a 300 ms window, taps at 0 ms and 200 ms fire once, at about 500 ms. The
            // debounce timer runs off the main thread, so observeOn moves the action back onto it.
            rx.Observable.create(viewClickOnSubscribe)
                    .debounce(milliseconds, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(action1);
        }
    }

    /**
     * 使用map集合方式来监听viewClick
     */
    public static void bindViewsDeLay(int milliseconds, HashMap<Action1, View> hashMap) {
        // Each action maps to one view, because a HashMap holds one value per key.
        Set<Map.Entry<Action1, View>> entries = hashMap.entrySet();

        for (Map.Entry<Action1, View> entry : entries) {
            bindViewsDeLay(milliseconds, entry.getKey(), entry.getValue());

        }
    }
}
