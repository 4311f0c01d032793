/*
 * Holds the app's shared constants and has no behaviour of its own. They cover numeric limits,
 * request and source codes, and keys for intent extras, preferences, statistics and columns. They
 * also cover server error codes, page names and storage directories. Other classes read these
 * static fields directly, so a key written in one place matches the reader only when both use the
 * same constant. Most fields are compile-time constants whose values are copied into each reading
 * class when it is built, so a change needs those classes rebuilt. The three paths built from
 * Environment are instead evaluated once, when this class is first initialized.
 */
package com.zalverio.common.constants;

import android.os.Environment;

/**
 * Has only static fields and no methods or instance state, so an instance carries nothing; every
 * use goes through the class name.
 */
public class Common {

    /**
     * Sentinel for an int with no real value. At -100 it differs from every other int constant
     * here, which are all zero or positive, so it cannot be mistaken for a view type, status,
     * request code or source code.
     */
    public static final int INVALID_INT_VALUE = -100;
    /**
     * Differs from NAME_DB and NAME_SP, which hold only zalverio. ACTION_MEDIA_SERVICE starts with
     * this same prefix, but it is written out in full and does not refer to this field, so
     * changing one leaves the other as it was.
     */
    public static final String REAL_PACKAGE_NAME = "com.zalverio";//当前包名

    /**
     * Millisecond limit: 300 * 1000 = 300,000 ms, which is the 5 minutes noted; anything compared
     * with it must also be in milliseconds.
     */
    public static final int MAX_RECORD_VIDEO_DURATION = 300 * 1000;//最大录制时间 5分钟
    /**
     * 15 * 60 * 1000 = 900,000 ms. An int holds milliseconds up to about 596 hours, so limits at
     * this scale cannot overflow.
     */
    public static final int MAX_RECORD_AUDIO_DURATION = 15 * 60 * 1000;//最大录制时间 15分钟
    /**
     * Byte limit: 100 * 1024 * 1024 = 104,857,600. The product is computed in int and only then
     * widened to long, which is exact while the result stays at or below 2,147,483,647, about 2047
     * MB.
     */
    public static final long MAX_AUDIO_SIZE = 100 * 1024 * 1024;//文件上传的最大大小 100M
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, still inside int range. A limit of 2048 MB or more
     * written this way would wrap around before widening, so a larger value needs a long operand
     * such as 1024L.
     */
    public static final long MAX_VIDEO_SIZE = 500 * 1024 * 1024;//文件上传的最大大小 500M

    /**
     * View status values 100 to 102 form their own range, apart from the scan types at 200 and
     * 201, the request codes from 1000 and the source codes from 2000.
     */
    public static final int VIEW_STATUS_VIEW = 100;//查看
    public static final int VIEW_STATUS_EDIT = 101;//编辑
    public static final int VIEW_STATUS_COMMENT = 102;//评论

    /**
     * 消息类型
     */
    public static final int MESSAGE_TYPE_TXT = 1;
    /**
     * Message type codes start at 1, so no message type uses 0 or the -100 of INVALID_INT_VALUE.
     */
    public static final int MESSAGE_TYPE_PRAISE = 2;

