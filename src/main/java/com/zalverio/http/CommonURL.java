/*
 * Builds and sends the app's HTTP requests to its account and xuetang services, plus one form post
 * to a separate SMS endpoint. Endpoint URLs are composed from BASE_URL, a service segment and
 * VERSION, and every request method creates its own HttpUtils and RequestParams, so calls share no
 * mutable state and can run in any order. Most methods put a source tag, user_id and token in the
 * query string. Write operations also serialize a HashMap to a JSON body with Gson before handing
 * everything to send, which runs the request asynchronously and reports to the caller's callback.
 * getMD5Code and getLocalIPAddress supply the code and ip fields of the SMS request.
 */
package com.zalverio.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

/**
 * Holds only static members and is never instantiated by the code here. Methods may use constants
 * declared further down, such as XUETANG_DIARYS, LATESTCONTENTS and the SMS_ fields. This works
 * because each of these is a compile-time constant string, fixed before any method can run.
 */
public class CommonURL {
	private static final String TAG = "CommonURL";
	/**
	 * Charset given to every RequestParams, and also the encoding of every JSON body passed to
	 * StringEntity.
	 */
	public static final String CHARTSET = "utf-8";
	/**
	 * Sent as the source query parameter on most requests. modifyPolyvStatus sends FROM_POLYV
	 * instead, and pushVerifyCodeSMS sends no source at all.
	 */
	public static final String FROM_ANDROID = "aiyuebang-android";
	/**
	 * Used only by modifyPolyvStatus, in place of FROM_ANDROID.
	 */
	private static final String FROM_POLYV = "polyv";
	/**
	 * Root of all account and xuetang endpoints. It ends with a slash, so the service segments
	 * appended below add none of their own.
	 */
	public static final String BASE_URL = "https://api.kidsreading.example/";
	private static final String XUETANG = "xuetang";
	private static final String VERSION = "v1";
	/**
	 * Ends in a slash, so endpoint names are appended directly, as in XUETANG_BASE + "records".
	 */
	public static final String XUETANG_BASE = BASE_URL + XUETANG + "/"
			+ VERSION + "/";
	/**
	 * Ends in a slash, so callers append an id and a tail directly. For example, a content id of
	 * 42, then "/", then COMMENTS gives a path ending in "givencontents/42/comments".
	 */
	public static final String XUETANG_GIVENCONTENTS = BASE_URL + XUETANG + "/"
			+ VERSION + "/" + "givencontents/";
	/**
	 * Requested both by getAllLevels and by getRecommendLevel; only the optional identity
	 * parameters tell the two apart.
	 */
	public static final String XUETANG_CHANNELS = BASE_URL + XUETANG + "/"
			+ VERSION + "/" + "channels";
	private static final String ACCOUNT = "account";
	/**
	 * Same layout as XUETANG_BASE, with the account segment in place of xuetang; it also ends in a
	 * slash.
	 */
	public static final String ACCOUNT_BASE = BASE_URL + ACCOUNT + "/"
			+ VERSION + "/";
	public static final String ACCOUNT_LOGIN = ACCOUNT_BASE + "login";
	/**
	 * Has no trailing slash. The per-baby methods (modifyBabyInfo, deleteBaby, getBabyInfo) add
	 * "/" and the baby id, while addBaby and getAllBabys use it as it stands.
	 */
	public static final String ACCOUNT_BABYS = ACCOUNT_BASE + "babys";
	public static final String XUETANG_BOOKPROFILES = XUETANG_BASE
			+ "bookprofiles";

