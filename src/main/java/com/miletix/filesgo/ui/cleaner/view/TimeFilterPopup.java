/*
 * Shows a four-option time filter (all, week, month, year) in a focusable wrap-content popup built
 * around a content view that the caller supplies. That view must contain the four option views
 * with these ids. The chosen option lives in a static field shared by every instance, so each new
 * popup opens with the last choice highlighted. Tapping an unselected option updates the highlight
 * through selectPeriod and then calls the matching FilterListener method. The popup does not
 * dismiss itself.
 */
package com.miletix.filesgo.ui.cleaner.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miletix.filesgo.R;

public class TimeFilterPopup extends PopupWindow implements View.OnClickListener {
    private TextView allView;
    private TextView weekView;
    private TextView monthView;
    private TextView yearView;
    private FilterListener listener;
    /**
     * Static, so the choice persists across popup instances for the life of the process. It also
     * starts at 0, which selects all.
     */
    public static int selectedPeriod;

    public TimeFilterPopup(View contentView) {
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        allView = contentView.findViewById(R.id.pop_layout_all);
        weekView = contentView.findViewById(R.id.pop_layout_week);
        monthView = contentView.findViewById(R.id.pop_layout_month);
        yearView = contentView.findViewById(R.id.pop_layout_year);
        allView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        // Restores the highlight from the shared static value before the popup is first shown.
        selectPeriod(selectedPeriod);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setListener(FilterListener filterListener) {
        listener = filterListener;
    }

    // Period codes: 0 = all, 1 = month, 2 = year, 4 = week
    public void selectPeriod(int i) {
        selectedPeriod = i;
        if (i == 0) {
            allView.setSelected(true);
            weekView.setSelected(false);
            monthView.setSelected(false);
            yearView.setSelected(false);
        } else if (i == 1) {
            allView.setSelected(false);
            weekView.setSelected(false);
            monthView.setSelected(true);
            yearView.setSelected(false);
        } else if (i == 2) {
            allView.setSelected(false);
            weekView.setSelected(false);
            monthView.setSelected(false);
            yearView.setSelected(true);
        } else if (i == 4) {
            allView.setSelected(false);
            weekView.setSelected(true);
            monthView.setSelected(false);
            yearView.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {

        // Nothing happens when no listener is set or when the tapped option is already selected.
        // So a repeated tap never notifies the listener twice, and the highlight only moves when
        // someone is listening.
        int ids = view.getId();
        if (ids == R.id.pop_layout_all && listener != null && !allView.isSelected()) {
            selectPeriod(0);
            listener.onAllSelected();
        }
        if (ids == R.id.pop_layout_week && listener != null && !weekView.isSelected()) {
            selectPeriod(4);
            listener.onWeekSelected();
        }
        if (ids == R.id.pop_layout_month && listener != null && !monthView.isSelected()) {
            selectPeriod(1);
            listener.onMonthSelected();
        }
        if (ids == R.id.pop_layout_year && listener != null && !yearView.isSelected()) {
            selectPeriod(2);
            listener.onYearSelected();
        }
    }

    public interface FilterListener {
        void onAllSelected();

        void onWeekSelected();

        void onMonthSelected();

        void onYearSelected();
    }
}
