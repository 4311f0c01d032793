/*
 * Sets up process-wide services when the app starts and offers shared helpers for preferences
 * stored under "zalverio". In the main process onCreate initializes crash reporting, push, the
 * image loader and the version check. It then brings up the Polyv video client and the OSS storage
 * service, either from credentials cached in preferences or by fetching them from the server and
 * caching them for the next launch. The ossService and polyvClient fields are then read through
 * getters, getDB builds the local database lazily, and startDownload hands resources to the
 * download manager.
 */
package com.zalverio.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_VIDEO_AUDIO_INFO;
import com.zalverio.http.CommonURL;
import com.zalverio.service.PolyvService;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.DbManager;
import com.zalverio.download.AbstractDownloadCallback;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import org.xutils.x;

import zalverio.com.utilscollection.info.OSUtil;

public class ZalverioApplication extends Application {

	private OSSService ossService;
	private PolyvSDKClient polyvClient;
	private DbManager db;

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(false);
		// Everything below runs only when OSUtil.runOnMainProcess is true, so other processes of
		// the app skip this setup.
		if (OSUtil.runOnMainProcess(getApplicationContext())) {
			CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
			PushManager.getInstance().initialize(getApplicationContext());
			OSUtil.refreshMediaStore(getApplicationContext());
			initConfig();
			// initVersionSP must precede initOSSAndPolyvService: after an install or version
			// change it blanks sp_user_id and sp_token, so the analytics sign-in and the
			// credential fetch, which need both, are skipped until the user signs in again.
			initVersionSP();
			initOSSAndPolyvService();
		}

	}

	public void onTerminate() {
		clearTempFile();
		super.onTerminate();
	}

	/**
	 * Deletes the entries of three temp folders under external storage: image, record/video and
	 * record/audio. list() returns null when a folder is missing or not a directory, which skips
	 * it; File.delete removes only files and empty folders, so non-empty subfolders remain.
	 */
	private void clearTempFile() {
		// clear image temp
		File dirImg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/image");
		if (dirImg.list() != null) {
			for (int i = dirImg.list().length - 1; i >= 0; i--) {
				String name = dirImg.list()[i];
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/image/" + name);
				if (f.exists()) {
					f.delete();
				}

			}
		}
		// clear video temp
		File dirVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/record/video");
		if (dirVideo.list() != null) {
			for (int i = dirVideo.list().length - 1; i >= 0; i--) {
				String name = dirVideo.list()[i];
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/record/video/" + name);
				if (f.exists()) {
					f.delete();
				}

			}
		}
		// clear audio temp
		File dirAudio = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/record/audio");
		if (dirAudio.list() != null) {
			for (int i = dirAudio.list().length - 1; i >= 0; i--) {
				String name = dirAudio.list()[i];
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/record/audio/" + name);
				if (f.exists()) {
					f.delete();
				}

			}
		}
	}

	private void initOSSAndPolyvService() {
		final SharedPreferences sp = getSharedPreferences("zalverio", Context.MODE_PRIVATE);
		String readtoken = sp.getString("sp_read_token", "");
		String writetoken = sp.getString("sp_write_token", "");
		String secretkey = sp.getString("sp_secret_key", "");
		String polyvuserid = sp.getString("sp_polyv_user_id", "");
		String bucket = sp.getString("sp_bucket", "");
		String accesskey = sp.getString("sp_access_key", "");
		String endpoint = sp.getString("sp_endpoint", "");
		String privatekey = sp.getString("sp_private_key", "");
		String userid = sp.getString("sp_user_id", "");
		String token = sp.getString("sp_token", "");

		// Both the id and the token must be present before the analytics profile is tied to the
		// user.
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
			MobclickAgent.onProfileSignIn(userid);
		}

		// Polyv starts from cache only when all four values exist and its service is not already
		// running, so the service is not started a second time.
		if (!TextUtils.isEmpty(readtoken) && !TextUtils.isEmpty(writetoken) && !TextUtils.isEmpty(secretkey) && !TextUtils.isEmpty(polyvuserid)
				&& !OSUtil.isPolyvServiceRunning(getApplicationContext())) {
			initPolyvCilent(readtoken, writetoken, secretkey, polyvuserid);
		}

		// Cached OSS settings win when all four are present, and ossService is null in a fresh
		// process, so this normally builds it. Only when some value is missing and the user is
		// signed in are the settings fetched from the server.
		if (!TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(accesskey) && !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(privatekey)) {
			if (null == ossService) {
				initOssService(endpoint, accesskey, privatekey);
			}
		} else if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
			CommonURL.getVideoAudioInfo(userid, token, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					if (responseInfo.statusCode < 300) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						RESPONSE_VIDEO_AUDIO_INFO returnData = gson.fromJson(result, new TypeToken<RESPONSE_VIDEO_AUDIO_INFO>() {
						}.getType());
						// Polyv and OSS come up from the response first; then all eight values are
						// committed, so the next launch takes the cached branch above without a
						// request.
						if (returnData != null) {
							if (!OSUtil.isPolyvServiceRunning(getApplicationContext())) {
								initPolyvCilent(returnData.getPolyv().getReadtoken(), returnData.getPolyv().getWritetoken(),
										returnData.getPolyv().getSecretkey(), returnData.getPolyv().getUserid());
							}
							initOssService(returnData.getOss().getEndpoint(), returnData.getOss().getAccess_key_id(), returnData.getOss()
									.getAccess_key_secret());
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("sp_read_token", returnData.getPolyv().getReadtoken());
							editor.putString("sp_write_token", returnData.getPolyv().getWritetoken());
							editor.putString("sp_secret_key", returnData.getPolyv().getSecretkey());
							editor.putString("sp_polyv_user_id", returnData.getPolyv().getUserid());
							editor.putString("sp_access_key", returnData.getOss().getAccess_key_id());
							editor.putString("sp_private_key", returnData.getOss().getAccess_key_secret());
							editor.putString("sp_bucket", returnData.getOss().getBucket());
							editor.putString("sp_endpoint", returnData.getOss().getEndpoint());
							editor.commit();
						}
					} else {
						String result = responseInfo.result;
						Gson gson = new Gson();
						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
						}.getType());
						// A failure body that does not parse shows an empty toast.
						Toast.makeText(ZalverioApplication.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}

	}

	class AndroidConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * Missing keys read as -100, so callers can tell an absent value from a stored 0.
	 */
	public int getIntData(String key) {
		return getSharedPreferences("zalverio", Context.MODE_PRIVATE).getInt(key, -100);
	}

	public void setIntData(String key, int value) {
		// commit writes synchronously, so a read right after sees the value; the boolean setter
		// below does the same.
		getSharedPreferences("zalverio", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public boolean getBooleanData(String key) {
		return getSharedPreferences("zalverio", Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public void setBooleanData(String key, boolean value) {
		getSharedPreferences("zalverio", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * 离线下载一个资源: the build's download manager takes the task; label and savePath null and
	 * autoResume/autoRename false leave its own choices.
	 */
	public void startDownload(Resource resource, String label, boolean autoResume, boolean autoRename, String savePath,
							  AbstractDownloadCallback callback) {
		// The resource's type and id, the id given twice, build the task; when the helper returns
		// null nothing is queued and the callback is never invoked. autoResume goes to addTask
		// together with the callback.
		DownloadInfo info = DownloadHelper.formResourceToDownloadInfo(resource, resource.getResource_type(),
				resource.getResource_id(), resource.getResource_id());
		if (info != null) {
			DownloadService.getDownloadManager().addTask(info, callback, autoResume);
		}
	}

	public String getStringData(String key) {
		return getSharedPreferences("zalverio", Context.MODE_PRIVATE).getString(key, "");
	}

	/** 本地数据库 (xUtils): 宝宝列表 */
	public DbManager getDB() {
		// The first call initializes xUtils with this application before opening "zalverio.db";
		// later calls return the same DbManager.
		if (db == null) {
			x.Ext.init(this);
			db = x.getDb(new DbManager.DaoConfig().setDbName("zalverio.db"));
		}
		return db;
	}

	public OSSService getOssService() {
		return ossService;
	}

	public void setOssService(OSSService ossService) {
		this.ossService = ossService;
	}

	public PolyvSDKClient getPolyvClient() {
		return polyvClient;
	}

	public void setPolyvClient(PolyvSDKClient polyvClient) {
		this.polyvClient = polyvClient;
	}

	private void initVersionSP() {
		SharedPreferences sp = getSharedPreferences("zalverio", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String version = sp.getString("sp_version", "0");
		// "0" is the default when no version is stored, meaning first run. Example: stored "1.2"
		// and installed "1.3" takes the second branch, clears the login and stores "1.3"; the next
		// launch on "1.3" sets sp_first_loading to "false". The flag is a string, so it is read
		// with getStringData.
		if ("0".equals(version)) {
			editor.putString("sp_user_id", "");
			editor.putString("sp_token", "");
			editor.putString("sp_version", getVersionName());
			editor.putString("sp_first_loading", "true");
		} else if (!getVersionName().equals(version)) {
			editor.putString("sp_user_id", "");
			editor.putString("sp_token", "");
			editor.putString("sp_version", getVersionName());
			editor.putString("sp_first_loading", "true");
		} else {
			editor.putString("sp_first_loading", "false");
		}
		editor.commit();
	}

	private String getVersionName() {

		PackageManager packageManager = getPackageManager();
		// Stays "0" if the package lookup fails, and initVersionSP then takes its first-run branch
		// on each launch and clears the login.
		String version = "0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	private void initConfig() {
		// Decoded images in memory are capped at 480×800 with a weak-reference memory cache of 2
		// MB (2097152 bytes). The disk cache sits in aiyuebang/cache/polyv, limited to 50 MB
		// (52428800 bytes) and 100 files. Two threads at priority 3 serve the newest requests
		// first (LIFO), with 5 s connect and 30 s read timeouts.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "aiyuebang/cache/polyv");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(2).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2097152).discCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 30000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void initPolyvCilent(String readToken, String writeToken, String screctKey, String userId) {
		// Polyv needs mounted external storage for its download folder. Without it only a toast
		// appears and polyvClient keeps its previous value, which is null on first start.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File saveDir = new File(Environment.getExternalStorageDirectory().toString() + "/aiyuebang/polyv");
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			polyvClient = PolyvSDKClient.getInstance();
			polyvClient.setReadtoken(readToken);
			polyvClient.setWritetoken(writeToken);
			polyvClient.setPrivatekey(screctKey);
			polyvClient.setUserId(userId);
			polyvClient.setDownloadDir(saveDir);
			polyvClient.initDatabaseService(this);
			polyvClient.startService(getApplicationContext(), PolyvService.class);
		} else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}

	private void initOssService(String endpoint, final String accessKey, final String screctKey) {
		// 打印log
		OSSLog.enableLog();

		// Each call takes the provider's service, reconfigures it and stores it in ossService, so
		// the credential fetch replaces any earlier setup. The standard time is set once here from
		// the device clock, in seconds since the epoch.
		ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(getApplicationContext());
		// 设置全局的Endpoint
		ossService.setGlobalDefaultHostId(endpoint);

		// 设置全局的Bucket ACL
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);

		// 设置全局的加解密方法
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {

				// String to sign: method, MD5, content type and date, each followed by a newline,
				// then the OSS headers directly followed by the resource. OSSToolKit signs it per
				// request with the captured key pair.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;

				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});

		// 设置自定义的Standard时间戳
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

		// 网络相关设置
		ClientConfiguration conf = new ClientConfiguration();
		// 30 s connect and socket timeouts, up to 50 connections and 10 concurrent tasks.
		conf.setConnectTimeout(30 * 1000);
		conf.setSocketTimeout(30 * 1000);
		conf.setMaxConnections(50);
		conf.setMaxConcurrentTaskNum(10);
		conf.setIsSecurityTunnelRequired(false);
		ossService.setClientConfiguration(conf);
	}
}
