/*
 * Declares key strings for locally stored values as public static final fields, with no methods
 * and no instance needed, split by Javadoc into general keys and business keys. Each value is a
 * compile-time constant whose text is copied into callers, and stored data is found by that text
 * alone. Changing a string leaves anything already saved under the old one unreachable through the
 * new key, while two constants sharing one string would read and write the same slot.
 */
package zalverio.com.hbase.cons;

/**
 * 保存在sp里面的key
 */

@SuppressWarnings("all")
public class SharedPreferencesKey {




    /**
     * 普通方式的key
     */
    public static final String PLAY_MUSICINFO = "play_MusicInfo";
    /**
     * The key text is mixed case, PLAY_PlayListBean; keys are matched as exact strings, so a
     * change of case makes a different key.
     */
    public static final String PLAY_PLAYLISTBEAN = "PLAY_PlayListBean";
    public static final String RECORDER_PLAY_COUNT = "recorder_play_count";
    public static final String RECORDER_PLAY_TIME = "recorder_play_time";
    public static final String IS_PALY_BOOKSHELF_AUDIO = "is_paly_bookshelf_audio"; // 是否播放书架音频
    public static final String LEAD_COURSE_SEARCH_HISTORY = "lead_course_search_history"; // 搜索历史记录
    public static final String RECORDER_LEADCOURSE_COUNT = "recorder_leadcourse_count"; // 领读营课程记录数
    /**
     * Unlike most keys here, this text is uppercase and identical to its constant name, as with
     * MAIN_ADS_PATH and AUDIO_SAVE_PATH.
     */
    public static final String POP_ADS_PATH = "POP_ADS_PATH";//开屏图片保存路径
    public static final String MAIN_ADS_PATH = "MAIN_ADS_PATH";//活动广告
    public static final String SHOW_COURSE_TIP = "show_course_tip";//课表提示语
    public static final String SEARCH_HISTORY = "search_history";//用户搜索历史
    public static final String SEARCH_HISTORY_CHAT = "search_history_chat";//聊天搜索历史
    public static final String NOTICE_UPDATED_AT = "notice_updated_at";
    /**
     * The constant name and its text differ: API_URL stores under base_url, so data written
     * through this constant is found under that string.
     */
    public static final String API_URL = "base_url";
    public static final String API_URL_MODE = "api_url_mode";
    public static final String BOOKSHELF_SEARCH_HISTORY = "bookshelf_search_history";//书城用户搜索历史
    public static final String STORE_URL = "store_url";
    public static final String AUDIO_SAVE_PATH = "AUDIO_SAVE_PATH";
    public static final String HOT_UPDATA_VERSION = "hot_updata_version";
    public static final String SHOW_HAND_TIP = "show_hand_tip";

    /**
     * The six *_FIRST keys through PLAY_PAGER_CHANGLE_PALYLIST_FIRST share a naming pattern but
     * each names its own slot.
     */
    public static final String MAP_FRAGMENT_FIRST = "map_fragment_first";
    public static final String SECTION_FRAGMENT_FIRST = "section_fragment_first";
    public static final String BOOKSHELF_FRAGMENT_FIRST = "bookshelf_fragment_first";
    public static final String BOOKSHELF_FRAGMENT_LONG_CLICK_FIRST = "bookshelf_fragment_long_click_first";
    public static final String PLAY_LIST_MOVE_POST_FIRST = "play_list_move_post_first";
    public static final String PLAY_PAGER_CHANGLE_PALYLIST_FIRST = "play_pager_changle_palylist_first";


    public static final String NIM_LOGIN_TIME = "nim_login_time";//网易云信最后一次登陆的时间

    /**
     * 和业务相关的key
     */

    public static final String SP_COLUMN_TIMESTAMP = "sp_column_timestamp";
    /**
     * The three timestamp keys differ only in their middle word, column, circle or message, and
     * must stay distinct to keep separate values.
     */
    public static final String SP_CIRCLE_TIMESTAMP = "sp_circle_timestamp";
    public static final String SP_MESSAGE_TIMESTAMP = "sp_message_timestamp";
    public static final String SP_DIARY_UPLOAD_ID = "sp_diary_upload_id";
    public static final String SP_ARTICLE_TYPE = "sp_article_type";
    public static final String SP_CONTINUE_URL = "sp_continue_url";
    public static final String SP_COURSE_CMDS = "sp_course_cmds";
    public static final String SP_COURSE_REPORT_ID = "sp_course_report_id";
    public static final String SP_UPLOAD_CMD = "sp_upload_cmd";
    public static final String SP_COURSE_CMD_END = "sp_course_cmd_end";
    public static final String SP_TARGET_USER_ID = "sp_target_user_id";
    public static final String SP_USERNAME = "sp_username";


    public static final String SP_ACCID_TOKEN ="sp_accid_token";

    public static final String SP_IS_COLUMNIST = "sp_is_columnist";

    public static final String SP_WXPAY_ORDERID="sp_wx_pay_orderid";

    /**
     * 第一次加载完成
     */
    public static final String SP_HAS_FIRST_LOAD_FINISHED = "sp_has_first_load_finished";

    public static final String SP_REQUEST_PERMISSION_COUNT = "sp_request_permission_count";

    public static final String SP_SHOULD_REFRESH_BABY_DATA ="sp_should_refresh_baby_data";

    /**
     * Waiting, runing and fail each get a separate key under the sp_uni_diary_ prefix.
     */
    public static final String SP_UNI_DIARY_WAITING="sp_uni_diary_waiting";

    public static final String SP_UNI_DIARY_RUNING="sp_uni_diary_runing";

    public static final String SP_UNI_DIARY_FAIL="sp_uni_diary_fail";

    public static final String SP_SHOULD_SHOW_COURSE_REPORT="sp_should_show_course_report";

    public static final String SP_SHOULD_LOAD_OTHER_USER_DATA="sp_should_load_other_user_data";

    public static final String SP_VERSION="sp_version";

    /**
     * The three SP_QCLOUD_ keys, appid, sign and bucket, are separate entries under one sp_qcloud_
     * prefix.
     */
    public static final String SP_QCLOUD_APPID="sp_qcloud_appid";

    public static final String SP_QCLOUD_SIGN="sp_qcloud_sign";

    public static final String SP_QCLOUD_BUCKET="sp_qcloud_bucket";

    /**
     * SP_USER_ID, SP_BABY_ID and SP_TOKEN each store under sp_ plus the lowercase rest of the
     * name.
     */
    public static final String SP_USER_ID = "sp_user_id";
    public static final String SP_BABY_ID = "sp_baby_id";
    public static final String SP_TOKEN ="sp_token";







    /**
     * The key text orders its words differently from the constant name: stored data sits under
     * sp_first_enter_frag_book_shelf.
     */
    public static final String SP_BOOKSHELF_FIRST_ENTER = "sp_first_enter_frag_book_shelf";

    public static final String LOCAL_COURSE_ID_FILE = "local_course_id_file";


    /**
     * This is another key whose text is the uppercase constant name itself.
     */
    public static final String LAST_SHOW_TIME = "LAST_SHOW_TIME";
}
