/*
 * Checks that YearReportActivity.prepare posts a ReportStateEvent on the default EventBus only
 * once cleaned bytes have been recorded, carrying their running total, and that the activity then
 * shows that total. The listener collects every event it receives. It is registered around the
 * prepare calls and unregistered in finally, so later tests never receive its events.
 */
package com.miletix.filesgo.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.utils.CleanStatsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YearReportActivityTest {

    /**
     * EventBus only finds public subscriber methods, so onReportState must stay public and
     * annotated.
     */
    public static class Listener {
        final List<YearReportActivity.ReportStateEvent> events = new ArrayList<>();

        @Subscribe
        public void onReportState(YearReportActivity.ReportStateEvent event) {
            events.add(event);
        }
    }

    @Test
    public void announcedOnceTheAppRecordedACleanAndShowsTheTotals() {
        Application app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            YearReportActivity.prepare();
            // With nothing recorded yet, prepare posts no event at all.
            assertTrue(listener.events.isEmpty());

            CleanStatsUtils.addCleanedSize(app, 3L * 1024 * 1024);
            CleanStatsUtils.addCleanedSize(app, 2L * 1024 * 1024);
            // 3 MB plus 2 MB: the event must carry 5 * 1024 * 1024 = 5242880 bytes, the sum of
            // both calls.
            YearReportActivity.prepare();
            assertEquals(5L * 1024 * 1024, listener.events.get(0).cleanedSize);
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        YearReportActivity activity = Robolectric.setupActivity(YearReportActivity.class);
        // The same 5242880 bytes render as 5.0MB, that is 5242880 / 1024 / 1024 shown with one
        // decimal.
        assertEquals("5.0MB cleaned", ((TextView) activity.findViewById(R.id.tv_report_cleaned)).getText().toString());
    }
}
