/*
 * Fragment form of the hybrid web page, embedded in a host activity and built from arguments set
 * by newInstance; it uses the com.tencent.smtt.sdk WebView and cookie classes. onCreateView
 * inflates the layout and hides the navigation bar. When a URL was passed, it then builds the
 * WebView, writes the site cookie and loads the URL. The fragment is the callback target for the
 * hybrid clients and JavaScript bridge: it tracks the current URL in changleUrl, keeps named
 * HybridHandler entries, and forwards finish requests to the host activity. Subclasses can install
 * their own clients by overriding setUpWebViewClient.
 */
package zalverio.com.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.asdf.app_hybrid.R;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zalverio.ZalveRioApplication;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.OverLayout;

import zalverio.com.hybrid.internal.HybridChromeCallBack;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;
import zalverio.com.hybrid.manager.HybridManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用webview
 */
@SuppressWarnings("deprecation")
public class WebViewFragment extends Fragment implements HybridWebViewCallBack, HybridChromeCallBack {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    public String mTitle;
    public String mUrl,fromWhere;
    public NavigationBarView nbv;
    protected WebView wv;
    public FrameLayout wbContainer;
    private HashMap<String, HybridHandler> mHybridHandlerHashMap = new HashMap<>();
    /**
     * Latest URL reported at page start or finish, seeded with mUrl before loading. myBack uses it
     * to skip going back from the blank page and the bundled 404 page.
     */
    public String changleUrl;
    public OverLayout mOverLay;
    public static final String JS_BRIDGE_NAME = "webkit_android";

	/**
	 * Stores the title, URL and origin under the keys initData reads. If a fragment has no
	 * arguments, initData's exception is only logged and no WebView is built.
	 */
	public static WebViewFragment newInstance(String title, String url, String from) {
		Bundle args = new Bundle();
		args.putString("it_title", title);
		args.putString("it_url", url);
		args.putString("it_from_where", from);
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.frg_webview, container, false);

		// initView must run first, because setWebView adds the WebView to the wbContainer found
		// there.
		initView(inflate);

		initData();

