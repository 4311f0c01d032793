/*
 * Holds the app's shared constants: storage folders, recording limits, preference, intent and
 * statistics key strings, navigation-origin codes, activity request codes and error-code strings.
 * No method here runs any logic; other classes read these fields by name. Almost every value is a
 * literal or a concatenation of literals, so Java inlines it into each caller at compile time, and
 * a change reaches a caller only when that caller is recompiled. The three paths built from
 * Environment calls are the exception: they are computed once, when Common is first initialized,
 * and read from the class at run time. Several groups reuse the same numbers or strings, so a
 * value has meaning only inside its own group.
 */
package zalverio.com.hbase.cons;

import android.os.Environment;

/**
 * Every member is public static final except FROM_CIRCLEFRAGMENT, which is private and so visible
 * only inside this class.
 */
public class Common {

    /**
     * Zero, the same number as VIEW_TYPE_TIME, LOGIN_STATE_N and the other zero-valued flags, so
     * compare it only with version values.
     */
    public static final int DEFAULT_VERSION = 0;
    /**
     * -100 lies outside every range defined below: view types 0 to 10, the 0 and 1 flags, and the
     * FROM codes, which are -1 or 1000 and up. It can therefore mark an unset int without matching
     * any of them.
     */
    public static final int INVALID_INT_VALUE = -100;

    /**
     * The value begins with REAL_PACKAGE_NAME's text, com.zalverio, followed by .media.service,
     * but is written out in full, so editing REAL_PACKAGE_NAME does not change this action.
     */
    public static final String ACTION_MEDIA_SERVICE = "com.zalverio.media.service";

    /**
     * Root of the relative folders below. It starts with a slash and has no trailing one, so each
     * child adds its own leading slash, as in /ayb/course/temp. These relative paths carry no
     * storage root, and the caller must put one in front.
     */
    public static final String DIR_FOLDER_NAME = "/ayb";
    public static final String DIR_CACHE_COURSE_FILE = DIR_FOLDER_NAME + "/course/temp";
    public static final String DIR_CACHE_COURSE_IMAGE_FILE = DIR_FOLDER_NAME + "/course/image";
    public static final String DIR_CACHE_COURSE_VIDEO_FILE = DIR_FOLDER_NAME + "/course/video";
    /**
     * /ayb/course is the parent of the three cache folders above, so deleting it recursively also
     * removes course/temp, course/image and course/video.
     */
    public static final String DIR_COURSE_FILE = DIR_FOLDER_NAME + "/course";
    public static final String DIR_DOWNLOAD_AUDIO = DIR_FOLDER_NAME + "/encryption_audio";
    public static final String DIR_DOWNLOAD_VIDEO = DIR_FOLDER_NAME + "/encryption_video";
    /**
     * /ayb/encryption_temp is relative and is a different folder from DIR_ENCRYPTION_TEMP's
     * encryption_temp_dir on the next line.
     */
    public static final String DIR_DOWNLOAD_TEMP = DIR_FOLDER_NAME + "/encryption_temp";
    /**
     * Unlike the entries above, this path is absolute. getExternalStorageDirectory runs while
     * Common is being initialized, so the value is fixed at that moment and does not follow later
     * changes to the storage root.
     */
    public static final String DIR_ENCRYPTION_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_temp_dir";
    public static final String DIR_ADS_PATH = DIR_FOLDER_NAME + "/ad";
    public static final String DIR_RECORD_AUDIO = DIR_FOLDER_NAME + "/record/audio";
    public static final String DIR_RECORD_VIDEO = DIR_FOLDER_NAME + "/record/video";
    public static final String DIR_CACHE_IMAGE = DIR_FOLDER_NAME + "/image";
    public static final String DIR_CACHE_CHAT_FILE = DIR_FOLDER_NAME + "//chat";
    public static final String DIR_CACHE_LYRIC = DIR_FOLDER_NAME + "/lyric";
    public static final String DIR_MSC = DIR_FOLDER_NAME + "/msc"; //讯飞日志文件
    /**
     * Absolute, built with getPath rather than getAbsolutePath, and with no trailing slash, so a
     * file name needs a separator, as in DIR_ERROR_LOG + "/" + name.
     */
    public static final String DIR_ERROR_LOG = Environment.getExternalStorageDirectory().getPath() + DIR_FOLDER_NAME + "/errorlog";
    /**
     * Ends with a slash, unlike the other DIR_ constants, so a file name is appended directly and
     * gives <storage root>/ayb/apkpath/<name>.
     */
    public static final String DIR_APK_PATH = Environment.getExternalStorageDirectory().getPath() + DIR_FOLDER_NAME + "/apkpath/";

