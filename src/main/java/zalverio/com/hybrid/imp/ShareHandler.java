package zalverio.com.hybrid.imp;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import zalverio.com.hybrid.HybridHandler;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;
import zalverio.com.hybrid.model.ShareModel;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Handles "share_task" messages whose JSON carries title, content, image_url, share_url and
 * callback.
 */
public class ShareHandler implements HybridHandler {

	private HybridWebViewCallBack mHybridWebViewCallBack;
	public ShareHandler(HybridWebViewCallBack callBack) {
		this.mHybridWebViewCallBack = callBack;
	}

	@Override
	public boolean handerTask(HybridWebViewCallBack mCallBack, String message) {

		//{"title":"", "content":"", "image_url":"", "share_url":""}
		Gson gson = new Gson();
		ShareModel shareModel = gson.fromJson(message, ShareModel.class);
		String title = shareModel.getTitle();
		String content = shareModel.getContent();
		String image_url = shareModel.getImage_url();
		String share_url = shareModel.getShare_url();
		String callback = shareModel.getCallback();
		// The share window is rebuilt for every message so that its share fields are applied.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		if (mPopupWindow == null) {
			Activity activity = mCallBack.getActivity();
			// The page is told the share result through its web view (X5 holds the system one).
			WebView webView = (WebView) mCallBack.getWebView().getView();
			mPopupWindow = UtilsCollection.sThirdShareService.createWebShareWindow(activity, webView,
					share_url, title, content, image_url, callback);
		}

		// Always reports the message as handled.
		return true;
	}

	private PopupWindow mPopupWindow;

	@Override
	public String getHandlerName() {
		return "share_task";
	}

}
