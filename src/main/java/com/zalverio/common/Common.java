/*
 * Collects compile-time constants shared across the app: request parameter names,
 * SharedPreferences keys, Intent extra names, status and type codes, request and result codes,
 * size and duration limits, and local directory paths. Related groups are built from a shared
 * prefix, so SharedPreferences keys all start with SP_15 and Intent keys with IT_41. Every member
 * is a static final primitive or String with a constant initializer. The compiler copies these
 * values into each class that uses them, so changing one needs those classes rebuilt.
 */
package com.zalverio.common;

public class Common {
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_MOBILE_PHONE = "mobile_phone";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_ROLE = "role";
	public static final String KEY_IS_VALIDATED = "is_validated";
	public static final String KEY_IS_MOBILE_VALIDATED = "is_mobile_validated";
	public static final String KEY_BABY_ID = "baby_id";
	public static final String KEY_AVATAR = "avatar";
	//用户内容
	public static final String KEY_TYPE = "type";
	public static final String KEY_NAME = "name";
	public static final String KEY_SEX = "sex";
	public static final String KEY_BIRTHDAY = "birthday";
	//进阶情况
	public static final String KEY_STAGE = "stage";
	public static final String KEY_ANSWERS = "answers";
	
	public static final String KEY_TOKEN = "token";
	public static final String KEY_USER_ID = "user_id";
	
	public static final String KEY_OLD_PASSWORD = "old_password";
	public static final String KEY_NEW_PASSWORD = "new_password";
	/**
	 * KEY_SIGNATURE and the old and new password keys are only parameter names; none of these
	 * constants holds user data.
	 */
	public static final String KEY_SIGNATURE = "signature";	
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_CITY = "city";
	//第三方登陆参数
	public static final String KEY_SNS_AVATAR = "sns_avatar";
	public static final String KEY_SNS_USER_ID = "sns_user_id";
	public static final String KEY_SNS_EMAIL = "sns_email";
	public static final String KEY_CONTACT = "contact";
	public static final String KEY_CONTENT = "content";
	//日记提交参数
	public static final String KEY_HOME_USER_ID = "home_user_id";
	public static final String KEY_FRIEND_USER_ID = "friend_user_id";
	public static final String KEY_KEYWORDS = "keywords";
	public static final String KEY_CATAID = "cataid";
	public static final String KEY_VID = "vid";
	public static final String KEY_IS_OPEN = "is_open";
	public static final String KEY_WRITETOKEN = "writetoken";
	public static final String KEY_CLIENTID = "clientId";
	public static final String KEY_IMAGEID = "imageId";
	public static final String KEY_FILEDATA = "Filedata";
	public static final String KEY_COVER = "cover";
	public static final String KEY_DIARY_ID = "diary_id";
	public static final String KEY_DIARY_TYPE = "diary_type";
	public static final String KEY_DIARYIMAGE = "diaryImage_";
	public static final String KEY_GIVEN_ID = "given_id";
	public static final String KEY_GIVEN_DATE_ORIGIN = "given_date_origin";
	public static final String KEY_GOODS_ID = "goods_id";
	public static final String KEY_BOOKNAME = "bookname";
	public static final String KEY_POSTSCRIPT = "postscript";
	public static final String KEY_RADIO_URL = "radio_url";
	//绘本搜索参数
	public static final String KEY_PAGE = "page";
	public static final String KEY_PER_PAGE = "per_page";
	public static final String KEY_SOURCE = "source";
			
	public static final String KEY_MESSAGE_ID = "message_id";
	public static final String KEY_TO_COMMENT_ID = "to_comment_id";
	public static final String KEY_TO_USER_ID = "to_user_id";
	
	//账号类型
	public static final String KEY_ACCOUNT_TYPE = "account_type";
	/**
	 * These values repeat the text of KEY_MOBILE_PHONE, KEY_EMAIL and KEY_USER_NAME exactly, so
	 * comparing a string by value cannot tell whether it came from a key or an account type.
	 */
	public static final String ACCOUNT_TYPE_MOBILE_PHONE = "mobile_phone";
	public static final String ACCOUNT_TYPE_EMAIL = "email";
	public static final String ACCOUNT_TYPE_USER_NAME = "user_name";
	//绑定类型
	public static final String KEY_BIND_TYPE = "bind_type";
	/**
	 * The two bind types and four SNS types are plain strings, and nothing here restricts a field
	 * to them.
	 */
	public static final String BIND_TYPE_CREATE_AND_BIND = "create_and_bind";
	public static final String BIND_TYPE_BINDONLY = "bindonly";
	//第三方参数类型 
	public static final String SNS_TYPE_QQ = "qq";
	public static final String SNS_TYPE_WECHAT = "wechat";
	public static final String SNS_TYPE_WECHAT_OPEN = "wechat_open";
	public static final String SNS_TYPE_WEIBO = "weibo";
	
