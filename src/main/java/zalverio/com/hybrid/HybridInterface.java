/*
 * Bridge methods may be called off the UI thread, so postMessage moves the work onto the
 * activity's UI thread before handle runs. The named methods are shorthands that forward with a
 * fixed task name. handle looks up a HybridHandler for the task, falls back to a
 * ShareButtonHandler that it also registers, and reports whether a handler ran.
 */
package zalverio.com.hybrid;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.socks.library.KLog;

import zalverio.com.hybrid.imp.ShareButtonHandler;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;

/**
 * 网页调用 App 的桥（window.webkit_android）：postMessage(任务名, 内容) 交给对应的 HybridHandler，
 * 也可直接调用以任务名命名的方法，如 webkit_android.share_task(json)。均在主线程处理。
 */
public class HybridInterface {

    private final HybridWebViewCallBack mCallBack;

    public HybridInterface(HybridWebViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    @JavascriptInterface
    public void postMessage(final String taskName, final String message) {
        Activity activity = mCallBack.getActivity();
        // Messages are dropped when the page's activity is gone or finishing, so no handler runs
        // against a closing screen.
        if (activity == null || mCallBack.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handle(taskName, message);
            }
        });
    }

    @JavascriptInterface
    public void share_task(String message) {
        postMessage(HybridConstans.SHARE_TASK, message);
    }

    @JavascriptInterface
    public void share_button_show_task(String message) {
        postMessage(HybridConstans.SHARE_BUTTON_SHOW_TASK, message);
    }

    @JavascriptInterface
    public void url_task(String message) {
        postMessage(HybridConstans.URL_TASK, message);
    }

    /**
     * @return 是否有 handler 处理了这条消息
     */
    boolean handle(String taskName, String message) {
        // The loading dialog is hidden for every message, including one with no task name or no
        // handler.
        mCallBack.hideLoadingDialog();
        if (taskName == null) {
            return false;
        }
        // A new HybridHandlerManager is built for each message from the same callback.
        HybridHandler handler = new HybridHandlerManager(mCallBack).createHybridHandler(taskName);
        if (handler == null && HybridConstans.SHARE_BUTTON_SHOW_TASK.equals(taskName)) {
            handler = new ShareButtonHandler(mCallBack);
            mCallBack.addHybridHandler(handler.getHandlerName(), handler);
        }
        if (handler == null) {
            KLog.e("no HybridHandler for " + taskName);
            return false;
        }
        try {
            // Handler exceptions are logged and turned into false instead of propagating.
            return handler.handerTask(mCallBack, message);
        } catch (Exception e) {
            KLog.e(e);
            return false;
        }
    }
}
