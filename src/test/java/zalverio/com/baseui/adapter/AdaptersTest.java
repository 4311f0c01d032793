/*
 * Exercises the base adapters. MultiItemTypeAdapter picks an ItemViewDelegate for each item and
 * binds it with or without payloads. The RecyclerView CommonAdapter appends items, lays out rows
 * and sends row clicks to its listener. The ListView CommonAdapter reuses a convertView it is
 * given. Delegate splits the items by a leading '#', and laidOut gives a RecyclerView a fixed
 * 480x800 size so its child rows exist to inspect.
 */
package zalverio.com.baseui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Robolectric's application context, used for every adapter and view below.
     */
    private final Context context = RuntimeEnvironment.application;

    /**
     * Shows items with a leading '#' as headers, the rest as plain rows.
     */
    private static class Delegate implements ItemViewDelegate<String> {
        /**
         * Two instances with opposite flags cover every string exactly once: an item matches when
         * startsWith("#") equals header.
         */
        final boolean header;
        /**
         * Collects the payloads of payload binds, showing that updateWithPayloads ran and not
         * convert.
         */
        final List<Object> payloadsSeen = new ArrayList<>();

        Delegate(boolean header) {
            this.header = header;
        }

        @Override
        public int getItemViewLayoutId() {
            // Both delegates use the same platform layout with text1, so only the "H:" or "R:"
            // prefix tells which delegate bound a row.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            return item.startsWith("#") == header;
        }

        @Override
        public void convert(ViewHolder holder, String s, int position) {
            holder.setText(android.R.id.text1, (header ? "H:" : "R:") + s);
        }

        @Override
        public void updateWithPayloads(ViewHolder holder, String s, int position, List<Object> payloads) {
            payloadsSeen.addAll(payloads);
        }
    }

    /**
     * An exact measure and then layout(0, 0, 480, 800) make LinearLayoutManager create the visible
     * rows without a window.
     */
    private static RecyclerView laidOut(Context context, RecyclerView.Adapter adapter) {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void multiTypeAdapterPicksDelegateAndBinds() {
        Delegate header = new Delegate(true);
        Delegate row = new Delegate(false);
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(context, Arrays.asList("#top", "a", "b"));
        adapter.addItemViewDelegate(header);
        adapter.addItemViewDelegate(row);
        // "a" and "b" share the row delegate's view type, and "#top" gets a different one.
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        assertEquals(false, adapter.getItemViewType(0) == adapter.getItemViewType(1));

        FrameLayout parent = new FrameLayout(context);
        // createViewHolder and bindViewHolder are the public RecyclerView.Adapter entry points, so
        // they go through this adapter's own create and bind code.
        ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("H:#top", ((TextView) holder.getView(android.R.id.text1)).getText().toString());

        ViewHolder rowHolder = adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(rowHolder, 2);
        assertEquals("R:b", ((TextView) rowHolder.getView(android.R.id.text1)).getText().toString());

        // A bind with payloads goes to updateWithPayloads and leaves the text alone.
        adapter.onBindViewHolder(rowHolder, 1, Collections.<Object>singletonList(7));
        // Position 1 ("a") is a row, so only the row delegate saw the payload 7. The text still
        // reads "R:b" from the earlier bind, so convert did not run.
        assertEquals(Collections.<Object>singletonList(7), row.payloadsSeen);
        assertEquals("R:b", ((TextView) rowHolder.getView(android.R.id.text1)).getText().toString());
    }

    @Test
    public void commonAdapterBindsAndDispatchesClicks() {
        // Constructed with null data; the asserted count of 3 shows that addItems appends both
        // batches ("x", "y", then "z").
        CommonAdapter<String> adapter = new CommonAdapter<String>(context, android.R.layout.simple_list_item_1, null) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // The position is put before the item, so the third row reads "2:z".
                holder.setText(android.R.id.text1, position + ":" + s);
            }
        };
        adapter.addItems(Arrays.asList("x", "y"));
        adapter.addItems(Collections.singletonList("z"));
        assertEquals(3, adapter.getItemCount());

        // Single-element arrays let the anonymous listener hand its results back to the test.
        final int[] clicked = {-1};
        final View[] clickedView = {null};
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked[0] = position;
                clickedView[0] = view;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RecyclerView rv = laidOut(context, adapter);
        // All three rows fit in the 800px height, so child 2 is the "z" row.
        assertEquals(3, rv.getChildCount());
        View third = rv.getChildAt(2);
        assertEquals("2:z", ((TextView) third.findViewById(android.R.id.text1)).getText().toString());

        // Clicking the row's root view reaches onItemClick with position 2 and that same view.
        third.performClick();
        assertEquals(2, clicked[0]);
        assertSame(third, clickedView[0]);

        // updataAndClear replaces the data: the three old items are gone and only "only" remains.
        adapter.updataAndClear(Collections.singletonList("only"));
        assertEquals(Collections.singletonList("only"), adapter.getDatas());
    }

    @Test
    public void listAdapterBindsAndReusesRows() {
        // The listview adapter takes the data before the layout id, the reverse of the
        // recyclerview one, and gets a mutable copy of the list.
        zalverio.com.baseui.adapter.listview.CommonAdapter<String> adapter =
                new zalverio.com.baseui.adapter.listview.CommonAdapter<String>(context, new ArrayList<>(Arrays.asList("p", "q")),
                        android.R.layout.simple_list_item_1) {
                    @Override
                    public void convert(zalverio.com.baseui.adapter.listview.ViewHolder holder, String item, int position) {
                        holder.setText(android.R.id.text1, item + position);
                    }
                };
        FrameLayout parent = new FrameLayout(context);
        // A null convertView makes the adapter inflate a new row.
        View first = adapter.getView(0, null, parent);
        assertEquals("p0", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // Passing the first row back as convertView returns the same view, rebound for position 1
        // as "q1".
        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertEquals("q1", ((TextView) reused.findViewById(android.R.id.text1)).getText().toString());
    }
}
