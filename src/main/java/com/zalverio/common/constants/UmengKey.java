/*
 * Fixed strings for analytics reporting: PAGE_NAME values name screens, EVENT values name events,
 * STATISTICS_KEY values are attribute names and STATISTICS_VALUE values are meant to go under
 * them. The class itself does not tie any key to its allowed values. Every PAGE_NAME value differs
 * from every other, so each screen string maps to one constant.
 */
package com.zalverio.common.constants;

/**
 * @ClassName UmengKey
 * @Description handle umeng key
 */

public class UmengKey {

    /**
     * Most page names use a dotted area.page form. EditTextActivity, ReadCirclePlayVideoActivity,
     * ReadCirclePicViewerActivity and BookRackSearchActivity instead look like bare class names,
     * so splitting on the dot gives them no area part.
     */
    public static final String PAGE_NAME_MESSAGE_HOME = "message.home";/*消息*/
    public static final String PAGE_NAME_DISCOVER_HOME = "discover.home";/*发现*/
    public static final String PAGE_NAME_COLUMN_AUTHORS = "column.authors";/*专栏作家列表*/
    public static final String PAGE_NAME_COLUMN_ARTICLES = "column.articles";/*专栏文章列表*/
    public static final String PAGE_NAME_READER_CLUB_HOME = "readerClub.home";/*读书圈首页*/
    public static final String PAGE_NAME_USER_HOMEPAGE = "user.homepage";/*个人主页*/
    public static final String PAGE_NAME_USER_DIARY = "user.diary";/*我的记录-日记*/
    public static final String PAGE_NAME_USER_FAVORITE = "user.favorite";/*收藏*/
    public static final String PAGE_NAME_USER_FANS = "user.fans";/*我的粉丝*/
    public static final String PAGE_NAME_USER_FOLLOW = "user.follow";/*我的关注*/
    public static final String PAGE_NAME_CONTENT_ARTICLE_DETAIL = "content.articleDetail";/*图文详情*/
    public static final String PAGE_NAME_CONTENT_VIDEO_DETAIL = "content.videoDetail";/*视频详情*/
    public static final String PAGE_NAME_CONTENT_AUDIO_DETAIL = "content.audioDetail";/*音频详情*/
    public static final String PAGE_NAME_EDIT_TEXT = "EditTextActivity";//编辑文字界面
    public static final String PAGE_NAME_CONTENT_TWITTER_DETAIL = "content.twitterDetail";/*推特详情*/
    public static final String PAGE_NAME_READ_CIRCLE_PLAY_VIDEO = "ReadCirclePlayVideoActivity";//读书圈播放视频界面
    public static final String PAGE_NAME_READ_CIRCLE_PIC_VIEWER = "ReadCirclePicViewerActivity";//读书圈查看图片界面


    /**
     * The bookshelf area has three dotted names, while its search page, BookRackSearchActivity,
     * has no bookshelf. prefix.
     */
    public static final String PAGE_NAME_BOOKSHELF_BOOKS = "bookshelf.books";  /*活动果册界面*/
    public static final String PAGE_NAME_BOOKSHELF_ARTICLES = "bookshelf.articles";   /*果册文章列表*/
    public static final String PAGE_NAME_BOOKSHELF_HOME = "bookshelf.home";    /*书架首页*/
    public static final String PAGE_NAME_BOOKSHELF_SEARCH = "BookRackSearchActivity";    /*螺旋塔书籍搜索*/


    public static final String PAGE_NAME_COURSE_MAP = "course.courseMap";  /*课程地图*/
    public static final String PAGE_NAME_COURSE_CHANGE_BABY = "course.changeBaby";/*切换宝贝页面*/
    public static final String PAGE_NAME_COURSE_CONTENT = "course.content";

    /**
     * This is an event name, not a page, even though it sits among the account pages. It uses
     * snake case with an event_ prefix, like the three EVENT constants further down.
     */
    public static final String EVENT_USER_REGISTER = "event_user_register";  /*用户注册事件*/
    public static final String PAGE_NAME_ACCOUNT_HOME = "account.home";/*账号首页*/
    /**
     * The register, bindNewAccount, findPassword and bindMobile flows each have three page names
     * ending in .mobile, .verify and .password, one per step.
     */
    public static final String PAGE_NAME_ACCOUNT_REGISTER_MOBILE = "account.register.mobile";  /*注册-输入手机号*/
    public static final String PAGE_NAME_ACCOUNT_REGISTER_VERIFY = "account.register.verify";/*注册-输入验证码*/
    public static final String PAGE_NAME_ACCOUNT_REGISTER_PASSWORD = "account.register.password"; /*注册-输入密码*/
    public static final String PAGE_NAME_ACCOUNT_LOGIN = "account.login";/*账号登陆页面*/
    /**
     * account.bindZalverio stands apart from the three-step flows, as a single page with no step
     * suffix.
     */
    public static final String PAGE_NAME_ACCOUNT_BIND_ZALVERIO = "account.bindZalverio";   /*激活帐号输入旧账号后的回调页面*/
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_MOBILE = "account.bindNewAccount.mobile";/*激活帐号-输入手机号*/
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_VERIFY = "account.bindNewAccount.verify";/*激活帐号-验证手机号*/
    public static final String PAGE_NAME_ACCOUNT_BIND_NEW_ACCOUNT_PASSWORD = "account.bindNewAccount.password";/*激活帐号-输入密码*/
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_MOBILE = "account.findPassword.mobile";     /*找回密码-输入手机号*/
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_VERIFY = "account.findPassword.verify";     /*找回密码-输入验证码*/
    public static final String PAGE_NAME_ACCOUNT_FIND_PASSWORD_PASSWORD = "account.findPassword.password";       /*找回密码-设置新密码*/
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_MOBILE = "account.bindMobile.mobile";         /*绑定手机号-输入手机号*/
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_VERIFY = "account.bindMobile.verify";         /*绑定手机号-输入验证码*/
    public static final String PAGE_NAME_ACCOUNT_BIND_MOBILE_PASSWORD = "account.bindMobile.password";     /*绑定手机号-输入密码*/

