/*
 * Fills a map supplied by the caller with the four activity routes of the "account" group, keyed
 * by route path. Every entry is built the same way: route type ACTIVITY, the destination class,
 * the path in lower case, the group name, a null parameter-type map, priority -1 and extra value
 * -2147483648 (Integer.MIN_VALUE).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.account.view.CountryActivity;
import zalverio.com.account.view.ModifyPwdActivity;
import zalverio.com.account.view.PhoneActivity;
import zalverio.com.account.view.RegisteredActivity;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capitals but the stored path is lowercased, so in this case-sensitive
    // String map only the exact key "/account/CountryActivity" finds this entry.
    atlas.put("/account/CountryActivity", RouteMeta.build(RouteType.ACTIVITY, CountryActivity.class, "/account/countryactivity", "account", null, -1, -2147483648));
    atlas.put("/account/ModifyPwdActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPwdActivity.class, "/account/modifypwdactivity", "account", null, -1, -2147483648));
    atlas.put("/account/RegisteredActivity", RouteMeta.build(RouteType.ACTIVITY, RegisteredActivity.class, "/account/registeredactivity", "account", null, -1, -2147483648));
    atlas.put("/account/phone", RouteMeta.build(RouteType.ACTIVITY, PhoneActivity.class, "/account/phone", "account", null, -1, -2147483648));
  }
}
