/*
 * String keys for storing and reading back values: a value stored under one of these keys is found
 * again only with the identical string, so both sides should use the constant rather than retype
 * the text. Most values are the constant's name in lower case, but several are not, such as
 * item_courses, book_shelf_background_bitmap and SectionFragment. Every value in the class differs
 * from every other.
 */
package com.zalverio.common.constants;

public class IntentKey {
    /**
     * Province and city each take two keys, a name and an id, so four separate strings carry them.
     */
    public static final String IT_PROVINCE_NAME = "it_province_name";
    public static final String IT_CITY_NAME = "it_city_name";
    public static final String IT_PROVINCE_ID = "it_province_id";
    public static final String IT_CITY_ID = "it_city_id";

    public static final String IT_USERNAME = "it_username";
    public static final String IT_SIGNATURE = "it_signature";
    /**
     * IT_COUNTRY_CODE and IT_COUNTRY_CODE_ITEM below are different strings, so a value put under
     * one is not found under the other.
     */
    public static final String IT_COUNTRY_CODE = "it_country_code";
/**
     * 超链接标题*
     */
    public static final String IT_TITLE = "it_title";
/**
     * 超链接内容 或 网页链接地址*
     */
    public static final String IT_URL = "it_url";

    public static final String IT_ISBN_ID = "it_isbn_id";
    public static final String IT_USER_ID = "it_user_id";
    public static final String IT_BABY_ID = "it_baby_id";
    /**
     * The _ITEM keys are separate from the matching _ID keys above, so supplying an id does not
     * make the item key readable, or the reverse.
     */
    public static final String IT_USER_ITEM = "it_user_item";
    public static final String IT_BABY_ITEM = "it_baby_item";
    public static final String IT_SNS_TYPE = "it_sns_type";
    public static final String IT_COUNTRY_CODE_ITEM = "it_country_code_item";
    public static final String IT_CHANNEL_ID = "it_channel_id";
    public static final String IT_CONTENT_ID = "it_content_id";
    public static final String IT_CONTENT_TYPE = "it_content_type";
    /**
     * IT_TO_COMMENT_ID and IT_TO_USER_ID differ from IT_CONTENT_ID and IT_USER_ID, so reading a
     * target under a plain key finds nothing.
     */
    public static final String IT_TO_COMMENT_ID = "it_to_comment_id";
    public static final String IT_TO_USER_ID = "it_to_user_id";
    public static final String IT_CODE = "it_code";
    public static final String IT_MOBILE = "it_mobile";
    public static final String IT_SCORE = "it_score";
    /**
     * Audio and video paths use separate keys, while IT_RECORD_DURATION below is one key whatever
     * the media.
     */
    public static final String IT_RECORD_AUDIO_PATH = "it_record_audio_path";
    public static final String IT_RECORD_VIDEO_PATH = "it_record_video_path";

    public static final String IT_RECORD_DURATION = "it_record_duration";
    public static final String IT_EXERCISE_COUNT = "it_exercise_count";
    public static final String IT_SECTION_ID = "it_section_id";
    public static final String IT_EXERCISE_ITEM = "it_exercise_item";
    public static final String IT_IMAGES = "it_images";
    public static final String IT_AUDIOS = "it_audios";
    public static final String IT_VIDEOS = "it_videos";
    /**
     * 视频的dataResponse
     */
    public static final String IT_VIDEO_DATA = "it_video_data";
    public static final String IT_SHARE_URL = "it_share_url";
    public static final String IT_SHARE_IMG = "it_share_img";

    /**
     * The value is it_bookshelf_book_img, not it_book_img, so a search by the name's own spelling
     * will not match it.
     */
    public static final String IT_BOOK_IMG = "it_bookshelf_book_img";
    public static final String IT_BOOK_ID = "it_book_id";
    public static final String IT_BOOKS = "it_books";
    /**
     * Unlike its neighbours, the value starts with item_ rather than it_, so any lookup by the it_
     * prefix misses this key.
     */
    public static final String IT_COURSES = "item_courses";
    public static final String IT_SECTION_ITEM = "it_section_item";
    public static final String IT_POSITION = "it_position";
    public static final String IT_BIND_MOBILE_ITEM = "it_bind_mobile_item";
    public static final String IT_SCAN_RESULT = "it_scan_result";
    public static final String IT_SCAN_TYPE = "it_scan_type";
    public static final String IT_COURSE_ID = "it_course_id";
    public static final String IT_GOODS_ID = "it_goods_id";