    public static final String PAGE_NAME_QRCODE_SCAN = "qrcode.scan";   /*扫描页面*/
    public static final String PAGE_NAME_QRCODE_ADD_BOOKSHELF = "qrcode.addBookshelf";  /*添加果册*/

    /**
     * user.profile and baby.profile share the page part but differ in area, which keeps the two
     * strings distinct.
     */
    public static final String PAGE_NAME_USER_PROFILE = "user.profile";                 /*个人信息页面*/
    public static final String PAGE_NAME_BABY_PROFILE = "baby.profile";                 /*宝贝信息页面*/
    public static final String PAGE_NAME_BABY_ADD = "baby.add";                         /*新增宝贝页面*/
    public static final String PAGE_NAME_BABY_EDIT = "baby.edit";                      /*编辑宝贝信息页面*/
    public static final String PAGE_NAME_USER_SETTTING = "user.setting";                   /*设置首页*/
    public static final String PAGE_NAME_USER_OFFLINE = "user.offline";                 /*离线下载*/
    public static final String PAGE_NAME_ACCOUNT_CHANGE_PASSWORD = "account.changePassword"; /*修改密码*/

    /**
     * The page content.writeRecord and the value writeRecord (STATISTICS_VALUE_WRITE_RECORD) share
     * a tail but are different strings, so one cannot stand in for the other.
     */
    public static final String PAGE_NAME_CONTENT_WRITE_RECORD = "content.writeRecord";  /*写记录*/

    /**
     * Event names are lower snake case, unlike the camelCase page parts above.
     */
    public static final String EVENT_PUSH_MESSAGE = "event_push_message";     /*消息点击事件*/
    public static final String EVENT_COURSE_HANDLER = "event_course_handler";    /*推荐跳转*/
    public static final String EVENT_SOCIAL_SHARE = "event_social_share";      /*社交化分享事件*/

    /**
     * Attribute names are plain snake case with no prefix. user_id, shared_user_id and
     * opened_user_id are three separate attributes, so a value reported under one is not counted
     * under the others.
     */
    public static final String STATISTICS_KEY_USER_ID = "user_id";
    public static final String STATISTICS_KEY_SHARED_USER_ID = "shared_user_id";
    public static final String STATISTICS_KEY_OPENED_USER_ID = "opened_user_id";
    public static final String STATISTICS_KEY_COURSE_ID = "course_id";
    public static final String STATISTICS_KEY_CONTENT_ID = "content_id";
    public static final String STATISTICS_KEY_SOURCE = "source";
    public static final String STATISTICS_KEY_SOURCE_PLATFORM = "source_platform";
    public static final String STATISTICS_KEY_SHARED_PLATFORM = "shared_platform";
    public static final String STATISTICS_KEY_PROGRESS = "progress";
    public static final String STATISTICS_KEY_DURATION = "duration";
    public static final String STATISTICS_KEY_PAGE_NAME = "page_name";
    public static final String STATISTICS_KEY_TYPE = "type";
    public static final String STATISTICS_KEY_MESSAGE_ID = "message_id";
    public static final String STATISTICS_KEY_MESSAGE = "message";
    public static final String STATISTICS_KEY_RESULT = "result";

    /**
     * The four register values inputMobile, inputCaptcha, inputPassword and registerSuccess follow
     * the register pages' mobile, verify and password order and then add a success step.
     */
    public static final String STATISTICS_VALUE_INPUT_MOBILE = "inputMobile";//输入手机号
    public static final String STATISTICS_VALUE_INPUT_CAPTCHA = "inputCaptcha";//输入验证码
    public static final String STATISTICS_VALUE_INPUT_PASSWORD = "inputPassword";//输入密码
    public static final String STATISTICS_VALUE_REGISTER_SUCCESS = "registerSuccess";//注册成功
    /**
     * Platform values are ayb-android alone or with a -wechat, -weibo or -qq suffix, so an exact
     * match on ayb-android does not catch the suffixed ones.
     */
    public static final String STATISTICS_VALUE_AYB_ANDROID = "ayb-android";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WECHAT = "ayb-android-wechat";
    public static final String STATISTICS_VALUE_AYB_ANDROID_WEIBO = "ayb-android-weibo";
    public static final String STATISTICS_VALUE_AYB_ANDROID_QQ = "ayb-android-qq";
    public static final String STATISTICS_VALUE_WRITE_RECORD = "writeRecord";
    /**
     * play, share and offline are single lowercase words, while the earlier values are camelCase
     * or hyphenated.
     */
    public static final String STATISTICS_VALUE_PLAY = "play";//播放/阅读
    public static final String STATISTICS_VALUE_SHARE = "share";//分享
    public static final String STATISTICS_VALUE_OFFLINE = "offline";//离线下载
}
