/*
 * Registers three activity routes of the "resource" group into the caller's map, each keyed by
 * "/resource/" plus the simple class name of its destination.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.resource.ui.AudioResourceActivity;
import zalverio.com.resource.ui.AudioResourceActivity2;
import zalverio.com.resource.ui.LockActivity;

import java.util.Map;

public class ARouter$$Group$$resource implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/resource/AudioResourceActivity", RouteMeta.build(RouteType.ACTIVITY, AudioResourceActivity.class, "/resource/audioresourceactivity", "resource", null, -1, -2147483648));
    // The trailing 2 keeps this key distinct from "/resource/AudioResourceActivity"; without it
    // this put would replace the entry added just before it.
    atlas.put("/resource/AudioResourceActivity2", RouteMeta.build(RouteType.ACTIVITY, AudioResourceActivity2.class, "/resource/audioresourceactivity2", "resource", null, -1, -2147483648));
    atlas.put("/resource/LockActivity", RouteMeta.build(RouteType.ACTIVITY, LockActivity.class, "/resource/lockactivity", "resource", null, -1, -2147483648));
  }
}
