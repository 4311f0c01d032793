/*
 * Supplies the string constants sent to Umeng analytics, in four groups marked by line comments:
 * page names, event ids, attribute keys and attribute values. Most page names are dotted
 * module.page paths such as account.login, while several are class-like names such as
 * BookRackSearchActivity. Events use an event_ prefix, attribute keys are snake_case, and values
 * are short words, camelCase terms or hyphenated tags. The class holds only public static final
 * fields and no methods, and every value is a compile-time constant, so renaming a string changes
 * the name under which reports are grouped.
 */
package zalverio.com.hbase.cons;

/**
 * umeng统计的key
 */

@SuppressWarnings("all")
public class UmengKey {
    // page

    public static final String PAGE_NAME_ACCOUNT_BIND_ZALVERIO = "account.bindZalverio";
    /**
     * The bindMobile pages share one dotted prefix and differ only in the last part, mobile,
     * password or verify, as do the bindNewAccount, findPassword and register groups below.
     */
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_MOBILE = "account.bindMobile.mobile";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_PASSWORD = "account.bindMobile.password";
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_VERIFY = "account.bindMobile.verify";
    /**
     * The value is split into two literals joined by +; both are constants, so the compiler folds
     * them into the single string account.bindNewAccount.mobile and the field stays a compile-time
     * constant, usable in switch cases and annotations.
     */
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_MOBILE = "account.bindNewAccount" +
            ".mobile";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_PASSWORD = "account.bindNewAccount.password";
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_VERIFY = "account.bindNewAccount.verify";
    public static final String PAGE_NAME_ACCOUNT_CHANGE_PASSWORD = "account.changePassword";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_MOBILE = "account.findPassword.mobile";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_PASSWORD = "account.findPassword.password";
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_VERIFY = "account.findPassword.verify";
    public static final String PAGE_NAME_ACCOUNT_HOME = "account.home";
    public static final String PAGE_NAME_ACCOUNT_LOGIN = "account.login";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_MOBILE = "account.register.mobile";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_PASSWORD = "account.register.password";
    public static final String PAGE_NAME_ACCOUNT_REGISTER_VERIFY = "account.register.verify";
    public static final String PAGE_NAME_BABY_ADD = "baby.add";
    public static final String PAGE_NAME_BABY_EDIT = "baby.edit";
    public static final String PAGE_NAME_BABY_PROFILE = "baby.profile";
    public static final String PAGE_NAME_BOOKSHELF_ARTICLES = "bookshelf.articles";
    public static final String PAGE_NAME_BOOKSHELF_HOME = "bookshelf.home";
    /**
     * Unlike its bookshelf neighbours, this page name is a class-like name rather than a dotted
     * path, so reports list it under BookRackSearchActivity.
     */
    public static final String PAGE_NAME_BOOKSHELF_SEARCH = "BookRackSearchActivity";
    public static final String PAGE_NAME_COLUMN_ARTICLES = "column.articles";
    public static final String PAGE_NAME_COLUMN_AUTHORS = "column.authors";
    public static final String PAGE_NAME_CONTENT_ARTICLE_DETAIL = "content.articleDetail";
    public static final String PAGE_NAME_CONTENT_AUDIO_DETAIL = "content.audioDetail";
    public static final String PAGE_NAME_CONTENT_TWITTER_DETAIL = "content.twitterDetail";
    public static final String PAGE_NAME_CONTENT_VIDEO_DETAIL = "content.videoDetail";
    public static final String PAGE_NAME_CONTENT_WRITE_RECORD = "content.writeRecord";
    public static final String PAGE_NAME_COURSE_CHANGE_BABY = "course.changeBaby";
    public static final String PAGE_NAME_COURSE_CONTENT = "course.content";
    public static final String PAGE_NAME_COURSE_MAP = "course.courseMap";//图谱
    public static final String PAGE_NAME_DISCOVER_HOME = "discover.home";
    public static final String PAGE_NAME_MESSAGE_HOME = "message.home";
    public static final String PAGE_NAME_QRCODE_ADD_BOOKSHELF = "qrcode.addBookshelf";
    public static final String PAGE_NAME_QRCODE_SCAN = "qrcode.scan";
    public static final String PAGE_NAME_READER_CLUB_HOME = "readerClub.home";
    /**
     * These four page names, through PAGE_NAME_EDIT_TEXT, also use class-like names rather than
     * dotted paths.
     */
    public static final String PAGE_NAME_READ_CIRCLE_PLAY_VIDEO = "ReadCirclePlayVideoActivity";
    public static final String PAGE_NAME_READ_CIRCLE_PIC_VIEWER = "ReadCirclePicViewerActivity";
    public static final String PAGE_NAME_AddAudioFragment = "AddAudioFragment";
    public static final String PAGE_NAME_EDIT_TEXT="EditTextActivity";