    /**
     * 错误码
     */
    public static final String E_UNKNOWN_ERROR = "UnknowError";//未知错误
    /**
     * Error codes are exact strings. The unknown-error value above is spelled UnknowError, so
     * matching should go through these constants rather than retyped literals, which may be
     * spelled differently and then not match.
     */
    public static final String E_NOT_FOUND = "NotFound";//http请求的路由不存在
    public static final String E_INVALID_SIGN = "InvalidSign";// 验证签名失败
    public static final String E_INVALID_TOKEN = "InvalidToken";// 验证令牌失败
    public static final String E_VALIDATION_ERROR = "ValidationError";// 验证请求失败
    public static final String E_INTERNAL_ERROR = "InternalError";// 内部错误
    public static final String E_USER_NOT_BUY = "UserNotBuy";// 用户未购买
    public static final String E_DATABASE_ERROR = "DatabaseError";// 数据库错误
    public static final String E_ACCOUNT_NOT_EXIST = "AccountNotExist";// 帐号不存在
    /**
     * The value is MobileHasBinded exactly as written; any other spelling would not equal it.
     */
    public static final String E_MOBILE_HAS_BINDED = "MobileHasBinded";// 手机号已绑定
    /**
     * VerifyTimesExceeded and TimesExceeded below are two different codes, and a string comparison
     * with one never matches the other.
     */
    public static final String E_VERIFY_TIMES_EXCEEDED = "VerifyTimesExceeded";// 验证次数超限
    public static final String E_EXPIRED_SMS_CODE = "ExpiredSMSCode";// 验证码已过期
    public static final String E_EMPTY_BABY_CHANNEL = "EmptyBabyChannel";// 没有宝宝和频道信息
    public static final String E_EMPTY_PASSWORD = "EmptyPassword";// 空密码
    public static final String E_INVALID_PASSWORD = "InvalidPassword";// 无效密码
    public static final String E_INVALID_SMS_CODE = "InvalidSMSCode";// 无效验证码
    public static final String E_TIMES_EXCEEDED = "TimesExceeded";// 次数超限
    public static final String E_FREQUENCY_LIMIT = "FrequencyLimit";// 调用频率超限
    public static final String E_ACCOUNT_HAS_EXIST = "AccountHasExist";// 帐号已存在
    /**
     * 第三方登录
     */
    public static final String SNS_TYPE_WEIBO = "weibo";//微博
    /**
     * The platform names are single lowercase words. Each login type below is ayb-android, a dash
     * and one of these names, for example ayb-android-wechat.
     */
    public static final String SNS_TYPE_WECHAT = "wechat";//微信
    public static final String SNS_TYPE_QQ = "qq";//QQ
    /**
     * login_type 登录方式
     */
    public static final String LOGIN_TYPE_ANDROID = "ayb-android";
    /**
     * These four strings equal the STATISTICS_VALUE_AYB_ANDROID constants character for character.
     * They are separate fields, though, so editing one set leaves the other unchanged.
     */
    public static final String LOGIN_TYPE_WEIBO = "ayb-android-weibo";// 微博登录
    public static final String LOGIN_TYPE_WECHAT = "ayb-android-wechat";// 微信登录
    public static final String LOGIN_TYPE_QQ = "ayb-android-qq";// QQ登录

    /**
     * 图片或视频分享
     */
    public static final String EVENT_SOCIAL_SHARE = "event_social_share";
    /**
     * 注册(授权登录)
     */
    public static final String EVENT_USER_REGISTER = "event_user_register";

    /**
     * 收到推送消息
     */
    public static final String EVENT_PUSH_MESSAGE = "event_push_message";

    /**
     * 课程处理事件
     */
    public static final String EVENT_COURSE_HANDLER = "event_course_handler";

    /**
     * 写记录模块处理事件
     */
    public static final String EVENT_WRITE_RECORD = "event_write_record";


    //错误统计
    public static final String DIR_ERROR_LOG = Environment.getExternalStorageDirectory().getPath() + "/ayb/errorlog";
    /**
     * Preference key declared apart from SP_USERNAME and SP_USER_ID further down, but it uses the
     * same sp_ value prefix.
     */
    public static final String SP_CONTINUE_URL = "sp_continue_url";
    //---------友盟统计对应Key ---------------------
    public static final String STATISTICS_KEY_OPENED_USER_ID = "opened_user_id";//点击的用户Id
    /**
     * Statistics keys are snake_case names such as user_id. The STATISTICS_VALUE_ entries are
     * single words such as play or writeRecord, or hyphenated channel names. The KEY or VALUE part
     * of each constant name is what separates keys from values.
     */
    public static final String STATISTICS_KEY_SHARED_USER_ID = "shared_user_id";
    public static final String STATISTICS_KEY_USER_ID = "user_id";
    public static final String STATISTICS_KEY_PAGE_NAME = "page_name";
    public static final String STATISTICS_KEY_CONTENT_ID = "content_id";
    public static final String STATISTICS_KEY_SHARED_PLATFORM = "shared_platform";//分享平台
    public static final String STATISTICS_KEY_TYPE = "type";
    public static final String STATISTICS_KEY_DURATION = "duration";
    /**
     * A value declared among the keys; its string play would be passed as a value for one of these
     * keys, not used as a key itself.
     */
    public static final String STATISTICS_VALUE_PLAY = "play";
    public static final String STATISTICS_KEY_MESSAGE_ID = "message_id";
    public static final String STATISTICS_KEY_MESSAGE = "message";
    public static final String STATISTICS_KEY_SOURCE = "source";//来源
    public static final String STATISTICS_KEY_SOURCE_PLATFORM = "source_platform";//来源平台
    public static final String STATISTICS_VALUE_SHARE = "share";
    public static final String STATISTICS_VALUE_OFFLINE = "offline";
    public static final String STATISTICS_VALUE_WRITE_RECORD = "writeRecord";