		return inflate;
	}

	@Override
	public void onDestroy() {
		KLog.e("onDestroy");
		try {
			// wv is null when no URL was given or setup failed; then only super.onDestroy runs.
			if (wv != null) {
				mHybridHandlerHashMap.clear();
				mHybridHandlerHashMap = null;
				wbContainer.removeAllViews();
				// getActivity is still set here because onDestroy comes before onDetach; the
				// host's whole cache directory is emptied.
				File file = getActivity().getCacheDir();
				if (file != null) {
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
			}
		}catch (Exception e){
			KLog.e(e);
		}
		super.onDestroy();
	}


	/**
	 * Same depth-first delete as the activity's. It returns false for null, for a file that fails
	 * to delete, or at the first failing child. A directory returns true once its children are
	 * gone, whatever its own delete call returns.
	 */
	public boolean deleteFile(File dir) {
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

    public void initView(View v) {
        nbv  = (NavigationBarView) v.findViewById(R.id.nbv_act_web_view);
        wbContainer = (FrameLayout) v.findViewById(R.id.wbContainer);
        mOverLay = (OverLayout) v.findViewById(R.id.overLay);
        // The bar stays hidden, so title updates from the page go to a view that is not shown.
        nbv.setVisibility(View.GONE);
    }

    public void initData() {
    	try {
			mTitle = getArguments().getString("it_title");
			mUrl = getArguments().getString("it_url");
			fromWhere = getArguments().getString("it_from_where");
			// With an empty URL no WebView is created, so wv stays null and getWebView returns
			// null.
			if(!TextUtils.isEmpty(mUrl)){
				initFragmentWebView();
			}
		}catch (Exception e){
    		KLog.e(e);
		}
    }

	private void initFragmentWebView() {
		setWebView();
	}

	/**
	 * Public so the host can drive back navigation. Unlike the activity version it never finishes:
	 * on the blank page or the bundled 404 page the call simply does nothing.
	 */
	public void myBack() {
		if(changleUrl != null ){
			if (!changleUrl.equals("about:blank") && !changleUrl.equals("file:///android_asset/404.html")) {
				wv.goBack();
			}
		}else {
			wv.goBack();
		}
	}

    public void setRightTitle() {
    	nbv.setRightIconVisible(false);
    }
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
	public void setWebView() {
        // Built on the application context and added to the container in code, as in the activity.
        wv = new WebView(ZalveRioApplication.getInstance());
        wbContainer.addView(wv);
        WebSettings mSettings = wv.getSettings();
        // Unlike the activity, the user agent matches the client-type header value below, the
        // application cache is enabled, and multiple windows are supported.
        mSettings.setUserAgentString("u-android");
        mSettings.setJavaScriptEnabled(true);//这个一定要有 才可以调用Js
        mSettings.setDomStorageEnabled(true);// 设置适应Html5的一些方法
        mSettings.setDefaultTextEncodingName("utf-8");// 设置默认使用的文字编码
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        mSettings.setAllowFileAccess(true);//设置可以访问文件
        mSettings.setUseWideViewPort(true);//支持viewport宽度
        mSettings.setLoadWithOverviewMode(true);//设置webView自适应屏幕大小或者webView
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); //设置网页显示大小
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setAppCacheEnabled(true);//连接内部开启缓存机制
        mSettings.setSupportMultipleWindows(true);//支持多窗口

        // If a subclass's setUpWebViewClient returns true, the default hybrid clients are skipped.
        // The JavaScript bridge is added in either case.
        if(!setUpWebViewClient()){
            wv.setWebViewClient(new HybridWebViewClient(this));
            wv.setWebChromeClient(new HybridChromeClient(this));
        }
        wv.addJavascriptInterface(new HybridInterface(this), JS_BRIDGE_NAME);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("X-HB-Client-Type", "u-android");
       // Written before the first request; the token comes from HybridManager rather than from the
       // application.
       syncCookie(getActivity(),mUrl);
        changleUrl=mUrl;
        wv.loadUrl(mUrl, extraHeaders);
    }

    /**
     * Hook for subclasses; the default false keeps the hybrid clients. An override returning true
     * must set its own clients on wv, which already exists when this is called.
     */
    protected boolean setUpWebViewClient(){
        return false;
    }
	/**
	 * 同步Cookie
	 * @param context
	 */
	public static void syncCookie(Activity context,String url) {
		// Same flow as the activity's syncCookie, through the com.tencent.smtt.sdk classes.
		// Session cookies are removed, HBSID is set only for hosts in the domain, and the store is
		// persisted by sync below Lollipop and by flush from Lollipop on. Exceptions are only
		// logged.
		try{
			if (!TextUtils.isEmpty(url)) {
				String mCurrentToken = HybridManager.getInstance().getToken();
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeSessionCookie();
				String Domain = "." + "kidsreading.example";
				String Path = "/";
				String cookieValue = "HBSID" + "=" + mCurrentToken + ";domain=" + Domain + ";path=" + Path;
				if (isInCookieDomain(url, Domain)) {
					cookieManager.setCookie(url, cookieValue);
				}
				if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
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
	 * Host match as in the activity: kidsreading.example and m.kidsreading.example match,
	 * otherkidsreading.example does not, and URLs with no host never do.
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
	 * Always false, so callers never see the fragment as finishing, even while its host activity
	 * closes.
	 */
	@Override
	public boolean isFinishing() {
		return false;
	}

	@Override
	public void setChangeUrlOnPageStart(String url) {
		changleUrl = url;
		KLog.e("changleUrl======" + changleUrl);
	}

	/**
	 * The URL from the arguments, unchanged by later navigation; changleUrl holds the current one.
	 */
	@Override
	public String getFirstUrl() {
		return mUrl;
	}

	// The fragment hides its navigation bar: it has no close or share button and no loading dialog.
	@Override
	public void isShowCloseButton(boolean isShow) {
	}

	@Override
	public void isShowShareButton(boolean isShow) {
	}

	@Override
	public void showLoadingDialog() {
	}

	@Override
	public void hideLoadingDialog() {
	}

	/**
	 * Closes the whole host activity, not just this fragment.
	 */
	@Override
	public void finish() {
		getActivity().finish();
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
		// Recreated after onDestroy has nulled it, so callers always receive a map.
		if(mHybridHandlerHashMap == null){
			mHybridHandlerHashMap = new HashMap<>();
		}
		return this.mHybridHandlerHashMap;
	}

	@Override
	public void addHybridHandler(String evenName, HybridHandler mHybridHandler) {
		// After onDestroy the map is null and registrations are dropped.
		if(mHybridHandlerHashMap != null){
			mHybridHandlerHashMap.put(evenName,mHybridHandler);
		}
	}

	/**
	 * Builds a javascript: URL for loadUrl that removes each element with one of the given ids.
	 * Example: ids a and b yield javascript:(function() { var item =
	 * document.getElementById('a');item.parentNode.removeChild(item);var item =
	 * document.getElementById('b');item.parentNode.removeChild(item);})(). With no ids the
	 * function body is empty. An id with no matching element makes item null, so the script stops
	 * there and later ids are not removed.
	 */
	public static String getDomOperationStatements(String... uncheckedList) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("javascript:(function() { ");
		for (String uncheck : uncheckedList) {
			stringBuilder.append("var item = document.getElementById('").append(uncheck).append("');");
			stringBuilder.append("item.parentNode.removeChild(item);");
		}
		stringBuilder.append("})()");
		return stringBuilder.toString();
	}
}
