/*
 * Decides what happens when the web view meets a URL. tel, smsto, mailto and mqqwpa links go to
 * system activities. http(s) links open either a new WebViewActivity or in the current view.
 * zalverio or ayb links with host hb become an Intent through a class looked up at runtime.
 * alipays and weixin links launch the external app. It returns true when one of these rules claims
 * the URL.
 */
package zalverio.com.hybrid.imp;

import static zalverio.com.hybrid.cons.HybridIntentKey.IT_URL;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;

import zalverio.com.hybrid.HybridHandler;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.utilscollection.info.AppCheckUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UrlHnadler implements HybridHandler {

	@Override
	public boolean handerTask(HybridWebViewCallBack callback, String url) {

		if (url.startsWith("tel:")) {

			callback.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));

			return true;
		}

		if (url.startsWith("smsto:")) {

			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			// The SMS composer opens with an empty body.
			i.putExtra("sms_body", "");
			callback.startActivity(i);

			return true;
		}

		if (url.startsWith("mailto:")) {

			callback.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));

			return true;
		}
//		#qq 的
		if (url.startsWith("mqqwpa:")) {

			callback.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));

			return true;
		}

		if (url.startsWith("http://") || url.startsWith("https://")) {

			/**
			 * <p>跳外链:
			 * 1.当前页在域之内而访问的url在域之外, 则新开页面.
			 * 2.其余情况在当前WebView中加载.
			 *
			 **/
			WebView webView = callback.getWebView();
			Activity activity = callback.getActivity();
			String oldUrl = webView.getUrl();
			if (!HybridHelper.isContainDomain(url) && HybridHelper.isContainDomain(oldUrl)) {

				if (!HybridHelper.isContainDomain(url)) {

					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra(IT_URL, url);
					activity.startActivity(intent);
				}
			} else {

				HybridHelper.loadWebView(activity, webView, url);
			}

			return true;
		}

		Uri uri = Uri.parse(url);

		String scheme = uri.getScheme();
		String host = uri.getHost();

		if (("zalverio".equals(scheme) || "ayb".equals(scheme))
				&& "hb".equals(host)) {

			try {

				// If the helper class or its static parseUri(Uri) is absent, or the call throws,
				// the error is logged. Control then falls past the payment checks, so false is
				// returned.
				Class<?> clazz = Class.forName("com.zalverio.helper.JumpAppHelper");
				Method method = clazz.getMethod("parseUri", Uri.class);
				Object object_intent = method.invoke(null, uri);
				// A null or non-Intent result keeps the page open but still returns true.
				if (object_intent != null && object_intent instanceof Intent) {

					callback.startActivity((Intent) object_intent);
					callback.finish();
				}

				return true;

			} catch (ClassNotFoundException e) {
				e.printStackTrace();

			} catch (NoSuchMethodException e) {
				e.printStackTrace();

			} catch (InvocationTargetException e) {
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				e.printStackTrace();

			}
		}

		//支付宝,微信第三方app的支付在这里
		if("alipays".equals(scheme)){

			jumpUrlSchema(callback, uri);
			return true;
		}

		if("weixin".equals(scheme)){

			if (AppCheckUtils.isWeixinAvilible()) {

				jumpUrlSchema(callback, uri);

			}else {

				ToastUtils.showShort("未安装微信,请安装后重试");
				// Without WeChat installed, the user sees a toast and the whole screen closes, not
				// just the link.
				callback.getActivity().finish();

			}

			return true;
		}

		// False means none of the rules above claimed the URL.
		return false;
	}

	/**
	 * Hands the URI to whichever app handles it, in a new task, and then closes this screen. If no
	 * app matches, startActivity throws before finish runs, so the error is logged and the screen
	 * stays open.
	 */
	private void jumpUrlSchema(HybridWebViewCallBack callback, Uri uri) {

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {

			callback.getActivity().startActivity(intent);
			callback.getActivity().finish();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public String getHandlerName() {
		return "url_task";
	}

}