	/**
	 * Prefix joined onto every SP_ key below; for example, SP_15 + KEY_TOKEN gives "sp_token".
	 * Changing it renames all of them, so values already stored under the old names would not be
	 * read through the new keys.
	 */
	public static final String SP_15 = "sp_";
	
	//Sharedpreferencess存储key值
	public static final String SP_TOKEN = SP_15 + Common.KEY_TOKEN;
	public static final String SP_USER_ID = SP_15 + Common.KEY_USER_ID;
	public static final String SP_VERSION = SP_15 + "version";
	public static final String SP_NEW_ICON_VISIBILITY = SP_15 + "new_icon_visibility";
	public static final String SP_POLYV_USER_ID = SP_15 + "polyv_user_id";
	public static final String SP_ACCESS_KEY = SP_15 + "access_key";
	public static final String SP_SECRET_KEY = SP_15 + "secret_key";
	public static final String SP_ENDPOINT = SP_15 + "endpoint";
	public static final String SP_BUCKET = SP_15 + "bucket";
	public static final String SP_READ_TOKEN = SP_15 + "read_token";
	public static final String SP_WRITE_TOKEN = SP_15 + "write_token";
	public static final String SP_EXPIRE = SP_15 + "expire";
	public static final String SP_PRIVATE_KEY = SP_15 + "private_key";
	public static final String SP_FIRST_LOADING = SP_15 + "first_loading";
	
	//其它常量
	public static final int STATUS_LOGIN = 0;
	public static final int STATUS_LOGOUT = 1;
	/**
	 * The 100–102 view statuses sit apart from the VIEW_TYPE_ codes 0–5 and DIARY_TYPE_ codes 1–4.
	 * Those two sets overlap (DIARY_TYPE_VIDEO and VIEW_TYPE_VIDEO are both 2), so a number alone
	 * does not say which set it belongs to.
	 */
	public static final int VIEW_STATUS_VIEW = 100;
	public static final int VIEW_STATUS_EDIT = 101;
	public static final int VIEW_STATUS_COMMENT = 102;
	public static final int DIARY_TYPE_TEXT = 1;
	public static final int DIARY_TYPE_VIDEO = 2;
	public static final int DIARY_TYPE_AUDIO = 3;
	public static final int DIARY_TYPE_IMG = 4;
	/**
	 * A String, not an int, so it must be compared with equals rather than ==.
	 */
	public static final String DEFAULT_VERSION = "0";
	public static final int VIEW_TYPE_TIME = 0;
	public static final int VIEW_TYPE_IMG_OR_TXT = 1;
	public static final int VIEW_TYPE_VIDEO = 2;
	public static final int VIEW_TYPE_AUDIO = 3;
	public static final int VIEW_TYPE_IMG_TXT = 4;
	public static final int VIEW_TYPE_ADD = 5;
	/**
	 * Prefix for the Intent keys below; IT_41 + "goods_id" gives "it_goods_id".
	 */
	public static final String IT_41 = "it_";
	public static final int MESSAGE_TYPE_PRAISE = 2;//表明点赞消息
	public static final int MESSAGE_TYPE_TXT = 1;
	
	//发现POLY_TYPE
	public static final String POLY_TYPE_NOPASS = "nopass";
	public static final String POLY_TYPE_PASS = "pass";
	public static final String POLY_TYPE_ENCODE = "encode";
	public static final String POLY_TYPE_DEL = "del";
	public static final String POLY_TYPE_ENCODE_FAILED = "encode_failed";
	
	/**
	 * The lowercase l suffix makes this a long literal; the value exceeds Integer.MAX_VALUE, so
	 * without the suffix the source would not compile.
	 */
	public static final long POLYV_UPLOAD_CATAID = 1442555635085l;
	