    public static final String STATISTICS_VALUE_REGISTER_SUCCESS = "registerSuccess";
    /**
     * progress, course_id and result are further snake_case keys; registerSuccess just above is a
     * value, not a key.
     */
    public static final String STATISTICS_KEY_PROGRESS = "progress";// 进度
    public static final String STATISTICS_KEY_COURSE_ID = "course_id";
    public static final String STATISTICS_KEY_RESULT = "result";

    //---------友盟渠道来源对应值 ---------------------
    public static final String STATISTICS_VALUE_AYB_ANDROID = "ayb-android";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WEIBO = "ayb-android-weibo";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WECHAT = "ayb-android-wechat";
    public static final String STATISTICS_VALUE_AYB_ANDROID_QQ = "ayb-android-qq";

    //---------友盟输入渠道对应Key ---------------------
    public static final String STATISTICS_VALUE_INPUT_MOBILE = "inputMobile";
    /**
     * The input values share the input prefix followed by the field name in camelCase, so each
     * entry step gets its own distinct statistics value.
     */
    public static final String STATISTICS_VALUE_INPUT_PASSWORD = "inputPassword";
    public static final String STATISTICS_VALUE_INPUT_CAPTCHA = "inputCaptcha";//验证码


    //--------------Intent Key ------------------------
    public final static String IT_MOBILE = "it_mobile";
    /**
     * Intent extra values carry an it_ prefix that keeps them distinct within this block. An extra
     * put under one constant is found only when it is read back with that same constant.
     */
    public final static String IT_COUNTRY_CODE = "it_country_code";
    public final static String IT_COUNTRY_CODE_ITEM = "it_country_code_item";
    public final static String IT_BIND_MOBILE_ITEM = "it_bind_mobile_item";
    public final static String IT_USERNAME = "it_username";
    public final static String IT_PASSWORD = "it_password";
    public final static String IT_BABY_ID = "it_baby_id";
    public final static String IT_CAN_MODIFY = "it_can_modify";
    public final static String IT_CAN_SELECT_MULTI = "it_can_select_multi";
    public final static String IT_CAN_SELECT_NONE = "it_can_select_none";
    public final static String IT_BABY_ITEM = "it_baby_item";
    public final static String IT_SECTION_ID = "it_section_id";
    public final static String IT_CITY_NAME = "it_city_name";
    public final static String IT_CITY_ID = "it_city_id";
    public final static String IT_PROVINCE_NAME = "it_province_name";
    public final static String IT_PROVINCE_ID = "it_province_id";
    public final static String IT_SIGNATURE = "it_signature";
    public final static String IT_SNS_TYPE = "it_sns_type";
    public final static String IT_VIEW_STATUS = "it_view_status";
    public final static String IT_SHARE_IMG = "it_share_img";
    public final static String IT_SHARE_URL = "it_share_url";
    public final static String IT_TITLE = "it_title";
    public final static String IT_SCAN_RESULT = "it_scan_result";
    public final static String IT_SCAN_TYPE = "it_scan_type";
    public final static String IT_BOOK_ID = "it_book_id";
    public final static String IT_BOOK_NAME = "it_book_name";
    public final static String IT_ISBN_ID = "it_isbn_id";
    public final static String IT_BOOKS = "it_books";
    public final static String IT_IMAGES = "it_images";
    public final static String IT_AUDIOS = "it_audios";
    public final static String IT_VIDEOS = "it_videos";
    public final static String IT_DELETE_IMG_PATHS = "it_delete_img_paths";
    public final static String IT_BITMAP_PATHS = "it_bitmap_paths";
    public final static String IT_CURRENT_PATH = "it_current_path";
    public final static String IT_CURRENT_INDEX = "it_current_index";
    public final static String IT_IS_VISIBLE = "it_is_visible";
    public final static String IT_SHOW_DELETE_LAYOUT = "it_show_delete_layout";
    public final static String IT_CURRENT_HINT = "it_current_hint";
    public final static String IT_USER_ID = "it_user_id";
    public final static String IT_TO_USER_ID = "it_to_user_id";
    public final static String IT_TO_COMMENT_ID = "it_to_comment_id";
    public final static String IT_USER_ITEM = "it_user_item";
    public final static String IT_CHANNEL_ID = "it_channel_id";
    public final static String IT_COURSE_ID = "it_course_id";
    /**
     * The value is item_courses, not it_courses like its neighbours. Any code that reads this
     * extra by a hand-written key must use that exact string.
     */
    public final static String IT_COURSES = "item_courses";
    public final static String IT_CONTENT_ID = "it_content_id";
    public final static String IT_CONTENT_TYPE = "it_content_type";
    public final static String IT_COURSE_ITEM = "it_course_item";
    public final static String IT_SECTION_ITEM = "it_section_item";
    public final static String IT_EXERCISE_ITEM = "it_exercise_item";
    /**
     * The index and count are sent as separate extras, so a receiver gets both only when the
     * sender puts both.
     */
    public final static String IT_CURRENT_EXERCISE_INDEX = "it_current_exercise_index";// 当前练习题序号
    public final static String IT_EXERCISE_COUNT = "it_exercise_count";// 当前练习题总数
    public static final String IT_RECORD_VIDEO_PATH = "it_record_video_path";
    public static final String IT_RECORD_AUDIO_PATH = "it_record_audio_path";
    public static final String IT_RECORD_DURATION = "it_record_duration";
    public static final String IT_VIDEO_COVER_BITMAP = "it_video_cover_bitmap";
    public static final String IT_VIDEO_DATA = "it_video_data";
    public static final String IT_FROM_WHERE = "it_from_where";
    public static final String IT_SHOULD_AUTO_PLAY = "it_should_auto_play";
    public static final String IT_SHOULD_FINISH_ON_COMPLETION = "it_should_finish_on_completion";
    public static final String IT_SCORE = "it_score";
    public static final String IT_POSITION = "it_position";
    public static final String IT_URL = "it_url";
    public static final String IT_VIEW_TYPE = "it_view_type";
    public final static String IT_FRIEND_STATUS = "it_friend_status";
    public static final String IT_CURRENT_DURATION = "it_current_duration";
    /**
     * The value uses is_ instead of it_, like the flags at the end of the class, even though it is
     * declared among the intent keys.
     */
    public static final String IS_JUMP_PAGER = "is_jump_pager";
    public static final String IT_X = "it_x";
    public static final String IT_Y = "it_y";
    public static final String IT_GOODS_ID = "it_goods_id";
    public static final String IT_CODE = "it_code";
    public static final String IT_SHOULD_ANIMATION = "it_should_animation";

