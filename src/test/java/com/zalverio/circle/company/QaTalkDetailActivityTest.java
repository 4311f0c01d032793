/*
 * Opens the article list of type 4, finds the row showing the fixed title and taps it. The intent
 * that tap starts is replayed to build the detail screen. On the detail, like, favourite and
 * comment are each triggered by a click and confirmed by polling the server's store for the
 * matching record. Each step therefore waits for its server write before the next click.
 */
package com.zalverio.circle.company;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.circle.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * The QA-talk list lists the QA-talk articles; a tap opens the article, which is then liked,
 * favourited and commented on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QaTalkDetailActivityTest extends CircleServerTestBase {

    /**
     * Both the list row and the detail title are matched against this text, so it must equal the
     * seeded article's title.
     */
    private static final String TITLE = "When should we start reading?";

    @Test
    public void articleOpenedFromTheListIsLikedFavouritedAndCommented() throws Exception {
        Intent talk = new Intent(RuntimeEnvironment.getApplication(), ArticleWithHeaderActivity.class)
                .putExtra("it_article_type", 4);
        ActivityController<ArticleWithHeaderActivity> list = Robolectric.buildActivity(ArticleWithHeaderActivity.class, talk).setup();
        LRecyclerView rows = list.get().findViewById(R.id.recyclerview_frag_category);
        // row returns null until the list's answer arrives and the rows are laid out, so the wait
        // retries until one is found.
        awaitUntil(() -> row(rows) != null);
        row(rows).performClick();
        Intent opened = Shadows.shadowOf(list.get()).getNextStartedActivity();
        // The article id arrives under the Content_id int extra; the default 0 would mean the
        // extra is missing.
        assertEquals(103, opened.getIntExtra("Content_id", 0));

        ActivityController<QaTalkDetailActivity> controller = Robolectric.buildActivity(QaTalkDetailActivity.class, opened)
                .setup();
        QaTalkDetailActivity detail = controller.get();
        TextView title = detail.findViewById(R.id.title_tv);
        awaitUntil(() -> TITLE.equals(title.getText().toString()));
        // This opening is the article's first view.
        assertEquals("1次观看", ((TextView) detail.findViewById(R.id.see_count_tv)).getText().toString());

        detail.findViewById(R.id.layout_praise).performClick();
        awaitUntil(() -> server.store().findWhere("likes", "content_id", 103, "user_id", 1) != null);
        detail.findViewById(R.id.layout_favorite).performClick();
        awaitUntil(() -> server.store().findWhere("collections", "collection_type_id", 103, "user_id", 1) != null);
        // The comment box is opened first, then the text is typed and sent.
        detail.findViewById(R.id.comment_tv).performClick();
        ((EditText) detail.findViewById(R.id.comment_et)).setText("Thank you, we will try it");
        detail.findViewById(R.id.send_tv).performClick();
        // The wait matches both the content id and the exact text, so a comment with other text
        // would not end it.
        awaitUntil(() -> server.store().findWhere("comments", "content_id", 103, "content", "Thank you, we will try it") != null);
        controller.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    private static View row(LRecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (showsText(rows.getChildAt(i), TITLE)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
