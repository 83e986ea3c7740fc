/*
 * Creates a speed widget through Robolectric's ShadowAppWidgetManager, which runs
 * SpeedWidgetProvider and inflates its layout, then checks the rendered view. The memory label
 * must read Memory followed by a whole percentage, for example Memory 42%. Clicking the widget
 * root must start NotificationBoostActivity.
 */
package com.miletix.filesgo.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SpeedWidgetProviderTest {

    @Test
    public void showsMemoryInUseAndItsTapOpensTheBoost() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SpeedWidgetProvider.class, R.layout.layout_speed_widget);

        View view = widgets.getViewFor(id);
        String memory = ((TextView) view.findViewById(R.id.tv_widget_memory)).getText().toString();
        // The label text is passed as the failure message, so a mismatch reports what was actually
        // shown.
        assertTrue(memory, memory.matches("Memory \\d+%"));

        view.findViewById(R.id.ll_widget_root).performClick();
        // The start is read from the application, since a widget has no activity of its own.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationBoostActivity.class.getName(), opened.getComponent().getClassName());
    }
}