    /**
     * Durations are in milliseconds: 15 * 60 * 1000 = 900000, fifteen minutes.
     */
    public static final int MAX_RECORD_AUDIO_DURATION = 15 * 60 * 1000;
    /**
     * 1 * 60 * 1000 = 60000 ms, one minute, a much shorter cap than MAX_RECORD_AUDIO_DURATION.
     */
    public static final int MAX_RECORD_AUDIO_DURATION_COMMENT = 1 * 60 * 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    public static final int MAX_RECORD_VIDEO_DURATION = 5 * 60 * 1000;
    /**
     * In bytes, 100 * 1024 * 1024 = 104857600. The product is worked out in int and only then
     * widened to long. That fits here, but a factor that pushed it past 2147483647 would wrap
     * before the widening unless a long literal such as 100L started the expression.
     */
    public static final long MAX_AUDIO_SIZE = 100 * 1024 * 1024;
    /**
     * 500 * 1024 * 1024 = 524288000 bytes, still inside int range, so the same int-then-long
     * evaluation gives the right value.
     */
    public static final long MAX_VIDEO_SIZE = 500 * 1024 * 1024;

    /**
     * The preference file name and the database name share the text zalverio but are separate
     * constants, so editing one leaves the other unchanged.
     */
    public static final String NAME_SP = "zalverio";
    public static final String NAME_DB = "zalverio";
    public static final String mMainCacheFileName = "main_cache";
    /**
     * The value is REAL_PACKAGE_NAME's text with .zalverio appended, written out rather than built
     * from it.
     */
    public static final String CacheFileName = "com.zalverio.zalverio";

    /**
     * Navigation-origin codes are -1 for a failed SMS send, then 1000 and 1001, then 2000 to 2016.
     * They share numbers with the REQ_CODE_ group: FROM_INTENSIVE and REQ_CODE_ACTIVE_ACCOUNT are
     * both 1000. The two groups stay unambiguous only while they are never compared with each
     * other.
     */
    public static final int FROM_ERROR_SMS_SEND = -1;
    //  从意向课程 跳转登录
    public static final int FROM_INTENSIVE = 1000;
    //  从书架 跳转登录
    public static final int FROM_BOOKSHELF = 1001;
    //  被激活账号
    public static final int FROM_ACTIVE_ACCOUNT = 2000;
    //  添加或修改宝宝信息
    public static final int FROM_ADD_BABY = 2001;
    //  绑定手机号码
    public static final int FROM_BIND_PHONE_NUMBER = 2002;
    //  从渠道来的
    public static final int FROM_CHANNEL = 2003;
    //  设置入口 来的页面
    public static final int FROM_MODIFY_BABY = 2006;
    //  完善信息
    public static final int FROM_PERFECT_USER_INFO = 2007;
    //  注册
    public static final int FROM_REGISTER = 2008;
    //  选择推荐图书
    public static final int FROM_SUIT_BOOKS = 2009;
    //  手机号快捷登录从登录进入
    public static final int FROM_MOBILE_LOGIN = 2010;
    //  从 我的 进入
    public static final int FROM_USER_DIARY = 2011;
    //  从 段落内容 返回时判断 是否弹 分享落地页
    public static final int FROM_SECTION = 2012;
    //  从 其他
    public static final int FROM_NORMAL = 2013;
    //  从 推广页面 点击 底部 APP 进入
    public static final int FROM_PROMOTER_DEC = 2014;
    //  从 爱故事 点击 -> 我要当讲师 进入
    public static final int FROM_TEACHER_DEC = 2015;

    //    注销用户，从个人账号界面过来
    public static final int FROM_DESTROY_ACCOUNT = 2016;
    /**
     * 2005 sits at the end but fills the gap between FROM_CHANNEL (2003) and FROM_MODIFY_BABY
     * (2006), leaving 2004 as the only unassigned number from 2000 to 2016. Nothing enforces
     * uniqueness, so a new code must avoid every value already listed.
     */
    public static final int FROM_FORGET_PASSWORD = 2005;

    /**
     * Scanner mode codes 200 and 201 lie outside the view-type (0 to 10) and view-status (100 to
     * 102) ranges.
     */
    public static final int SCAN_TYPE_QR_CODE = 200;
    public static final int SCAN_TYPE_BARCODE = 201;

    /**
     * List item types 0 to 5. They are the same numbers as VIEW_TYPE_USER_TIME through
     * VIEW_TYPE_USER_IMG_OR_TXT, so a bare int cannot show which group it came from.
     */
    public static final int VIEW_TYPE_TIME = 0;
    public static final int VIEW_TYPE_IMG = 1;
    public static final int VIEW_TYPE_VIDEO = 2;
    public static final int VIEW_TYPE_AUDIO = 3;
    public static final int VIEW_TYPE_IMG_TXT = 4;
    public static final int VIEW_TYPE_IMG_OR_TXT = 5;
    //学生
    public static final int VIEW_TYPE_DIARY_IMG = 6;
    /**
     * The diary types continue from 6 to 10 directly after VIEW_TYPE_IMG_OR_TXT (5), each offset
     * by 5 from its counterpart: VIEW_TYPE_IMG is 1 and VIEW_TYPE_DIARY_IMG is 6. No diary type
     * pairs with VIEW_TYPE_TIME. Because the numbers do not overlap, both sets can sit in one
     * switch.
     */
    public static final int VIEW_TYPE_DIARY_VIDEO = 7;
    public static final int VIEW_TYPE_DIARY_AUDIO = 8;
    public static final int VIEW_TYPE_DIARY_IMG_TXT = 9;
    public static final int VIEW_TYPE_DIARY_IMG_OR_TXT = 10;