    //--------------Column Key ------------------------
    public static final String COLUMN_AUTORENAME = "autoRename";
    /**
     * Column key values are literal field names that mix camelCase such as fileSavePath with
     * snake_case such as user_name, so each must be written exactly as stored.
     */
    public static final String COLUMN_AUTORESUME = "autoResume";
    public static final String COLUMN_FILESAVEPATH = "fileSavePath";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_ICONURL = "iconUrl";
    public static final String COLUMN_CONTENTTYPE = "contentType";// 内容类型：文章，音频，视频
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SHOULDSHOWCHECKBOX = "shouldShowCheckBox";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_SIGNATURE = "signature";
    /**
     * role_1 and role_2 differ only in their final digit.
     */
    public static final String COLUMN_ROLE_1 = "role_1";
    public static final String COLUMN_ROLE_2 = "role_2";







    /**
     * 帐号激活状态
     */
    public static final int ACTIVE_STATE_Y = 1;//已经激活
    /**
     * An int left at Java's default of 0 equals this value, so an uninitialized state reads as not
     * activated.
     */
    public static final int ACTIVE_STATE_N = 0;//未激活

    /**
     * bindonly has no separator while create_and_bind uses underscores; both are compared as
     * written.
     */
    public static final String BIND_TYPE_BIND_ONLY = "bindonly";//手机号已注册，可以直接绑定
    public static final String BIND_TYPE_CREATE_AND_BIND = "create_and_bind";//手机号未注册，可直接注册并绑定
    public static final String FINISHED_TYPE_COURSE = "course";//购买课程
    public static final String FINISHED_TYPE_BOOKSHELF = "bookshelf";//购买专题
    /**
     * The cache keys share the cache_ prefix, so they do not overlap with the it_ or sp_ keys.
     */
    public static final String CACHE_FROMWHERE = "cache_from_where";
    public static final String CACHE_TEXT = "cache_text";
    public static final String CACHE_AUDIO = "cache_audio";
    public static final String CACHE_VIDEO = "cache_video";
    public static final String CACHE_IMAGE = "cache_image";
    public static final String CACHE_CONTENT_TYPE = "cache_content_type";// 每次点击播放时，更改状态

