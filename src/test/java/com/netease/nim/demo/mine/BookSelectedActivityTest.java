/*
 * Drives the book picker against the test server, with one test per selection mode. Each test
 * types a query and waits until the list's inner adapter holds the expected number of matches. It
 * then taps rows through onItemClick with a null view, presses OK and reads the picked books back
 * from the result intent under EXTRA_DATA_LIST. The single-choice test also checks that OK turns
 * on and off as the pick toggles.
 */
package com.netease.nim.demo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.netease.nim.demo.R;
import com.zalverio.shelf.ShelfServerTestBase;
import com.zalverio.widget.ClearEditText2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import zalverio.com.api.data.response.content.BindBooks;

/**
 * Picking the books a diary is about (/book/select): typing searches all books on the server; in
 * single-choice mode the OK button is off until a book is picked, a second tap unpicks it, and OK
 * returns the picked book; in multi-select, as the diary editor asks, every picked book comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSelectedActivityTest extends ShelfServerTestBase {

    @Test
    public void searchPickAndReturnOneBook() throws Exception {
        // setup() runs create, start and resume, so the views exist and OK already shows its
        // initial disabled state.
        BookSelectedActivity activity = Robolectric.buildActivity(BookSelectedActivity.class).setup().get();
        View ok = activity.findViewById(R.id.tv_navigation_bar_right);
        assertFalse(ok.isEnabled());

        ((ClearEditText2) activity.findViewById(R.id.search_et)).setText("moon");
        LRecyclerView list = activity.findViewById(R.id.recyclerview_frag_category);
        // The search answers asynchronously. awaitUntil pumps the main looper until exactly one
        // book matches, which the later taps at index 0 rely on.
        awaitUntil(() -> inner(list).getItemCount() == 1);

        activity.onItemClick(null, 0);
        assertTrue(ok.isEnabled());
        // A second tap on the picked row unpicks it. The third tap picks it again so OK has a book
        // to return.
        activity.onItemClick(null, 0);
        assertFalse(ok.isEnabled());
        activity.onItemClick(null, 0);

        // OK both sets the result and finishes, which is why isFinishing is checked after the
        // result is read.
        ok.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<BindBooks> picked = (ArrayList<BindBooks>) result.getSerializableExtra(BookSelectedActivity.EXTRA_DATA_LIST);
        assertEquals(1, picked.size());
        assertEquals("Moon Night", picked.get(0).book_name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiSelectAsTheDiaryEditorAsksReturnsEveryPickedBook() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSelectedActivity.class)
                .putExtra("it_can_select_multi", true);
        BookSelectedActivity activity = Robolectric.buildActivity(BookSelectedActivity.class, intent).setup().get();
        ((ClearEditText2) activity.findViewById(R.id.search_et)).setText("night");
        LRecyclerView list = activity.findViewById(R.id.recyclerview_frag_category);
        awaitUntil(() -> inner(list).getItemCount() == 2);

        // Rows 0 and 1 are the two matches awaited above, and both picks are expected back in the
        // result.
        activity.onItemClick(null, 0);
        activity.onItemClick(null, 1);
        View ok = activity.findViewById(R.id.tv_navigation_bar_right);
        assertTrue(ok.isEnabled());
        ok.performClick();
        @SuppressWarnings("unchecked")
        ArrayList<BindBooks> picked = (ArrayList<BindBooks>) Shadows.shadowOf(activity).getResultIntent()
                .getSerializableExtra(BookSelectedActivity.EXTRA_DATA_LIST);
        assertEquals(2, picked.size());
    }
}
