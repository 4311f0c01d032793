package zalverio.com.hbase.cons;

/**
 * @描述 事件常量
 */

public class EventBusKey {
    /**
     * 添加修改孩子事件
     */
    public static final String MODIFY_BABY = "modify_baby";
    /**
     * 跳转到添加修改孩子信息页面
     */
    public static final String TO_ADDMODIFYBABY = "to_addmodify_baby";
    /**
     * 修改用户信息
     */
    public static final String MODIFY_USERINFO = "modify_user_info";
    /**
     * 修改用户名
     */
    public static final String MODIFY_USER_NAME = "modify_user_name";
    /**
     * 修改用户备注名
     */
    public static final String MODIFY_REMARKS = "modify_remarks";
    /**
     * 修改签名
     */
    public static final String MODIFY_SIGNATURE = "modify_signature";
    /**
     * 修改所在地
     */
    public static final String MODIFY_LOCATION = "modify_location";
    /**
     * 修改推荐语
     */
    public static final String MODIFY_PROMOTER_DEC = "modify_promoter_dec";
    /**
     * 修改达人介绍
     */
    public static final String MODIFY_TEACHER_DEC = "modify_teacher_dec";

    /**
     * 修改个人中心背景图
     */
    public static final String MODIFY_USER_COVER = "modify_user_cover";


    /**
     * 拼接点评添加图string集合
     */
    public static final String IT_BITMAP_PATHS = "it_bitmap_paths";
}
