/*
 * Registers the one route of the "hybrid" group, an activity, in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.hybrid.WebViewActivity;

import java.util.Map;

public class ARouter$$Group$$hybrid implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and stored path are the same all-lowercase string, unlike most entries, where the stored
    // path is the key in lower case.
    atlas.put("/hybrid/webviewactivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/hybrid/webviewactivity", "hybrid", null, -1, -2147483648));
  }
}
