/*
 * Tests StickyHeaderRecyclerView and CommonRecyclerView in a Robolectric activity. show() wires a
 * callback that makes a group holder for view type 0 and a child holder for any other type. It
 * reload()s the data from the given groups and lays the view out at 1080×1000. Every bind is
 * logged as "group@position" or "group/child@group,child", so tests assert which rows were bound
 * and in what order. The cases cover flattening expanded groups, removing a child, the pinned
 * header after a scroll, and the list callback's count and removal events.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import clean.DisplayItem;
import clean.StickyListGroup;
import clean.ListItemData;

@RunWith(RobolectricTestRunner.class)
public class StickyHeaderRecyclerViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> binds = new ArrayList<>();

    static class Child extends ListItemData {
        final String name;

        Child(String name) {
            this.name = name;
        }

        @Override
        public CharSequence getTitle() {
            return name;
        }

        @Override
        public int getItemType() {
            // Any type other than 0 sends the row to the child-holder branch of show()'s callback.
            return 1;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static StickyListGroup<Child> group(String name, boolean expanded, int childCount) {
        // The anonymous subclass exists only to give groups a readable toString for the list and
        // bind logs.
        StickyListGroup<Child> group = new StickyListGroup<Child>() {
            @Override
            public String toString() {
                return name;
            }
        };
        group.expanded = expanded;
        for (int i = 0; i < childCount; i++) {
            group.children.add(new Child(name + i));
        }
        return group;
    }

    private static TextView row(Context context) {
        TextView view = new TextView(context);
        // Fixed 100px rows let the 1000px-high view show ten rows and make scroll offsets map to
        // rows.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return view;
    }

    private StickyHeaderRecyclerView show(final List<StickyListGroup<Child>> groups) {
        StickyHeaderRecyclerView list = new StickyHeaderRecyclerView(activity);
        list.setCallback(new StickyHeaderRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new StickyGroupViewHolder(context, row(context)) {
                        @Override
                        public void bindGroup(StickyListGroup group, int groupPosition) {
                            ((TextView) itemView).setText(group + "@" + groupPosition);
                            binds.add(group + "@" + groupPosition);
                        }
                    };
                }
                return new StickyChildViewHolder(context, row(context)) {
                    @Override
                    public void bindChild(StickyListGroup group, ListItemData child, int groupPosition, int childPosition) {
                        binds.add(group + "/" + child + "@" + groupPosition + "," + childPosition);
                    }
                };
            }

            @Override
            public void onLoadData(List<StickyListGroup> items) {
                items.addAll(groups);
            }
        });
        // reload pulls the groups through onLoadData; the layout that follows is what binds the
        // rows.
        list.reload();
        layout(list);
        return list;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1000);
    }

    @Test
    public void expandedGroupsShowTheirChildrenBelowTheirHeader() {
        StickyListGroup<Child> a = group("a", true, 2);
        StickyListGroup<Child> b = group("b", false, 1);
        StickyHeaderRecyclerView list = show(new ArrayList<>(Arrays.asList(a, b)));

        // Group b is collapsed, so only its header appears; a's two children follow a's header.
        assertEquals("[a, a0, a1, b]", list.getRecyclerView().getList().toString());
        assertEquals(Arrays.asList("a@0", "a/a0@0,0", "a/a1@0,1", "b@1"), binds);

        b.expanded = true;
        // Removing a0 also drops it from a.children, and the rebuilt list picks up b's new
        // expanded state.
        list.removeItem(a.children.get(0));
        // A fresh layout is needed before b0 is bound and logged.
        layout(list);
        assertEquals("[a, a1, b, b0]", list.getRecyclerView().getList().toString());
        assertEquals("[a1]", a.children.toString());
        assertTrue(binds.contains("b/b0@1,0"));
    }

    @Test
    public void pinnedHeaderShowsTheGroupOfTheTopRow() {
        // Each group is one header plus 20 children, so group a covers rows 0–20, that is
        // 0–2100px.
        StickyHeaderRecyclerView list = show(new ArrayList<>(Arrays.asList(group("a", true, 20), group("b", true, 20))));
        list.setUseStickyHeader(true);
        View pinned = list.getChildAt(1);
        // At offset 0 the top row is a's own header, and the pinned copy stays hidden.
        assertEquals(View.GONE, pinned.getVisibility());

        // 2150px puts the top edge halfway through row 21, group b's header, so the pinned header
        // shows b at group position 1.
        list.getRecyclerView().scrollBy(0, 2150);
        layout(list);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        // The pinned view is a container whose first child is the group holder's TextView.
        assertEquals("b@1", ((TextView) ((ViewGroup) pinned).getChildAt(0)).getText().toString());
    }

    @Test
    public void listCallbackHearsOfRemovedRowsAndCounts() {
        final List<String> events = new ArrayList<>();
        // The callback logs list sizes and removals, so the expected sequence shows which
        // operations report what.
        CommonRecyclerView list = new CommonRecyclerView(activity);
        list.setCallback(new CommonRecyclerView.ListCallback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row(context)) {
                };
            }

            @Override
            public void onLoadData(List<DisplayItem> items) {
                items.addAll(Arrays.asList(new Child("x"), new Child("y"), new Child("z")));
            }

            @Override
            public void onListSizeChanged(int count) {
                events.add("count " + count);
            }

            @Override
            public void onItemRemoved(DisplayItem item) {
                events.add("removed " + item);
            }
        });
        list.refresh();
        list.removeItem(list.getItem(1));
        // clear reports the new count of 0 but no removal of each row.
        list.clear();

        assertEquals(Arrays.asList("count 3", "removed y", "count 2", "count 0"), events);
    }
}
