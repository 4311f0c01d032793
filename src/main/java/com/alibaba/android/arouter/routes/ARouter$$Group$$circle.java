/*
 * Registers six activity routes under the "circle" group. The destination classes come from
 * several packages, so the group name in each key and in the group argument, not the class
 * package, is what ties the six entries together.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.circle.active.ActiveDetailActivity;
import com.zalverio.circle.company.QaTalkDetailActivity;
import com.zalverio.circle.read_circle.CommentsActivity;
import com.zalverio.circle.read_circle.PersonHomeActivity;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.circle.read_circle.TopicContentsActivity;

import java.util.Map;

public class ARouter$$Group$$circle implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/circle/ActiveDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ActiveDetailActivity.class, "/circle/activedetailactivity", "circle", null, -1, -2147483648));
    // The key says CircleTopicActivity but the destination is TopicContentsActivity, so the path
    // is a name of its own and does not have to match the class.
    atlas.put("/circle/CircleTopicActivity", RouteMeta.build(RouteType.ACTIVITY, TopicContentsActivity.class, "/circle/circletopicactivity", "circle", null, -1, -2147483648));
    atlas.put("/circle/CommentsActivity", RouteMeta.build(RouteType.ACTIVITY, CommentsActivity.class, "/circle/commentsactivity", "circle", null, -1, -2147483648));
    atlas.put("/circle/PersonHomeActivity", RouteMeta.build(RouteType.ACTIVITY, PersonHomeActivity.class, "/circle/personhomeactivity", "circle", null, -1, -2147483648));
    // QaTalkDetailActivity is imported from the company package, unlike the other destinations of
    // this group, yet it is routed under "circle" here.
    atlas.put("/circle/QaTalkDetailActivity", RouteMeta.build(RouteType.ACTIVITY, QaTalkDetailActivity.class, "/circle/qatalkdetailactivity", "circle", null, -1, -2147483648));
    atlas.put("/circle/ReadCircleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ReadCircleDetailActivity.class, "/circle/readcircledetailactivity", "circle", null, -1, -2147483648));
  }
}
