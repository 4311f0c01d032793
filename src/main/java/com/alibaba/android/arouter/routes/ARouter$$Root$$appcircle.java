/*
 * Maps three group names, "active", "circle" and "company", to their group classes in the routes
 * map passed in. Map.put replaces any class already stored under the same name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$appcircle implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("active", ARouter$$Group$$active.class);
    routes.put("circle", ARouter$$Group$$circle.class);
    routes.put("company", ARouter$$Group$$company.class);
  }
}
