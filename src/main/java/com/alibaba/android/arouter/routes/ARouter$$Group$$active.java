/*
 * Adds the single route of the "active" group, one activity keyed by its path, to the map passed
 * into loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.circle.active.ActiveHomeActivity;

import java.util.Map;

public class ARouter$$Group$$active implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the stored path differ only in case, and the group argument "active" matches the
    // key's first segment.
    atlas.put("/active/ActiveHomeActivity", RouteMeta.build(RouteType.ACTIVITY, ActiveHomeActivity.class, "/active/activehomeactivity", "active", null, -1, -2147483648));
  }
}