    //用户动态
    public static final int VIEW_TYPE_USER_TIME = 0;
    /**
     * These repeat VIEW_TYPE_IMG through VIEW_TYPE_IMG_OR_TXT value for value. If either group
     * changes, keep the two in step, because code can mix them with no compile error.
     */
    public static final int VIEW_TYPE_USER_IMG = 1;
    public static final int VIEW_TYPE_USER_VIDEO = 2;
    public static final int VIEW_TYPE_USER_AUDIO = 3;
    public static final int VIEW_TYPE_USER_IMG_TXT = 4;
    public static final int VIEW_TYPE_USER_IMG_OR_TXT = 5;


    /**
     * Modes 100 to 102 do not overlap any view-type number, so a status can never equal a type.
     */
    public static final int VIEW_STATUS_VIEW = 100;
    public static final int VIEW_STATUS_EDIT = 101;
    public static final int VIEW_STATUS_COMMENT = 102;

    /**
     * Column and field names are exact, case-sensitive strings. Some are camelCase, such as
     * fileSavePath and contentType, and others snake_case, such as role_1, so each must be used as
     * written.
     */
    public static final String COLUMN_SIGNATURE = "signature";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_ROLE_1 = "role_1";
    public static final String COLUMN_ROLE_2 = "role_2";
    public static final String COLUMN_FILESAVEPATH = "fileSavePath";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_CONTENTTYPE = "contentType";
    public static final String COLUMN_ICONURL = "iconUrl";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_AUTORENAME = "autoRename";
    public static final String COLUMN_AUTORESUME = "autoResume";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_SHOULDSHOWCHECKBOX = "shouldShowCheckBox";
    /**
     * Same text, user_name, as ACCOUNT_TYPE_USER_NAME, but a separate constant that can be changed
     * on its own.
     */
    public static final String COLUMN_USER_NAME = "user_name";

    /**
     * The values are not derived from the names: SMS_TYPE_MOBILE_LOGIN holds just login and
     * SMS_TYPE_DESTORY_ACCOUNT holds destoryuser. Use the constants rather than retyping the
     * strings.
     */
    public static final String SMS_TYPE_REGISTER = "register";
    public static final String SMS_TYPE_FIND_PASSWORD = "find_password";
    public static final String SMS_TYPE_BIND_MOBILE = "bind_mobile";
    public static final String SMS_TYPE_ACTIVATE_ACCOUNT = "activate_account";
    public static final String SMS_TYPE_MOBILE_LOGIN = "login";
    public static final String SMS_TYPE_DESTORY_ACCOUNT = "destoryuser";

    /**
     * ACCOUNT_TYPE_MOBILE (mobile) and ACCOUNT_TYPE_MOBILE_PHONE (mobile_phone) are different
     * strings and never compare equal.
     */
    public static final String ACCOUNT_TYPE_MOBILE = "mobile";
    public static final String ACCOUNT_TYPE_EMAIL = "email";
    public static final String ACCOUNT_TYPE_USER_NAME = "user_name";
    public static final String ACCOUNT_TYPE_MOBILE_PHONE = "mobile_phone";

    public static final String BIND_TYPE_BIND_ONLY = "bindonly";
    public static final String BIND_TYPE_CREATE_AND_BIND = "create_and_bind";

    /**
     * Each login type is the base ayb-android, either alone or followed by a dash and an SNS_TYPE_
     * value. The same four strings are repeated below as STATISTICS_VALUE_AYB_ANDROID and its
     * siblings, as independent constants.
     */
    public static final String LOGIN_TYPE_ANDROID = "ayb-android";
    public static final String LOGIN_TYPE_WECHAT = "ayb-android-wechat";
    public static final String LOGIN_TYPE_QQ = "ayb-android-qq";
    public static final String LOGIN_TYPE_WEIBO = "ayb-android-weibo";

    /**
     * The SNS types equal the suffixes of the last three login types, so LOGIN_TYPE_ANDROID + "-"
     * + SNS_TYPE_QQ gives ayb-android-qq, the value of LOGIN_TYPE_QQ.
     */
    public static final String SNS_TYPE_WECHAT = "wechat";
    public static final String SNS_TYPE_QQ = "qq";
    public static final String SNS_TYPE_WEIBO = "weibo";


    /**
     * In both pairs 0 stands for N and 1 for Y. No other value is defined for either flag.
     */
    public static final int LOGIN_STATE_N = 0;
    public static final int LOGIN_STATE_Y = 1;
    public static final int ACTIVE_STATE_N = 0;
    public static final int ACTIVE_STATE_Y = 1;