    /**
     * 本地目录
     */
    public static final String DIR_MSC = "/ayb/msc";
    /**
     * These directory values begin with a slash and hold no storage root, so a base path has to be
     * put in front of them. DIR_ERROR_LOG, DIR_ENCRYPTION_TEMP and DIR_APK_PATH already include
     * the external storage root.
     */
    public static final String DIR_CACHE_LYRIC = "/ayb/lyric";// 歌词文件
    public static final String DIR_CACHE_IMAGE = "/ayb/image";// 图片文件夹
    public static final String DIR_RECORD_AUDIO = "/ayb/record/audio";// 录音文件
    public static final String DIR_RECORD_VIDEO = "/ayb/record/video";// 录制的视频目录
    /**
     * The upload prefixes end with a slash, so an object name can be appended directly. Audio and
     * video are kept under separate audio/ and video/ trees.
     */
    public static final String OSS_UPLOAD_PREFIX = "audio/diary/";
    public static final String OSS_UPLOAD_VIDEO_PREFIX = "video/diary/";

    public static final String DIR_DOWNLOAD_VIDEO = "/ayb/encryption_video";// 下载本地加密的视频
    public static final String DIR_DOWNLOAD_AUDIO = "/ayb/encryption_audio";// 下载本地加密的音频
    /**
     * Built once at class initialization from
     * Environment.getExternalStorageDirectory().getAbsolutePath(), so it keeps the storage root
     * seen at that moment. DIR_ERROR_LOG and DIR_APK_PATH use getPath() instead.
     */
    public static final String DIR_ENCRYPTION_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_temp_dir";
    /**
     * Not the same directory as DIR_ENCRYPTION_TEMP just above. This value ends in encryption_temp
     * and has no root, while that one ends in encryption_temp_dir and is already absolute.
     */
    public static final String DIR_DOWNLOAD_TEMP = "/ayb/encryption_temp";
    /**
     * The only DIR_ value ending with a slash, so a file name can be appended to it without adding
     * a separator.
     */
    public static final String DIR_APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/ayb/apkpath/";//apk路径

