/*
 * Registers three activity routes of the "pic" group, with destinations taken from the selector
 * and viewer packages.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.resource.pic.selector.VideoSelectorActivity;
import zalverio.com.resource.pic.viewer.DragPhotoActivity;

import java.util.Map;

public class ARouter$$Group$$pic implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names PicViewerActivity while the destination class is DragPhotoActivity, so only
    // the key and its lowercased path identify the route.
    atlas.put("/pic/PicViewerActivity", RouteMeta.build(RouteType.ACTIVITY, DragPhotoActivity.class, "/pic/picvieweractivity", "pic", null, -1, -2147483648));
    atlas.put("/pic/select", RouteMeta.build(RouteType.ACTIVITY, PicSelectorActivity.class, "/pic/select", "pic", null, -1, -2147483648));
    // The capital V in the key is lost in the stored path "/pic/selectvideo", but the key itself
    // stays "/pic/selectVideo" for lookups in this map.
    atlas.put("/pic/selectVideo", RouteMeta.build(RouteType.ACTIVITY, VideoSelectorActivity.class, "/pic/selectvideo", "pic", null, -1, -2147483648));
  }
}
