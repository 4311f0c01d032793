/*
 * Gathers route path strings as constants in one interface, grouped by module under Chinese header
 * comments. Most values take the form /group/page, where the first segment names a module such as
 * account, course or mine and the second names a page; AddModifyBabyActivity instead has a single
 * segment. Interface fields are implicitly public static final. Each is a compile-time constant
 * whose text is copied into every class that uses it, so changing a path means rebuilding those
 * classes too.
 */
package zalverio.com.hbase.cons;

/**
 * 阿里路由器--统一声明
 */
public interface RouterConfig {

   /*app*/
    String APP_WXPAY = "/app/WXPayEntryActivity";
    /**
     * Each /app route sits in its own group, apart from the feature modules; at run time only this
     * string exists, not the constant name.
     */
    String APP_ACT_TIP = "/app/tip";

   /*启动页*/
    String SPASH_ACT_SELECTION = "/account/selection";

    /*登录注册*/
    String ACCOUNT_ACT_LOGIN = "/account/login";
    /**
     * Page segments mix styles: some are short lowercase words like thirdaccount, others are
     * class-like names such as RegisteredActivity below, so a path cannot be built from a class
     * name and must be copied exactly.
     */
    String ACCOUNT_ACT_THIRD = "/account/thirdaccount";
    String ACCOUNT_ACT_PHONE = "/account/phone";
    /**
     * From here to ACCOUNT_ACT_MODIFYPWD every page segment is a class-like name ending in
     * Activity.
     */
    String ACCOUNT_ACT_REGISTER ="/account/RegisteredActivity";
    String ACCOUNT_ACT_COUNTRY = "/account/CountryActivity";
    String ACCOUNT_ACT_VERIFY = "/account/VerifyActivity";
    String ACCOUNT_ACT_FORGETPWD ="/account/ForgetPwdActivity";
    String ACCOUNT_ACT_SETPWD ="/account/SetPwdActivity";
    String ACCOUNT_ACT_MODIFYPWD ="/account/ModifyPwdActivity";

    /*首页*/
    String MAIN_ACT_MAIN = "/main/main";
    /**
     * The UI and API entries share the /main group and differ only in their page segment.
     */
    String MAIN_ACT_LEBO_HPPLAYUISDKACTIVITY = "/main/HpplayUISDKActivity";
    String MAIN_ACT_LEBO_HPPLAYAPISDKACTIVITY = "/main/HpplayAPISDKActivity";


   /*校计划*/
    String SCHOOL_PATH = "/school/SchoolPathActivity";
    String SCHOOL_LEADREADSEARCH = "/school/LeadReadSearchActivity";
   /**
    * The constant name and its page segment use different words, so find callers by the constant
    * and find the page by this string.
    */
   String SCHOOL_LEARN_READCOURSE = "/school/LeadReadCourseSectionDetailActivity";
   //课程详情
    String COURSE_INFO = "/course/info";
    //课程评论
    String COURSE_COMMENT="/course/course_comment";
    //所有评论
    String COURSE_COMMENTS="/course/CommentsActivity";
    //我的课程
    String MINE_MY_COURSE = "/mine/MyCourseActivity";

    //留言板
    String MINE_MESSAGE = "/mine/MessageActivity";
    //成就中心
    String MINE_ACHIEVEMENT = "/mine/AchievementActivity";
    //阅读动态
    String MINE_DYNAMIC  = "/mine/ReadDynamicActivity";
    //离线
    String MINE_OFFLINE = "/mine/OfflineActivity";
    //设置
    String MINE_SETTING = "/mine/SettingActivity";
    //我的课程表
    String COURSE_SCT = "/course/select";
    //评论页面
    String CIRCLE_COMMENTS="/circle/CommentsActivity";
    //我的订单
    String MINE_ORDER = "/mine/OrderMainActivity";
    //订单详情
    String MINE_ORDER_DETAIL = "/mine/OrderDetailActivity";
    //我关注的
    String MINE_FOLLOWING = "/mine/RelationActivity";
    //我的收藏
    String MINE_COLLECTION = "/mine/CollectionActivity";
    //选择了书籍
    String BOOK_SELECT = "/book/select";
    //宝宝成就
    String BABY_ACHIEVEMENT = "/mine/BabyAchievementActivity";
    //宝宝日记
    String BABY_DIARY = "/mine/BabyDiaryActivity";

    //直播
    String COURSE_LIVE = "/course/live";
    //选择图片
    String PIC_SELECT = "/pic/select";
    //查看图片
    String PIC_VIEWER = "/pic/PicViewerActivity";
    //选择视频
    String VED_SELECT = "/pic/selectVideo";
   //阅读圈首页
    String CIRCLE_ACT_READ_HOME = "/circle/ReadCircleHomeActivity";
    //我的班级页面
    String CLASS_ACT_MYCLASS_HOME = "/myclass/MyClassActivity";
    //个人主页
    String USER_ACT_OTHER_INFO = "/user/otheruserinfoactivity";
    //添加宝宝页面
    String AddModifyBabyActivity = "/AddModifyBabyActivity";
    /**
     * Same page segment as AddModifyBabyActivity above but under /mine; the two strings differ, so
     * they are two distinct routes.
     */
    String MINE_ADDMODIFYBABYACTIVITY = "/mine/AddModifyBabyActivity";
    String MINE_ACCOUNT_BABY = "/mine/AccountAddBabyActivity";

