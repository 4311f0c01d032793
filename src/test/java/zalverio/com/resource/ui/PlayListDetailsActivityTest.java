/*
 * Runs the playlist screens against the shelf test server from ShelfServerTestBase. Its store
 * tables are edited before a screen opens and read back afterwards to see what the app sent. The
 * first test goes from the list to the details, the player service, the edit dialog and delete.
 * The second goes from the list to the details, AddAudioActivity, BookDetailActivity and back to
 * the details. Robolectric only records a started intent, so each one is built into the next
 * screen by hand. Every awaitUntil stands between an action and its server-backed result, and the
 * find helper walks a dialog's views to click an option by its text.
 */
package zalverio.com.resource.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.shelf.AddAudioActivity;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.shelf.ShelfServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;


import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.service.MusicService2;
import zalverio.com.hbase.service.constants.MusicConstant;
import zalverio.com.resource.R;
import zalverio.com.resource.adapter.CreateAndDetailsPlayListAdapter;
import zalverio.host.Routes;
import zalverio.stub.server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My playlists (from the shelf tab's playlist icon): the lists show one row each; a list plays
 * through the player service, and is reordered, renamed and deleted on the server; a list gets a
 * book's audio picked from my shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListDetailsActivityTest extends ShelfServerTestBase {

    @Test
    public void playReorderRenameAndDeleteAPlaylist() throws Exception {
        // Resource 3 is a second audio on the shelf; together with resource 1 it gives playlist 1
        // the two entries that the reorder step swaps.
        server.store().insert("resources", "resource_id", Json.obj("resource_id", 3, "resource_type", 3,
                "resource_name", "Moon Night (audio)", "audio_url", "", "is_visible", 1, "isbn_id", 1002));
        server.store().get("playlists", "playlist_id", 1).add("resource_ids", Json.arr(Arrays.asList(1, 3)));

        PlayListActivity lists = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        RecyclerView rows = lists.findViewById(R.id.recycle_view);
        // The "new playlist" row, then Bedtime.
        awaitUntil(() -> rows.getChildCount() == 2);
        // The Bedtime row's top is at or below the header row's bottom, so the rows are laid out
        // without overlap before it is clicked.
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom());
        rows.getChildAt(1).performClick();
        // The click only records the start intent; that intent is then used to build the details
        // screen.
        Intent intent = Shadows.shadowOf(lists).getNextStartedActivity();
        PlayListDetailsActivity details = Robolectric.buildActivity(PlayListDetailsActivity.class, intent).setup().get();
        RecyclerView audios = details.findViewById(R.id.recycle_view);
        CreateAndDetailsPlayListAdapter adapter = (CreateAndDetailsPlayListAdapter) audios.getAdapter();
        // Two rows must come from the server, resources 1 and 3, before anything is done to the
        // list.
        awaitUntil(() -> adapter.getDatas().size() == 2);

        // 播放全部 and 添加 show on the screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Sizes above zero prove the bars were actually laid out, not just marked visible; the 100
        // ms idle before lets pending layout and posted tasks run.
        assertTrue(details.findViewById(R.id.layout_play_all).isShown() && details.findViewById(R.id.layout_play_all).getHeight() > 0);
        assertTrue(details.findViewById(R.id.layout_add).isShown() && details.findViewById(R.id.layout_add).getWidth() > 0);
        details.findViewById(R.id.layout_play_all).performClick();
        // Play all starts the player service with the list action and carries both MusicInfo
        // entries in one serialized extra.
        Intent play = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService2.ACTION_PLAY_LIST, play.getAction());
        assertEquals(2, ((ArrayList<MusicInfo>) play.getSerializableExtra(MusicConstant.PALY_LIST_SONG)).size());

        // 编辑播放列表: drag the second audio up and rename the list, then 完成.
        details.findViewById(R.id.edit_tv).performClick();
        // The edit button opens a dialog of options, and the option is found by its text.
        clickText(ShadowDialog.getLatestDialog(), "编辑播放列表");
        // The drag listener is a private field; calling onItemMove(1, 0) on it does what dragging
        // the second row to the top would, without simulating touches.
        Field drag = PlayListDetailsActivity.class.getDeclaredField("onItemMoveListener");
        drag.setAccessible(true);
        ((OnItemMoveListener) drag.get(details)).onItemMove(1, 0);
        ((EditText) details.findViewById(R.id.title_et)).setText("Night songs");
        // A second tap on edit ends editing, which sends both the new order and the new name to
        // the server.
        details.findViewById(R.id.edit_tv).performClick();
        JsonObject list = server.store().get("playlists", "playlist_id", 1);
        // The stored playlist object is the one the server updates, so polling it shows the saved
        // order 3, 1, the swap of 1, 3.
        awaitUntil(() -> Json.ints(list, "resource_ids").equals(Arrays.asList(3, 1)));
        assertEquals("Night songs", Json.str(list, "playlist_name"));
        // The title on screen only changes after the save's answer comes back, so it is awaited
        // rather than read at once.
        awaitUntil(() -> "Night songs".equals(((TextView) details.findViewById(R.id.title_tv)).getText().toString()));

        details.findViewById(R.id.edit_tv).performClick();
        // Delete asks for confirmation in an alert whose positive button uses the baseui module's
        // ids.
        clickText(ShadowDialog.getLatestDialog(), "删除播放列表");
        ShadowDialog.getLatestDialog().findViewById(zalverio.com.baseui.R.id.widget_ios_alert_positive).performClick();
        awaitUntil(details::isFinishing);
        // Once the screen finishes, playlist 1 must be gone from the store.
        assertNull(server.store().find("playlists", "playlist_id", 1));
    }

    @Test
    public void addsABookAudioFromTheShelf() throws Exception {
        // Routes are registered and ARouter is set up before any screen opens, for the navigation
        // into the shelf module's screens that follows.
        Routes.register();
        ARouter.init(RuntimeEnvironment.getApplication());
        // An empty playlist named Morning for user 1 becomes the list's third row, after the
        // new-playlist row and Bedtime.
        JsonObject morning = server.store().insert("playlists", "playlist_id", Json.obj("user_id", 1,
                "playlist_name", "Morning", "playlist_cover", "", "resource_ids", Json.arr(new ArrayList<>())));
        PlayListActivity lists = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        RecyclerView rows = lists.findViewById(R.id.recycle_view);
        awaitUntil(() -> rows.getChildCount() == 3);
        rows.getChildAt(2).performClick();
        PlayListDetailsActivity details = Robolectric.buildActivity(PlayListDetailsActivity.class,
                Shadows.shadowOf(lists).getNextStartedActivity()).setup().get();

        // 添加: pick the book on my shelf, then 加入播放列表 on its audio page.
        details.findViewById(R.id.layout_add).performClick();
        // The add screen's intent is read from the application's shadow, not the details
        // activity's.
        AddAudioActivity add = Robolectric.buildActivity(AddAudioActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LRecyclerView books = add.findViewById(com.zalverio.shelf.R.id.recyclerview_frag_category);
        // Waits until the last laid-out child has an adapter position, so the rows are bound and
        // not in the middle of layout.
        awaitUntil(() -> books.getChildCount() > 0 && books.getChildAdapterPosition(books.getChildAt(books.getChildCount() - 1)) >= 0);
        View book = null;
        LRecyclerViewAdapter shelf = (LRecyclerViewAdapter) books.getAdapter();
        // LRecyclerViewAdapter wraps the rows in header and footer views; the loop keeps the last
        // child that is a real book row.
        for (int i = 0; i < books.getChildCount(); i++) {
            int position = books.getChildAdapterPosition(books.getChildAt(i));
            book = position >= 0 && !shelf.isHeader(position) && !shelf.isFooter(position) ? books.getChildAt(i) : book;
        }
        book.performClick();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                Shadows.shadowOf(add).getNextStartedActivity()).setup().get();
        // The book page shows its audios in a fragment that only arrives after the activity is set
        // up.
        awaitUntil(() -> detail.getSupportFragmentManager().getFragments().size() > 0);
        LRecyclerView audios = detail.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(com.zalverio.shelf.R.id.recyclerview_frag_category);
        // The play bar sits in the audio list's first header view; the test expects it to read
        // 加入播放列表 on this path.
        View header = ((LRecyclerViewAdapter) audios.getAdapter()).getHeaderViews().get(0);
        TextView play = header.findViewById(com.zalverio.shelf.R.id.tv_play);
        awaitUntil(() -> header.findViewById(com.zalverio.shelf.R.id.rl_top).getVisibility() == View.VISIBLE);
        assertEquals("加入播放列表", play.getText().toString());
        header.findViewById(com.zalverio.shelf.R.id.ll_play).performClick();
        // Morning's stored resource ids must become [1], the book's audio.
        awaitUntil(() -> Json.ints(morning, "resource_ids").equals(Arrays.asList(1)));
        CreateAndDetailsPlayListAdapter adapter = (CreateAndDetailsPlayListAdapter) ((RecyclerView) details.findViewById(R.id.recycle_view)).getAdapter();
        // The details screen, still alive behind the others, must refresh to show the one added
        // audio.
        awaitUntil(() -> adapter.getDatas().size() == 1);
    }

    /**
     * Clicks the first view under the dialog's decor view whose text equals the given string; if
     * no view has that text, found is null and the click throws.
     */
    private static void clickText(Dialog dialog, String text) {
        View found = find(dialog.getWindow().getDecorView(), text);
        found.performClick();
    }

    /**
     * Searches depth-first: a view is tested before its children and children in order, so the
     * earliest match in layout order wins; contentEquals compares with any CharSequence, spanned
     * text included.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
