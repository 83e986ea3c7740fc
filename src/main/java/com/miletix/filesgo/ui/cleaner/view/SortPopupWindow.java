/*
 * A focusable popup over a supplied content view that holds four sort options. setOptionsVisible
 * hides the ones a list doesn't offer, setSelectedSort marks the current one from its sort code,
 * and onClick turns a tap on an unselected option into one SortPopupListener callback. A tap
 * neither dismisses the popup nor moves the highlight here.
 */
package com.miletix.filesgo.ui.cleaner.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miletix.filesgo.R;

/**
 * Dropdown with four sort orders, in this order: last used, name, size, time. The chosen one is
 * highlighted; a tap on another reports it to the SortPopupListener.
 */
public class SortPopupWindow extends PopupWindow implements View.OnClickListener {

    // Sort codes, as the app lists take them: 0 last used, 1 size, 2 name, 4 time.
    private final TextView lastUsedView;
    private final TextView nameView;
    private final TextView sizeView;
    private final TextView timeView;
    private SortPopupListener listener;

    public SortPopupWindow(View contentView) {
        // The last argument makes the popup focusable, so it takes focus while showing.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lastUsedView = contentView.findViewById(R.id.sort_by_last_used);
        nameView = contentView.findViewById(R.id.sort_by_name);
        sizeView = contentView.findViewById(R.id.sort_by_size);
        timeView = contentView.findViewById(R.id.sort_by_time);
        lastUsedView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        sizeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable together with outside touch lets a tap outside the popup close it;
        // older Android versions dismiss on outside taps only when a background is set.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setSortPopupListener(SortPopupListener sortPopupListener) {
        listener = sortPopupListener;
    }

    /**
     * GONE rather than INVISIBLE, so the remaining options close up with no gap.
     */
    public void setOptionsVisible(boolean lastUsed, boolean name, boolean size, boolean time) {
        lastUsedView.setVisibility(lastUsed ? View.VISIBLE : View.GONE);
        nameView.setVisibility(name ? View.VISIBLE : View.GONE);
        sizeView.setVisibility(size ? View.VISIBLE : View.GONE);
        timeView.setVisibility(time ? View.VISIBLE : View.GONE);
    }

    /**
     * Each option is compared with its own code, so at most one is selected; setSelectedSort(2)
     * highlights name, and a code like 3 clears them all.
     */
    public void setSelectedSort(int sortType) {
        lastUsedView.setSelected(sortType == 0);
        sizeView.setSelected(sortType == 1);
        nameView.setSelected(sortType == 2);
        timeView.setSelected(sortType == 4);
    }

    @Override
    public void onClick(View view) {
        // A tap on the highlighted option, or any tap with no listener set, is ignored.
        if (listener == null || view.isSelected()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.sort_by_last_used) {
            // The last-used option reports through onSortByRunningTime.
            listener.onSortByRunningTime();
        } else if (id == R.id.sort_by_name) {
            listener.onSortByName();
        } else if (id == R.id.sort_by_size) {
            listener.onSortBySize();
        } else if (id == R.id.sort_by_time) {
            listener.onSortByTime();
        }
    }

    public interface SortPopupListener {
        void onSortBySize();

        void onSortByTime();

        void onSortByName();

        void onSortByRunningTime();
    }
}
