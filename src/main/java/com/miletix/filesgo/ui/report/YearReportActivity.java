/*
 * Holds the year report screen and static helpers around it. prepare posts a ReportStateEvent on
 * the default EventBus when CleanStatsUtils has a positive cleaned total. setReady and isReady
 * keep a stored flag, and start opens the screen, which formats the totals in onCreate.
 */
package com.miletix.filesgo.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.SizeFormatter;

import org.greenrobot.eventbus.EventBus;

import clean.AppContext;
import clean.SpHelper;

/**
 * The year's report: the days the app has been with the user and what it cleaned, from the totals
 * the app recorded. prepare announces it with a ReportStateEvent once there is something to tell.
 */
public class YearReportActivity extends BaseActivity {

    /** Posted by prepare when the report has totals to show. */
    public static class ReportStateEvent {
        /**
         * The same accumulated total that prepare checked.
         */
        public final long cleanedSize;

        public ReportStateEvent(long cleanedSize) {
            this.cleanedSize = cleanedSize;
        }
    }

    public static void prepare() {
        long cleaned = CleanStatsUtils.getAccumulatedClean(AppContext.getContext());
        // Nothing is posted for a total of 0 or less. prepare does not touch the ready flag.
        if (cleaned > 0) {
            EventBus.getDefault().post(new ReportStateEvent(cleaned));
        }
    }

    /**
     * The stored flag is separate from prepare. isReady defaults to false, so it stays false until
     * setReady(true) runs.
     */
    public static void setReady(Context context, boolean ready) {
        SpHelper.putBoolean(context, "key_year_report_ready", ready);
    }

    /**
     * Uses the app context, so it can be asked without an Activity.
     */
    public static boolean isReady() {
        return SpHelper.getBoolean(AppContext.getContext(), "key_year_report_ready", false);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, YearReportActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_report);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.year_report_title);
        // The days and cleaned size are read when the screen opens, so they show the totals as of
        // that moment.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_report_days)).setText(getString(R.string.year_report_days,
                CleanStatsUtils.getAccumulatedDays(this)));
        ((TextView) findViewById(R.id.tv_report_cleaned)).setText(getString(R.string.year_report_cleaned,
                SizeFormatter.formatSize(CleanStatsUtils.getAccumulatedClean(this))));
    }
}