    /**
     * Request codes run from 1000 to 1043 and each number is used once. They are not declared in
     * numeric order, and the last one declared is 1038, so a new code should take 1044 rather than
     * the last declared value plus one.
     */
    public final static int REQ_CODE_ACTIVE_ACCOUNT = 1000; //跳转到激活界面
    public final static int REQ_CODE_ADD_OR_MODIFY_BABY = 1001;
    public final static int REQ_CODE_ARTICLES = 1002;//专题文章的请求值
    public final static int REQ_CODE_ASK_MULTIPLE_PERMISSIONS = 1003;
    /**
     * 1042 and 1043 are out of sequence with the neighbouring code 1003; what sets each code apart
     * is its number, not where it is declared.
     */
    public static final int REQ_CODE_CAMERA_PERMISSIONS = 1042;
    public static final int REQ_CODE_RECORD_AUDIO_PERMISSIONS = 1043;//录制音频权限
    public final static int REQ_CODE_BABY_INFO = 1004;//宝宝信息
    public final static int REQ_CODE_BIND_MOBILE = 1005;// 去绑定手机号
    public final static int REQ_CODE_BIND_USER = 1006;// 绑定已有用户
    public final static int REQ_CODE_CHANGE_BABY = 1007;//切换宝宝
    public static final int REQ_CODE_COUNTRY = 1008;
    public final static int REQ_CODE_COURSE_ARTICLES = 1009;//课程文章的请求值，用于更新进度
    public final static int REQ_CODE_DETAIL = 1010;
    public final static int REQ_CODE_EDIT_TEXT = 1011;//编辑文本
    public static final int REQ_CODE_EXERCISE = 1012;// 课程练习题
    public final static int REQ_CODE_FORGET_PASSWORD = 1013; //跳转到忘记密码界面
    public final static int REQ_CODE_LOGIN = 1014; //跳转到登录界面
    public final static int REQ_CODE_MODIFY_CITY = 1015;
    public final static int REQ_CODE_MODIFY_PROVINCE = 1016;
    public final static int REQ_CODE_MODIFY_SIGNATURE = 1017;
    public final static int REQ_CODE_MODIFY_USERNAME = 1018;
    public final static int REQ_CODE_OFFLINE = 1019;
    /**
     * 1041 comes before 1040 here; declaration order carries no meaning for these codes.
     */
    public static final int REQ_CODE_OPEN_AUDIO = 1041;
    public static final int REQ_CODE_OPEN_VIDEO = 1040;
    public final static int REQ_CODE_OTHER_USER_INFO = 1020;
    public final static int REQ_CODE_PERFECT_USER_INFO = 1021;
    public static final int REQ_CODE_PIC_CORPPER = 1022;
    public static final int REQ_CODE_PIC_SELECTOR = 1023;
    public static final int REQ_CODE_PLAY_VIDEO = 1024;// 播放视频
    public static final int REQ_CODE_REGISTER = 1025;
    public static final int REQ_CODE_RELEVANT_BOOKS = 1039;//相关书籍
    public static final int REQ_CODE_SCAN = 1026;//扫一扫
    public static final int REQ_CODE_SCAN_RESULT = 1027;//扫描结果
    public static final int REQ_CODE_SECTION_AUDIO = 1035;// 试听的音频
    public static final int REQ_CODE_SECTION_VIDEO = 1036;// 试听的视频
    public static final int REQ_CODE_SELECT_VIDEO_COVER = 1037;// 选择裁剪的视频封面
    public final static int REQ_CODE_SETTING = 1028; //跳转到设置界面
    public static final int REQ_CODE_SYSTEM_CAMERA = 1029;
    public final static int REQ_CODE_SYSTEM_FILE_SELECTOR = 1030;//系统文件选择器请求码
    public static final int REQ_CODE_THIRD_LOGIN = 1031;// 三方登录
    public final static int REQ_CODE_USER_ARTICLE = 1032;//后台专题文章请求值
    public final static int REQ_CODE_USER_INFO = 1033;//用户信息
    public static final int REQ_CODE_WRITE_DIARY = 1034;// 写日记
    public static final int REQ_CODE_WRITE_DIARY_DELETE = 1038;// 写日记中的删除
    /**
     * A string identifier declared at the end of the request code block; it is not one of the
     * numbered request codes.
     */
    public static final String Q_CLOUD_VIDEO_PERSISTENCE_ID = "qcloud_video";
    /**
     * 加密key
     */
    public final static String SIGN_SECRET_CODE = "YOUR_SIGN_SECRET_CODE";
    /**
     * 文章
     */
    public final static int VIEW_TYPE_USER_TIME = 0;
    /**
     * The values 0 to 5 in this block are the same numbers as the VIEW_TYPE_ block below, pair for
     * pair. A bare number therefore does not say which of the two sets it came from.
     */
    public final static int VIEW_TYPE_USER_IMG = 1;// 纯图片
    public final static int VIEW_TYPE_USER_VIDEO = 2;//用户Video
    public final static int VIEW_TYPE_USER_AUDIO = 3;//用户Audio
    public final static int VIEW_TYPE_USER_IMG_TXT = 4; // 图片 / 文字
    public final static int VIEW_TYPE_USER_IMG_OR_TXT = 5;// 纯图片 / 纯文字
    /**
     * 日记 文章
     */
    public final static int VIEW_TYPE_TIME = 0;
    public final static int VIEW_TYPE_IMG = 1;// 纯图片
    public final static int VIEW_TYPE_VIDEO = 2;//用户Video
    public final static int VIEW_TYPE_AUDIO = 3;//用户Audio
    public final static int VIEW_TYPE_IMG_TXT = 4; // 图片 / 文字
    public final static int VIEW_TYPE_IMG_OR_TXT = 5;// 纯图片 / 纯文字
    /**
     * 日记
     */
    public final static int VIEW_TYPE_DIARY_IMG = 6;// 纯图片
    /**
     * Diary types continue at 6 to 10 after the 0 to 5 above, so the diary set never shares a
     * number with either of the first two sets.
     */
    public final static int VIEW_TYPE_DIARY_VIDEO = 7;//纯视频
    public final static int VIEW_TYPE_DIARY_AUDIO = 8;//音频
    public final static int VIEW_TYPE_DIARY_IMG_TXT = 9; // 图片 / 文字
    public final static int VIEW_TYPE_DIARY_IMG_OR_TXT = 10;// 纯图片 / 纯文字
    // 分类
    public final static int FROM_ACTIVE_ACCOUNT = 2000;// 激活界面跳转
    /**
     * Source codes 2000 to 2013 sit above the request codes' 1000 to 1043 range, and 2004 is not
     * assigned to any of them.
     */
    public final static int FROM_ADD_BABY = 2001;// 添加宝宝
    public final static int FROM_BIND_PHONE_NUMBER = 2002;// 绑定手机号
    public final static int FROM_CHANNEL = 2003;// 子频道
    public final static int FROM_FORGET_PASSWORD = 2005;// 重置密码
    public final static int FROM_MODIFY_BABY = 2006;// 修改宝宝
    public final static int FROM_PERFECT_USER_INFO = 2007;//完善信息
    public final static int FROM_REGISTER = 2008;//注册
    public final static int FROM_SUIT_BOOKS = 2009;//适合的书籍专题
    public final static int FROM_USER_ARTICLE = 2010;//用户文章
    public final static int FROM_USER_DIARY = 2011;//用户日记
    public final static int FROM_SECTION = 2012;
    public final static int FROM_NORMAL = 2013;
    // 版本
    public final static int DEFAULT_VERSION = 0;
    /**
     * Holds the same string as NAME_SP, but it is a separate constant, so changing one does not
     * change the other.
     */
    public static final String NAME_DB = "zalverio";//db
    public static final String SP_VERSION = "sp_version";

