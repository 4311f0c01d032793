/*
 * Puts the one activity route of the "book" group into the supplied map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.netease.nim.demo.mine.BookSelectedActivity;

import java.util.Map;

public class ARouter$$Group$$book implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key has no capitals, so the map key and the stored path are the same string, and
    // priority -1 and extra -2147483648 are the same as on every other entry here.
    atlas.put("/book/select", RouteMeta.build(RouteType.ACTIVITY, BookSelectedActivity.class, "/book/select", "book", null, -1, -2147483648));
  }
}
