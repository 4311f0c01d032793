package com.zalverio.common.constants;

/**
 * @className SharedPreferencesKey
 * @description handle the SharedPreferences' key
 */
public class SharedPreferencesKey {

    /**
     * username
     */
    public static final String SP_USERNAME = "sp_username";
    /**
     * user id
     */
    public static final String SP_USER_ID = "sp_user_id";
    /**
     * baby id
     */
    public static final String SP_BABY_ID = "sp_baby_id";
    /**
     * token
     */
    public static final String SP_TOKEN = "sp_token";
    /**
     * whether show the course that we report
     */
    public static final String SP_SHOULD_SHOW_COURSE_REPORT = "sp_should_show_course_report";
    /**
     * the course id that we report
     */
    public static final String SP_COURSE_REPORT_ID = "sp_course_report_id";
    /**
     * should load other user's data
     */
    public static final String SP_SHOULD_LOAD_OTHER_USER_DATA = "sp_should_load_other_user_data";
    /**
     * has first load finished
     */
    public static final String SP_HAS_FIRST_LOAD_FINISHED = "sp_has_first_load_finished";
    /**
     * target user id
     */
    public static final String SP_TARGET_USER_ID = "sp_target_user_id";
    /**
     * should refresh the baby's data
     */
    public static final String SP_SHOULD_REFRESH_BABY_DATA = "sp_should_refresh_baby_data";
    /**
     * continue url
     */
    public static final String SP_CONTINUE_URL = "sp_continue_url";
    /**
     * the time stamp of the circle
     */
    public static final String SP_CIRCLE_TIMESTAMP = "sp_circle_timestamp";
    /**
     * the time stamp of the column
     */
    public static final String SP_COLUMN_TIMESTAMP = "sp_column_timestamp";
    /**
     * the time stamp of the message
     */
    public static final String SP_MESSAGE_TIMESTAMP = "sp_message_timestamp";
    /**
     * is columnist
     */
    public static final String SP_IS_COLUMNIST = "sp_is_columnist";
    /**
     * bookshelf is first enter
     */
    public static final String SP_BOOKSHELF_FIRST_ENTER = "sp_first_enter_frag_book_shelf";
    /**
     * version
     */
    public static final String SP_VERSION = "sp_version";
    /**
     * request permission count
     */
    public static final String SP_REQUEST_PERMISSION_COUNT = "sp_request_permission_count";
    /**
     * hot update version
     */
    public static final String HOT_UPDATA_VERSION = "hot_updata_version";
    /**
     * qcloud appid
     */
    public static final String SP_QCLOUD_APPID = "sp_qcloud_appid";
    /**
     * qcloud bucket
     */
    public static final String SP_QCLOUD_BUCKET = "sp_qcloud_bucket";
    /**
     * qcloud sign
     */
    public static final String SP_QCLOUD_SIGN = "sp_qcloud_sign";
    /**
     * mapfragment first enter
     */
    public static final String MAP_FRAGMENT_FIRST = "map_fragment_first";
    /**
     * section fragment first enter
     */
    public static final String SECTION_FRAGMENT_FIRST = "section_fragment_first";
}