    /**
     * 短信类型
     */
    public final static String SMS_TYPE_REGISTER = "register";
    /**
     * All SMS types except register are snake_case; each is compared as written.
     */
    public final static String SMS_TYPE_FIND_PASSWORD = "find_password";
    public final static String SMS_TYPE_BIND_MOBILE = "bind_mobile";
    public final static String SMS_TYPE_ACTIVATE_ACCOUNT = "activate_account";
    /**
     * 账号类型[mobile：手机, email：邮箱, user_name：用户名；其中mobile、email可验证，user_name不可验证]
     */
    public final static String ACCOUNT_TYPE_MOBILE = "mobile";
    /**
     * mobile_phone is a separate value from mobile, so an equality check against one does not
     * match the other.
     */
    public final static String ACCOUNT_TYPE_MOBILE_PHONE = "mobile_phone";
    public final static String ACCOUNT_TYPE_EMAIL = "email";
    public final static String ACCOUNT_TYPE_USER_NAME = "user_name";
    /**
     * 扫描出二维码
     */
    public final static int SCAN_TYPE_QR_CODE = 200;
    /*
     * 扫描出条形码
     */
    public final static int SCAN_TYPE_BARCODE = 201;
    /*------------------SharePreference Name --------------------*/
    public final static String NAME_SP = "zalverio";
    //---------SharePreference Key----------
    public static final String SP_USERNAME = "sp_username";
    /**
     * The user keys share the sp_ prefix used by SP_VERSION and SP_CONTINUE_URL.
     */
    public static final String SP_USER_ID = "sp_user_id";
    // 用户信息
    public static final String USERINFO = "user";
    /*
     * 课程练习信息
     */
    public static final int EX_TYPE_DIALOGUES = 1;// 对话
    /**
     * Exercise types run from 1 to 4 with no 0, so a type of 0 or INVALID_INT_VALUE matches none
     * of them.
     */
    public static final int EX_TYPE_REPEAT = 2;// 跟读
    public static final int EX_TYPE_IMAGE = 3;// 单图与描述
    public static final int EX_TYPE_IMAGES = 4;//多图与描述
    public static final String LAST_EXERCISE = "last_exercise";
    /*
     * 课程音频内部
     */
    public static final String ACTION_MEDIA_SERVICE = "com.zalverio.media.service";
    /**
     * Page names use a dotted area.page form. A third part is added for a step inside a flow, such
     * as the mobile, verify and password steps under account.register.
     */
    public static final String PAGE_NAME_READER_CLUB_HOME = "readerClub.home";
    public static final String PAGE_NAME_COURSE_MAP = "course.courseMap";
    public static final String PAGE_NAME_COURSE_CONTENT = "course.content";
    public static final String PAGE_NAME_COURSE_CHANGE_BABY = "course.changeBaby";
    public static final String PAGE_NAME_COLUMN_ARTICLES = "column.articles";
    public static final String PAGE_NAME_COLUMN_AUTHORS = "column.authors";
    public static final String PAGE_NAME_ACCOUNT_HOME = "account.home";
    public static final String PAGE_NAME_ACCOUNT_LOGIN = "account.login";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_MOBILE = "account.bindNewAccount.mobile";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_PASSWORD = "account.bindNewAccount.password";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_VERIFY = "account.bindNewAccount.verify";
    public static final String PAGE_NAME_ACCOUNT_BIND_ZALVERIO = "account.bindZalverio";
    /**
     * The register, findPassword, bindMobile and bindNewAccount flows each have mobile, verify and
     * password steps, but they are declared in different orders.
     */
    public static final String PAGE_NAME_ACCOUNT_REGISTER_MOBILE = "account.register.mobile";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_VERIFY = "account.register.verify";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_PASSWORD = "account.register.password";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_MOBILE = "account.findPassword.mobile";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_VERIFY = "account.findPassword.verify";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_PASSWORD = "account.findPassword.password";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_MOBILE = "account.bindMobile.mobile";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_PASSWORD = "account.bindMobile.password";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_VERIFY = "account.bindMobile.verify";
    public static final String PAGE_NAME_ACCOUNT_CHANGE_PASSWORD = "account.changePassword";
    public static final String PAGE_NAME_MESSAGE_HOME = "message.home";
    public static final String PAGE_NAME_DISCOVER_HOME = "discover.home";
    public static final String PAGE_NAME_BOOKSHELF_HOME = "bookshelf.home";
    public static final String PAGE_NAME_BOOKSHELF_ARTICLES = "bookshelf.articles";
    public static final String PAGE_NAME_BOOKSHELF_BOOKS = "bookshelf.books";
    public static final String PAGE_NAME_BABY_PROFILE = "baby.profile";
    public static final String PAGE_NAME_BABY_ADD = "baby.add";
    public static final String PAGE_NAME_BABY_EDIT = "baby.edit";
    public static final String PAGE_NAME_USER_HOMEPAGE = "user.homepage";
    public static final String PAGE_NAME_USER_PROFILE = "user.profile";
    public static final String PAGE_NAME_USER_FOLLOW = "user.follow";
    public static final String PAGE_NAME_USER_FANS = "user.fans";
    public static final String PAGE_NAME_USER_DIARY = "user.diary";
    public static final String PAGE_NAME_USER_FAVORITE = "user.favorite";
    public final static String PAGE_NAME_USER_OFFLINE = "user.offline";
    public static final String PAGE_NAME_CONTENT_TWITTER_DETAIL = "content.twitterDetail";
    public static final String PAGE_NAME_CONTENT_ARTICLE_DETAIL = "content.articleDetail";
    public static final String PAGE_NAME_CONTENT_AUDIO_DETAIL = "content.audioDetail";
    public static final String PAGE_NAME_CONTENT_VIDEO_DETAIL = "content.videoDetail";
    public static final String PAGE_NAME_CONTENT_WRITE_RECORD = "content.writeRecord";
    public static final String PAGE_NAME_QRCODE_SCAN = "qrcode.scan";
    public static final String PAGE_NAME_QRCODE_ADD_BOOKSHELF = "qrcode.addBookshelf";

    /**
     * 连续播放专用标志
     */
    public static final String IS_AUTO_JUMP = "is_auto_jump";//是否自动跳转
    /**
     * Like IS_JUMP_PAGER, these flag keys use an is_ value prefix instead of it_.
     */
    public static final String IS_PLAY_COMPLETION = "is_play_completion";//是否播放完成
    public static final String IS_ADD_1 = "is_add_1";//是否要在原基础-1
    public static final String IS_SHOW_MISSION = "is_show_mission";//是否有通关任务
}
