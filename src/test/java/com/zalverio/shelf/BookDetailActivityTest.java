package com.zalverio.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import zalverio.com.hbase.service.HBMediaService;

/**
 * A book's page opened with its ISBN (route /bookshelf/BookDetailActivity): it shows the book from
 * the server and, for a book not on my shelf, offers to add it; adding puts it on my shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest extends ShelfServerTestBase {

    @Test
    public void showsBookAndAddsItToMyShelf() throws Exception {
        connectMediaService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("it_isbn_id", 1002);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_act_book_detail_name);
        View join = activity.findViewById(R.id.ll_join_shelf);

        awaitUntil(() -> "Moon Night".equals(name.getText().toString()));
        assertEquals(activity.getString(R.string.author_1, "C. Writer"),
                ((TextView) activity.findViewById(R.id.tv_act_book_detail_author)).getText().toString());
        assertEquals(View.VISIBLE, join.getVisibility());

        join.performClick();
        awaitUntil(() -> server.store().findWhere("shelf", "user_id", 1, "goods_id", 102) != null);
        TextView joinText = activity.findViewById(R.id.tv_join_shelf);
        awaitUntil(() -> "已加入书架".equals(joinText.getText().toString()));
        assertFalse(join.isEnabled());
    }

    /**
     * The shared-diaries tab binds the media service, which answers as on a device.
     */
    static void connectMediaService() {
        HBMediaService service = Robolectric.buildService(HBMediaService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HBMediaService.class), binder);
    }
}
