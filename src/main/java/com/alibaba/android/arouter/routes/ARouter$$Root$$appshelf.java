/*
 * Registers the group name "bookshelf" in the routes map, with ARouter$$Group$$bookshelf.class as
 * its value, and adds nothing else.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$appshelf implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("bookshelf", ARouter$$Group$$bookshelf.class);
  }
}
