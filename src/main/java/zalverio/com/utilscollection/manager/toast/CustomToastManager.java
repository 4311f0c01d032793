/*
 * Runs CustomToast displays one at a time through a FIFO queue and a Handler. show enqueues a
 * toast and, when idle, posts the activation step. activeQueue peeks the head, posts its show
 * runnable, and schedules a hide and the next activation after its duration. The hide task removes
 * the toast from the queue, so the next peek finds the following toast. The atomic counter marks
 * whether a cycle is running and drops back to 0 when the queue is found empty, while the views
 * list tracks the attached toast view.
 */
package zalverio.com.utilscollection.manager.toast;

import android.os.Handler;
import android.view.View;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToastManager {
    private static CustomToastManager customToastManager;
    private Handler mHandler;
    private BlockingQueue<CustomToast> mQueue;
    /**
     * 0 means no activation cycle is running; 1 means one is scheduled or active.
     */
    private AtomicInteger mAtomicInteger;
    private LinkedList<View> views;

    private final Runnable mActivite = new Runnable() {
        @Override
        public void run() {
            activeQueue();
        }
    };

    private CustomToastManager() {
        views=new LinkedList<>();
        // Bound to the looper of the thread that first calls getInstance, so every show and hide
        // runs on that thread.
        mHandler = new Handler();
        mQueue = new LinkedBlockingDeque<>();
        mAtomicInteger = new AtomicInteger(0);
    }

    public static CustomToastManager getInstance() {
        if (null == customToastManager) {
            customToastManager = new CustomToastManager();
        }
        return customToastManager;
    }

    public void show(CustomToast toast) {
        mQueue.offer(toast);
        if (mAtomicInteger.get() == 0) {
            mAtomicInteger.incrementAndGet();
            mHandler.post(mActivite);
        } else {
            // While a cycle runs, all pending hides and activations are dropped, the head toast is
            // hidden at once and activation restarts, so the next queued toast appears without
            // waiting out the current one's duration.
            final CustomToast tempToast=mQueue.peek();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new hideRunnable(tempToast));
            mHandler.post(mActivite);

            //删除已经记录的消息，避免出现的同时显示多条Toast，因为前面执行任务队列的时候并没有remove掉所有消息，防止出现这种情况
        }
    }

    public void cancel(CustomToast toast) {
        //如果队列执行完毕或者过程中取消，不取消toast，队列执行完重置为0
        if (mAtomicInteger.get() == 0 && mQueue.isEmpty()) {
            return;
        }
        //只取消当前toast，后续会自动调用队列的下一个toast任务
        final CustomToast headToast = mQueue.peek();
        // Only the head toast, the one on screen, is cancelled; a toast further back stays queued.
        if (toast.equals(headToast)) {
            mHandler.removeCallbacks(mActivite);
            mHandler.post(new hideRunnable(toast));
            mHandler.post(mActivite);
        }
    }

    private void activeQueue() {
        final CustomToast toast = mQueue.peek();
        if (toast == null) {
            //Queue用完后,减1,当等于0时,now是1,就不走else方法了
            mAtomicInteger.decrementAndGet();
        } else {
            // The hide and the next activation share one delay; the hide is posted first, so it
            // removes the toast before the activation peeks again.
            mHandler.post(toast.getShow());
            mHandler.postDelayed(new hideRunnable(toast), toast.getDurationMillis());
            mHandler.postDelayed(mActivite, toast.getDurationMillis());
        }
    }
    public void removeView(View view){
        views.remove(view);
    }
    public boolean addView(View view){
        // Accepts a view only into an empty list, so the list holds at most one view.
        if(views.size()==0){
            views.addFirst(view);
            return true;
        }else{
            System.out.println("size is not 0,not addFirst");
        }
        return false;
    }
    public View getView() {
        if(views.size()==0){
            return null;
        }
        // Removes and returns the tracked view rather than just reading it.
        return views.pollLast();
    }

    private final class hideRunnable implements Runnable {
        CustomToast toast;
        public hideRunnable(CustomToast toast) {
            this.toast=toast;
        }
        @Override
        public void run() {
            toast.getHide().run();
            // Removing the toast is what advances the queue, since activeQueue only peeks.
            mQueue.remove(toast);
        }
    }
}
