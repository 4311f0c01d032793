/*
 * Fills the supplied map with twenty-one activity routes of the "mine" group, whose destinations
 * come from eleven different packages. Every entry follows one pattern: the key is "/mine/" plus
 * the destination's simple class name, and the stored path is that key in lower case. Map put
 * replaces the value on an equal key, so a repeated key in this list would keep only the later
 * line; the twenty-one keys here are all distinct.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalverio.mine.baby.AccountAddBabyActivity;
import com.zalverio.mine.baby.AddModifyBabyActivity;
import com.zalverio.mine.baby.BabyAchievementActivity;
import com.zalverio.mine.baby.BabyDiaryActivity;
import com.zalverio.mine.collection.CollectionActivity;
import com.zalverio.mine.following.RelationActivity;
import com.zalverio.mine.growing.MissionsActivity;
import com.zalverio.mine.growing.ReadDynamicActivity;
import com.zalverio.mine.message.MessageActivity;
import com.zalverio.mine.mission.CreateMissionsActivity;
import com.zalverio.mine.mission.MissionsDetailsActivity;
import com.zalverio.mine.mission.MissionsDiaryListActivity;
import com.zalverio.mine.mission.MissionsPreviewActivity;
import com.zalverio.mine.mission.MyMissionsActivity;
import com.zalverio.mine.my.SettingActivity;
import com.zalverio.mine.my.UserInfoActivity;
import com.zalverio.mine.mycourse.MyCourseActivity;
import com.zalverio.mine.offline.OfflineActivity;
import com.zalverio.mine.order.OrderDetailActivity;
import com.zalverio.mine.order.OrderMainActivity;
import com.zalverio.mine.wallet.TeacherWalletActivity;

import java.util.Map;

/**
 * Holds no state, and loadInto only adds entries, so whatever the map held before the call stays
 * unless its key equals one of these.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Example of the pattern: key "/mine/AccountAddBabyActivity" is stored with path
    // "/mine/accountaddbabyactivity" and group "mine".
    atlas.put("/mine/AccountAddBabyActivity", RouteMeta.build(RouteType.ACTIVITY, AccountAddBabyActivity.class, "/mine/accountaddbabyactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/AddModifyBabyActivity", RouteMeta.build(RouteType.ACTIVITY, AddModifyBabyActivity.class, "/mine/addmodifybabyactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/BabyAchievementActivity", RouteMeta.build(RouteType.ACTIVITY, BabyAchievementActivity.class, "/mine/babyachievementactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/BabyDiaryActivity", RouteMeta.build(RouteType.ACTIVITY, BabyDiaryActivity.class, "/mine/babydiaryactivity", "mine", null, -1, -2147483648));
    // CollectionActivity comes from the collection package but is still routed under the "mine"
    // group, as the key prefix shows.
    atlas.put("/mine/CollectionActivity", RouteMeta.build(RouteType.ACTIVITY, CollectionActivity.class, "/mine/collectionactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/CreateMissionsActivity", RouteMeta.build(RouteType.ACTIVITY, CreateMissionsActivity.class, "/mine/createmissionsactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/MessageActivity", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/mine/messageactivity", "mine", null, -1, -2147483648));
    // MissionsActivity is imported from the growing package, while the other Missions screens come
    // from the mission package; the keys do not show which package a destination lives in.
    atlas.put("/mine/MissionsActivity", RouteMeta.build(RouteType.ACTIVITY, MissionsActivity.class, "/mine/missionsactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/MissionsDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, MissionsDetailsActivity.class, "/mine/missionsdetailsactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/MissionsDiaryListActivity", RouteMeta.build(RouteType.ACTIVITY, MissionsDiaryListActivity.class, "/mine/missionsdiarylistactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/MissionsPreviewActivity", RouteMeta.build(RouteType.ACTIVITY, MissionsPreviewActivity.class, "/mine/missionspreviewactivity", "mine", null, -1, -2147483648));
    // MyCourseActivity from the mycourse package is likewise routed under "mine" with its simple
    // class name as the last key segment.
    atlas.put("/mine/MyCourseActivity", RouteMeta.build(RouteType.ACTIVITY, MyCourseActivity.class, "/mine/mycourseactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/MyMissionsActivity", RouteMeta.build(RouteType.ACTIVITY, MyMissionsActivity.class, "/mine/mymissionsactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/OfflineActivity", RouteMeta.build(RouteType.ACTIVITY, OfflineActivity.class, "/mine/offlineactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/OrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/mine/orderdetailactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/OrderMainActivity", RouteMeta.build(RouteType.ACTIVITY, OrderMainActivity.class, "/mine/ordermainactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/ReadDynamicActivity", RouteMeta.build(RouteType.ACTIVITY, ReadDynamicActivity.class, "/mine/readdynamicactivity", "mine", null, -1, -2147483648));
    // RelationActivity is imported from the following package, yet the key uses the class name,
    // not the package name.
    atlas.put("/mine/RelationActivity", RouteMeta.build(RouteType.ACTIVITY, RelationActivity.class, "/mine/relationactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/mine/settingactivity", "mine", null, -1, -2147483648));
    // TeacherWalletActivity is the only destination here from the wallet package.
    atlas.put("/mine/TeacherWalletActivity", RouteMeta.build(RouteType.ACTIVITY, TeacherWalletActivity.class, "/mine/teacherwalletactivity", "mine", null, -1, -2147483648));
    // Last of the twenty-one puts; a new route in this group needs another put with a fresh
    // "/mine/" key and the same group, priority and extra arguments.
    atlas.put("/mine/UserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/mine/userinfoactivity", "mine", null, -1, -2147483648));
  }
}