    /**
     * IT_CURRENT_EXERCISE_INDEX and IT_CURRENT_INDEX are separate strings, so a value under one is
     * not seen under the other.
     */
    public static final String IT_CURRENT_EXERCISE_INDEX = "it_current_exercise_index";
    public static final String IT_CURRENT_INDEX = "it_current_index";
    public static final String IT_CURRENT_HINT = "it_current_hint";
    public static final String IT_PASSWORD = "it_password";
    public static final String IT_FROM_WHERE = "it_from_where";
    /**
     * The value has no it_ prefix and spells background in full, unlike the constant's name.
     */
    public static final String IT_BACKGROUD_BITMAP = "book_shelf_background_bitmap";
    /**
     * The two coordinates use separate keys, it_x and it_y, and nothing here ties one to the
     * other.
     */
    public static final String IT_Y = "it_y";
    public static final String IT_X = "it_x";
    public static final String IT_COURSE_ITEM = "it_course_item";
    public static final String IT_CAN_MODIFY = "it_can_modify";
    public static final String IT_FRIEND_STATUS = "it_friend_status";
    public static final String IT_CURRENT_DURATION = "it_current_duration";
    public static final String IT_IS_VISIBLE = "it_is_visible";
    public static final String IT_VIDEO_COVER_BITMAP = "it_video_cover_bitmap";
    public static final String IT_CAN_SELECT_MULTI = "it_can_select_multi";
    public static final String IT_SHOW_DELETE_LAYOUT = "it_show_delete_layout";
    public static final String IT_DELETE_IMG_PATHS = "it_delete_img_paths";
    public static final String IT_CAN_SELECT_NONE = "it_can_select_none";
    public static final String IT_SHOULD_FINISH_ON_COMPLETION = "it_should_finish_on_completion";
    public static final String IT_SHOULD_AUTO_PLAY = "it_should_auto_play";
    public static final String IT_VIEW_TYPE = "it_view_type";
    public static final String IT_VIEW_STATUS = "it_view_status";
    /**
     * This is the same text as EventBusKey.IT_BITMAP_PATHS, so the two constants are
     * interchangeable wherever only the string is compared.
     */
    public static final String IT_BITMAP_PATHS = "it_bitmap_paths";

    public static final String IT_CURRENT_PATH = "it_current_path";
/**
     * 上一个练习id*
     */
    public static final String LAST_EXERCISE = "last_exercise";
/**
     * 是否是开完某个课程全部章节后跳入练习时的行为*
     */
    public static final String IS_AUTO_JUMP = "is_auto_jump";
/**
     * 是否是播放完音频*
     */
    public static final String IS_PLAY_COMPLETION = "is_play_completion";

/**
     * 是否来自section的fragment*
     */
    public static final String IS_SECTIONFRAGMENT = "SectionFragment";

    /**
     * From here on, most values use is_, from_ or last_ in place of it_, and the key just above
     * uses the bare value SectionFragment.
     */
    public static final String IS_JUMP_PAGER = "is_jump_pager";
    public static final String IS_ADD_1 = "is_add_1";
    /**
     * These are the same words as EventBusKey.TO_ADDMODIFYBABY but a different string
     * (from_add_modify_baby against to_addmodify_baby), so the two never match.
     */
    public static final String FROM_ADDMODIFYBABY = "from_add_modify_baby";
/**
     * 是否支持在退出果册或者相关课程时出现选择发心悦评论界面*
     */
    public static final String IS_SHOW_JUMP_DIALOG = "is_show_jump_dialog";
    /**
     * This key goes back to the it_ prefix, and FROM_FEEDBACK below also has an it_ value despite
     * its FROM_ name.
     */
    public static final String IT_BOOK_NAME = "it_book_name";
/**
     * 跳入完成任务界面*
     */
    public static final String IS_SHOW_MISSION = "is_show_mission";

/**
     * 反馈*
     */
    public static final String FROM_FEEDBACK = "it_from_feed_back";


/**
     * 是否启动动画
     */
    public static final String IT_SHOULD_ANIMATION = "it_should_animation";
}
