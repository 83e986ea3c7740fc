/*
 * Each widget update reads total and available memory once, turns them into a whole used
 * percentage, and builds one pending intent that opens NotificationBoostActivity tagged as coming
 * from the widget. Every widget id then gets fresh RemoteViews with that percentage text and that
 * tap target.
 */
package com.miletix.filesgo.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.zenlenix.utils.MemoryUtils;

/**
 * The home-screen boost widget: the share of memory in use; a tap opens the memory boost.
 */
public class SpeedWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        long total = MemoryUtils.getTotalMemory();
        long used = total - MemoryUtils.getAvailableMemory();
        // Integer division rounds down: total 4000 and available 1000 give 3000·100 / 4000 = 75. A
        // total of 0 shows 0 rather than dividing by zero.
        int percent = total > 0 ? (int) (used * 100 / total) : 0;
        Intent boost = new Intent(context, NotificationBoostActivity.class);
        boost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boost.putExtra("key_statistic_constants_from_source", "Widget");
        // Request code 0 with FLAG_UPDATE_CURRENT means every update reuses one pending intent and
        // refreshes its extras.
        PendingIntent open = PendingIntent.getActivity(context, 0, boost,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // All instances show the same figures; each needs its own RemoteViews passed to
        // updateAppWidget.
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_speed_widget);
            views.setTextViewText(R.id.tv_widget_memory, context.getString(R.string.widget_memory, percent));
            views.setOnClickPendingIntent(R.id.ll_widget_root, open);
            appWidgetManager.updateAppWidget(id, views);
        }
    }
}