    /**
     * Error codes are case-sensitive strings, so match them through these constants rather than
     * retyped spellings. Some values differ from their names: E_UNKNOWN_ERROR, for one, holds
     * UnknowError.
     */
    public static final String E_INVALID_SMS_CODE = "InvalidSMSCode";
    public static final String E_EXPIRED_SMS_CODE = "ExpiredSMSCode";
    public static final String E_VERIFY_TIMES_EXCEEDED = "VerifyTimesExceeded";
    public static final String E_ACCOUNT_HAS_EXIST = "AccountHasExist";
    public static final String E_MOBILE_HAS_BINDED = "MobileHasBinded";
    public static final String E_UNKNOWN_ERROR = "UnknowError";
    public static final String E_FREQUENCY_LIMIT = "FrequencyLimit";
    public static final String E_VALIDATION_ERROR = "ValidationError";
    public static final String E_ACCOUNT_NOT_EXIST = "AccountNotExist";
    public static final String E_INTERNAL_ERROR = "InternalError";
    public static final String E_DATABASE_ERROR = "DatabaseError";
    public static final String E_INVALID_PASSWORD = "InvalidPassword";
    public static final String E_EMPTY_PASSWORD = "EmptyPassword";
    public static final String E_INVALID_TOKEN = "InvalidToken";
    public static final String E_NOT_FOUND = "NotFound";
    public static final String E_INVALID_SIGN = "InvalidSign";
    public static final String E_EMPTY_BABY_CHANNEL = "EmptyBabyChannel";
    public static final String E_USER_NOT_BUY = "UserNotBuy";
    /**
     * TimesExceeded is a different string from E_VERIFY_TIMES_EXCEEDED's VerifyTimesExceeded, so a
     * check against one does not match the other.
     */
    public static final String E_TIMES_EXCEEDED = "TimesExceeded";

    public static final String FINISHED_TYPE_BOOKSHELF = "bookshelf";
    public static final String FINISHED_TYPE_COURSE = "course";


    /***
     * SharedPreferences Key
     */
    public static final String SP_VERSION = "sp_version";
    /**
     * Only the first four keys in this block carry the sp_ prefix. The rest use bare names such as
     * current_baby, so the prefix does not show which keys belong to SharedPreferences.
     */
    public static final String SP_CONTINUE_URL = "sp_continue_url";
    public static final String SP_USERNAME = "sp_username";
    public static final String SP_USER_ID = "sp_user_id";
    public static final String CURRENT_BABY = "current_baby";
    public static final String CURRENT_BABY_LIST = "current_baby_list";
    /**
     * Preference keys are case-sensitive. This key and the next are capitalised
     * (Attend_Active_Pager) while the rest are lower case, so a key retyped in lower case reads a
     * different entry.
     */
    public static final String ATTEND_ACTIVE_PAGER = "Attend_Active_Pager"; // 是否是参加活动入口
    public static final String HISTORY_ACTIVE_PAGER = "History_Active_Pager";// 是否是爱Wo活动入口
    public static final String IS_JUMP_PAGER = "is_jump_pager";// 是否需要跳转活动入口
    public static final String IS_OFFINE_PAGER = "is_offine_pager";// 是否需要跳转下载可是
    public static final String PICK_ACTION = "pick_action";// scanview选择的action
    public static final String IS_SHOW_MISSION = "is_show_mission";// 是否显示成长任务
    public static final String IS_PLAY_COMPLETION = "is_play_completion";// 并发播放本地文件是否播放完成
    public static final String REWARD_SORT_CACHE = "reward_sort_cache";// 心得任务排序
    public static final String CACHE_CONTENT_TYPE = "cache_content_type";
    /**
     * USERINFO is just user. USERINFO_ACTIVITY at the end of the class holds user_info_activity
     * and is a separate key.
     */
    public static final String USERINFO= "user";

    /**
     * SharedPreferences Key end
     */


