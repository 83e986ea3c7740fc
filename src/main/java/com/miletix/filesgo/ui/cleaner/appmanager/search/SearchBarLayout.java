/*
 * Filters the app manager's rows by typed text and hands the matches to whichever callback fits
 * the list type. Each text change goes through the watcher to search, which either asks the
 * callback to restore the full list or builds one result group from the rows last given to
 * setApps. setType, setApps and the matching callback setter have to be called before typing
 * starts. bindViews supplies the title and search views that swap visibility with this bar.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.appmanager.reset.ResetAppGroup;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallAppGroup;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallAppItem;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import clean.ListItemData;

/**
 * The search bar of the app manager, shown in place of the title bar. As the text changes, the
 * rows given with setApps whose title holds it (any case) are handed to the callback of the list
 * type as one group (type 1 uninstall, 2 reset, 0 APK files); an empty text resets the list.
 */
public class SearchBarLayout extends LinearLayout {

    private final EditText editText;
    private View titleRootView;
    private View searchView;
    /**
     * Stays 0, the APK-file list, until setType is called.
     */
    private int type;
    /**
     * Held as given, not copied; for types 1 and 2 every row must be an UninstallAppItem, and for
     * type 0 a FileListItem, since search casts them.
     */
    private List<ListItemData> apps = new ArrayList<>();
    private UninstallSearchCallback uninstallCallback;
    private ResetSearchCallback resetCallback;
    private RubbishSearchCallback rubbishCallback;

    public interface UninstallSearchCallback {
        void onSearchResult(List<UninstallAppGroup> list);

        void onSearchReset();
    }

    public interface ResetSearchCallback {
        void onSearchResult(List<ResetAppGroup> list);

        void onSearchReset();
    }

    public interface RubbishSearchCallback {
        void onSearchResult(List<ListGroupItemForRubbish> list);

        void onSearchReset();
    }

    /**
     * The layout is inflated into this view itself, so findViewById finds the bar's own children.
     */
    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_app_search_bar, this, true);
        editText = findViewById(R.id.search_bar_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so text of only spaces counts as empty and resets the list.
                search(s.toString().trim());
            }
        });
        findViewById(R.id.search_bar_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchVisible(false);
            }
        });
    }

    /**
     * Both views may stay null, in which case setSearchVisible only toggles this bar.
     */
    public void bindViews(View titleRootView, View searchView) {
        this.titleRootView = titleRootView;
        this.searchView = searchView;
    }

    public void setEditSearchHint(String hint) {
        editText.setHint(hint);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnInstallSearchCallback(UninstallSearchCallback callback) {
        uninstallCallback = callback;
    }

    public void setResetSearchCallback(ResetSearchCallback callback) {
        resetCallback = callback;
    }

    public void setSearchCallback(RubbishSearchCallback callback) {
        rubbishCallback = callback;
    }

    public void setApps(List<ListItemData> apps) {
        this.apps = apps;
    }

    public boolean isSearchVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Shown, it takes the title bar's place; hidden, its text is cleared and the list reset. */
    public void setSearchVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (titleRootView != null) {
            titleRootView.setVisibility(visible ? GONE : VISIBLE);
        }
        if (searchView != null) {
            searchView.setVisibility(visible ? GONE : VISIBLE);
        }
        if (visible) {
            editText.requestFocus();
        } else {
            // Clearing the text fires the watcher, so search runs with empty text and the active
            // callback's onSearchReset restores the full list.
            editText.setText("");
        }
    }

    private void search(String text) {
        // Empty text never filters, and when no callback is set for the current type nothing
        // happens.
        if (text.isEmpty()) {
            if (type == 1 && uninstallCallback != null) {
                uninstallCallback.onSearchReset();
            } else if (type == 2 && resetCallback != null) {
                resetCallback.onSearchReset();
            } else if (type == 0 && rubbishCallback != null) {
                rubbishCallback.onSearchReset();
            }
            return;
        }
        // Both sides are lower-cased with the device locale, so the match ignores case: the query
        // "no" finds both "Notes" and "Piano".
        String query = text.toLowerCase(Locale.getDefault());
        List<ListItemData> found = new ArrayList<>();
        for (ListItemData app : apps) {
            if (app.getTitle().toString().toLowerCase(Locale.getDefault()).contains(query)) {
                found.add(app);
            }
        }
        // No match still calls onSearchResult, with an empty list, rather than onSearchReset.
        if (type == 1 && uninstallCallback != null) {
            List<UninstallAppGroup> groups = new ArrayList<>();
            if (!found.isEmpty()) {
                groups.add(appGroup(new UninstallAppGroup(), found));
            }
            uninstallCallback.onSearchResult(groups);
        } else if (type == 2 && resetCallback != null) {
            List<ResetAppGroup> groups = new ArrayList<>();
            if (!found.isEmpty()) {
                groups.add(appGroup(new ResetAppGroup(), found));
            }
            resetCallback.onSearchResult(groups);
        } else if (type == 0 && rubbishCallback != null) {
            List<ListGroupItemForRubbish> groups = new ArrayList<>();
            if (!found.isEmpty()) {
                // The result takes its view type and title from the first match's parent group, or
                // 0 and no title when that group is null; it starts expanded and fully loaded,
                // with the matches as its children.
                ListGroupItemForRubbish group = ((FileListItem) found.get(0)).parentGroup;
                ListGroupItemForRubbish result = new ListGroupItemForRubbish();
                result.viewType = group == null ? 0 : group.viewType;
                result.title = group == null ? null : group.title;
                result.expanded = true;
                result.loadFinished = true;
                for (ListItemData item : found) {
                    result.children.add((FileListItem) item);
                }
                result.refreshState();
                groups.add(result);
            }
            rubbishCallback.onSearchResult(groups);
        }
    }

    /** A group of the found rows, selected and answered as the group they come from. */
    private static <T extends UninstallAppGroup> T appGroup(T group, List<ListItemData> found) {
        // The first found row's group supplies the listener and checkable for the whole result
        // group; the rows keep their own group field, since it is not reassigned here.
        UninstallAppGroup from = ((UninstallAppItem) found.get(0)).group;
        if (from != null) {
            group.listener = from.listener;
            group.checkable = from.checkable;
        }
        int selected = 0;
        for (ListItemData item : found) {
            UninstallAppItem app = (UninstallAppItem) item;
            group.getItems().add(app);
            if (app.state == 102) {
                selected++;
            }
        }
        // Derives the group's state from its rows' states: 3 rows with one at 102 give 103, none
        // at 102 give 101, and all three give 102.
        group.state = selected == 0 ? 101 : selected == found.size() ? 102 : 103;
        return group;
    }
}
