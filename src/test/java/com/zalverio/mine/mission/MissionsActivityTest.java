package com.zalverio.mine.mission;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;
import com.zalverio.mine.growing.MissionsActivity;
import com.zalverio.mine.growing.MissionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.hbase.service.HBMediaService;
import zalverio.stub.server.Store;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user's missions on the check-in screen: all three listed, each with the status word the
 * server works out from its dates, and no "more" link; a joined mission that starts later offers 提前围观.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsActivityTest extends MineServerTestBase {

    @Test
    public void allMissionsListedWithTheirStatus() throws Exception {
        joinRunningAndLaterMissions(server.store());

        MissionsActivity activity = Robolectric.buildActivity(MissionsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The recommended missions answer apart and list it too: wait for the user's own list.
        awaitUntil(() -> find(root.findViewById(R.id.rl_my_mission), "Summer reading week") != null, 15000, 100);
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        for (String word : new String[]{"已完成", "去打卡", "未开始"}) {
            TextView status = find(root, word);
            assertTrue(word, status != null && status.isShown() && status.getHeight() > 0);
        }
        // Three missions need no "more" link.
        assertTrue(!find(root, "查看更多").isShown());

        UserMissions joinedLater = new UserMissions();
        joinedLater.mission_id = 3;
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), MissionsPreviewActivity.class);
        preview.putExtra("usermissions_data", joinedLater);
        MissionsPreviewActivity previewActivity = Robolectric.buildActivity(MissionsPreviewActivity.class, preview).setup().get();
        TextView button = previewActivity.findViewById(R.id.create_tv);
        awaitUntil(() -> "提前围观".contentEquals(button.getText()));
    }

    @Test
    public void refreshingTheCheckInFeedListsEachPostOnce() throws Exception {
        // With no recommended missions the screen lists the check-in posts: here the one post.
        for (JsonObject mission : server.store().all("missions")) {
            mission.addProperty("is_recommend", 0);
        }
        server.store().find("contents", "content_id", 1).addProperty("mission_id", 1);
        // The posts' list binds the app's media service.
        Application app = RuntimeEnvironment.getApplication();
        IBinder media = Robolectric.buildService(HBMediaService.class).create().get().onBind(new Intent());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HBMediaService.class), media);
        MissionsActivity activity = Robolectric.buildActivity(MissionsActivity.class).setup().get();
        MissionsFragment fragment = (MissionsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        LRecyclerView list = fragment.getView().findViewById(R.id.recyclerview_frag_category);
        awaitUntil(() -> ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() == 1, 15000, 100);

        // A second post, then a refresh: both listed, once each.
        JsonObject second = server.store().find("contents", "content_id", 1).deepCopy();
        second.remove("content_id");
        server.store().insert("contents", "content_id", second);
        fragment.onRefresh();
        awaitUntil(() -> fragment.isOffsetWay && ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() >= 2, 15000, 100);
        assertEquals(2, ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());
    }

    /** The seed has user 1 in the ended mission 1; they join the running 2 and the later 3. */
    static void joinRunningAndLaterMissions(Store store) {
        for (int mission = 2; mission <= 3; mission++) {
            JsonObject member = new JsonObject();
            member.addProperty("mission_id", mission);
            member.addProperty("user_id", 1);
            store.insert("mission_users", "id", member);
        }
    }
}
