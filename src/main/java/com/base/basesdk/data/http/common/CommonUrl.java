/*
 * Collects string constants for building requests: version segments, a shared domain suffix, the
 * API base address, service prefixes, resource path segments, header names and values, and web
 * page addresses. Prefixes are composed from the version constants, so changing a version changes
 * every path built on it.
 */
package com.base.basesdk.data.http.common;

/**
 * Common url
 *
 */

public interface CommonUrl {

    String U_VERSION = "v1";
    String ACT_VERSION = "v1";
    String AYB_VERSION = "v2";
    String SMS_VERSION = "v1";

    //远程正式服或测试服:
    String com_or_net = "com";
    String Domain = ".readerhub.example";

    String BASE_URL = "https://api" + Domain + "/";


    /**
     * Resolves to "account/v1/"; the trailing slash lets a path segment follow without another
     * separator.
     */
    String ACT_BASE = "account/" + ACT_VERSION + "/";

    /**
     * This service uses version v2, unlike the others, giving "ayb/v2/".
     */
    String AYB_BASE = "ayb/" + AYB_VERSION + "/";

    String SMS_BASE = "sms/" + SMS_VERSION + "/";

    String STORE_SET = "u/" + U_VERSION + "/";

    String P_PROFILE_USER_INFO = "profile/userinfo";

    String P_COMMENTS = "comments";
    String P_CONTENTS = "contents";
    String P_CONTENTS_RECOMMENDED = "contents/recommended";
    String P_PRAISES = "praises";
    String P_QUESTIONNAIRE = "questionnaire";
    String P_REPORTS = "reports";
    String P_THEORY = "theory";
    String P_AUDIOS = "audios";
    String P_BABIES = "babies";
    String P_BOOKS = "books";
    String P_COURSEMAP = "coursemap";
    String P_PRACTICES = "practices";
    String P_RESOURCES = "resources";
    String P_SECTIONS = "sections";
    String P_VIDEOS = "videos";
    String P_COURSES = "courses";
    String P_CITIES = "cities";
    String P_BATCH = "batch";


    /**
     * account
     */

    String PATH_SENDCODE = "codes";
    String PATH_REGISTER = "register";
    String PATH_IS_SNS_ACCOUNT = "is_sns_account";
    String PATH_OAUTH_ACCOUNT = "oauth_account";
    String PATH_LOGIN = "login";
    String PATH_VERIFY_MOBILE = "verify_mobile";
    String PATH_RESET_PASSWORD = "reset_password";
    String PATH_VERIFY_CODE = "verify_code";
    String PATH_ACCOUNT_EXIST = "account_exist";
    String PATH_USER_INFO = "userinfo";
    String PATH_USER_BABIES = "user/babies";
    String PATH_USERS_IMAGEUPLOAD = "users/imageupload";
    String PATH_USERS_AVATARS = "users/avatars";
    String PATH_SHARE_URL = "sharing/app";

    /**
     * ayb
     */
    String AYB_BABIES = AYB_BASE + "babies";
    /**
     * Unlike the bare P_ segments above, these already carry the prefix; for example, AYB_CONTENTS
     * is "ayb/v2/contents".
     */
    String AYB_CONTENTS = AYB_BASE + "contents";
    String AYB_CHANNELS = AYB_BASE + "channels";
    String AYB_COURSE = AYB_BASE + "course";
    String AYB_COURSES = AYB_BASE + "courses";

    /**
     * http headers
     */
    String HEADER_AUTHORIZATION = "Authorization";
    String HEADER_X_HB_Client_Type = "X-HB-Client-Type";
    String HEADER_USER_AGENT = "User-Agent";

    String FROM_ANDROID = "readerhub-android";
    /**
     * The value ends with a space, so text appended to it stays separated.
     */
    String HEADER_HB_API = "HBAPI ";

    /**
     * Writes the account prefix inline instead of using ACT_BASE; both give "account/v1/".
     */
    String ACT_QCAPI_WRAPPER_VOD_DESCRIBEVODPLAYURLS = "account/" + ACT_VERSION + "/qcapi/wrapper/vod/DescribeVodPlayUrls";

    String URL_BRIDGE = "http://zl" + Domain + "/app/bridge";

    String URL_BRIDGE2 = "https://zl" + Domain + "/app/bridge";

    /**
     * Ends with "v=", so a version value can be appended directly.
     */
    String URL_ABOUT_US = "http://zl" + Domain + "/ayb/about?v=";

    /**
     * This address is written out in full without Domain, so changing Domain leaves it unchanged.
     */
    String URL_BOOK_SUIT_PREFIX = "http://zl.readerhub-net.example/ayb/qrcode?channel_id=";

    String URL_OFFICIAL_WEBSITE = "http://www" + Domain + "/";

    String URL_USER_PROTOCOL = "http://zl" + Domain + "/ayb/protocol";

    /**
     * Uses the custom ayb scheme rather than http and ends awaiting a course id.
     */
    String URL_PREVIEW_COURSE = "ayb://hb/course/preview?course_id=";
}