    /***
     * initent Key
     */
    public static final String IT_EDIT = "it_Edit";
    /**
     * Intent extra keys mostly take the form it_ plus a snake_case name. Bundle lookups match
     * exact text, so IT_EDIT's it_Edit, with its capital E, and IT_COURSES's item_courses would be
     * missed by a key retyped from that pattern.
     */
    public static final String IT_CREATE = "it_create";
    public static final String IT_TITLE = "it_title";
    public static final String IT_URL = "it_url";
    public static final String IT_POSITION = "it_position";
    public static final String IT_VIEW_STATUS = "it_view_status";
    public static final String IT_VIEW_TYPE = "it_view_type";
    public static final String IT_CITY_NAME = "it_city_name";
    public static final String IT_CITY_ID = "it_city_id";
    public static final String IT_PROVINCE_ID = "it_province_id";
    public static final String IT_PROVINCE_NAME = "it_province_name";
    public static final String IT_FRIEND_STATUS = "it_friend_status";
    public static final String IT_CAN_MODIFY = "it_can_modify";
    public static final String IT_BABY_ITEM = "it_baby_item";
    public static final String IT_USER_ITEM = "it_user_item";
    public static final String IT_BIND_MOBILE_ITEM = "it_bind_mobile_item";
    public static final String IT_CODE = "it_code";
    public static final String IT_VIDEO_DATA = "it_video_data";
    public static final String IT_VIDEO_COVER_BITMAP = "it_video_cover_bitmap";
    public static final String IT_MOBILE = "it_mobile";
    public static final String IT_COUNTRY_CODE = "it_country_code";
    public static final String IT_HEIGHT = "it_height";
    public static final String IT_WIDTH = "it_width";
    public static final String IT_SIGNATURE = "it_signature";
    public static final String IT_Y = "it_y";
    public static final String IT_X = "it_x";
    public static final String IT_IS_VISIBLE = "it_is_visible";
    public static final String IT_COURSE_ITEM = "it_course_item";
    public static final String IT_SECTION_ITEM = "it_section_item";
    public static final String IT_COUNTRY_CODE_ITEM = "it_country_code_item";
    public static final String IT_CONTENT_TYPE = "it_content_type";
    public static final String IT_CURRENT_INDEX = "it_current_index";
    public static final String IT_CURRENT_PATH = "it_current_path";
    public static final String IT_AUDIOS = "it_audios";
    public static final String IT_VIDEOS = "it_videos";
    public static final String IT_MUSICINFO_LIST = "it_musicinfo_list";
    public static final String IT_CURRENT_DURATION = "it_current_duration";
    /**
     * The only key in this block whose value starts with item_ instead of it_.
     */
    public static final String IT_COURSES = "item_courses";
    public static final String IT_BOOKS = "it_books";

    public static final String IT_PASSWORD = "it_password";
    public static final String IT_BABY_ID = "it_baby_id";
    public static final String IT_COURSE_ID = "it_course_id";
    public static final String IT_SECTION_ID = "it_section_id";
    public static final String IT_CHANNEL_ID = "it_channel_id";
    public static final String IT_BOOK_ID = "it_book_id";
    public static final String IT_BOOK_NAME = "it_book_name";
    public static final String IT_SHARE_IMG = "it_share_img";
    public static final String IT_SHARE_URL = "it_share_url";

    public static final String IT_ISBN_ID = "it_isbn_id";
    public static final String IT_GOODS_ID = "it_goods_id";

    public static final String IT_SCAN_TYPE = "it_scan_type";
    public static final String IT_SCAN_RESULT = "it_scan_result";

    /**
     * Holds a string key only. The FROM_ values that may be carried under it are ints near the top
     * of the class and Strings near its end, which are separate families.
     */
    public static final String IT_FROM_WHERE = "it_from_where";

    //答题
    public static final String IT_TO_COMMENT_ID = "it_to_comment_id"; //回复答案做为Fragment参数的Id
    public static final String IT_TO_USER_ID = "it_to_user_id"; //回复答案做为Fragment参数的UserId
    /**
     * it_username differs from SP_USERNAME's sp_username. One is an intent key and the other a
     * preference key, and they never address the same entry.
     */
    public static final String IT_USERNAME = "it_username";
    public static final String IT_EXERCISE_COUNT = "it_exercise_count";
    public static final String IT_EXERCISE_ITEM = "it_exercise_item";
    public static final String IT_CURRENT_EXERCISE_INDEX = "it_current_exercise_index";
    public static final String IT_CAN_SELECT_NONE = "it_can_select_none";
    public static final String IT_CAN_SELECT_MULTI = "it_can_select_multi";
    public static final String IT_CURRENT_HINT = "it_current_hint";
    public static final String IT_SCORE = "it_score";
    public static final String IT_SHOULD_AUTO_PLAY = "it_should_auto_play";
    public static final String IT_SHOULD_ANIMATION = "it_should_animation";
    public static final String IT_SHOULD_FINISH_ON_COMPLETION = "it_should_finish_on_completion";
    /**
     * it_user_id likewise differs from SP_USER_ID's sp_user_id and from STATISTICS_KEY_USER_ID's
     * user_id.
     */
    public static final String IT_USER_ID = "it_user_id";
    public static final String IT_BITMAP_PATHS = "it_bitmap_paths";
    public static final String IT_DELETE_IMG_PATHS = "it_delete_img_paths";

    public static final String IT_RECORD_DURATION = "it_record_duration";
    public static final String IT_RECORD_AUDIO_PATH = "it_record_audio_path";
    public static final String IT_RECORD_VIDEO_PATH = "it_record_video_path";
    public static final String IT_SHOW_DELETE_LAYOUT = "it_show_delete_layout";

    public static final String IT_SNS_TYPE = "it_sns_type";

    /***
     * intent Key end
     */


