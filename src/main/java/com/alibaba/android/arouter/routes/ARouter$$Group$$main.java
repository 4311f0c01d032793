/*
 * Adds the single route of the "main" group, pointing at MainActivityNoSide, to the supplied map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.ui.MainActivityNoSide;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name and the last path segment are both "main", and the key is lowercase, so it
    // equals the stored path.
    atlas.put("/main/main", RouteMeta.build(RouteType.ACTIVITY, MainActivityNoSide.class, "/main/main", "main", null, -1, -2147483648));
  }
}
