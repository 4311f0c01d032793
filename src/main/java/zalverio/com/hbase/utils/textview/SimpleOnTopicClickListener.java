/*
 * Opens the page for a tapped topic through ARouter, choosing the route by the topic's type code.
 */
package zalverio.com.hbase.utils.textview;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.hbase.cons.RouterConfig;

/**
 * 话题的点击: type "1" 打开活动详情, "2" 打开课程详情, 其他类型不处理
 */
public class SimpleOnTopicClickListener {

    public void onClickTopic(Context context, TopicBean topic) {
        // Null arrives when the tapped text matched no TopicBean, so the tap does nothing.
        if (topic == null) {
            return;
        }
        if ("1".equals(topic.type)) {
            ARouter.getInstance().build(RouterConfig.CIRCLE_ACTIVE_DETAIL_ACTIVITY)
                    .withString("it_type", topic.type)
                    .withString("activity_id", topic.type_id)
                    .navigation(context);
        } else if ("2".equals(topic.type)) {
            // Any type other than "1" or "2" falls through and is ignored; for courses only
            // type_id is passed, as it_course_id.
            ARouter.getInstance().build("/course/info")
                    .withString("it_course_id", topic.type_id)
                    .navigation(context);
        }
    }
}