	// 登录
	public static void login(String username, String password,
			RequestCallBack<String> callBack) {
		// Credentials travel only in the JSON body, never in the query string. If building the
		// body throws, the exception is printed and nothing is sent, so callBack is never invoked.
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("account", username);
			hashMap.put("password", password);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			// Constructing a StringEntity with a named charset can throw
			// UnsupportedEncodingException. That is why every method that builds a JSON body wraps
			// its work in try/catch.
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, CommonURL.ACCOUNT_LOGIN, params,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出登录
	public static final String ACCOUNT_LOGOUT = ACCOUNT_BASE + "logout";

	/**
	 * Sends user_id and token in the query string of a GET request; there is no body.
	 */
	public static void logout(String user_id, String token,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// Sets a 1000 ms cache window for this request, so an identical GET repeated within that
		// window may be answered from the cache instead of the server. The read methods below use
		// the same value, except getAllBabys.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		http.send(HttpMethod.GET, ACCOUNT_LOGOUT, params, callBack);
	}

	// 检测手机是否已注册
	public static final String ACCOUNT_EXIST = ACCOUNT_BASE + "account_exist";

	/**
	 * Needs no login. The phone number is sent under the key account, the same key login uses for
	 * the user name.
	 */
	public static void checkPhoneNumber(String mobilephone,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("account", mobilephone);
		http.send(HttpMethod.GET, ACCOUNT_EXIST, params, callBack);
	}

	// 第三方绑定或登录
	public static final String ACCOUNT_OAUTH = ACCOUNT_BASE + "oauth_account";

	/**
	 * The nine string fields all go into one JSON body; only source is placed in the query string.
	 */
	public static void bindThirdAccount(String bind_type, String sns_user_id,
			String type, String account_type, String account, String password,
			String user_name, String sns_email, String sns_avatar,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("bind_type", bind_type);
			hashMap.put("sns_user_id", sns_user_id);
			hashMap.put("type", type);
			hashMap.put("account_type", account_type);
			hashMap.put("account", account);
			hashMap.put("password", password);
			// The string literal is the receiver of equals, so a null bind_type just skips this
			// branch. In that case user_name is left out of the map, and it is included only when
			// bind_type is exactly "create_and_bind".
			if ("create_and_bind".equals(bind_type)) {
				hashMap.put("user_name", user_name);
			}
			hashMap.put("sns_email", sns_email);
			hashMap.put("sns_avatar", sns_avatar);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, ACCOUNT_OAUTH, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检测第三方帐号是否已绑定
	public static void checkThirdAccount(String unionid,
			String account_type, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// Uses the same key, sns_user_id, that bindThirdAccount uses. This method sends a GET to
		// the same oauth URL that bindThirdAccount POSTs to, with the values in the query string
		// instead of a body.
		params.addQueryStringParameter("sns_user_id", unionid);
		params.addQueryStringParameter("type", account_type);
		http.send(HttpMethod.GET, ACCOUNT_OAUTH, params, callBack);
	}

	// 修改密码
	public static final String ACCOUNT_UPDATE_PASSWORD = ACCOUNT_BASE
			+ "update_password";

	/**
	 * Identity goes in the query string, and the old and new passwords go in the JSON body.
	 */
	public static void modifyPassword(String user_id, String token,
			String old_password, String new_password,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("old_password", old_password);
			hashMap.put("new_password", new_password);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, ACCOUNT_UPDATE_PASSWORD, params,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改用户信息
	public static final String ACCOUNT_USERINFO = ACCOUNT_BASE + "userinfo";

	public static void modifyUserInfo(String user_id, String token,
			String user_name, String email, String is_validated,
			String mobile_phone, String is_mobile_validated,
			String province_code, String city_code, String[] role,
			String signature, String avatar_image,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			// Several body keys differ from the parameter names: province_code is sent as
			// province, city_code as city, and avatar_image as avatar.
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_name", user_name);
			hashMap.put("email", email);
			hashMap.put("is_validated", is_validated);
			hashMap.put("mobile_phone", mobile_phone);
			hashMap.put("is_mobile_validated", is_mobile_validated);
			hashMap.put("province", province_code);
			hashMap.put("city", city_code);
			// role is a String array, so Gson writes it as a JSON array; for example, two roles
			// become ["a","b"].
			hashMap.put("role", role);
			hashMap.put("signature", signature);
			hashMap.put("avatar", avatar_image);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			// Sent as a PUT to the same userinfo URL that getUserInfo reads with a GET.
			http.send(HttpMethod.PUT, ACCOUNT_USERINFO, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改宝宝信息
	public static void modifyBabyInfo(String user_id, String token,
			String baby_id, String name, String birthday, int sex,
			String avatar_big, int stage, RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			// A baby_id of "7" gives ACCOUNT_BABYS + "/7". The same URL is used by deleteBaby
			// (DELETE) and getBabyInfo (GET).
			String URL = ACCOUNT_BABYS + "/" + baby_id;
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("name", name);
			hashMap.put("birthday", birthday);
			// sex and stage are ints here, so Gson writes them as JSON numbers, such as "sex":1.
			// addBaby takes them as Strings, so there they are written as JSON strings.
			hashMap.put("sex", sex);
			hashMap.put("avatar", avatar_big);
			hashMap.put("stage", stage);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.PUT, URL, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除宝宝
	public static void deleteBaby(String user_id, String token, String baby_id,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		String URL = ACCOUNT_BABYS + "/" + baby_id;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// The DELETE carries no body; the baby is identified by the URL path alone.
		http.send(HttpMethod.DELETE, URL, params, callBack);
	}

	// 删除宝宝阅读记录
	public static final String XUETANG_RECORDS = XUETANG_BASE + "records";

	public static void deleteBabyLearningRecord(String user_id, String token,
			String diary_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// The record is identified by diary_id on the records endpoint. getBabyLearningRecord
		// reads the same endpoint by baby_id.
		params.addQueryStringParameter("diary_id", diary_id);
		http.send(HttpMethod.DELETE, XUETANG_RECORDS, params, callBack);
	}

	// 删除消息
	public static final String XUETANG_MESSAGES = XUETANG_BASE + "messages";

	public static void deleteMessage(String user_id, String token,
			String message_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("message_id", message_id);
		// Removes a single message chosen by message_id. deleteAllMessages uses the separate clear
		// path and needs no id.
		http.send(HttpMethod.DELETE, XUETANG_MESSAGES, params, callBack);
	}

	// 清空所有消息
	public static final String XUETANG_MESSAGES_CLEAR = XUETANG_BASE
			+ "messages/clear";

	public static void deleteAllMessages(String user_id, String token,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// Only identity is sent; the clear path itself selects the operation.
		http.send(HttpMethod.DELETE, XUETANG_MESSAGES_CLEAR, params, callBack);
	}

	// 注册
	public static final String ACCOUNT_REGISTER = ACCOUNT_BASE + "register";

	public static void register(String mobilephone, String password,
			String username, RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The account type is fixed to "mobile_phone", so accounts registered through this
			// method are always phone-based.
			hashMap.put("type", "mobile_phone");
			hashMap.put("account", mobilephone);
			hashMap.put("password", password);
			hashMap.put("user_name", username);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, ACCOUNT_REGISTER, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重置密码
	public static final String ACCOUNT_RESET_PASSWORD = ACCOUNT_BASE
			+ "reset_password";

	public static void resetPassword(String mobilephone, String new_password,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// No user_id or token is sent. The account is identified by the phone number under the
			// key mobile, unlike login and register, which use account.
			hashMap.put("mobile", mobilephone);
			hashMap.put("new_password", new_password);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, ACCOUNT_RESET_PASSWORD, params,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取频道的最新内容
	public static void getAllContents(int channel_id, String user_id,
			String token, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		// With channel_id 5, this gives XUETANG_GIVENCONTENTS + "5/latest". The int is
		// concatenated as decimal text.
		String URL = XUETANG_GIVENCONTENTS + channel_id + "/"
				+ CommonURL.LATESTCONTENTS;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// TextUtils.isEmpty treats null and "" the same way. user_id and token are sent together
		// only when both are present; otherwise neither is sent, and the request goes out
		// anonymously.
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		http.send(HttpMethod.GET, URL, params, callBack);
	}

	/**
	 * These are path tails appended after a content or diary id: details, latest, past, comments
	 * and praises.
	 */
	public static final String DETAILS = "details";
	public static final String LATESTCONTENTS = "latest";
	public static final String PASTCONTENTS = "past";
	public static final String COMMENTS = "comments";
	public static final String PRAISES = "praises";
	public static final String XUETANG_BOOKCOMMENTS = XUETANG_BASE + "bookcomments";
	public static final String XUETANG_BOOKNAMES = XUETANG_BASE + "booknames";

	// 获取推荐等级
	public static void getRecommendLevel(String user_id, String token,
			String baby_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// All three values must be non-empty before any of them is sent. If one is missing, the
		// request is identical to getAllLevels.
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)
				&& !TextUtils.isEmpty(baby_id)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			params.addQueryStringParameter("baby_id", baby_id);
		}
		http.send(HttpMethod.GET, XUETANG_CHANNELS, params, callBack);
	}

	public static final String XUETANG_COMMENTS = XUETANG_BASE + "comments";

	/**
	 * Page size sent as per_page by every paged request. It is kept as a String because
	 * addQueryStringParameter takes string values.
	 */
	public static final String PER_PAGE_COUNT = "10";

	// 获取一条饼干的所有评论
	public static void getAllCommentsOfContent(String user_id, String token,
			String give_id, int page, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// 1秒钟内访问的是缓存
		http.configCurrentHttpCacheExpiry(1000);
		String URL = CommonURL.XUETANG_GIVENCONTENTS + give_id + "/"
				+ CommonURL.COMMENTS;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// page is converted with String.valueOf and passed through unchanged. The code does not
		// check its range.
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		http.send(HttpMethod.GET, URL, params, callBack);
	}

	// 获取一条晒宝的所有评论
	public static void getAllCommentsOfDiary(String user_id, String token,
			String diary_id, int page, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// 1秒钟内访问的是缓存
		http.configCurrentHttpCacheExpiry(1000);
		// XUETANG_DIARYS has no trailing slash, so "/" is inserted here, unlike with
		// XUETANG_GIVENCONTENTS. A diary_id of "9" gives a path ending in "diarys/9/comments".
		String URL = CommonURL.XUETANG_DIARYS + "/" + diary_id + "/"
				+ CommonURL.COMMENTS;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		http.send(HttpMethod.GET, URL, params, callBack);
	}

	// 获取频道的往期内容
	public static void getLastContents(String channle_id,
			long given_date_origin, String user_id, String token,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// 1秒钟内访问的是缓存
		http.configCurrentHttpCacheExpiry(1000);
		// channle_id is a String here, while getAllContents takes an int; concatenation handles
		// both the same way. With "5", this gives XUETANG_GIVENCONTENTS + "5/past".
		String URL = CommonURL.XUETANG_GIVENCONTENTS + channle_id + "/"
				+ CommonURL.PASTCONTENTS;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// The long is sent as decimal text and is not interpreted on this side.
		params.addQueryStringParameter("given_date_origin",
				String.valueOf(given_date_origin));
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		http.send(HttpMethod.GET, URL, params, callBack);
	}

	public static final String XUETANG_NOTIFICATIONS_CLIENTS = CommonURL.XUETANG_BASE
			+ "notifications/clients";

	// 将客户端id上传
	public static void saveClientIdToServer(String user_id, String clientId,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("clientId", clientId);
			// Unlike the other methods, user_id goes in the JSON body, not the query string, and
			// only when it is non-empty. With an empty user_id, the body holds clientId alone.
			if (!TextUtils.isEmpty(user_id)) {
				hashMap.put("user_id", user_id);
			}
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, XUETANG_NOTIFICATIONS_CLIENTS, params,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String XUETANG_FEEDBACKS = XUETANG_BASE + "feedbacks";

	// POST 产品反馈
	public static void feedback(String content, String contact,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("content", content);
			// The feedback request carries no identity at all, and contact is added only when
			// non-empty, so the smallest body is {"content":...}.
			if (!TextUtils.isEmpty(contact)) {
				hashMap.put("contact", contact);
			}

			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, XUETANG_FEEDBACKS, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取饼干的详情
	public static void getContentDetail(String given_id, String user_id,
			String token, RequestCallBack<String> callback) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		// A given_id of "12" gives XUETANG_GIVENCONTENTS + "12/details". Identity is optional,
		// following the same both-or-neither rule as getAllContents.
		String URL = XUETANG_GIVENCONTENTS + given_id + "/" + DETAILS;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		http.send(HttpMethod.GET, URL, params, callback);
	}

	// 获取晒宝的详情
	public static final String XUETANG_DIARYS = XUETANG_BASE + "diarys";

	public static void getDiaryDetail(String diary_id, String user_id,
			String token, RequestCallBack<String> callback) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		// A diary_id of "9" gives XUETANG_DIARYS + "/9/details"; the slash is needed because
		// XUETANG_DIARYS lacks one.
		String URL = XUETANG_DIARYS + "/" + diary_id + "/" + DETAILS;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		http.send(HttpMethod.GET, URL, params, callback);
	}

	// 获取所有等级
	public static void getAllLevels(RequestCallBack<String> callback) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// A bare GET of the channels endpoint with only source in the query string.
		http.send(HttpMethod.GET, XUETANG_CHANNELS, params, callback);
	}

	// 查询用户的所有宝宝信息
	public static void getAllBabys(String user_id, String token,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// Uses a 100 ms cache window, a tenth of the 1000 ms that the other read methods use.
		http.configCurrentHttpCacheExpiry(100);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		http.send(HttpMethod.GET, ACCOUNT_BABYS, params, callBack);
	}

	// 设置：获得个人信息接口
	public static final String ACCOUNT_USERS_AVATAR = ACCOUNT_BASE
			+ "users/avatar";

	public static void getUserInfo(String user_id, String token,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// Reads the same userinfo URL that modifyUserInfo writes with a PUT.
		http.send(HttpMethod.GET, ACCOUNT_USERINFO, params, callBack);
	}

	// 获取视频/音频的信息
	public static final String ACCOUNT_SDKSECRETINFO = ACCOUNT_BASE
			+ "sdksecretinfo";

	public static void getVideoAudioInfo(String user_id, String token,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// Returns the server's response for the sdksecretinfo endpoint to callBack as a raw
		// string; nothing is parsed here.
		http.send(HttpMethod.GET, ACCOUNT_SDKSECRETINFO, params, callBack);
	}

	// 查看其他人的主页
	public static final String XUETANG_HOMEPAGES = XUETANG_BASE + "homepages";

	public static void getOtherUserHomepage(String user_id, String token,
			String home_user_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		// home_user_id is always sent, whatever it holds. The viewer's user_id and token follow
		// the both-or-neither rule.
		params.addQueryStringParameter("home_user_id", home_user_id);
		http.send(HttpMethod.GET, XUETANG_HOMEPAGES, params, callBack);
	}

	// 添加宝宝信息
	public static void addBaby(String user_id, String token, String name,
			String birthday, String sex, String avatar_big, String stage,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("name", name);
			hashMap.put("birthday", birthday);
			hashMap.put("sex", sex);
			hashMap.put("avatar", avatar_big);
			// sex and stage arrive as Strings, so they are written as JSON strings. Creation POSTs
			// to the collection URL ACCOUNT_BABYS, while modifyBabyInfo PUTs to ACCOUNT_BABYS +
			// "/" + id.
			hashMap.put("stage", stage);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, ACCOUNT_BABYS, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关注
	public static final String XUETANG_FRIENDS = XUETANG_BASE + "friends";

	public static void attention(String user_id, String token,
			String friend_user_id, RequestCallBack<String> callBack) {
		HttpUtils http;
		try {
			http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The friend goes in the JSON body of a POST. cancelAttention DELETEs the same URL
			// with friend_user_id in the query string instead.
			hashMap.put("friend_user_id", friend_user_id);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, XUETANG_FRIENDS, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 添加收藏
	public static final String XUETANG_COLLECTIONS = XUETANG_BASE
			+ "collections";

	public static void favorite(String user_id, String token, String given_id,
			String diary_id, RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// given_id takes precedence, and diary_id is used only when given_id is empty. If both
			// are empty, the method returns before send, so no request is made, nothing is printed
			// and callBack is never invoked.
			if (!TextUtils.isEmpty(given_id)) {
				hashMap.put("given_id", given_id);
			} else if (!TextUtils.isEmpty(diary_id)) {
				hashMap.put("diary_id", diary_id);
			} else {
				return;
			}
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, XUETANG_COLLECTIONS, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 取消关注
	public static void cancelAttention(String user_id, String token,
			String friend_user_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("friend_user_id", friend_user_id);
		// No body is sent; the friend to drop travels in the query string next to the caller's
		// identity.
		http.send(HttpMethod.DELETE, XUETANG_FRIENDS, params, callBack);
	}

	// 晒宝点赞
	public static void praiseDiary(String user_id, String token,
			String diary_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// A diary_id of "9" gives XUETANG_DIARYS + "/9/praises". A POST with no body adds the
		// like, and cancelPraiseDiary sends a DELETE to the same URL.
		String DIARY_PRAISE_URL = XUETANG_DIARYS + "/" + diary_id + "/"
				+ PRAISES;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		http.send(HttpMethod.POST, DIARY_PRAISE_URL, params, callBack);

	}

	// 饼干点赞
	public static void praiseContent(String user_id, String token,
			String given_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// Despite the local variable's name, this URL is built from XUETANG_GIVENCONTENTS. A
		// given_id of "12" gives XUETANG_GIVENCONTENTS + "12/praises".
		String DIARY_PRAISE_URL = XUETANG_GIVENCONTENTS + given_id + "/"
				+ PRAISES;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		http.send(HttpMethod.POST, DIARY_PRAISE_URL, params, callBack);

	}

	// 晒宝取消点赞
	public static void cancelPraiseDiary(String user_id, String token,
			String diary_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		String DIARY_PRAISE_URL = XUETANG_DIARYS + "/" + diary_id + "/"
				+ PRAISES;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// Mirrors praiseDiary: same URL and query string, but with the DELETE method.
		http.send(HttpMethod.DELETE, DIARY_PRAISE_URL, params, callBack);

	}

	// 饼干取消点赞
	public static void cancelPraiseContent(String user_id, String token,
			String given_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		String DIARY_PRAISE_URL = XUETANG_GIVENCONTENTS + given_id + "/"
				+ PRAISES;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// Mirrors praiseContent with the DELETE method on the same praises URL.
		http.send(HttpMethod.DELETE, DIARY_PRAISE_URL, params, callBack);

	}

	// 查询宝宝阅读记录
	public static void getBabyLearningRecord(String baby_id,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// Only baby_id is sent, with no user_id or token.
		params.addQueryStringParameter("baby_id", baby_id);
		http.send(HttpMethod.GET, XUETANG_RECORDS, params, callBack);
	}

	// 获取问卷信息
	public static final String ACCOUNT_BABYS_SURVEY = ACCOUNT_BASE
			+ "babys/survey";

	public static void getBabySurvey(RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// Only source is sent; the survey itself comes back through callBack.
		http.send(HttpMethod.GET, ACCOUNT_BABYS_SURVEY, params, callBack);
	}

	// 通过问卷调查获取宝宝等级
	public static final String ACCOUNT_BABYS_STAGE = ACCOUNT_BASE
			+ "babys/stage";

	public static void getBabyStage(ArrayList<String> answer,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The answers are sent as a JSON array under the key answers, in the list's own order.
			// For example, a list of "a" and "b" gives {"answers":["a","b"]}.
			hashMap.put("answers", answer);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, ACCOUNT_BABYS_STAGE, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获得一个宝宝信息
	public static void getBabyInfo(String baby_id, String user_id,
			String token, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		String URL = CommonURL.ACCOUNT_BABYS + "/" + baby_id;
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// GET on the per-baby URL that modifyBabyInfo PUTs to and deleteBaby DELETEs.
		http.send(HttpMethod.GET, URL, params, callBack);

	}

	// 获取书籍信息
	public static void getBookInfo(int id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// The int id is sent as goods_id, the same key that getBookComments uses.
		params.addQueryStringParameter("goods_id", String.valueOf(id));
		http.send(HttpMethod.GET, XUETANG_BOOKPROFILES, params, callBack);
	}

	// 获取书籍评论
	public static void getBookComments(int goodsId, int page,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("goods_id", String.valueOf(goodsId));
		params.addQueryStringParameter("page", String.valueOf(page));
		// Paged like the other list reads: page comes from the caller, and per_page is always
		// PER_PAGE_COUNT.
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		http.send(HttpMethod.GET, XUETANG_BOOKCOMMENTS, params, callBack);
	}

	// 按关键字查询书名
	public static void getBookname(String title, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// The search text is sent under the key keywords, unchanged.
		params.addQueryStringParameter("keywords", title);
		http.send(HttpMethod.GET, XUETANG_BOOKNAMES, params, callBack);
	}

	// 获取当地省名
	public static final String ACCOUNT_PROVINCES = ACCOUNT_BASE + "provinces";

	public static void getAllProvinces(RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		http.send(HttpMethod.GET, ACCOUNT_PROVINCES, params, callBack);
	}

	// 获取当地市名
	public static final String CITYS = "citys";

	public static void getAllCities(String province_id,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// A province_id of "11" gives ACCOUNT_PROVINCES + "/11/citys". The slash is added because
		// ACCOUNT_PROVINCES has no trailing one.
		String ACCOUNT_CITYS = ACCOUNT_PROVINCES + "/" + province_id + "/"
				+ CITYS;
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		http.send(HttpMethod.GET, ACCOUNT_CITYS, params, callBack);
	}

	// 获取所有收藏夹的内容
	public static void getAllFavorites(String user_id, String token, int page,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		// Lists favorites with the same collections URL that favorite POSTs to and cancelFavorite
		// DELETEs.
		http.send(HttpMethod.GET, XUETANG_COLLECTIONS, params, callBack);
	}

	// 删除收藏
	public static void cancelFavorite(String user_id, String token,
			String diary_id, String given_id, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// diary_id is checked first here, the opposite order from favorite, so when both ids are
		// set this method removes the diary. If both are empty, it returns without sending and
		// callBack is never invoked.
		if (!TextUtils.isEmpty(diary_id)) {
			params.addQueryStringParameter("diary_id", diary_id);
		} else if (!TextUtils.isEmpty(given_id)) {
			params.addQueryStringParameter("given_id", given_id);
		} else {
			return;
		}
		http.send(HttpMethod.DELETE, XUETANG_COLLECTIONS, params, callBack);
	}

	// 上传宝宝图片
	public static final String ACCOUNT_BABYS_AVATAR = ACCOUNT_BASE
			+ "babys/avatar";

	public static void uploadBabyAvatar(String filePath,
			RequestCallBack<String> callBack) {
		// The int passed to HttpUtils is a timeout of 600000 ms, which is ten minutes. Ordinary
		// requests keep the default timeout.
		HttpUtils http = new HttpUtils(600000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		File file = new File(filePath);
		// Adding a File as a body parameter turns the request into a multipart upload with a
		// single part named avatar. The file's existence is not checked here.
		params.addBodyParameter("avatar", file);
		http.send(HttpMethod.POST, ACCOUNT_BABYS_AVATAR, params, callBack);
	}

	// 发布晒宝
	public static void publishDiary(String user_id, String token,
			String baby_id, int diary_type, int is_open, String vid,
			String bookname, String cover, String radio_url,
			String postscript, ArrayList<String> imageId,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("baby_id", baby_id);
			// diary_type and is_open are ints, so they are written as JSON numbers. vid, bookname,
			// cover, radio_url and postscript are always placed in the map.
			hashMap.put("diary_type", diary_type);
			hashMap.put("is_open", is_open);
			hashMap.put("vid", vid);
			hashMap.put("bookname", bookname);
			hashMap.put("cover", cover);
			hashMap.put("radio_url", radio_url);
			hashMap.put("postscript", postscript);
			// The imageId key is left out only when the list is null; an empty list is still sent
			// as [].
			if (imageId != null) {
				hashMap.put("imageId", imageId);
			}
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, XUETANG_DIARYS, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 发布评论
	public static void publishComment(String user_id, String token,
			String content, String diary_id, String given_id,
			String to_user_id, String to_comment_id,
			RequestCallBack<String> callBack) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(CHARTSET);
			params.addQueryStringParameter("source", FROM_ANDROID);
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// All five fields go into the map every time, so both diary_id and given_id are sent
			// whichever one the comment targets.
			hashMap.put("content", content);
			hashMap.put("diary_id", diary_id);
			hashMap.put("given_id", given_id);
			hashMap.put("to_user_id", to_user_id);
			hashMap.put("to_comment_id", to_comment_id);
			Gson gson = new Gson();
			String json = gson.toJson(hashMap);
			StringEntity entity = new StringEntity(json, CHARTSET);
			params.setBodyEntity(entity);
			http.send(HttpMethod.POST, XUETANG_COMMENTS, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 短信接口
	public static void pushVerifyCodeSMS(String mobile, String type,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(CHARTSET);
		// Unlike the JSON methods, every field here is a string body parameter, so the request
		// goes out as a form post to SMS_BASE. That endpoint lies outside BASE_URL, and no source
		// tag is sent.
		params.addBodyParameter(SMS_ACT, SMS_ACT_SEND_VERIFY);
		// The code field is the 32-character lowercase hex MD5 of the phone number with a fixed
		// suffix appended, computed by getMD5Code. If getMD5Code returns null, the field carries
		// null.
		params.addBodyParameter(SMS_CODE,
				getMD5Code(mobile + "YOUR_SMS_SALT"));
		params.addBodyParameter(SMS_MOBILE, mobile);
		params.addBodyParameter(SMS_TYPE, type);
		// getLocalIPAddress can return null when no eth0 or wlan0 address is found, so ip may be
		// empty.
		params.addBodyParameter(SMS_IP, getLocalIPAddress());
		params.addBodyParameter(SMS_ENCRYPT, "1");
		http.send(HttpMethod.POST, SMS_BASE, params, callBack);

	}

	public static final String XUETANG_POLYVCALLBACK = XUETANG_BASE
			+ "polyvcallback";

	public static void modifyPolyvStatus(String vid, String type,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(CHARTSET);
		// Unlike the other methods, the source here is FROM_POLYV, and no user identity is sent.
		// vid and type travel in the query string of a PUT.
		params.addQueryStringParameter("source", FROM_POLYV);
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("type", type);
		http.send(HttpMethod.PUT, XUETANG_POLYVCALLBACK, params, callBack);

	}

	// 上传用户头像
	public static void uploadUserAvatar(String filePath,
			RequestCallBack<String> callBack) {
		// Same ten-minute timeout and single-part multipart body as uploadBabyAvatar, but posted
		// to the users avatar endpoint.
		HttpUtils http = new HttpUtils(600000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		File file = new File(filePath);
		params.addBodyParameter("avatar", file);
		http.send(HttpMethod.POST, ACCOUNT_USERS_AVATAR, params, callBack);
	}

	// 晒宝图片
	public static final String XUETANG_DIARYS_IMAGES = XUETANG_BASE
			+ "diarys/images";

	public static void uploadDiaryImage(ArrayList<String> imageUrl,
			RequestCallBack<String> callback) {
		// Timeout of 1800000 ms, which is thirty minutes. This is three times the timeout of the
		// single-avatar uploads, since several files may go in one request.
		HttpUtils http = new HttpUtils(1800000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		if (imageUrl != null) {
			// Each path becomes a part named by its list index, so three paths give diaryImage_0,
			// diaryImage_1 and diaryImage_2. A null list sends a request with only the source
			// query.
			for (int i = 0; i < imageUrl.size(); i++) {
				params.addBodyParameter("diaryImage_" + i, new File(
						imageUrl.get(i)));
			}
		}
		http.send(HttpMethod.POST, XUETANG_DIARYS_IMAGES, params, callback);
	}

	// 获取所有晒宝
	public static void getAllDiarys(String user_id, String token, int page,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// Identity follows the both-or-neither rule, while page and per_page are always sent.
		if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("token", token);
		}
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		http.send(HttpMethod.GET, XUETANG_DIARYS, params, callBack);
	}

	// 获取关注的人列表
	public static void getAttentions(String user_id, String token, int page,
			boolean isSeeingOtherUserData, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// user_id is always sent, because it selects whose list is read. token is added only when
		// non-empty.
		params.addQueryStringParameter("user_id", user_id);
		if (!TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("token", token);
		}
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		// When viewing another user, type=1 is added; otherwise the type parameter is absent
		// rather than set to another value.
		if (isSeeingOtherUserData) {
			params.addQueryStringParameter("type", String.valueOf(1));// 查看其他人
		}
		http.send(HttpMethod.GET, XUETANG_FRIENDS, params, callBack);
	}

	// 获取粉丝列表
	public static final String XUETANG_FOLLOWS = XUETANG_BASE + "follows";

	public static void getFans(String user_id, String token, int page,
			boolean isSeeingOtherUserData, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		// Same parameter rules as getAttentions, applied to the follows endpoint.
		params.addQueryStringParameter("user_id", user_id);
		if (!TextUtils.isEmpty(token)) {
			params.addQueryStringParameter("token", token);
		}
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		if (isSeeingOtherUserData) {
			params.addQueryStringParameter("type", String.valueOf(1));// 查看其他人信息
		}
		http.send(HttpMethod.GET, XUETANG_FOLLOWS, params, callBack);
	}

	// 获取所有的消息
	public static void getAllMessages(String user_id, String token, String page,
			RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams(CHARTSET);
		params.addQueryStringParameter("source", FROM_ANDROID);
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// Here page is already a String and is passed through as given, unlike the int page
		// parameters elsewhere.
		params.addQueryStringParameter("page", page);
		params.addQueryStringParameter("per_page", PER_PAGE_COUNT);
		http.send(HttpMethod.GET, XUETANG_MESSAGES, params, callBack);
	}

	// 获取本地IP地址
	@SuppressLint("DefaultLocale")
	public static String getLocalIPAddress() {
		String ipaddress = null;
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// Walks every network interface but inspects only those named eth0 or wlan0. Names are
			// compared after toLowerCase, so "WLAN0" also matches.
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().toLowerCase().equals("eth0")
						|| intf.getName().toLowerCase().equals("wlan0")) {
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Loopback addresses are skipped, so a device with only loopback on these
						// interfaces yields null.
						if (!inetAddress.isLoopbackAddress()) {
							ipaddress = inetAddress.getHostAddress()
									.toString();
							// The first non-loopback address whose text contains no "::" is
							// returned at once. An address containing "::" is kept in ipaddress
							// while the search goes on.
							if (!ipaddress.contains("::")) {
								return ipaddress;
							}
						}
					}
				}

			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		// Returns the last non-loopback address seen, which may contain "::", when none qualified
		// earlier. It returns null when no address was found or when getNetworkInterfaces threw
		// SocketException.
		return ipaddress;
	}

	// 短信接口参数
	public static final String SMS_BASE = "http://smsapi.kidsreading.example/sms.php";
	/**
	 * These are form field names of the SMS request; pushVerifyCodeSMS fills every one of them
	 * except the one named by SMS_ACT_SEND_SMS.
	 */
	public static final String SMS_CODE = "code";
	public static final String SMS_MOBILE = "mobile";
	public static final String SMS_TYPE = "type";
	public static final String SMS_IP = "ip";
	public static final String SMS_ENCRYPT = "encrypt";
	public static final String SMS_ACT = "act";
	/**
	 * This is the act value pushVerifyCodeSMS sends. SMS_ACT_SEND_SMS is another act value defined
	 * beside it.
	 */
	public static final String SMS_ACT_SEND_VERIFY = "send_verify_code";
	public static final String SMS_ACT_SEND_SMS = "send_msg";
	/**
	 * Values for the type field of pushVerifyCodeSMS, which forwards its type argument unchanged.
	 */
	public static final String SMS_TYPE_REGISTER = "register";// 注册
	public static final String SMS_TYPE_BIND_MOBILE = "bind_mobile";// 绑定手机号
	public static final String SMS_TYPE_FIND_PASSWORD = "find_password";// 重置密码

	// 获取MD5校验码（验证码接口使用）
	public static String getMD5Code(String str) {
		MessageDigest digest = null;
		try {
			// Every Java platform is required to provide MD5, so this early null return is not
			// expected in practice.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		byte[] md5Bytes = null;
		try {
			// The input is hashed as UTF-8 bytes. A null str throws NullPointerException, which is
			// not caught here.
			md5Bytes = digest.digest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// MD5 yields 16 bytes, so the capacity of 32 holds the whole two-digits-per-byte result.
		StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
		for (byte md5Byte : md5Bytes) {
			// The mask turns the signed byte into 0 to 255: a byte of -16 becomes 240, which
			// prints as "f0".
			int val = md5Byte & 0xFF;
			// Values below 16 print as a single hex digit, so a leading "0" keeps every byte two
			// characters long. For example, 10 becomes "0a", and the full result is 32 lowercase
			// hex characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