    /***
     * 第三方账号服务商名称
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Event parameter keys in snake_case. STATISTICS_KEY_CONTENT_ID has the same text, content_id,
     * as CONTENT_ID further down, though each constant is independent.
     */
    public static final String STATISTICS_KEY_CONTENT_ID = "content_id";
    public static final String STATISTICS_KEY_COURSE_ID = "course_id";
    public static final String STATISTICS_KEY_PROGRESS = "progress";
    public static final String STATISTICS_KEY_USER_ID = "user_id";
    public static final String STATISTICS_KEY_TYPE = "type";
    public static final String STATISTICS_KEY_SOURCE = "source";
    public static final String STATISTICS_KEY_RESULT = "result";
    public static final String STATISTICS_KEY_DURATION = "duration";
    public static final String STATISTICS_KEY_OPENED_USER_ID = "opened_user_id";
    public static final String STATISTICS_KEY_SHARED_PLATFORM = "shared_platform";
    public static final String STATISTICS_KEY_SHARED_USER_ID = "shared_user_id";
    public static final String STATISTICS_KEY_SOURCE_PLATFORM = "source_platform";
    public static final String STATISTICS_KEY_MESSAGE = "message";
    public static final String STATISTICS_KEY_MESSAGE_ID = "message_id";
    public static final String STATISTICS_KEY_PAGE_NAME = "page_name";

    /**
     * Page names are dotted paths made of a section, a screen and sometimes a step. For example,
     * account.bindMobile.verify splits into account, bindMobile and verify. Each three-part
     * account flow comes as a mobile, verify and password triple: bindMobile, bindNewAccount,
     * findPassword and register.
     */
    public static final String PAGE_NAME_ACCOUNT_BIND_ZALVERIO = "account.bindZalverio";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_MOBILE = "account.bindMobile.mobile";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_VERIFY = "account.bindMobile.verify";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_PASSWORD = "account.bindMobile.password";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_MOBILE = "account.bindNewAccount.mobile";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_VERIFY = "account.bindNewAccount.verify";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_PASSWORD = "account.bindNewAccount.password";
    public static final String PAGE_NAME_ACCOUNT_HOME = "account.home";
    public static final String PAGE_NAME_ACCOUNT_LOGIN = "account.login";
    public static final String PAGE_NAME_ACCOUNT_CHANGE_PASSWORD = "account.changePassword";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_MOBILE = "account.findPassword.mobile";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_VERIFY = "account.findPassword.verify";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_PASSWORD = "account.findPassword.password";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_MOBILE = "account.register.mobile";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_VERIFY = "account.register.verify";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_PASSWORD = "account.register.password";
    public static final String PAGE_NAME_BABY_ADD = "baby.add";
    public static final String PAGE_NAME_BABY_EDIT = "baby.edit";
    public static final String PAGE_NAME_BABY_PROFILE = "baby.profile";
    public static final String PAGE_NAME_BOOKSHELF_ARTICLES = "bookshelf.articles";
    public static final String PAGE_NAME_BOOKSHELF_BOOKS = "bookshelf.books";
    public static final String PAGE_NAME_COLUMN_ARTICLES = "column.articles";
    public static final String PAGE_NAME_COLUMN_AUTHORS = "column.authors";
    public static final String PAGE_NAME_CONTENT_ARTICLE_DETAIL = "content.articleDetail";
    public static final String PAGE_NAME_CONTENT_AUDIO_DETAIL = "content.audioDetail";
    public static final String PAGE_NAME_CONTENT_TWITTER_DETAIL = "content.twitterDetail";
    public static final String PAGE_NAME_CONTENT_VIDEO_DETAIL = "content.videoDetail";
    public static final String PAGE_NAME_CONTENT_WRITE_RECORD = "content.writeRecord";
    public static final String PAGE_NAME_COURSE_CHANGE_BABY = "course.changeBaby";
    public static final String PAGE_NAME_COURSE_CONTENT = "course.content";
    public static final String PAGE_NAME_COURSE_MAP = "course.courseMap";
    public static final String PAGE_NAME_DISCOVER_HOME = "discover.home";
    public static final String PAGE_NAME_MESSAGE_HOME = "message.home";
    public static final String PAGE_NAME_QRCODE_ADD_BOOKSHELF = "qrcode.addBookshelf";
    public static final String PAGE_NAME_QRCODE_SCAN = "qrcode.scan";
    public static final String PAGE_NAME_READER_CLUB_HOME = "readerClub.home";
    public static final String PAGE_NAME_USER_DIARY = "user.diary";
    public static final String PAGE_NAME_USER_FANS = "user.fans";
    public static final String PAGE_NAME_USER_FAVORITE = "user.favorite";
    public static final String PAGE_NAME_USER_FOLLOW = "user.follow";
    public static final String PAGE_NAME_USER_HOMEPAGE = "user.homepage";
    public static final String PAGE_NAME_USER_OFFLINE = "user.offline";
    /**
     * The sections in use are account, baby, bookshelf, column, content, course, discover,
     * message, qrcode, readerClub and user. A new name should keep the same dotted camelCase form.
     */
    public static final String PAGE_NAME_USER_PROFILE = "user.profile";

