/*
 * Checks the bookshelf tab against the shared test server, with data seeded per test through
 * `server.store()`. A `FragmentHost` shows `BookshelfFragment1`, and the test polls with
 * `awaitUntil` until the app's network answers are reflected in the views. The inner adapter is
 * reached through `inner`, and the first real row through `firstBook`. The first test seeds shelf
 * rows and archives, then reads the rendered tile texts. The second test walks long press, select,
 * move and delete, then checks the reload that follows.
 */
package com.zalverio.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zalverio.shelf.adapter.RecommendedAdapter;
import com.zalverio.widget.OverLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import zalverio.stub.server.Json;
import zalverio.stub.server.FragmentHost;

/**
 * The bookshelf tab: it shows my books and the books recommended to me (those not on my shelf); a
 * long press starts editing, and deleting the selected book after confirming takes it off my shelf
 * on the server and off the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfFragment1Test extends ShelfServerTestBase {

    @Test
    public void laysOutEveryGroupSetAndBookWithGroupedBooksOnlyInTheirGroup() throws Exception {
        // Goods 102 and 104 are added for user 1, on top of whatever the base setup already put on
        // that shelf.
        for (int goodsId : new int[]{102, 104}) {
            server.store().insert("shelf", "shelf_id", Json.obj("user_id", 1, "goods_id", goodsId));
        }
        // Goods 102 goes into the "Moon" archive, so the tab must show it inside that group rather
        // than as a loose book tile.
        server.store().insert("archives", "archive_id", Json.obj("user_id", 1, "archive_name", "Moon", "goods_ids", Json.arr(Arrays.asList(102))));
        // Four more archives with empty goods lists bring the group count to five. Empty groups
        // still take a tile each.
        for (String name : new String[]{"Cats", "Dogs", "Birds", "Fish"}) {
            server.store().insert("archives", "archive_id", Json.obj("user_id", 1, "archive_name", name, "goods_ids", Json.arr(new ArrayList<>())));
        }
        // The fragment is created only after seeding, so its first load already sees every row.
        FragmentHost host = FragmentHost.showing(BookshelfFragment1.class).setup().get();
        LRecyclerView shelf = host.findViewById(R.id.recyclerview_frag_category);

        // Below the recommended book: five groups, the set and one book (Moon Night only in its
        // group), in three rows of three.
        awaitUntil(() -> inner(shelf).getItemCount() == 7);
        // Only views currently attached to the list are searched. A tile scrolled off screen would
        // not be found. A fresh set is built on each poll, and `containsAll` ignores any other
        // texts.
        awaitUntil(() -> texts(shelf, new HashSet<>()).containsAll(Arrays.asList("Moon", "Fish", "Night Stories Set", "The Little Bear")));
    }

    /**
     * Walks the view tree depth first and adds the text of every `TextView` to `out`, which is
     * also returned. Views that are neither a `TextView` nor a `ViewGroup` add nothing.
     */
    private static Set<String> texts(View view, Set<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void showsMyBooksAndRecommendationsThenDeletesSelectedBook() throws Exception {
        FragmentHost host = FragmentHost.showing(BookshelfFragment1.class).setup().get();
        LRecyclerView shelf = host.findViewById(R.id.recyclerview_frag_category);
        RecyclerView recommended = host.findViewById(R.id.recommended_recycle_view);

        // Both lists fill asynchronously, so the test waits for both counts in one condition: one
        // shelf book and three recommendations.
        awaitUntil(() -> inner(shelf).getItemCount() == 1 && recommended.getAdapter().getItemCount() == 3);
        RecommendedAdapter recommendations = (RecommendedAdapter) recommended.getAdapter();
        assertEquals("Moon Night", recommendations.getDatas().get(0).book_name);

        // Rows are bound after the count changes, so the test polls until an attached book view
        // exists before touching it.
        awaitUntil(() -> firstBook(shelf) != null);
        firstBook(shelf).performLongClick();
        View bottomBar = host.findViewById(R.id.rl_bottom_frag_book_shelf);
        // `firstBook` is read again after edit mode starts, because rebinding can replace the row
        // view that received the long press.
        awaitUntil(() -> bottomBar.getVisibility() == View.VISIBLE && firstBook(shelf) != null);
        firstBook(shelf).performClick();
        // Without groups, the move window offers 新建分组.
        host.findViewById(R.id.tv_move).performClick();
        // The move window is a `PopupWindow`, so it is fetched from the application shadow rather
        // than the activity.
        PopupWindow move = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, move.getContentView().findViewById(R.id.tv_view_create_group).getVisibility());
        // The popup is closed before deleting, so the dialog read next is the delete confirmation.
        move.dismiss();
        host.findViewById(R.id.iv_delete).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(zalverio.com.baseui.R.id.widget_ios_alert_positive).performClick();
        // The server's shelf rows for user 1 must be gone, which shows the delete reached the
        // server and not only the screen.
        awaitUntil(() -> server.store().where("shelf", "user_id", 1).isEmpty());
        // The tab reloads: the deleted book is recommended again (three tiles and "more") and the
        // shelf shows its empty state.
        awaitUntil(() -> recommended.getAdapter().getItemCount() == 4);
        // `overLay2` is the shelf's layered container, and its "empty" view replaces the list once
        // no books remain.
        OverLayout shelfLayer = host.findViewById(R.id.overLay2);
        awaitUntil(() -> shelfLayer.getView("empty").getVisibility() == View.VISIBLE);
        // Leaving edit mode after the reload hides the bottom action bar.
        assertEquals(View.GONE, bottomBar.getVisibility());
    }
}
