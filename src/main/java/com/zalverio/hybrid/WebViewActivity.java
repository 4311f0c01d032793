/*
 * Hosts one full-screen web page. onCreate reads the title, URL and origin from the launching
 * Intent, builds a WebView on the application context, writes a session cookie for the site
 * domain, and loads the URL with a client-type header. The activity is the callback target for
 * HybridWebViewClient, HybridChromeClient and HybridInterface: they report URL changes into
 * changleUrl, set the bar title, and register named HybridHandler entries in a shared map. Back
 * navigation, from the bar's left button or the hardware key, reads changleUrl to choose between
 * going back and finishing. onDestroy tears the WebView down and empties the app cache directory.
 */
package com.zalverio.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.ActivityPageManager;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.hybrid.internal.HybridChromeCallBack;
import com.zalverio.hybrid.internal.HybridWebViewCallBack;
import com.zalverio.widget.NavigationBarView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用webview
 * */
@SuppressWarnings("deprecation")
public class WebViewActivity extends Activity implements HybridWebViewCallBack, HybridChromeCallBack {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    private String mTitle;
    private String mUrl,fromWhere;
    NavigationBarView nbv;
    WebView wv;
    FrameLayout wbContainer;
    /**
     * Handlers keyed by event name, filled through addHybridHandler. onDestroy sets this to null;
     * after that, addHybridHandler ignores new entries and getmHybridHandlerMap recreates an empty
     * map.
     */
    private HashMap<String, HybridHandler> mHybridHandlerHashMap = new HashMap<>();
    /**
     * Latest URL reported by the page clients when a load starts or finishes. It is seeded with
     * mUrl before the first load, and myBack compares it against the blank page and the bundled
     * 404 page.
     */
    private String changleUrl;

    /**
     * Name under which HybridInterface is exposed to page JavaScript; onDestroy removes the
     * interface by this same name.
     */
    public static final String JS_BRIDGE_NAME = "webkit_android";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate( savedInstanceState);
        setContentView(R.layout.act_webview);
        // initView must run before initData, because setWebView adds the WebView into wbContainer
        // and the title setters use nbv.
        initView();
        initData();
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

	@Override
	protected void onDestroy() {
		KLog.e("onDestroy");
		try {
			// If setup failed before the WebView was built there is nothing to release;
			// super.onDestroy still runs on both paths.
			if(wv == null){
				super.onDestroy();
				return;
			}
			mHybridHandlerHashMap.clear();
			mHybridHandlerHashMap = null;
			wbContainer.removeAllViews();
			// Empties the whole app cache directory, not only the WebView's files.
			File file = getCacheDir();
			if(file!=null){
				deleteFile(file);
			}
			wv.setWebViewClient(null);
			wv.setWebChromeClient(null);
            wv.removeJavascriptInterface(JS_BRIDGE_NAME);
			wv.clearCache(true);
			wv.clearHistory();
			wv.clearFormData();
			wv.destroy();
			wv = null;
		}catch (Exception e){
			KLog.e(e);
		}
		super.onDestroy();
	}


	/**
	 * Deletes a file or a directory tree depth first. It returns false for null, for a file that
	 * fails to delete, or at the first child that fails, stopping there. A directory otherwise
	 * returns true whatever its own delete call returns. Example: a directory holding a and b,
	 * where b cannot be deleted, returns false after removing a and keeps the directory.
	 */
	private boolean deleteFile(File dir) {
		boolean isDeleted = false;
		if (dir != null){
			if (dir.isFile()) {
				isDeleted = dir.delete();
			} else {
				File[] files = dir.listFiles();
				if(files!=null && files.length!=0){
					for (File file : files) {
						isDeleted = deleteFile(file);
						if(!isDeleted){
							return isDeleted;
						}
					}
				}
				dir.delete();
				isDeleted = true;
			}
		}
		return isDeleted;
	}
    public void initView() {
        nbv  = (NavigationBarView) findViewById(R.id.nbv_act_web_view);
        wbContainer = (FrameLayout) findViewById(R.id.wbContainer);
    }

    public void initData() {
    	try {
			// A missing it_url leaves mUrl null. Any exception in this block is only logged, so a
			// failure in setWebView also skips setting the bar listeners.
			mTitle = getIntent().getStringExtra("it_title");
			mUrl = getIntent().getStringExtra("it_url");
			fromWhere = getIntent().getStringExtra("it_from_where");
			setWebView();
			setLeftTitle();
			setRightTitle();
		}catch (Exception e){
    		KLog.e(e);
		}
    }

