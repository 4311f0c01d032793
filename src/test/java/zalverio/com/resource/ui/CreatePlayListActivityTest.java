/*
 * Opens CreatePlayListActivity against the media test server and tries three names: an empty one,
 * a 21-character one and a valid one padded with spaces. For each it checks the toasts, the
 * playlists rows for user 1 and the events posted on the default EventBus. Events is registered
 * before the activity opens and unregistered in finally, so later tests' posts do not reach it.
 */
package zalverio.com.resource.ui;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.download.MediaServerTestBase;
import zalverio.com.hbase.eventbusbean.RefreshPlayListEvent;
import zalverio.com.resource.R;

import static org.junit.Assert.assertEquals;

/**
 * Creating a playlist: the name rules, then the new list on the server and the refresh event the
 * playlist screens listen for.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePlayListActivityTest extends MediaServerTestBase {

    /**
     * Collects, in order, every RefreshPlayListEvent posted on the bus while it is registered.
     */
    public static class Events {
        final List<RefreshPlayListEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(RefreshPlayListEvent event) {
            received.add(event);
        }
    }

    @Test
    public void nameIsRequiredAndShortThenPlaylistIsCreated() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Counts user 1's playlists first, so the checks hold whatever rows the server starts
            // with.
            int before = server.store().where("playlists", "user_id", 1).size();
            CreatePlayListActivity activity = Robolectric.buildActivity(CreatePlayListActivity.class).setup().get();
            EditText name = (EditText) activity.findViewById(R.id.et_playlist_name);

            // With an empty name, create shows the empty-name toast and adds nothing.
            activity.findViewById(R.id.tv_create_playlist).performClick();
            assertEquals("请输入播放列表名称", ShadowToast.getTextOfLatestToast());
            // Twenty-one characters, one over the limit the toast names, so the name is rejected
            // and the row count stays at before.
            name.setText("一二三四五六七八九十一二三四五六七八九十一");
            activity.findViewById(R.id.tv_create_playlist).performClick();
            assertEquals("名称不能超过20个字", ShadowToast.getTextOfLatestToast());
            assertEquals(before, server.store().where("playlists", "user_id", 1).size());

            // Leading and trailing spaces are trimmed, so the stored name is Bedtime.
            name.setText("  Bedtime  ");
            activity.findViewById(R.id.tv_create_playlist).performClick();
            // Creation is asynchronous; the activity finishes once the server answers.
            awaitUntil(() -> activity.isFinishing());
            List<JsonObject> lists = server.store().where("playlists", "user_id", 1);
            assertEquals(before + 1, lists.size());
            assertEquals("Bedtime", lists.get(lists.size() - 1).get("playlist_name").getAsString());
            // Exactly one event is posted, of type CreatePlayListSuccessEvent.
            assertEquals(1, events.received.size());
            assertEquals(RefreshPlayListEvent.CreatePlayListSuccessEvent, events.received.get(0).eventType);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
