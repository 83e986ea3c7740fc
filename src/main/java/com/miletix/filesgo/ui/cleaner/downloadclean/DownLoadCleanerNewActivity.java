/*
 * Adds a time filter to the shared file list screen: accept keeps a file only if it changed within
 * the period held in TimeFilterPopup.selectedPeriod, and the label beside the title names that
 * period. Picking any period in the popup closes it and recreates the activity, so onCreate reads
 * the period again.
 */
package com.miletix.filesgo.ui.cleaner.downloadclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.largefiles.FileCleanerListActivity;
import com.miletix.filesgo.ui.cleaner.view.TimeFilterPopup;
import com.scanengine.clean.files.ui.listitem.FileListItem;

/**
 * The files in the Download folder that the home card found, within the period chosen in the time
 * filter (TimeFilterPopup keeps the choice), to pick and delete. Another period lists the files
 * again.
 */
public class DownLoadCleanerNewActivity extends FileCleanerListActivity implements TimeFilterPopup.FilterListener {

    /**
     * One day in milliseconds, 86,400,000. The 24L keeps the products in long, since 365 days is
     * 31,536,000,000 ms, which is past the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private TimeFilterPopup filterPopup;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView filterView = findViewById(R.id.tv_filter);
        filterView.setVisibility(View.VISIBLE);
        filterView.setText(periodLabel(TimeFilterPopup.selectedPeriod));
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and kept in the field so reload can close it.
                filterPopup = new TimeFilterPopup(LayoutInflater.from(v.getContext()).inflate(R.layout.layout_time_filter_popup, null));
                filterPopup.setListener(DownLoadCleanerNewActivity.this);
                filterPopup.showAsDropDown(v);
            }
        });
    }

    /** The files changed within the chosen period: 4 a week, 1 a month, 2 a year, else all. */
    @Override
    protected boolean accept(FileListItem item) {
        long span;
        switch (TimeFilterPopup.selectedPeriod) {
            case 4:
                span = 7 * DAY;
                break;
            case 1:
                span = 30 * DAY;
                break;
            case 2:
                span = 365 * DAY;
                break;
            default:
                // Any other period code keeps every file.
                return true;
        }
        // With period 4 and the clock at 1,000,000,000,000 ms, the cutoff is 999,395,200,000, and
        // a file modified at or after it is kept.
        return item.modifyTime >= System.currentTimeMillis() - span;
    }

    /**
     * Uses the same period codes as accept, so the label and the filter agree.
     */
    private int periodLabel(int period) {
        switch (period) {
            case 4:
                return R.string.time_filter_week;
            case 1:
                return R.string.time_filter_month;
            case 2:
                return R.string.time_filter_year;
            default:
                return R.string.time_filter_all;
        }
    }

    private void reload() {
        // The popup is closed before recreate so that it does not outlive the activity window it
        // was shown over.
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        recreate();
    }

    @Override
    public void onAllSelected() {
        reload();
    }

    @Override
    public void onWeekSelected() {
        reload();
    }

    @Override
    public void onMonthSelected() {
        reload();
    }

    @Override
    public void onYearSelected() {
        reload();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.download_clean_title);
    }
}
