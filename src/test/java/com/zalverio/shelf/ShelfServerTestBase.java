/*
 * Base for the shelf tests. Before each test, `setUpPart` prepares image loading and points the
 * app's static service base URLs at the test server. The static helpers wait on the main looper
 * and unwrap the `LRecyclerView` wrapper adapter, so subclasses can count and touch real item
 * rows. Subclasses call `awaitUntil` after each action whose result arrives asynchronously.
 */
package com.zalverio.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.stub.server.ServerTestBase;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and user 1 (Anna, who
 * has "The Little Bear" on her shelf) signed in.
 */
public abstract class ShelfServerTestBase extends ServerTestBase {

    @Override
    protected void setUpPart() {
        // As the app's start does: the shelf's covers are Fresco views. Fresco's native loader wants
        // a library folder, which a JVM test has not.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getCacheDir().getPath();
        ImageLoadUtils.init(RuntimeEnvironment.getApplication());
        // As BaseApiHelper sets them from the apis answer.
        CommonUrl.BookshelfService_BaseUrl = server.url() + "bookshelf/v1/";
        CommonUrl.SearchApiService_BaseUrl = server.url() + "search/v1/";
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.Common_UserApiService_BaseUrl = server.url() + "user/v1/";
    }

    /**
     * Runs the main looper until the condition holds (the app's calls answer on it).
     */
    protected static void awaitUntil(Callable<Boolean> condition) throws Exception {
        // Delegates to the base class's three-argument form with the fixed arguments 30000 and 0.
        awaitUntil(condition, 30000, 0);
    }

    protected static RecyclerView.Adapter inner(LRecyclerView list) {
        // `LRecyclerView` wraps the app's adapter in an `LRecyclerViewAdapter` that adds refresh
        // header, header and footer rows. The inner adapter's count therefore covers only the data
        // items. If the list has no adapter, the cast yields null and the call throws
        // `NullPointerException`.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
    }

    /** The first item's view (the list's refresh header, headers and footers are skipped). */
    protected static View firstBook(LRecyclerView list) {
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Views being removed or not yet bound report a negative position and are skipped.
            // Only attached children are checked, in layout order.
            int position = list.getChildAdapterPosition(child);
            if (position >= 0 && !adapter.isRefreshHeader(position) && !adapter.isHeader(position) && !adapter.isFooter(position)) {
                return child;
            }
        }
        // Returns null while no item row is attached, so callers poll until it is non-null.
        return null;
    }
}
