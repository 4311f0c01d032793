/*
 * Registers the two activity routes of the "app" group into the map passed to loadInto; since only
 * put is called, entries already in the map under other keys stay in place.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.ui.TipActivity;
import com.zalverio.wxapi.WXPayEntryActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/WXPayEntryActivity", RouteMeta.build(RouteType.ACTIVITY, WXPayEntryActivity.class, "/app/wxpayentryactivity", "app", null, -1, -2147483648));
    // This key is already all lower case, so it is the same string as the stored path, and the
    // destination class name TipActivity appears nowhere in it.
    atlas.put("/app/tip", RouteMeta.build(RouteType.ACTIVITY, TipActivity.class, "/app/tip", "app", null, -1, -2147483648));
  }
}