	//Intent参数
	public static final String IT_LOGIN_STATUS = IT_41 + "login_status";
	public static final String IT_GOODS_ID = IT_41 + "goods_id";
	public static final String IT_PLAY_STATUS = IT_41 + "play_status";
	public static final String IT_SEEKBAR_POSITION = IT_41 + "seekbar_position";
	public static final String IT_RECORD_DURATION = IT_41 + "record_duration";
	public static final String IT_PROVINCE_ID = IT_41 + "province_id";
	public static final String IT_PROVINCE_NAME = IT_41 + "province_name";
	public static final String IT_CITY_ID = IT_41 + "city_id";
	public static final String IT_CITY_NAME = IT_41 + "city_name";
	public static final String IT_SNS_TYPE = IT_41 + "sns_type";
	public static final String IT_RECORD_AUDIO_PATH = IT_41 + "record_audio_path";
	public static final String IT_RECORD_VIDEO_PATH = IT_41 + "record_video_path";
	public static final String IT_FROM_WHERE = IT_41 + "from_where";
	public static final String IT_CURRENT_HINT = IT_41 + "current_hint";
	public static final String IT_LEVELS = IT_41 + "levels";
	public static final String IT_CURRENT_LEVEL = IT_41 + "current_level";
	public static final String IT_CURRENT_LEVEL_NAME = IT_41 + "current_level_name";
	public static final String IT_USERNAME = IT_41 + "username";
	public static final String IT_MOBILE = IT_41 + "mobile";
	public static final String IT_SIGNATURE = IT_41 + "signature";
	public static final String IT_BABY_ITEM = IT_41 + "baby_item";
	public static final String IT_POSITION = IT_41 + "position";
	/**
	 * Its text is "it_image_id", so code reading this extra must use the constant rather than a
	 * name built from IT_IMAGES.
	 */
	public static final String IT_IMAGES = IT_41 + "image_id";
	public static final String IT_CAN_SELECT_MULTI = IT_41 + "can_select_multi";
	public static final String IT_BITMAP_PATHS = IT_41 + "bitmap_paths";
	public static final String IT_CAN_SELECT_NONE = IT_41 + "can_select_none";
	public static final String IT_USER_ITEM = IT_41 + "user_item";
	public static final String IT_FRIEND_STATUS = IT_41 + "friend_status";
	public static final String IT_DIARY_TYPE = IT_41 + "diary_type";
	public static final String IT_BABY_ID = IT_41 + "baby_id";
	public static final String IT_SHOULD_LOAD_OTHER_USER_DATA = IT_41 + "should_load_other_user_data";
	public static final String IT_VIEW_TYPE = IT_41 + "view_type";
	public static final String IT_USER_ID = IT_41 + "user_id";
	public static final String IT_GIVEN_ID = IT_41 + "given_id";
	public static final String IT_DIARY_ID = IT_41 + "diary_id";
	public static final String IT_VIEW_STATUS = IT_41 + "view_status";
	public static final String IT_TO_COMMENT_ID = IT_41 + "to_comment_id";
	public static final String IT_TO_USER_ID = IT_41 + "to_user_id";
	
	//Other
	public static final String NAME_SP = "zalverio";
	public static final String NAME_DB = "zalverio";
	/**
	 * 500 * 1024 * 1024 is evaluated in int arithmetic and then widened, giving 524,288,000, which
	 * fits. A product past 2,147,483,647 would wrap before reaching the long, so the first factor
	 * needs an L suffix if the limit is raised that far.
	 */
	public static final long MAX_VIDEO_SIZE = 500 * 1024 * 1024;
	/**
	 * 100 * 1024 * 1024 gives 104,857,600 under the same int-then-widen rule.
	 */
	public static final long MAX_AUDIO_SIZE = 100 * 1024 * 1024;
	/**
	 * 60 * 1000 gives 60,000, and the audio limit 15 * 60 * 1000 gives 900,000; both are well
	 * inside int range.
	 */
	public static final int MAX_RECORD_VIDEO_DURATION = 60 * 1000;
	public static final int MAX_RECORD_AUDIO_DURATION = 15 * 60 * 1000;
	public static final int PLAY_STATUS_FINISHED = 1000;
	
