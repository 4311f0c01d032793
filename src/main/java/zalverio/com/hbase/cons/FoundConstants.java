package zalverio.com.hbase.cons;

/**
 * 数据类型  0000 0000 0000 0000
 * <p>
 * 发现等常量
 */

public interface FoundConstants {

    /**
     * 普通文本
     */
    int MESSAGE_TYPE_TXT = 1;

    /**
     * 赞
     */
    int MESSAGE_TYPE_PRAISE = 2;

    /**
     * 数据类型：图片
     * 对应二进制：0000 0000 0000 0001
     */
    int VIEW_TYPE_IMG = 1;

    /**
     * 数据类型：视频
     * 对应二进制：0000 0000 0000 0010
     */
    int VIEW_TYPE_VIDEO = 2;

    /**
     * 数据类型：音频
     * 对应二进制：0000_0000_0000_0011
     */
    int VIEW_TYPE_AUDIO = 3;

    /**
     * 数据类型：图文并茂
     * 对应二进制：0000_0000_0000_0100
     */
    int VIEW_TYPE_IMG_TXT = 4;

    /**
     * 数据类型：图片或者文本
     * 对应二进制：0000_0000_0000_0101
     */
    int VIEW_TYPE_IMG_OR_TXT = 5;

    /**
     * 数据类型：日记本 图片
     * 对应二进制：0000_0000_0000_0110
     */
    int VIEW_TYPE_DIARY_IMG = 6;

    /**
     * 数据类型：日记本 视频
     * 对应二进制：0000_0000_0000_0111
     */
    int VIEW_TYPE_DIARY_VIDEO = 7;

    /**
     * 数据类型：日记本 音频
     * 对应二进制：0000_0000_0000_1000
     */
    int VIEW_TYPE_DIARY_AUDIO = 8;

    /**
     * 数据类型：日记本 图文并茂
     * 对应二进制：0000_0000_0000_1001
     */
    int VIEW_TYPE_DIARY_IMG_TXT = 9;

    /**
     * 数据类型：日记本 图片或文本
     * 对应二进制：0000_0000_0000_1010
     */
    int VIEW_TYPE_DIARY_IMG_OR_TXT = 10;

    /**
     * 时间类型
     * 对应二进制：0000_0000_0000_0000
     */
    int VIEW_TYPE_TIME = 0;

    /**
     * 是否为mv
     */
    int IS_MV = 1;

    /**
     * 是否已经和用户成为好友
     */
    int IS_FRIEND = 1;


    /**
     * 长文开放
     */
    int IS_OPEN = 1;

    /**
     * 是否为头条
     */
    int IS_COLUMN_LIST = 1;

    /**
     * 点赞
     */
    int IS_PRAISE = 1;

    /**
     * 解析html
     */
    int IS_HTML = 1;


    // 用户得到的数据类型

    /**
     * 数据类型：图片
     * 对应二进制：0000 0000 0000 0001
     */
    int VIEW_TYPE_USER_IMG = 1;

    /**
     * 数据类型：视频
     * 对应二进制：0000 0000 0000 0010
     */
    int VIEW_TYPE_USER_VIDEO = 2;

    /**
     * 数据类型：音频
     * 对应二进制：0000_0000_0000_0011
     */
    int VIEW_TYPE_USER_AUDIO = 3;

    /**
     * 数据类型：图文并茂
     * 对应二进制：0000_0000_0000_0100
     */
    int VIEW_TYPE_USER_IMG_TXT = 4;

    /**
     * 数据类型：图片或者文本
     * 对应二进制：0000_0000_0000_0101
     */
    int VIEW_TYPE_USER_IMG_OR_TXT = 5;

    /**
     * 时间类型
     * 对应二进制：0000_0000_0000_0000
     */
    int VIEW_TYPE_USER_TIME = 0;

    /**
     * 是否是收藏
     */
    int IS_FAVORITE = 1;
}