    /**
     * Identical text to LOGIN_TYPE_ANDROID through LOGIN_TYPE_WEIBO, repeated rather than
     * referenced, so the two sets stay equal only if they are edited together.
     */
    public static final String STATISTICS_VALUE_AYB_ANDROID = "ayb-android";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WECHAT = "ayb-android-wechat";
    public static final String STATISTICS_VALUE_AYB_ANDROID_QQ = "ayb-android-qq";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WEIBO = "ayb-android-weibo";
    /**
     * Step and action values are camelCase, unlike the snake_case keys they are paired with above.
     */
    public static final String STATISTICS_VALUE_INPUT_MOBILE = "inputMobile";
    public static final String STATISTICS_VALUE_INPUT_CAPTCHA = "inputCaptcha";
    public static final String STATISTICS_VALUE_INPUT_PASSWORD = "inputPassword";
    public static final String STATISTICS_VALUE_REGISTER_SUCCESS = "registerSuccess";
    public static final String STATISTICS_VALUE_WRITE_RECORD = "writeRecord";
    public static final String STATISTICS_VALUE_OFFLINE = "offline";
    public static final String STATISTICS_VALUE_SHARE = "share";
    public static final String STATISTICS_VALUE_PLAY = "play";

    /**
     * Request codes run consecutively from 1000 to 1043 with no gaps or repeats, so the next free
     * number is 1044. Keeping them distinct matters because an activity result is routed by this
     * number alone.
     */
    public static final int REQ_CODE_ACTIVE_ACCOUNT = 1000;
    public static final int REQ_CODE_ADD_OR_MODIFY_BABY = 1001;
    public static final int REQ_CODE_ARTICLES = 1002;
    public static final int REQ_CODE_ASK_MULTIPLE_PERMISSIONS = 1003;
    public static final int REQ_CODE_BABY_INFO = 1004;
    public static final int REQ_CODE_BIND_MOBILE = 1005;
    public static final int REQ_CODE_BIND_USER = 1006;
    public static final int REQ_CODE_CHANGE_BABY = 1007;
    public static final int REQ_CODE_COUNTRY = 1008;
    public static final int REQ_CODE_COURSE_ARTICLES = 1009;
    public static final int REQ_CODE_DETAIL = 1010;
    public static final int REQ_CODE_EDIT_TEXT = 1011;
    public static final int REQ_CODE_EXERCISE = 1012;
    public static final int REQ_CODE_FORGET_PASSWORD = 1013;
    public static final int REQ_CODE_LOGIN = 1014;
    public static final int REQ_CODE_MODIFY_CITY = 1015;
    public static final int REQ_CODE_MODIFY_PROVINCE = 1016;
    public static final int REQ_CODE_MODIFY_SIGNATURE = 1017;
    public static final int REQ_CODE_MODIFY_USERNAME = 1018;
    public static final int REQ_CODE_OFFLINE = 1019;
    public static final int REQ_CODE_OTHER_USER_INFO = 1020;
    public static final int REQ_CODE_PERFECT_USER_INFO = 1021;
    public static final int REQ_CODE_PIC_CORPPER = 1022;
    public static final int REQ_CODE_PIC_SELECTOR = 1023;
    public static final int REQ_CODE_PLAY_VIDEO = 1024;
    public static final int REQ_CODE_REGISTER = 1025;
    public static final int REQ_CODE_SCAN = 1026;
    public static final int REQ_CODE_SCAN_RESULT = 1027;
    public static final int REQ_CODE_SETTING = 1028;
    public static final int REQ_CODE_SYSTEM_CAMERA = 1029;
    public static final int REQ_CODE_SYSTEM_FILE_SELECTOR = 1030;
    public static final int REQ_CODE_THIRD_LOGIN = 1031;
    public static final int REQ_CODE_USER_ARTICLE = 1032;
    public static final int REQ_CODE_USER_INFO = 1033;
    public static final int REQ_CODE_WRITE_DIARY = 1034;
    public static final int REQ_CODE_SECTION_AUDIO = 1035;
    public static final int REQ_CODE_SECTION_VIDEO = 1036;
    public static final int REQ_CODE_SELECT_VIDEO_COVER = 1037;
    public static final int REQ_CODE_WRITE_DIARY_DELETE = 1038;
    public static final int REQ_CODE_RELEVANT_BOOKS = 1039;
    public static final int REQ_CODE_OPEN_VIDEO = 1040;
    public static final int REQ_CODE_OPEN_AUDIO = 1041;
    public static final int REQ_CODE_CAMERA_PERMISSIONS = 1042;
    public static final int REQ_CODE_RECORD_AUDIO_PERMISSIONS = 1043;

    /**
     * Exercise types start at 1, so 0 is not one of these four values.
     */
    public static final int EX_TYPE_DIALOGUES = 1;
    public static final int EX_TYPE_REPEAT = 2;
    public static final int EX_TYPE_IMAGE = 3;
    public static final int EX_TYPE_IMAGES = 4;

