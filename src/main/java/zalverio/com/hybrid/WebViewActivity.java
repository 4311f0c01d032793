/*
 * Hosts one web page in a WebView created at runtime and serves as the host callback for both
 * HybridWebViewClient and HybridChromeClient. onCreate reads the target URL from the it_url extra
 * and may hand a matching app deep link to another screen. It then builds the WebView, registers
 * the JavaScript bridge and loads the page. The clients write each URL change into changleUrl,
 * which back navigation reads, and they toggle the close button. File choosers opened by the page
 * park their callbacks in fields until onActivityResult delivers or cancels the pick.
 */
package zalverio.com.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_hybrid.R;
import com.zalverio.widget.dialog.DialogLoading;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.api.Http;
import zalverio.com.hybrid.internal.HybridChromeCallBack;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.utilscollection.manager.ActivityPageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

@Route(path = "/hybrid/webviewactivity")
public class WebViewActivity extends Activity implements HybridWebViewCallBack, HybridChromeCallBack {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    public static final String IT_BITMAP_PATHS = "it_bitmap_paths";
    /**
     * Request code for the picture-selector route opened by openImageChooserActivity.
     */
    public static final int REQ_CODE_PIC_SELECTOR = 1023;

    /**
     * changleUrl holds the latest URL reported by the web client. mUrl is the starting URL from
     * the intent, stays fixed, and is what getFirstUrl returns.
     */
    private String changleUrl, fromWhere, mUrl;

    private DialogLoading mDialogLoading;

    private TextView titleTv;
    private View closeImg, backImg, shareImg;

