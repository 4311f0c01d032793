/*
 * Adds the two activity routes of the "record" group, both from the record.ui package, to the
 * supplied map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.record.ui.RecordAudioActivity;
import zalverio.com.record.ui.WriteDiaryActivity;

import java.util.Map;

public class ARouter$$Group$$record implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key "/record/RecordAudioActivity" becomes stored path "/record/recordaudioactivity"; the
    // other arguments (type, group, null parameters, -1 and -2147483648) are the same as in the
    // WriteDiaryActivity entry below.
    atlas.put("/record/RecordAudioActivity", RouteMeta.build(RouteType.ACTIVITY, RecordAudioActivity.class, "/record/recordaudioactivity", "record", null, -1, -2147483648));
    atlas.put("/record/WriteDiaryActivity", RouteMeta.build(RouteType.ACTIVITY, WriteDiaryActivity.class, "/record/writediaryactivity", "record", null, -1, -2147483648));
  }
}