	//Request and Result Code
	public static final int REQ_CODE_FORGET_PASSWORD = 1030;
	public static final int REQ_CODE_REGISTER = 1028;
	public static final int REQ_CODE_ADD_OR_MODIFY_BABY = 1001;
	public static final int REQ_CODE_LEVEL = 1002;
	public static final int REQ_CODE_LOGIN = 1003;
	public static final int REQ_CODE_PIC_SELECTOR = 1004;
	public static final int REQ_CODE_WRITE_DIARY = 1005;
	public static final int REQ_CODE_THIRD_LOGIN  =  1006;
	public static final int REQ_CODE_PHONE_NUMBER = 1007;
	public static final int REQ_CODE_MESSAGE_LIST = 1008;
	public static final int REQ_CODE_BIND_MOBILE = 1009;
	public static final int REQ_CODE_MODIFY_USERNAME = 1010;
	public static final int REQ_CODE_MODIFY_SIGNATURE = 1011;
	public static final int REQ_CODE_MODIFY_PROVINCE = 1012;
	public static final int REQ_CODE_MODIFY_CITY = 1013;
	public static final int REQ_CODE_OTHER_USER_INFO = 1014;
	public static final int REQ_CODE_PLAY_VIDEO = 1015;
	public static final int REQ_CODE_BOOK_DETAIL = 1016;
	public static final int REQ_CODE_DIARY_DETAIL = 1017;
	public static final int REQ_CODE_SETTING = 1018;
	public static final int REQ_CODE_BABY_INFO = 1019;
	public static final int REQ_CODE_DETAIL = 1020;
	public static final int REQ_CODE_SYSTEM_CAMERA = 1021;
	public static final int REQ_CODE_PIC_CORPPER = 1022;
	public static final int REQ_CODE_PERFECT_USER_INFO = 1023;
	public static final int REQ_CODE_USER_INFO = 1024;
	public static final int REQ_CODE_BIND_USER = 1025;
	public static final int REQ_CODE_RECORD_VIDEO = 1026;
	public static final int REQ_CODE_EDITTEXT = 1027;
	public static final int REQ_CODE_0 = 1029;
	public static final int REQ_CODE_SYSTEM_FILE_SELECTOR = 1032;
	public static final int REQ_CODE_RECORD_AUDIO = 1031;
	
	//反馈来源
	public static final int FROM_FORGET_PASSWORD = 2001;
	public static final int FROM_REGISTER = 2000;
	public static final int FROM_BIND_PHONE_NUMBER = 2002;
	public static final int FROM_GIVEN = 2003;
	public static final int FROM_DIARY = 2004;
	public static final int FROM_DETAIL = 2005;
	//从given列表或者日记列表进入日记写页面
	public static final int FROM_GIVEN_OR_DIARY_LIST = 2006;
	public static final int FROM_ADD_BABY = 2007;
	public static final int FROM_MODIFY_BABY = 2008;
	public static final int FROM_9 = 2009;
	public static final int FROM_10 = 2010;
	
	//临时文件目录
	public static final String RECORD_VIDEO_DIR = "/aiyuebang/record/video";
	public static final String IMAGE_CACHE_DIR = "/aiyuebang/image";
	public static final String RECORD_AUDIO_DIR = "/aiyuebang/record/audio";
	public static final String POLYV_CACHE_DIR = "aiyuebang/cache/polyv";
	public static final String POLYV_DOWNLOAD_DIR = "/aiyuebang/polyv";
	public static final String OSS_DOWNLOAD_DIR = "/aiyuebang/oss";
	/**
	 * A plain string, so it does not follow if the app's package is renamed.
	 */
	public static final String REAL_PACKAGE_NAME = "com.zalverio";
	
	//分享类型
	public static final int SHARE_TYPE_QQ = 0;
	public static final int SHARE_TYPE_QZONE = 1;
	public static final int SHARE_TYPE_WECHAT_FRIENDS = 2;
	public static final int SHARE_TYPE_WECHAT_FRIEND_CIRCLE = 3;
	public static final int SHARE_TYPE_WECHAT_FAVORITE = 4;
	public static final int SHARE_TYPE_SINAWEIBO = 5;
	
	//服务
	public static final String NAME_POLYV_SERVICE = "com.zalverio.service.PolyvService";
	/**
	 * Ends with a slash, so appending a file name directly gives a path such as "audio/diary/"
	 * followed by that name.
	 */
	public static final String OSS_UPLOAD_PREFIX = "audio/diary/";
	public static final String KEY_JSONRPC = "JSONRPC";	
}
