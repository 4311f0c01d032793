/*
 * Drives the shelf search screen through its search field and observes three surfaces: the results
 * layout, the result list's inner adapter, and the stored search history. The history is read
 * through a separate `SearchPresenterImpl` via `historyHas` and `historySize`. Steps must follow
 * in order: a hit first records the history size, a miss must leave it unchanged, and clearing the
 * field must then show that many history rows.
 */
package com.zalverio.shelf.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zalverio.R;
import com.zalverio.shelf.ShelfServerTestBase;
import com.zalverio.shelf.search.adapter.BookshelfSearchAdapter;
import com.zalverio.shelf.search.bean.BookshelfSearchHistoryListBean;
import com.zalverio.shelf.search.presenter.SearchPresenterImpl;
import com.zalverio.widget.ClearEditText2;
import com.zalverio.widget.OverLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * Search on my shelf: typing a word asks the server for the shelf's matching books, shows them and
 * keeps the word in the search history, shown when the box is cleared; a word that matches nothing
 * saves no history.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfSearchActivityTest extends ShelfServerTestBase {

    @Test
    public void typingSearchesMyShelfAndKeepsHistoryOnlyForHits() throws Exception {
        BookshelfSearchActivity activity = Robolectric.buildActivity(BookshelfSearchActivity.class).setup().get();
        ClearEditText2 search = activity.findViewById(R.id.et_search);
        View results = activity.findViewById(R.id.show_result_layout);

        // Setting the text fires the field's change handling. The results layout becomes visible
        // synchronously, while the list fills later from the server answer.
        search.setText("Bear");
        assertEquals(View.VISIBLE, results.getVisibility());
        // The result page is laid out, and so made, on the next frame.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LRecyclerView list = activity.findViewById(R.id.recyclerview_frag_category);
        awaitUntil(() -> inner(list).getItemCount() == 1);
        BookshelfSearchAdapter adapter = (BookshelfSearchAdapter) inner(list);
        assertEquals("The Little Bear", adapter.getDatas().get(0).book_name);
        // The history may be written after the results arrive, so the test polls for it.
        awaitUntil(() -> historyHas("Bear"));
        // The size after the hit is the baseline. The miss below must leave it unchanged, and the
        // history list must later show exactly this many rows.
        int saved = historySize();

        search.setText("Dragon");
        awaitUntil(() -> inner(list).getItemCount() == 0);
        // The result page shows its empty view in place of the list.
        OverLayout page = (OverLayout) list.getParent();
        // The empty view may not exist yet, so null is checked before visibility.
        awaitUntil(() -> page.getView("empty") != null && page.getView("empty").getVisibility() == View.VISIBLE);
        assertEquals(saved, historySize());
        assertFalse(historyHas("Dragon"));

        // Clearing the box shows the kept words instead of the results.
        search.setText("");
        // Lets the hide of the results layout and the history list's layout run before asserting.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, results.getVisibility());
        RecyclerView history = activity.findViewById(R.id.history_recyclerview);
        assertEquals(saved, history.getAdapter().getItemCount());
        // Both a positive height and attached children are required: a nonzero adapter count alone
        // does not prove the rows were laid out.
        assertTrue(history.getHeight() > 0 && history.getChildCount() > 0);
    }

    private static boolean historyHas(String word) {
        // A new presenter instance is used only to read the history, apart from the activity's own
        // presenter. A null bean or null item list counts as no match.
        BookshelfSearchHistoryListBean history = new SearchPresenterImpl(null).getSearchHistoryListBean();
        if (history != null && history.item != null) {
            for (int i = 0; i < history.item.size(); i++) {
                if (word.equals(history.item.get(i).searchContent)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int historySize() {
        BookshelfSearchHistoryListBean history = new SearchPresenterImpl(null).getSearchHistoryListBean();
        // A missing bean or item list gives 0, so the baseline comparison still works before any
        // history exists.
        return history == null || history.item == null ? 0 : history.item.size();
    }
}
