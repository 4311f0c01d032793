/*
 * Checks ArchivesDetailActivity, the screen of one shelf group, against the shelf test server. The
 * test seeds two groups for user 1, loads them through BookshelfApiWrapper and hands that list to
 * each screen through open, which also passes the id and a name as extras. It moves the only book
 * of the first group to the second through the move popup, then deletes it from the second,
 * checking both the screen's list and the server's store after each step.
 */
package com.zalverio.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.stub.server.Json;

/**
 * A group of my shelf (opened from the shelf tab with the group list): moving its book to another
 * group takes it out of this one, and deleting a book takes it off my shelf and out of its group.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivesDetailActivityTest extends ShelfServerTestBase {

    @Test
    public void moveBookToAnotherGroupThenDeleteIt() throws Exception {
        // Group 1 holds book 101 and group 2 is empty, so after the move the book can only be in
        // group 2.
        server.store().insert("archives", "archive_id", Json.obj("archive_id", 1, "user_id", 1, "archive_name", "Bears", "goods_ids", Json.arr(Arrays.asList(101))));
        server.store().insert("archives", "archive_id", Json.obj("archive_id", 2, "user_id", 1, "archive_name", "Night", "goods_ids", Json.arr(new ArrayList<>())));
        List<GetArchivesResponse> groups = new ArrayList<>();
        // The groups are fetched from the server instead of built by hand, so the extra carries
        // what the app itself receives; each emitted list is appended.
        BookshelfApiWrapper.getInstance().GetArchives().subscribe(groups::addAll);
        awaitUntil(() -> groups.size() == 2);

        ArchivesDetailActivity bears = open("1", groups);
        LRecyclerView list = bears.findViewById(R.id.recyclerview_frag_category);
        // Both the single item and its row view must be present before edit mode and selection
        // start.
        awaitUntil(() -> inner(list).getItemCount() == 1 && firstBook(list) != null);
        // Edit mode is switched on first, so the tap on the book selects it for the move.
        bears.findViewById(R.id.tv_edit).performClick();
        awaitUntil(() -> firstBook(list) != null);
        firstBook(list).performClick();
        bears.findViewById(R.id.tv_move).performClick();
        View window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With groups, the window offers them and 移出到书架, not 新建分组.
        assertEquals(View.GONE, window.findViewById(R.id.tv_view_create_group).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.tv_move_to_shelf).getVisibility());
        ListView targets = window.findViewById(R.id.rv_frag_mine);
        // Position 0 is the target whose row view is passed, so the list's click handler gets a
        // real view; the store check below shows it is group 2.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        awaitUntil(() -> inner(list).getItemCount() == 0);
        // Comparing the store proves the move reached the server and not only the screen.
        assertEquals(Arrays.asList(101), Json.ints(server.store().get("archives", "archive_id", 2), "goods_ids"));

        ArchivesDetailActivity night = open("2", groups);
        LRecyclerView nightList = night.findViewById(R.id.recyclerview_frag_category);
        awaitUntil(() -> inner(nightList).getItemCount() == 1 && firstBook(nightList) != null);
        night.findViewById(R.id.tv_edit).performClick();
        awaitUntil(() -> firstBook(nightList) != null);
        firstBook(nightList).performClick();
        night.findViewById(R.id.iv_delete).performClick();
        // The confirm button is looked up with the base UI module's R, since the alert's layout
        // belongs to that module.
        ShadowDialog.getLatestDialog().findViewById(zalverio.com.baseui.R.id.widget_ios_alert_positive).performClick();
        awaitUntil(() -> inner(nightList).getItemCount() == 0);
        // The delete removes user 1's shelf row for book 101 and also empties group 2's goods ids
        // on the server.
        assertNull(server.store().findWhere("shelf", "user_id", 1, "goods_id", 101));
        assertEquals(new ArrayList<Integer>(), Json.ints(server.store().get("archives", "archive_id", 2), "goods_ids"));
    }

    private static ArchivesDetailActivity open(String archiveId, List<GetArchivesResponse> groups) {
        // Builds the intent the group list would send: the id as a String, a name made from it,
        // and a fresh ArrayList of the groups as the list extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchivesDetailActivity.class)
                .putExtra("archive_id", archiveId)
                .putExtra("archive_name", "group " + archiveId)
                .putExtra("archive_list", new ArrayList<>(groups));
        return Robolectric.buildActivity(ArchivesDetailActivity.class, intent).setup().get();
    }
}