    public static final String DATABASE_ENCRYPT_KEY = "YOUR_DATABASE_ENCRYPT_KEY";
    /**
     * If this id is passed with LOCALNOTIFICATION_PUSH_TAG to NotificationManager.notify, the tag
     * and id together identify the notification. A second post with the same pair then replaces
     * the first rather than adding another.
     */
    public static final int LOCALNOTIFICATION_PUSH_ID = 123456;
    public static final String LOCALNOTIFICATION_PUSH_TAG = "action_local_push";
    /**
     * com.zalverio is a plain string and differs from zalverio.com.hbase.cons, the Java package of
     * this class.
     */
    public static final String REAL_PACKAGE_NAME = "com.zalverio";
    /**
     * Message types 1 and 2, starting at 1 like the exercise types, with no meaning outside this
     * pair.
     */
    public static final int MESSAGE_TYPE_TXT = 1;
    public static final int MESSAGE_TYPE_PRAISE = 2;
    /**
     * These two values are PascalCase, unlike the snake_case keys elsewhere, and must be used with
     * that exact casing.
     */
    public static final String COMMENT_VIEW = "CommentView";
    public static final String COMMENTS_REQUEST_PARAM = "CommentsRequestParam";
    public static final String CONTENT_ID = "content_id";

    public static final String IS_ADD_1 = "is_add_1";
    public static final String SIGN_SECRET_CODE = "YOUR_SIGN_SECRET_CODE";
    /**
     * OSS_UPLOAD_PREFIX and OSS_UPLOAD_VIDEO_PREFIX end with a slash, so appending a file name
     * gives audio/diary/<name>. The two readerclub prefixes below do not end with one, so they
     * need a "/" before the name. Otherwise the name merges into the last segment:
     * video/readerclub/course + a.mp4 gives video/readerclub/coursea.mp4.
     */
    public static final String OSS_UPLOAD_PREFIX = "audio/diary/";
    public static final String OSS_UPLOAD_VIDEO_PREFIX = "video/diary/";
    public static final String OSS_UPLOAD_VIDEO_COURSE_PREFIX = "video/readerclub/course";
    public static final String OSS_UPLOAD_VIDEO_COURSEWARE_PREFIX = "video/readerclub/courseware";
    public static final String Q_CLOUD_VIDEO_PERSISTENCE_ID = "qcloud_video";
    public final static String EVENT_COURSE_HANDLER = "event_course_handler";
    public final static String EVENT_WRITE_RECORD = "event_write_record";
    public final static String EVENT_SOCIAL_SHARE = "event_social_share";
    public final static String EVENT_PUSH_MESSAGE = "event_push_message";
    public final static String EVENT_USER_REGISTER = "event_user_register";
    /**
     * The only event here whose value does not begin with event_, so a prefix check on event_
     * would not match hb_index_store_click.
     */
    public final static String EVENT_HB_STORE_CLICK = "hb_index_store_click";

    public final static String CACHE_FROMWHERE = "cache_from_where";
    public final static String CACHE_VIDEO = "cache_video";
    public final static String CACHE_IMAGE = "cache_image";
    public final static String CACHE_AUDIO = "cache_audio";
    public final static String CACHE_TEXT = "cache_text";
    /**
     * Folder names use hyphens (video-cache, audio-cache), unlike the underscore keys cache_video
     * and cache_audio just above, so the two sets are not interchangeable.
     */
    public final static String CACHE_DIR_NAME_VIDEO = "video-cache";
    public final static String CACHE_DIR_NAME_AUDIO = "audio-cache";

    public final static String IS_AUTO_JUMP = "is_auto_jump";

    private final static String FROM_CIRCLEFRAGMENT = "from_circleFragment";
    /**
     * These FROM_ constants are Strings, unlike the int FROM_ codes near the top, so an int extra
     * can never hold one of them.
     */
    public final static String FROM_PERSON_HOME = "from_personhomeactivity";
    public final static String REMINDERTIME = "reminder_time";
    public final static String REMINDERTIME_STATE = "reminder_time_state";

    //当前订单信息
    public final static String COURSE_TIMESTAMP = "course_timestamp";
    public final static String FROM_MISSIONS = "from_growing_missions";// 从成长任务到心得分享活动；
    public static final String PROMOTER_INFO = "promoter_info";
    public static final String LAST_EXERCISE = "last_exercise";//最后一套题

    public static final String FROM_WANT_SAVE_DRAFT_BOX = "from_want_save_draft_box";//点击保存到草稿箱返回到首页或发现
    public static final String FROM_VOTE_SCREEN_DEVICE = "from_vote_screen_device";//点击投屏返回到首页或发现
    /**
     * A separate key from USERINFO's user, although both start with the same word.
     */
    public static final String USERINFO_ACTIVITY = "user_info_activity";
    public static final String APPS_BASIC_INFO="apps_basic_info";
}
