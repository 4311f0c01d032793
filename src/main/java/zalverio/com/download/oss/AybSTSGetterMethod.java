/*
 * Fetches temporary OSS credentials from the account API and passes them, with bucket, domain and
 * endpoint, to a callback. The network is checked before any request, and each request's
 * subscription goes into one static CompositeSubscription that is created on first use and shared
 * by every call.
 */
package zalverio.com.download.oss;

import com.socks.library.KLog;

import zalverio.com.api.data.response.school.AudioInfo;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AybSTSGetterMethod
{
	private static final String TAG = "AybSTSGetterMethod";
	private static CompositeSubscription mCompositeSubscription;
	public interface STSGetterMethodCallBack
	{
		void onSuccess(String akId, String akSecret, String token, String bucket, String bucketDomain,
				String endPoint);

		void onError(Throwable throwable, boolean request);
	}

	public static void getOssCredentials(final STSGetterMethodCallBack methodCallBack)
	{
		// With a null callback it returns without calling onSuccess or onError, so the caller
		// gets no notice.
		if (methodCallBack == null)
		{
			return;
		}
		if (!NetWorkUtils.isNetworkActive())
		{
			// false marks a failure before any request was made, unlike the true passed from
			// onCallError.
			methodCallBack.onError(new IllegalStateException("network is not active"), false);
			return;
		}
		// Created once and never replaced here, so subscriptions from all calls accumulate in it.
		if (mCompositeSubscription == null)
		{
			mCompositeSubscription = new CompositeSubscription();
		}
		Subscription subscribe = AccountApiWrapper.getInstance().accessAudioauthentication()
				.subscribe(new SimpleCommonCallBack<AudioInfo>(mCompositeSubscription)
				{
					@Override
					public void onCallError(Exception e)
					{
						KLog.i(TAG, "onError: " + e.getMessage());
						ToastUtils.showShort("获取签名失败！");
						// Besides the toast, the callback gets true to mark that the request
						// itself failed.
						methodCallBack.onError(e, true);
					}

					@Override
					public void onCallNext(AudioInfo audioInfo)
					{
						// A null response calls neither onSuccess nor onError, so the caller is
						// left waiting with no notice.
						if (audioInfo != null)
						{
							AudioInfo.Credentials credentials = audioInfo.getCredentials();
							methodCallBack.onSuccess(
									credentials.getAccessKeyId(),
									credentials.getAccessKeySecret(),
									credentials.getSecurityToken(),
									audioInfo.getBucket(),
									audioInfo.getDomain(),
									audioInfo.getEndpoint());
						}
					}
				});
		mCompositeSubscription.add(subscribe);
	}
}
