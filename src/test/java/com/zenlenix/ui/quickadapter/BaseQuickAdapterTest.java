/*
 * Exercises BaseQuickAdapter inside a RecyclerView laid out at 1080×1920 in a Robolectric
 * activity. TextAdapter writes each item's text into text1 and, on every bind, registers one view
 * id for child clicks. The listeners append to the shared clicks list, so tests assert both kind
 * and order. The cases are click routing between item and child listeners, item types with a
 * full-width footer in a grid, the empty view, and multi-level expand and collapse.
 */
package com.zenlenix.ui.quickadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import clean.ExpandableGroup;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> clicks = new ArrayList<>();

    /** Rows of text1/text2; the row registers registeredId for child clicks. */
    static class TextAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        final int registeredId;

        TextAdapter(int layout, int registeredId, List<Object> data) {
            super(layout, data);
            this.registeredId = registeredId;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // String.valueOf shows a Group by its name, since Group.toString returns it.
            helper.setText(android.R.id.text1, String.valueOf(item));
            // Registration happens during bind, so only rows that have been bound route clicks on
            // this id to the child listener.
            helper.addOnClickListener(registeredId);
        }
    }

    static class Entry implements BaseQuickAdapter.MultiItem {
        final int type;

        Entry(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    static class Group extends ExpandableGroup<Object> {
        final String name;

        Group(String name, Object... children) {
            this.name = name;
            // Arrays.asList gives a fixed-size list; copying it into an ArrayList leaves a list
            // that can grow and shrink.
            setChildren(new ArrayList<Object>(Arrays.asList(children)));
        }

        @Override
        public int getLevel() {
            // Every group reports level 0, even one nested inside another; the expand test still
            // expects the nesting to unfold.
            return 0;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * An exact measure and layout makes the RecyclerView create and bind holders for visible rows;
     * without it, findViewHolderForAdapterPosition finds nothing.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private BaseQuickAdapter.OnItemClickListener itemClicks() {
        // Logs the position and the adapter's item there, e.g. "item 2 c".
        return (adapter, view, position) -> clicks.add("item " + position + " " + adapter.getItem(position));
    }

    private BaseQuickAdapter.OnItemChildClickListener childClicks() {
        // Logs true only when the clicked view is text2.
        return (adapter, view, position) -> clicks.add("child " + position + " " + (view.getId() == android.R.id.text2));
    }

    @Test
    public void rowClicksGoToItemListenerAndRegisteredViewsToChildListener() {
        TextAdapter adapter = new TextAdapter(android.R.layout.simple_list_item_2, android.R.id.text2,
                new ArrayList<Object>(Arrays.asList("a", "b", "c")));
        adapter.setOnItemClickListener(itemClicks());
        adapter.setOnItemChildClickListener(childClicks());
        RecyclerView list = show(adapter, new LinearLayoutManager(activity));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // text2 is the registered id, so this click reaches the child listener, while the
        // whole-row click above reaches the item listener.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text2).performClick();

        assertEquals(Arrays.asList("item 2 c", "child 1 true"), clicks);
    }

    @Test
    public void rowRegisteredAsChildReportsItemClickUntilChildListenerIsSet() {
        // simple_list_item_1's root is text1 itself, as item_layout_root is the category rows' root.
        TextAdapter adapter = new TextAdapter(android.R.layout.simple_list_item_1, android.R.id.text1,
                new ArrayList<Object>(Arrays.asList("a", "b")));
        adapter.setOnItemClickListener(itemClicks());
        RecyclerView list = show(adapter, new LinearLayoutManager(activity));
        View row = list.findViewHolderForAdapterPosition(1).itemView;

        // No child listener is set yet, so the root view, which is also the registered id, reports
        // an item click.
        row.performClick();
        adapter.setOnItemChildClickListener(childClicks());
        // Now the same row goes to the child listener; the view is text1, so the log shows false.
        row.performClick();

        assertEquals(Arrays.asList("item 1 b", "child 1 false"), clicks);
    }

    @Test
    public void itemTypesPickTheirLayoutsAndFooterTakesFullGridRow() {
        BaseMultiItemQuickAdapter<Entry, BaseViewHolder> adapter = new BaseMultiItemQuickAdapter<Entry, BaseViewHolder>(
                new ArrayList<>(Arrays.asList(new Entry(1), new Entry(2), new Entry(1)))) {
            {
                // Each item type maps to its own layout: type 1 gets a bare TextView row, type 2 a
                // two-line row.
                addItemType(1, android.R.layout.simple_list_item_1);
                addItemType(2, android.R.layout.simple_list_item_2);
            }

            @Override
            protected void convert(BaseViewHolder helper, Entry item) {
            }
        };
        adapter.addFooterView(new TextView(activity));
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        // The lookup gives position 0 the full three-column row and every other position one
        // column.
        adapter.setSpanSizeLookup((manager, position) -> position == 0 ? 3 : 1);
        RecyclerView list = show(adapter, grid);

        assertTrue(list.findViewHolderForAdapterPosition(0).itemView instanceof TextView);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView instanceof TwoLineListItem);
        // Three entries plus the footer make four rows.
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.FOOTER_VIEW, adapter.getItemViewType(3));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        // The footer at position 3 spans all three columns, although the lookup set above would
        // give it 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(3));
    }

    @Test
    public void emptyViewStandsInForTheListOnlyWithoutData() {
        // Starting with null data leaves the adapter with no rows.
        TextAdapter adapter = new TextAdapter(android.R.layout.simple_list_item_1, android.R.id.text1, null);
        RecyclerView list = show(adapter, new LinearLayoutManager(activity));
        adapter.setEmptyView(android.R.layout.simple_list_item_1, list);
        // With no data, the empty view is the one row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));

        adapter.setData(new ArrayList<Object>(Arrays.asList("a", "b")));
        assertEquals(2, adapter.getItemCount());
        // Once data arrives, the empty view is gone and the rows take TextAdapter's single type 0.
        assertEquals(0, adapter.getItemViewType(0));
    }

    @Test
    public void expandShowsNestedExpandedSubItemsAndCollapseHidesThemAll() {
        Group s1 = new Group("s1", "f1", "f2");
        Group s2 = new Group("s2", "f3");
        Group g1 = new Group("g1", s1, s2);
        Group g2 = new Group("g2", new Group("s3", "f4"));
        TextAdapter adapter = new TextAdapter(android.R.layout.simple_list_item_1, android.R.id.text1,
                new ArrayList<Object>(Arrays.asList(g1, g2)));

        adapter.expandAll();
        // expandAll flattens depth first, so each group is followed at once by its expanded
        // subgroups and their leaves.
        assertEquals("[g1, s1, f1, f2, s2, f3, g2, s3, f4]", adapter.getData().toString());
        // f3's parent s2 sits at index 4 of the flattened list; s3's parent g2 sits at index 6.
        assertEquals(4, adapter.getParentPosition("f3"));
        assertEquals(6, adapter.getParentPosition(g2.getSubItems().get(0)));

        // Collapsing g1 removes all five of its visible descendants (s1, f1, f2, s2, f3) and
        // returns that count.
        assertEquals(5, adapter.collapse(0));
        assertEquals("[g1, g2, s3, f4]", adapter.getData().toString());
        // s1 and s2 stayed expanded, so expanding g1 brings back all five rows, not just its two
        // direct children.
        assertEquals(5, adapter.expand(0));
        assertEquals("[g1, s1, f1, f2, s2, f3, g2, s3, f4]", adapter.getData().toString());
        // Expanding a group that is already expanded adds nothing and returns 0.
        assertEquals(0, adapter.expand(0));
        // A top-level group has no parent, so the result is -1, and getItem gives null for that
        // position.
        assertEquals(-1, adapter.getParentPosition("g1"));
        assertNull(adapter.getItem(-1));
    }
}