    FrameLayout wbContainer;
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_webview);

        initView();
        initData();

        // Paired with removeActivity in onDestroy.
        ActivityPageManager.getInstance().addActivity(this);
        KLog.e("onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e("onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KLog.e("onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        KLog.e("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        KLog.e("onStop");
    }

    /**
     * HybridInterface is exposed to page scripts under this name, and onDestroy passes the same
     * name to HybridHelper.clearWeb, so both uses must agree.
     */
    public static final String JS_BRIDGE_NAME = "webkit_android";

    @Override
    protected void onDestroy() {
        KLog.e("onDestroy");
        try {
            // Teardown runs only if setWebView created wv. The handler map is cleared and nulled:
            // addHybridHandler then drops entries until getmHybridHandlerMap builds a fresh, empty
            // map.
            if (wv != null) {
                mHybridHandlerHashMap.clear();
                mHybridHandlerHashMap = null;
                // The WebView is detached and the whole app cache directory is wiped before
                // clearWeb. Any exception is logged, and the activity is still unregistered and
                // destroyed.
                wbContainer.removeAllViews();
                final File cacheDir = getCacheDir();
                if (cacheDir != null) {
                    deleteFile(cacheDir);
                }
                HybridHelper.clearWeb(wv, JS_BRIDGE_NAME);
                wv = null;
            }

        } catch (Exception e) {
            KLog.e(e);
        }
        ActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Deletes a file, or a directory tree depth-first with children before their parent; this
     * overload is separate from Context.deleteFile(String), which takes a name. A plain file
     * returns its own delete result. An empty or unlistable directory is deleted and reported as
     * true whatever the delete returned. The first child that fails stops the walk with false and
     * leaves the rest in place. For cache holding a.txt and b/c.txt, the order is a.txt, c.txt, b,
     * then cache.
     */
    private boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] subFiles = file.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            file.delete();
            return true;
        }
        for (File subFile : subFiles) {
            if (!deleteFile(subFile)) {
                return false;
            }
        }
        file.delete();
        return true;
    }

    public void initView() {
        backImg = findViewById(R.id.back_img);
        closeImg = findViewById(R.id.close_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        shareImg = findViewById(R.id.share_img);
        wbContainer = (FrameLayout) findViewById(R.id.wbContainer);
    }

    /**
     * checkUrl may start another screen and finish this one, yet the WebView is still set up
     * afterwards. An exception in any step skips all later steps and is only logged, which would
     * leave the buttons without listeners.
     */
    public void initData() {
        try {
            mUrl = getIntent().getStringExtra("it_url");
            fromWhere = getIntent().getStringExtra("it_from_where");

            checkUrl();
            setWebView();
            setLeftTitle();
            setRightButtonListenter();

        } catch (Exception e) {
            KLog.e(e);
        }
    }

    /**
     * An empty URL is left to load as is.
     */
    private void checkUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Uri uri = Uri.parse(mUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ((mUrl.startsWith("zalverio://") || mUrl.startsWith("ayb://")) && ("zalverio".equals(scheme) || "ayb".equals(scheme)) && "hb".equals(host)) {

            try {
                Class clazz = Class.forName("com.zalverio.helper.JumpAppHelper");
                Method method = clazz.getMethod("parseUri", Uri.class);
                Object obj = method.invoke(null, uri);
                if (obj != null && obj instanceof Intent) {
                    startActivity((Intent) obj);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setLeftTitle() {

        // Back walks the WebView history while there is any and otherwise closes the screen; the
        // close button always finishes.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wv.canGoBack()) {
                    myBack();
                } else {
                    finish();
                }
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Callers invoke this only when wv.canGoBack() is true. If the last reported URL is
     * about:blank or the bundled 404 page, the screen finishes instead of going back. A null
     * changleUrl falls back to a plain goBack.
     */
    private void myBack() {
        if (changleUrl != null) {
            if (changleUrl.equals("about:blank") || changleUrl.equals("file:///android_asset/404.html")) {
                finish();
            } else {
                wv.goBack();
            }
        } else {
            wv.goBack();
        }
    }

    private void setRightButtonListenter() {

        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                // The share button only asks the page's hb_getShareData script to run. The loading
                // dialog stays up until hideLoadingDialog is called or the user cancels it.
                wv.loadUrl("javascript:hb_getShareData('')");
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {

        // Built in code with the activity as its context and placed in wbContainer, which
        // onDestroy empties.
        wv = new WebView(this);
        wbContainer.addView(wv);

        wv.setWebViewClient(new HybridWebViewClient(this));
        // The openFileChooser overloads serve the single-Uri callback form, and onShowFileChooser
        // serves the Uri-array form. Each first answers any still-pending callback of its kind
        // with null, so an earlier request is not left unanswered. It then stores the new callback
        // and opens a system chooser with request code 0, which onActivityResult handles.
        wv.setWebChromeClient(new HybridChromeClient(this) {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 0);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        0);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);

                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        0);

            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }

                uploadMessageAboveL = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null
                        || fileChooserParams.getAcceptTypes().length <= 0
                        || TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                    i.setType("*/*");
                } else {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                }

                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        0);
                // Returning true tells the WebView that this host took the request and will answer
                // the stored callback later.
                return true;
            }
        });

        wv.addJavascriptInterface(new HybridInterface(this), JS_BRIDGE_NAME);

        // Seeded with the initial URL so myBack has a value before the first page-start callback.
        changleUrl = mUrl;
        HybridHelper.loadWebView(Http.getContext(), wv, mUrl);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the on-screen back button. With no history it falls
        // through to the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            myBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNavigationBarViewTitle(String title) {
        try {
            // A null title is ignored, so the previous title stays.
            if (title != null) {
                titleTv.setText(title);
            }
        } catch (Exception e) {
            KLog.e(e);
        }

    }

    @Override
    public void setChangeUrlOnPageStart(String url) {
        // Page start and page finish both overwrite changleUrl, so it holds whichever callback
        // arrived last.
        this.changleUrl = url;
        KLog.e("changleUrl======" + changleUrl);
    }

    @Override
    public WebView getWebView() {
        return wv;
    }

    @Override
    public void setChangeUrlOnPageFinished(String url) {
        this.changleUrl = url;
        KLog.e("changleUrl======" + changleUrl);
    }

    /**
     * Handler cache filled through HybridHandlerManager and keyed by handler name; onDestroy
     * clears and nulls it.
     */
    private HashMap<String, HybridHandler> mHybridHandlerHashMap = new HashMap<>();

    @Override
    public HashMap<String, HybridHandler> getmHybridHandlerMap() {
        // Recreated on demand after onDestroy nulls it, so this never returns null.
        if (mHybridHandlerHashMap == null) {
            mHybridHandlerHashMap = new HashMap<>();
        }
        return mHybridHandlerHashMap;
    }

    @Override
    public void addHybridHandler(String handlerName, HybridHandler hybridHandler) {
        if (mHybridHandlerHashMap != null) {
            mHybridHandlerHashMap.put(handlerName, hybridHandler);
        }
    }


    /**
     * 显示 loading dialog
     */
    @Override
    public void showLoadingDialog() {
        // The dialog is created once and reused. It is cancelable, so the user can dismiss it
        // without a hideLoadingDialog call.
        if (mDialogLoading == null) {
            mDialogLoading = new DialogLoading(this);
            mDialogLoading.setCancelable(true);
        }
        mDialogLoading
                .setDialogLabel(this.getString(R.string.is_loading));
        if (!mDialogLoading.isShowing()) {
            mDialogLoading.show();
        }
    }

    /**
     * 关闭 loading dialog
     */
    @Override
    public void hideLoadingDialog() {
        try {
            // Exceptions from dismiss are printed rather than thrown, so callers need not guard
            // this call.
            if (mDialogLoading != null && mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFirstUrl() {
        return mUrl;
    }

    @Override
    public void isShowCloseButton(boolean isShow) {
        if (isShow == true) {
            closeImg.setVisibility(View.VISIBLE);
        } else {
            closeImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void isShowShareButton(boolean isShow) {
        if (isShow == true) {
            shareImg.setVisibility(View.VISIBLE);
        } else {
            shareImg.setVisibility(View.GONE);
        }
    }

    private void openImageChooserActivity() {
        // Opens the /pic/select route for a result with REQ_CODE_PIC_SELECTOR, then applies the
        // shared start animation.
        ARouter.getInstance().build("/pic/select").navigation(this, REQ_CODE_PIC_SELECTOR);
        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Pending upload callbacks: uploadMessage for the single-Uri chooser forms and
     * uploadMessageAboveL for onShowFileChooser. Each is set to null after it is answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On success with request code 0, each pending callback gets intent.getData(), or null
        // when no intent came back. The array form gets it wrapped in a one-element array. Other
        // request codes leave the callbacks pending.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (uploadMessage != null) {
                        Uri result = intent == null || resultCode != RESULT_OK ? null
                                : intent.getData();
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveL != null) {
                        Uri result = intent == null || resultCode != RESULT_OK ? null
                                : intent.getData();
                        uploadMessageAboveL
                                .onReceiveValue(new Uri[]{result});
                        uploadMessageAboveL = null;
                    }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }

        }
    }
}