    private void setLeftTitle() {
        nbv.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// With no history the button closes the page; otherwise myBack decides.
            	if(wv.canGoBack()){
            		myBack();
            	}else {
            		finish();
            	}
            }
        });
    }

	/**
	 * Goes back one page unless the current URL is the blank page or the bundled 404 page; on
	 * those the activity closes instead of going back.
	 */
	private void myBack() {
		if(changleUrl != null ){
			if (changleUrl.equals("about:blank") || changleUrl.equals("file:///android_asset/404.html")) {
                finish();
			}else {
				wv.goBack();
			}
		}else {
			wv.goBack();
		}
	}

    private void setRightTitle() {
    	nbv.setRightIconVisible(false);
    }
    @SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setWebView() {
        // Built on the application context rather than this activity, and added to the container
        // in code, so the layout itself holds no WebView.
        wv = new WebView(ZalveRioApplication.getInstance());
        wbContainer.addView(wv);
        WebSettings mSettings = wv.getSettings();
        // Replaces the whole default user-agent string with a fixed value rather than appending to
        // it.
        mSettings.setUserAgentString("zalverio-android");
        mSettings.setJavaScriptEnabled(true);//这个一定要有 才可以调用Js
        mSettings.setDomStorageEnabled(true);// 设置适应Html5的一些方法
        mSettings.setDefaultTextEncodingName("utf-8");// 设置默认使用的文字编码
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        mSettings.setAllowFileAccess(true);//设置可以访问文件
        mSettings.setUseWideViewPort(true);//支持viewport宽度
        mSettings.setLoadWithOverviewMode(true);//设置webView自适应屏幕大小或者webView
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); //设置网页显示大小
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setAppCacheEnabled(false);//不启动H5缓存功能

        wv.setWebViewClient(new HybridWebViewClient(this));
        wv.setWebChromeClient(new HybridChromeClient(this));
        wv.addJavascriptInterface(new HybridInterface(this), JS_BRIDGE_NAME);
		Map<String, String> extraHeaders = new HashMap<>();
		extraHeaders.put("X-HB-Client-Type", "u-android");
		// The cookie is written before loadUrl so the first request already carries it. changleUrl
		// is seeded so back handling works before any page callback arrives.
		syncCookie(this,mUrl);
		changleUrl=mUrl;
        wv.loadUrl(mUrl, extraHeaders);
    }

	/**
	 * 同步Cookie
	 */
	public static void syncCookie(Activity context,String url) {
		// Removes session cookies, then sets HBSID to the app token for the whole site domain, but
		// only when the URL's host lies in that domain. An empty URL does nothing. The store is
		// persisted with CookieSyncManager.sync below API 21 and with CookieManager.flush from 21
		// on. Exceptions are only logged.
		try{
			if (!TextUtils.isEmpty(url)) {
				String mCurrentToken = ZalveRioApplication.getToken();
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeSessionCookie();
				String Domain = "." + "kidsreading.example";
				String Path = "/";
				// Example: token abc gives HBSID=abc;domain=.kidsreading.example;path=/.
				String cookieValue = "HBSID" + "=" + mCurrentToken + ";domain=" + Domain + ";path=" + Path;
				if (isInCookieDomain(url, Domain)) {
					cookieManager.setCookie(url, cookieValue);
				}
				if(android.os.Build.VERSION.SDK_INT<21){
					CookieSyncManager.getInstance().sync();
				}else{
					CookieManager.getInstance().flush();
				}
			}
		}catch (Exception e){
			KLog.e(e);
		}
	}

	/**
	 * Compares the lower-cased URL host with the domain. Example with .kidsreading.example:
	 * kidsreading.example matches by equality, m.kidsreading.example matches by suffix, and
	 * otherkidsreading.example does not match because the suffix includes the dot. URLs with no
	 * host, such as file URLs, never match.
	 */
	private static boolean isInCookieDomain(String url, String domain) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain.substring(1)) || host.endsWith(domain);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the bar button. With no history it falls through
		// to default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			myBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNavigationBarViewTitle(String title) {
		if(title != null){
			try {
				nbv.setmCenterText(title);
			}catch (Exception e){
				KLog.e(e);
			}
		}
    }

	/**
	 * The page clients call this when a load starts and also when it finishes; both overwrite
	 * changleUrl, so it holds whichever URL was reported last.
	 */
	@Override
	public void setChangeUrlOnPageStart(String url) {
		changleUrl=url;
		KLog.e("changleUrl======" + changleUrl);
	}

	@Override
	public WebView getWebView() {
		return this.wv;
	}

	@Override
	public void setChangeUrlOnPageFinished(String url) {
		changleUrl=url;
		KLog.e("changleUrl======" + changleUrl);
	}

	@Override
	public HashMap<String, HybridHandler> getmHybridHandlerMap() {
		// Recreated when null, as it is after onDestroy, so callers always receive a map.
		if(mHybridHandlerHashMap == null){
			mHybridHandlerHashMap = new HashMap<>();
		}
		return this.mHybridHandlerHashMap;
	}

	@Override
	public void addHybridHandler(String evenName, HybridHandler mHybridHandler) {
		// After onDestroy the map is null, and new handlers are dropped rather than stored.
		if(mHybridHandlerHashMap != null){
			mHybridHandlerHashMap.put(evenName,mHybridHandler);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