    /**
     * These three /course entries use lowercase words joined by underscores rather than class-like
     * names.
     */
    String OPEN_COURSE = "/course/open_course";

    String COURSE_ADDRESS = "/course/course_address";
    String COURSE_CREATE_ADDRESS = "/course/course_create_address";
    //记录--语音
    String RECORD_AUDIO = "/record/RecordAudioActivity";
    //记录-文本
    String RECORD_WRITEDIARY = "/record/WriteDiaryActivity";
    //话题页面
    String CIRCLE_ACTIVE_CIRCLE_TOPIC = "/circle/CircleTopicActivity";


    /*赛事活动*/
    String ACTIVITY_ACT_HOME =  "/active/ActiveHomeActivity";

    //阅读圈文章详情
    String READ_ACT_IMGTXT_DETAIL = "/readCircle/imgtxtdetailactivity";
    /**
     * These detail routes use the /readCircle group, which is a different string from the /circle
     * group used by other circle pages.
     */
    String READ_ACT_AUDIO_DETAIL = "/readCircle/audiodetailactivity";
    String READ_ACT_VIDEO_DETAIL = "/readCircle/videodetailactivity";


    /*书架*/
    String BOOK_ACT_MAIN = "/book/booksactivity";

    /*聊天*/
    String CHAT_LOGIN = "/chat/login";
    /**
     * Chat routes share the /chat group and use lowercase page segments.
     */
    String CHAT_MAIN = "/chat/main";
    String CHAT_TEAM_INFO ="/chat/team_info";


    //工作圈
    String COMPANY_QATALK="/company/qatalk";
    //读书沙龙详情
    String CIRCLE_QATALK_DETAILACTIVITY="/circle/QaTalkDetailActivity";

    /**
     * This page segment is lowercase, while other /school entries are CamelCase, such as
     * SchoolPathActivity; the case is part of the string, so copy it as written.
     */
    String SCHOOL_COURSEREPORT ="/school/coursereportactivity";
    //个人主页
    String PERSON_HOME = "/person/home";
    //读书圈详情
    String CIRCLE_READCIRCLE_DETAILACTIVITY = "/circle/ReadCircleDetailActivity";
    //个人主页
    String CIRCLE_PERSON_HOME_ACTIVITY = "/circle/PersonHomeActivity";
    //集训课
    String COURSE_INTENSIVE = "/school/IntensiveCourseDetailActivity";
    //集训课列表
    String COURSE_INTENSIVE_LIST = "/school/IntensiveWholeListActivity";
    //讲师直播间
    String COURSE_TEACHER_LIVE = "/course/teacherLive";
    //课程直播
    String COURSE_AUDIENCE_LIVE = "/course/live";
    //读者专栏
    String COMPANY_ARTICLE = "/company/article";
    //导读 活动详情页面
    String CIRCLE_ACTIVE_DETAIL_ACTIVITY = "/circle/ActiveDetailActivity";
    /*------------------ MINE 模块------------------*/
    //我的任务
    String  MINE_MISSIONS = "/mine/MissionsActivity";
    //任务话题详情
    String MINE_MISSIONS_DETAILS = "/mine/MissionsDetailsActivity";
    //创建任务
    String MINE_MISSIONS_CREATE = "/mine/CreateMissionsActivity";
    //任务内容展示
    String MINE_MISSIONS_PREVIEW = "/mine/MissionsPreviewActivity";
    //我的任务列表
    String MINE_MYMISSIONS = "/mine/MyMissionsActivity";
    //我的优币收支
    String MINE_TEACHER_WALLET = "/mine/TeacherWalletActivity";
    //用户信息
    String MINE_USERINFO = "/mine/UserInfoActivity";
    //领读阅读分享
    String MINE_ACT_READER_SHARE = "/mine/readershareactivity";
    //日常阅读任务列表
    String MINE_MISSIONS_DIARY_lIST = "/mine/MissionsDiaryListActivity";
    //日常阅读记录填写返回页面
    String RESOURCE_AUDIORESOURCEACTIVITY = "/resource/AudioResourceActivity";
    //日常阅读记录填写返回页面
    String RESOURCE_AUDIORESOURCEACTIVITY2 = "/resource/AudioResourceActivity2";
    //选择播放音频 添加到书架页面
    String BOOKSHELF_ADDAUDIOACTIVITY = "/bookshelf/AddAudioActivity";
    //听书课解锁页面
    String RESOURCE_LOCKACTIVITY = "/resource/LockActivity";

   /*书籍详情*/
    String BOOKSHELF_BOOKDETAIL = "/bookshelf/BookDe-tailActivity";
}