    /**
     * User pages share the user. prefix, each with a lowercase last part.
     */
    public static final String PAGE_NAME_USER_DIARY = "user.diary";
    public static final String PAGE_NAME_USER_FANS = "user.fans";
    public static final String PAGE_NAME_USER_FOLLOW = "user.follow";
    public static final String PAGE_NAME_USER_OFFLINE = "user.offline";
    public static final String PAGE_NAME_USER_PROFILE = "user.profile";
    public static final String PAGE_NAME_USER_SETTTING = "user.setting";


    /**
     * Later user pages join words with underscores, as in user.my_fans, rather than the camelCase
     * used in account pages.
     */
    public static final String PAGE_NAME_USER_HOMEPAGE="user.homepage";

    public static final String PAGE_NAME_USER_MY_FANS="user.my_fans";


    // event
    public static final String EVENT_USER_REGISTER = "event_user_register";
    /**
     * Event ids are snake_case with an event_ prefix, a style separate from the dotted page names.
     */
    public static final String EVENT_COURSE_HANDLER = "event_course_handler";
    public static final String EVENT_SOCIAL_SHARE = "event_social_share";
    public static final String EVENT_PUSH_MESSAGE = "event_push_message";
    public static final String EVENT_WRITE_RECORD = "event_write_record";


    // 键值
    public static final String STATISTICS_KEY_CONTENT_ID = "content_id";//课程内容id
    /**
     * Attribute keys are plain snake_case words such as course_id.
     */
    public static final String STATISTICS_KEY_COURSE_ID = "course_id";//课程id
    public static final String STATISTICS_KEY_DURATION = "duration";// 视频或语音的播放时长
    public static final String STATISTICS_KEY_MESSAGE_ID = "message_id";// 海报id
    public static final String STATISTICS_KEY_MESSAGE = "message";// 海报的文字内容
    public static final String STATISTICS_KEY_OPENED_USER_ID = "opened_user_id";// 如果是站外，为访问者用户ID，否则为空
    public static final String STATISTICS_KEY_PAGE_NAME = "page_name";//课程页面位置
    public static final String STATISTICS_KEY_PROGRESS = "progress";// 播放进度
    public static final String STATISTICS_KEY_RESULT = "result";// 访问的页面url
    public static final String STATISTICS_KEY_SHARED_PLATFORM= "shared_platform";// 分享至的第三方平台

    public static final String STATISTICS_KEY_SHARED_USER_ID = "shared_user_id";// 如果是站内，为海报爸爸的ID，否则为空
    public static final String STATISTICS_KEY_SOURCE = "source";//第三方的openid
    public static final String STATISTICS_KEY_SOURCE_PLATFORM = "source_platform";//第三方的平台
    public static final String STATISTICS_KEY_TYPE = "type";
    public static final String STATISTICS_KEY_USER_ID = "user_id";//海报爸爸的ID


    // 键 值
    public static final String STATISTICS_VALUE_OFFLINE = "offline";//离线下载
    /**
     * The tag ayb-android is the base form; the next three append a hyphen and a platform word,
     * -qq, -weibo or -wechat.
     */
    public static final String STATISTICS_VALUE_AYB_ANDROID = "ayb-android";
    public static final String STATISTICS_VALUE_AYB_ANDROID_QQ = "ayb-android-qq";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WEIBO = "ayb-android-weibo";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WECHAT= "ayb-android-wechat";
    /**
     * These values are camelCase words, unlike the lowercase single words play and share below.
     */
    public static final String STATISTICS_VALUE_INPUT_MOBILE = "inputMobile";
    public static final String STATISTICS_VALUE_INPUT_PASSWORD = "inputPassword";
    public static final String STATISTICS_VALUE_INPUT_CAPTCHA = "inputCaptcha";
    public static final String STATISTICS_VALUE_REGISTER_SUCCESS = "registerSuccess";
    public static final String STATISTICS_VALUE_PLAY = "play";
    public static final String STATISTICS_VALUE_SHARE = "share";
    /**
     * writeRecord is a different string from the event id event_write_record and the page name
     * content.writeRecord, so each use needs its matching constant.
     */
    public static final String STATISTICS_VALUE_WRITE_RECORD= "writeRecord";





}
