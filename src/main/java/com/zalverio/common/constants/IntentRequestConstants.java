/*
 * Integer request codes, one per screen, picker or permission request, numbered 1000 to 1043 with
 * no gaps and no repeats, so a code names exactly one request. Up to 1034 the constants run in
 * alphabetical order of name. From 1035 on they do not, so a new code belongs at the end as 1044
 * and not in alphabetical position, which would force a renumbering.
 */
package com.zalverio.common.constants;

/**
 * Interface fields are implicitly public, static and final, so each code is a compile-time
 * constant that can serve as a switch case label.
 */
public interface IntentRequestConstants {

    //=======================================================intent request code 初始化标识==============================================================
    /**
     * 跳转到账号密码激活页面激活default账号登陆*
     */
    int REQ_CODE_ACTIVE_ACCOUNT = 1000;
    /**
     * 添加或编辑宝贝*
     */
    int REQ_CODE_ADD_OR_MODIFY_BABY = 1001;
    /**
     * 文章列表*
     */
    int REQ_CODE_ARTICLES = 1002;
    /**
     * 多个权限的统一回调*
     */
    int REQ_CODE_ASK_MULTIPLE_PERMISSIONS = 1003;
    /**
     * 宝宝信息页面*
     */
    int REQ_CODE_BABY_INFO = 1004;
    /**
     * 绑定手机页面*
     */
    int REQ_CODE_BIND_MOBILE = 1005;
    /**
     * 绑定用户*
     */
    int REQ_CODE_BIND_USER = 1006;
    /**
     * 切换孩子页面*
     */
    int REQ_CODE_CHANGE_BABY = 1007;
    /**
     * 国家*
     */
    int REQ_CODE_COUNTRY = 1008;
    /**
     * 课程文章列表*
     */
    int REQ_CODE_COURSE_ARTICLES = 1009;
    /**
     * 详情*
     */
    int REQ_CODE_DETAIL = 1010;
    /**
     * 编辑文字*
     */
    int REQ_CODE_EDIT_TEXT = 1011;
    /**
     * 练习*
     */
    int REQ_CODE_EXERCISE = 1012;
    /**
     * 忘记密码*
     */
    int REQ_CODE_FORGET_PASSWORD = 1013;
    /**
     * 登录*
     */
    int REQ_CODE_LOGIN = 1014;
    /**
     * 修改城市*
     */
    int REQ_CODE_MODIFY_CITY = 1015;
    /**
     * 修改省份*
     */
    int REQ_CODE_MODIFY_PROVINCE = 1016;
    /**
     * 修改签名*
     */
    int REQ_CODE_MODIFY_SIGNATURE = 1017;
    /**
     * 修改用户名*
     */
    int REQ_CODE_MODIFY_USERNAME = 1018;

    /**
     * 1019 sits between the username code (1018) and the other-user-info code (1020), and no value
     * in 1000 to 1043 may be reused without making two requests indistinguishable.
     */
    int REQ_CODE_OFFLINE = 1019;
    /**
     * 其他用户信息*
     */
    int REQ_CODE_OTHER_USER_INFO = 1020;

    /**
     * 1021 and REQ_CODE_USER_INFO (1033) are separate codes, so code that checks only one of them
     * does not catch results of the other.
     */
    int REQ_CODE_PERFECT_USER_INFO = 1021;
    /**
     * 选择对图片进行裁剪
     */
    int REQ_CODE_PIC_CORPPER = 1022;
    /**
     * 选择并显示单个图片*
     */
    int REQ_CODE_PIC_SELECTOR = 1023;

    /**
     * 1024 and REQ_CODE_OPEN_VIDEO (1040) are likewise distinct, as are the permission codes 1003,
     * 1042 and 1043, which share this same number range.
     */
    int REQ_CODE_PLAY_VIDEO = 1024;
    /**
     * 注册*
     */
    int REQ_CODE_REGISTER = 1025;
    /**
     * 扫描*
     */
    int REQ_CODE_SCAN = 1026;
    /**
     * 扫描结果*
     */
    int REQ_CODE_SCAN_RESULT = 1027;
    /**
     * 设置*
     */
    int REQ_CODE_SETTING = 1028;
    /**
     * 相机*
     */
    int REQ_CODE_SYSTEM_CAMERA = 1029;
    /**
     * 系统文件选择器*
     */
    int REQ_CODE_SYSTEM_FILE_SELECTOR = 1030;
    /**
     * 第三方登录*
     */
    int REQ_CODE_THIRD_LOGIN = 1031;
    /**
     * 用户文章列表*
     */
    int REQ_CODE_USER_ARTICLE = 1032;
    /**
     * 用户信息*
     */
    int REQ_CODE_USER_INFO = 1033;
    /**
     * 写日记
     */
    int REQ_CODE_WRITE_DIARY = 1034;
    /**
     * 直接选择音频进入写日记界面
     */
    int REQ_CODE_SECTION_AUDIO = 1035;
    /**
     * 直接选择视频进入日记界面
     */
    int REQ_CODE_SECTION_VIDEO = 1036;
    /**
     * 选择视频封面
     */
    int REQ_CODE_SELECT_VIDEO_COVER = 1037;
    /**
     * 写日记删除当前对话
     */
    int REQ_CODE_WRITE_DIARY_DELETE = 1038;
    /**
     * 读书圈相关课程书籍
     */
    int REQ_CODE_RELEVANT_BOOKS = 1039;
    /**
     * 打开视频
     */
    int REQ_CODE_OPEN_VIDEO = 1040;
    /**
     * 打开语音
     */
    int REQ_CODE_OPEN_AUDIO = 1041;
    /**
     * 相机权限
     */
    int REQ_CODE_CAMERA_PERMISSIONS = 1042;
    /**
     * 录音权限
     */
    int REQ_CODE_RECORD_AUDIO_PERMISSIONS = 1043;
}
