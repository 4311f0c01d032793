/*
 * Uploads a local audio or video file to OSS in parts. It checks the file, fetches temporary
 * credentials through AybSTSGetterMethod, builds an OSS client from them and passes the upload to
 * the MultiPartUploadManager made in the constructor. Results come back through the manager's
 * callback and are forwarded to the single AybOssServiceCallBack held by the instance, so set that
 * callback before uploading. A failed upload reruns the whole path, credential fetch included,
 * while retryTimes is below mMaxTryTimes.
 */
package zalverio.com.download.oss;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AybOssService
{
	//音频
	public final static int GENERATE_AUDIO_KEY = 1;
	//视频
	public final static int GENERATE_VIDEO_KEY = 2;
	//课程视频
	public final static int GENERATE_COURSE_VIDEO = 3;
	//课件视频
	public final static int GENERATE_COURSEWARE_VIDEO = 4;
	private static final String TAG = "AybOssService";

	private Context mContext;
	private MultiPartUploadManager multiPartUploadManager;
	/**
	 * Public, so callers can change it before uploading; it is compared with retryTimes, and
	 * retryTimes is shared by every upload this instance runs.
	 */
	public int mMaxTryTimes = 2;
	private int retryTimes = 0;
	private AybOssServiceCallBack mAybOssServiceCallBack;

	public AybOssService(Context context)
	{
		this.mContext = context;
		multiPartUploadManager = MultiPartUploadManager.newInstance(context);
	}

	public AybOssServiceCallBack getAybOssServiceCallBack()
	{
		return mAybOssServiceCallBack;
	}

	public void setAybOssServiceCallBack(AybOssServiceCallBack aybOssServiceCallBack)
	{
		mAybOssServiceCallBack = aybOssServiceCallBack;
	}

	public interface AybOssServiceCallBack
	{
		void getCredentialFail(Throwable e, boolean request, String localFile);

		void onCreateUploadTask(int audioOrVideo, String uploadId, String fileKey, String AObjectKey, String localFile);

		void uploadComplete(String AObjectKey, String localFile);

		void uploadFail(String mess, int retryTime, String AObjectKey);

		void updateProgress(int progress, String localFile);

		void uploadFailFromFileIO(String message, String AObjectKey);
	}

	/**
	 * An empty ObjectKey is replaced by a generated one. The final key is captured in object, so
	 * every callback and every retry reuse the same key.
	 */
	public void asyncMultiPartUpload(final int audioOrVideo, final String localFile, String ObjectKey)
	{
		if (TextUtils.isEmpty(ObjectKey))
		{
			Log.w("AsyncMultiPartUpload", "ObjectNull" + " to Create a new one");
			ObjectKey = getObjectKey(audioOrVideo);
		}
		final File file = new File(localFile);
		// A missing file is only logged and no callback is made. An empty file reports uploadFail
		// with the current retry count. In both cases no credentials are fetched.
		if (file.exists())
		{
			if (file.length() <= 0)
			{
				if (mAybOssServiceCallBack != null)
				{
					mAybOssServiceCallBack.uploadFail("file.length()<=0", retryTimes, ObjectKey);
				}
				return;
			}
		}
		else
		{
			Log.w("AsyncMultiPartUpload", "FileNotExist");
			Log.w("LocalFile", localFile);
			return;
		}
		final String object = ObjectKey;
		AybSTSGetterMethod.getOssCredentials(new AybSTSGetterMethod.STSGetterMethodCallBack()
		{
			@Override
			public void onSuccess(String akId, String akSecret, String token, String bucket, String bucketDomain,
					String endPoint)
			{
				// Credentials are fetched anew on each attempt, so a retry builds a new OSS client
				// with a fresh token.
				OSS oss = initOss(akId, akSecret, token, endPoint);

				//创建上传工具
				multiPartUploadManager.setBucket(bucket);
				multiPartUploadManager.setOss(oss);
				multiPartUploadManager.setCallBack(new MultiPartUploadManager.MultipartUploadCallBack()
				{
					@Override
					public void uploadComplete()
					{
						if (mAybOssServiceCallBack != null)
						{
							mAybOssServiceCallBack.uploadComplete(object, localFile);
						}
					}

					@Override
					public void updateProgress(int count)
					{
						KLog.d("progress" + count);
						if (mAybOssServiceCallBack != null)
						{
							mAybOssServiceCallBack.updateProgress(count, localFile);
						}
					}

					// Service and client failures are only logged here; only uploadFail notifies
					// the caller and drives retries.
					@Override
					public void uploadFailFromService(String message)
					{
						KLog.e(message);
					}

					@Override
					public void uploadFailFromClient(String message)
					{
						KLog.e(message);
					}

					@Override
					public void uploadFail(String message)
					{
						// The caller is told about every failure, with the retries made before
						// it, then the upload retries while it may; a count of mMaxTryTimes thus
						// comes only with the last failure, with no retry running.
						if (mAybOssServiceCallBack != null)
						{
							mAybOssServiceCallBack.uploadFail(message, retryTimes, object);
						}
						if (retryTimes < mMaxTryTimes)
						{
							asyncMultiPartUpload(audioOrVideo, localFile, object);
							++retryTimes;
						}
					}
				});

				//开始上传
				Log.d("MultiPartUpload", localFile);
				try
				{
					// The first two elements of the returned array are reported as uploadId and
					// fileKey. An IOException is reported through uploadFailFromFileIO and is not
					// retried.
					String[] strings = multiPartUploadManager.asyncUpload(object, localFile);
					mAybOssServiceCallBack.onCreateUploadTask(audioOrVideo, strings[0], strings[1], object, localFile);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					mAybOssServiceCallBack.uploadFailFromFileIO(e.getMessage(), object);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean request)
			{
				// request is passed on unchanged: AybSTSGetterMethod sets it false when the
				// network is down and true when the credential request itself failed.
				KLog.d(throwable);
				throwable.printStackTrace();
				if (mAybOssServiceCallBack != null)
				{
					mAybOssServiceCallBack.getCredentialFail(throwable, request, localFile);
				}
			}
		});

	}

	public String[] pauseTaskById(String taskId)
	{
		return multiPartUploadManager.pauseTaskById(taskId);
	}

	public Map<String, String> pauseAllTask()
	{
		return multiPartUploadManager.pauseAllTask();
	}

	@NonNull
	private OSS initOss(String akId, String akSecret, String token, String endPoint)
	{
		// Allows 60 * 1000 = 60000 ms to connect and to read, five concurrent requests and one
		// SDK-level retry beneath this class's own retries. OssEndpointConfig.apply receives the
		// configuration and endpoint before the client is built.
		OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(akId, akSecret, token);
		ClientConfiguration builder = new ClientConfiguration();
		builder.setConnectionTimeout(60 * 1000);
		builder.setSocketTimeout(60 * 1000);
		builder.setMaxConcurrentRequest(5);
		builder.setMaxErrorRetry(1);
		OssEndpointConfig.apply(builder, endPoint);
		return new OSSClient(mContext, endPoint, credentialProvider, builder);
	}

	/**
	 * 希望参数：
	 * AudioAndVideo 音频：audio/diary  ,视频： video/diary
	 * suffix 音频：.mp3  视频：.mp4
	 * 生成原则 yyyyMM/timestamp+randomMask
	 * timestamp -> 秒
	 * randomMask -> 随机数字，课程视频为8位随机字符
	 *
	 * @return ObjectKey
	 */
	public String getObjectKey(int type)
	{
		String audioAndVideo = null;
		String suffix = ".mp4";
		String randomWorld = null;
		boolean sureIsCourse = false;

		// Audio switches to .mp3 while the video types keep the .mp4 default. The course prefixes
		// have no trailing slash, so the month folder follows course or courseware directly.
		switch (type)
		{
		case GENERATE_AUDIO_KEY:
			audioAndVideo = "audio/diary/";
			suffix = ".mp3";
			break;
		case GENERATE_VIDEO_KEY:
			audioAndVideo = "video/diary/";
			break;
		case GENERATE_COURSE_VIDEO:
			audioAndVideo = "video/readerclub/course";
			sureIsCourse = true;
			break;
		case GENERATE_COURSEWARE_VIDEO:
			audioAndVideo = "video/readerclub/courseware";
			sureIsCourse = true;
			break;
		default:
			suffix = null;
			break;
		}

		SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		Date date = new Date();
		// Milliseconds divided by 1000 give whole seconds, e.g. 1234567 ms becomes 1234.
		long timeStamp = date.getTime() / 1000;

		if (sureIsCourse)
		{
			randomWorld = generateWord(8);
		}
		else
		{
			randomWorld = String.valueOf(getRandomNumber());
		}

		// The seconds and the random part are joined with no separator, e.g. audio gives
		// audio/diary/<month>/<seconds><digits>.mp3.
		return audioAndVideo + yyyyMM.format(date) + "/" + timeStamp + randomWorld + suffix;
	}

	private int getRandomNumber()
	{
		StringBuilder result = new StringBuilder();
		Random random = new Random();
		// Six random digits are joined and parsed as an int, so leading zeros are lost:
		// 0,0,4,2,1,7 gives 4217, and the key part can be shorter than six digits.
		for (int i = 0; i < 6; i++)
		{
			int i1 = random.nextInt(10);
			result.append(i1);
		}
		return Integer.valueOf(result.toString());
	}

	/**
	 * 生成随机字符
	 *
	 * @param num 生成的数量
	 */
	private String generateWord(int num)
	{
		String[] beforeShuffle = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z", "a", "b", "c", "d",
				"e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
				"o", "p", "q", "r", "s", "t", "u", "v", "w", "x",
				"y", "z"};
		// Arrays.asList is backed by the array, so shuffle reorders it in place. Taking the first
		// num entries yields num distinct characters out of 62; num of 62 or more returns an empty
		// string.
		List<String> list = Arrays.asList(beforeShuffle);
		Collections.shuffle(list);
		StringBuilder sb = new StringBuilder();
		if (num < list.size())
		{
			for (int i = 0; i < num; i++)
			{
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}


}
