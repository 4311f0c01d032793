/*
 * Registers four activity routes for the "bookshelf" group in the caller's map. Each put adds one
 * key, so calling loadInto again on the same map replaces those four entries with newly built
 * metadata instead of adding duplicates.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.shelf.AddAudioActivity;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.shelf.ScanResultActivity;
import com.zalverio.shelf.SuitBooksActivity1;

import java.util.Map;

public class ARouter$$Group$$bookshelf implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/bookshelf/AddAudioActivity", RouteMeta.build(RouteType.ACTIVITY, AddAudioActivity.class, "/bookshelf/addaudioactivity", "bookshelf", null, -1, -2147483648));
    atlas.put("/bookshelf/BookDetailActivity", RouteMeta.build(RouteType.ACTIVITY, BookDetailActivity.class, "/bookshelf/bookdetailactivity", "bookshelf", null, -1, -2147483648));
    atlas.put("/bookshelf/ScanResultActivity", RouteMeta.build(RouteType.ACTIVITY, ScanResultActivity.class, "/bookshelf/scanresultactivity", "bookshelf", null, -1, -2147483648));
    // The key ends in "SuitBooksActivity" while the destination class is SuitBooksActivity1, which
    // shows that the route key is set here on its own and does not follow the class name.
    atlas.put("/bookshelf/SuitBooksActivity", RouteMeta.build(RouteType.ACTIVITY, SuitBooksActivity1.class, "/bookshelf/suitbooksactivity", "bookshelf", null, -1, -2147483648));
  }
}
