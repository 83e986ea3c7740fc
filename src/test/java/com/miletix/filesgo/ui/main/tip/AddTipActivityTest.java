/*
 * Adds a reminder through AddTipActivity's time picker, then follows it to TipManagerActivity's
 * list, AlarmManager's schedule and finally NotificationManager once the alarm fires.
 */
package com.miletix.filesgo.ui.main.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.widget.wheel.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddTipActivityTest {

    @Test
    public void addedTipIsListedAndItsNotificationComesAtItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AddTipActivity add = Robolectric.setupActivity(AddTipActivity.class);
        RecyclerView tips = add.findViewById(R.id.recycler_view);
        // The first row's add button opens the picker dialog.
        tips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add).performClick();

        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.options1)).setValue(7);
        ((WheelView) picker.findViewById(R.id.options2)).setValue(30);
        // The wheels set to 7 and 30 give 07:30 for the new reminder.
        picker.findViewById(R.id.btnSubmit).performClick();

        // Submitting starts TipManagerActivity, which is built from that started intent.
        TipManagerActivity manager = Robolectric.buildActivity(TipManagerActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView listed = manager.findViewById(R.id.recycler_view);
        // Row 0 is the list's heading and row 1 the new reminder.
        assertEquals("My reminders", text(listed, 0, R.id.tv_tip_title));
        assertEquals("Clean junk", text(listed, 1, R.id.tv_tip_content));
        assertEquals("Every day at 07:30", text(listed, 1, R.id.tv_tip_desc));

        // The next scheduled alarm is read back and converted to local time to check it fires at
        // 07:30 and repeats every day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent and idling the looper lets the notification post under
        // id 1201001, titled with the reminder's content.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1201001);
        assertNotNull(notification);
        assertEquals("Clean junk", shadowOf(notification).getContentTitle().toString());
    }

    /**
     * Requires the row to be laid out; an unbound position gives null and throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
