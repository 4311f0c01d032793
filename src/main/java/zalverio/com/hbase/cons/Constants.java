/*
 * Groups integer codes by topic in nested interfaces, so callers write names such as
 * LIVE_STATE.LIVING instead of raw numbers.
 */
package zalverio.com.hbase.cons;

/**
 * @描述 自己的常量
 */

public interface Constants {
    /**
     * 精读课视频状态
     */
    interface LIVE_STATE {
        int DEFAULT = 0; //默认视频未上传，用户自定义,给liveState赋默认值
        int LIVING = 1; //直播中
        int AFTER_LIVE_NO_VIDEO = 2; //回看
        int BEFORE_LIVE = 3;// 初始化默认
        int AFTER_LIVE_VIDEO = 4; //回看有视频
    }

    /**
     * 课件类型
     */
    interface COURSE_WARE_TYPE {
        int IMAGE = 1; //课件图片
        int VIDEO = 2; //课件视频
        int LOADING_PLACE = 3; //loading占位图
        int EMPTY_COURSE = 4; //空课件占位图

    }

    /**
     * 性别
     */
    interface BABY_GENGER {
        int BOY = 1;
        int GIRL = 2;
    }

    /**
     * 解析HTML的type
     */
    interface IS_HTML {
        int HTML = 1;
    }


    /**
     * 开放性
     */
    interface IS_OPEN {
        /**
         * Same coding as MusicInfo.is_visible, where 0 is private and 1 is public.
         */
        int OPEN = 1;
        int PRIVATE = 0;
    }

    /**
     * 点赞状态
     */
    interface LIKE_STATUS {
        int LIKED = 1;
        int NONE = 0;
    }

    /**
     * Relation codes between two users; FRIEND is 3, which numerically equals FOLLOWING_SIDE |
     * FOLLOWED_SIDE.
     */
    interface FRIEND_STATUS {
        int STRANGER = 0;
        int FOLLOWING_SIDE = 1;
        int FOLLOWED_SIDE = 2;
        int FRIEND = 3;
    }

    /**
     * 评论课程的资源类型
     */
    interface COURSE_COMMENT_TYPE {
        /**
         * Values start at 0, so OPEN_COURSE is also what an int field holds before it is assigned.
         */
        int OPEN_COURSE = 0;
        int INTENSIVE_COURSE = 1;
        int LEAD_READ = 2;
    }

    /**
     * 计数限制
     */
    interface COUNT_LIMIT {
        int MAX = 99;
    }
}
