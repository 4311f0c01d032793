/*
 * Runs per-row countdowns for a list. Each TextView gets its own java.util.Timer firing every
 * second, and each tick subscribes to an Observable that advances a private clock, formats the
 * remaining time and posts it to the TextView on the main thread. Two sparse arrays map a
 * TextView's hash code to its position and a position to its Timer, so rebinding a recycled view
 * or reusing a position cancels the old Timer first. When time runs out, the task cancels itself,
 * releases its entries and notifies the expired listener. releaseAllTimer stops every countdown.
 */
package com.zalverio.mine.order.helper;

import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import zalverio.com.utilscollection.time.TimeHelper;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CountTimerHelper {
    /**
     * Key is a TextView hash code; value is the list position that view was last bound to.
     */
    private SparseArray<Integer> mHashCodeXPos = new SparseArray();
    /**
     * Key is a list position; value is its running Timer, with at most one Timer kept per
     * position.
     */
    private SparseArray<Timer> mPosXTimer = new SparseArray();
    private Context mContext;
    private OrderTimeAdapterListener expiredListener;

    /**
     * Start time in seconds, seeded from currentTimestamp. Each countdown copies it into its own
     * clock and advances that copy by one on every tick.
     */
    private long timeTemp;

    public CountTimerHelper(Context context) {
        mContext = context;
    }

    /**
     * timestampEnd and currentTimestamp are in seconds, since the remaining time is multiplied by
     * 1000 to get milliseconds.
     */
    public void startCountByPosition(TextView textView, int position, long timestampEnd, long currentTimestamp) {
        int hashCode = textView.hashCode();
        Timer timer = getTimer(hashCode, position);

        startTimerTask(timer, timestampEnd, currentTimestamp, textView, position);
    }


    private void startTimerTask(Timer timer, long timestampEnd, long currentTimestamp, TextView textView, int position) {

        // Must be set before getObservable, which copies timeTemp into the new countdown's clock
        // when it is created. Later calls overwrite timeTemp without affecting countdowns already
        // running.
        timeTemp = currentTimestamp;
        Observable<String> countObservable = getObservable(timestampEnd);
        CountTimerTask countTimerTask = new CountTimerTask(textView, position, countObservable);
        // The first run has no delay and later runs follow every 1000 ms, so even the first shown
        // value has the clock advanced by one second.
        timer.schedule(countTimerTask, 0, 1000);
    }

    private boolean checkIsCountingPosition(int hashCode, int position, boolean isTimerStart) {
        return false;
    }

    /**
     * 获取计数器Timer
     *
     * @param hashCode
     * @param position
     */
    private Timer getTimer(int hashCode, int position) {
        // If this view was counting for another position, that position's Timer is stopped so a
        // recycled view never drives two countdowns.
        Integer countingPosition = mHashCodeXPos.get(hashCode);
        if (null != countingPosition) {
            Timer countingTimer = mPosXTimer.get(countingPosition);
            if (null != countingTimer) {
                countingTimer.cancel();
                mPosXTimer.remove(countingPosition);
            }
            mHashCodeXPos.remove(countingPosition);
        }

        // If another view still owns this position, its Timer is cancelled and every hash-code
        // entry pointing at the position is dropped. The loop runs backwards so removeAt does not
        // shift indices not yet visited.
        Timer positionTimer = mPosXTimer.get(position);
        if (null != positionTimer) {
            positionTimer.cancel();
            mPosXTimer.remove(position);
            for (int i = mHashCodeXPos.size() - 1; i >= 0; i--) {
                if (mHashCodeXPos.valueAt(i) == position) {
                    mHashCodeXPos.removeAt(i);
                }
            }
        }

        Timer timer = new Timer();
        //把新的计数器Timer和textView的Position加入集合方便管理
        mPosXTimer.put(position, timer);
        //通过textView当前position标记textView的hashCode，方便查找
        mHashCodeXPos.put(hashCode, position);
        return timer;
    }

    private void startTask(int hashCode, Timer timer, TextView textView, int position, long timestampEnd) {
    }

    private Observable<String> getObservable(long timestampEnd) {
        // A one-element array lets the anonymous OnSubscribe change the clock. Each subscription
        // (one per tick) advances it by one second.
        final long[] clock = {timeTemp};
        return Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        // Example: end 1000 and start 990 give a clock of 991 on the first tick,
                        // so (1000 + 86400 - 991) * 1000 = 86409000 ms remain.
                        clock[0] += 1;
                        // 截止时间再加一天，秒转毫秒
                        long millis = (timestampEnd + 86400L - clock[0]) * 1000L;

                        //若超时调用finish，否则调用onNext
                        if (millis <= 0) {
                            // Reached once the clock reaches the end plus 86400; zero or negative
                            // remaining time completes instead of showing a value.
                            subscriber.onCompleted();
                        } else {
                            String time = TimeHelper.milliSecondsToFormatTimeString3(millis);
                            subscriber.onNext(time);
                        }
                    }
                }

        ).observeOn(AndroidSchedulers.mainThread());
    }

    public void stopCountByPosition(TextView textView, int position) {
    }

    private void getCountingTimerStart(TextView textView, int hashCode, int position, long time) {
    }

    public OrderTimeAdapterListener getExpiredListener() {
        return expiredListener;
    }

    public void setExpiredListener(OrderTimeAdapterListener expiredListener) {
        this.expiredListener = expiredListener;
    }

    //release 释放所有计数器
    public void releaseAllTimer() {
        // Each Timer is cancelled before both maps are cleared.
        for (int i = 0; i < mPosXTimer.size(); i++) {
            Timer timer = mPosXTimer.valueAt(i);
            timer.cancel();
        }
        mPosXTimer.clear();
        mHashCodeXPos.clear();
    }

    //release指定hashCode的计数器
    public void releaseTimerByHashCode(int hashCode) {

        // A hash code with no entry is ignored.
        Integer position = mHashCodeXPos.get(hashCode);
        if (position != null) {
            Timer timer = mPosXTimer.get(position);
            //停止移除Timer
            if (timer != null) {
                timer.cancel();
            }
            mPosXTimer.remove(position);
            //移除集合中hashCode
            mHashCodeXPos.remove(hashCode);
        }
    }

    /**
     * 记数器
     */
    public class CountTimerTask extends TimerTask {

        private TextView mTextView;
        private int hashCode;
        private int position;
        private boolean isFinish;
        private Observable<String> realCountObservable;
        /**
         * Together with isFinish, this keeps onCountFinish from firing more than once for this
         * task.
         */
        private int finishPosition = -1;

        public CountTimerTask(TextView textView, int position, Observable<String> realCountObservable) {
            mTextView = textView;
            this.hashCode = textView.hashCode();
            this.position = position;
            this.realCountObservable = realCountObservable;
        }

        @Override
        public void run() {

            // A fresh Subscriber is made on every tick. Because of observeOn, onNext runs on the
            // main thread, so setText is not called from the Timer thread.
            Subscriber<String> subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // This is TimerTask.cancel, which stops further ticks even when no listener is
                    // set.
                    cancel();
                    if (expiredListener != null && !isFinish && finishPosition != position) {
                        isFinish = true;
                        finishPosition = position;
                        // Frees the map entries using the hash code captured at construction,
                        // before the listener is told the count ended.
                        releaseTimerByHashCode(hashCode);
                        expiredListener.onCountFinish(position);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String time) {
                    mTextView.setText(time);
                }
            };
            realCountObservable.subscribe(subscriber);

        }

    }

}
