/*
 * Integer codes in three groups: two sets of view types that both run 0 to 5, diary view types at
 * 6 to 10, and single flags, all of which equal 1.
 */
package com.zalverio.common.constants;

public interface FoundConstants {
    //=====================================朋友圈聊天======================================
    int VIEW_TYPE_TIME = 0;
    int VIEW_TYPE_IMG = 1;
    int VIEW_TYPE_VIDEO = 2;
    int VIEW_TYPE_AUDIO = 3;
    int VIEW_TYPE_IMG_TXT = 4;
    int VIEW_TYPE_IMG_OR_TXT = 5;
    //=====================================朋友圈聊天======================================
    int VIEW_TYPE_USER_TIME = 0;
    int VIEW_TYPE_USER_IMG = 1;
    int VIEW_TYPE_USER_VIDEO = 2;
    int VIEW_TYPE_USER_AUDIO = 3;
    int VIEW_TYPE_USER_IMG_TXT = 4;
    int VIEW_TYPE_USER_IMG_OR_TXT = 5;

    int IS_FRIEND = 1;
    int IS_PRAISE = 1;
    int MESSAGE_TYPE_TXT = 1;
    int MESSAGE_TYPE_PRAISE = 2;
    int IS_COLUMN_LIST = 1;
    int IS_FAVORITE = 1;
    //======================================写日记========================================
    int VIEW_TYPE_DIARY_IMG = 6;
    int VIEW_TYPE_DIARY_VIDEO = 7;
    int VIEW_TYPE_DIARY_AUDIO = 8;
    int VIEW_TYPE_DIARY_IMG_TXT = 9;
    int VIEW_TYPE_DIARY_IMG_OR_TXT = 10;
    int IS_HTML = 1;
    int IS_OPEN = 1;
    int IS_MV = 1;
}
