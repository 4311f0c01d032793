/*
 * Adds the two activity routes of the "company" group to the supplied map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.circle.company.ArticleWithHeaderActivity;
import com.zalverio.circle.company.ArticlesTypeActivity;

import java.util.Map;

public class ARouter$$Group$$company implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Short keys like "/company/article" are already lowercase, so key and stored path are the
    // same string, and the key's last segment does not name the class ArticlesTypeActivity.
    atlas.put("/company/article", RouteMeta.build(RouteType.ACTIVITY, ArticlesTypeActivity.class, "/company/article", "company", null, -1, -2147483648));
    atlas.put("/company/qatalk", RouteMeta.build(RouteType.ACTIVITY, ArticleWithHeaderActivity.class, "/company/qatalk", "company", null, -1, -2147483648));
  }
}
