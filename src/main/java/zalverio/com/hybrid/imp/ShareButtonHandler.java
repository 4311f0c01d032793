/*
 * Handles the page message named share_button_show_task by reading is_show from the JSON message.
 * It tells the callback passed with that message to show the share button only when the value is
 * the string "1", and to hide it for any other value.
 */
package zalverio.com.hybrid.imp;

import zalverio.com.hybrid.HybridHandler;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareButtonHandler implements HybridHandler {

	private HybridWebViewCallBack mHybridWebViewCallBack;
	public ShareButtonHandler(HybridWebViewCallBack callBack) {
		this.mHybridWebViewCallBack = callBack;
	}

	@Override
	public boolean handerTask(HybridWebViewCallBack mCallBack, String message) {

		// If the JSON is malformed or has no is_show key, getString throws JSONException. The
		// exception is logged, the button is left as it was, and the message still counts as
		// handled.
		try {

			JSONObject obj = new JSONObject(message);
			String is_show = obj.getString("is_show");

			if(is_show != null && is_show.equals("1")){

				mCallBack.isShowShareButton(true);

			} else {

				mCallBack.isShowShareButton(false);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return true;
	}

	@Override
	public String getHandlerName() {
		return "share_button_show_task";
	}

}
