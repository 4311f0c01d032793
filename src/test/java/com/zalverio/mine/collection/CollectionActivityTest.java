/*
 * The @Before step adds a second diary by user 2 and makes every diary of user 2 a favourite of
 * user 1. It then opens the collection screen and waits until the diary fragment's list holds
 * both. One test compares the first row with the first stored favourite. The other enters edit
 * mode, taps the first row, confirms deletion, and checks that the second row's favourite is the
 * one left on the server. The fragment and its rows are reached through the fragment manager and a
 * private list field.
 */
package com.zalverio.mine.collection;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.data.response.global.Content;

import static com.zalverio.mine.Views.find;
import static com.zalverio.mine.Views.firstOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user's favourite diaries: the whole list from its first page, and in edit mode the tapped
 * row selected (marked) and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest extends MineServerTestBase {

    private CollectionActivity activity;

    @Before
    public void favourites() throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("user_id", 2);
        second.addProperty("content", "Ben's second diary.");
        second.addProperty("content_type", 1);
        second.addProperty("create_at_format", "2024-01-04 20:00:00");
        server.store().insert("contents", "content_id", second);
        // Covers every stored diary of user 2, including the one just added, which is why the list
        // is awaited at two rows.
        for (JsonObject content : server.store().where("contents", "user_id", 2)) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("user_id", 1);
            favourite.addProperty("collection_type", 1);
            // collection_type_id holds the diary's content_id, which is how a favourite points at
            // its diary.
            favourite.add("collection_type_id", content.get("content_id"));
            server.store().insert("collections", "collection_id", favourite);
        }
        activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Runs posted main-thread work up to one second ahead before the list is waited for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitUntil(() -> rows().size() == 2);
    }

    @Test
    public void wholeListShown() {
        // The first row must be the diary of the first stored favourite, so the screen keeps the
        // server's order.
        assertEquals(server.store().all("collections").get(0).get("collection_type_id").getAsInt(),
                rows().get(0).getContent_id().intValue());
    }

    @Test
    public void firstRowSelectedAndDeletedInEditMode() throws Exception {
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();
        // Each click's posted work runs before the next step reads the views.
        ShadowLooper.idleMainLooper();
        firstOf(fragment().getView(), R.id.ll_first_content).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(firstOf(fragment().getView(), R.id.checkbox).isSelected());
        // The second row's content id is taken before deletion, as the row that must survive.
        int kept = rows().get(1).getContent_id();
        activity.findViewById(R.id.tv_act_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        // Deletion reaches the server asynchronously, so the wait is for user 1's favourites to go
        // from 2 to 1.
        awaitUntil(() -> server.store().where("collections", "user_id", 1).size() == 1);
        assertEquals(kept, server.store().where("collections", "user_id", 1).get(0).get("collection_type_id").getAsInt());
    }

    private DiaryCollectionFragment fragment() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiaryCollectionFragment) {
                return (DiaryCollectionFragment) fragment;
            }
        }
        return null;
    }

    private List<Content> rows() {
        return ReflectionHelpers.getField(fragment(), "mDataList");
    }
}
