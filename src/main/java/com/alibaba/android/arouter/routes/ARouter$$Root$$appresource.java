/*
 * Puts two group names, "pic" and "resource", into the routes map passed in. Each name is mapped
 * to its own ARouter$$Group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$appresource implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("pic", ARouter$$Group$$pic.class);
    routes.put("resource", ARouter$$Group$$resource.class);
  }
}
