/*
 * Adds the group name "record" to the routes map, pointing it at ARouter$$Group$$record.class as
 * the group to load.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$apprecord implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("record", ARouter$$Group$$record.class);
  }
}
