/*
 * Checks ReminderManager.register against the shadowed AlarmManager: a time one minute in the past
 * is scheduled for the next day, registering id 2 twice leaves one alarm, and registering id 3
 * without a time lands at 08:00.
 */
package com.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    @Test
    public void aTimeAlreadyPastTodayFirstFiresTomorrowAndReRegisteringReplacesTheAlarm() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        Calendar now = Calendar.getInstance();
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.MINUTE, -1);
        // Formats one minute before now as HH:mm, e.g. 14:07 when now is 14:08:30, so today's
        // occurrence has passed; at 00:00 it gives 23:59, which still falls just under a day
        // ahead.
        String param = String.format("%02d:%02d", earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));

        ReminderManager.getInstance().register(2, param);
        ReminderManager.getInstance().register(2, param);
        assertEquals(1, alarms.getScheduledAlarms().size());
        long wait = alarms.peekNextScheduledAlarm().triggerAtTime - now.getTimeInMillis();
        // The alarm is at the formatted minute with zero seconds the next day, e.g. 14:07:00
        // tomorrow minus 14:08:30 today is 23 h 58 min 30 s, inside the 22 to 24 hour window.
        assertTrue(wait > 22 * 60 * 60 * 1000L && wait <= 24 * 60 * 60 * 1000L);

        // Without a time, the default one.
        ReminderManager.getInstance().register(3);
        // Id 3 adds a second alarm rather than replacing id 2's, so the loop searches both for one
        // at 08:00.
        assertEquals(2, alarms.getScheduledAlarms().size());
        boolean atDefault = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            atDefault |= at.get(Calendar.HOUR_OF_DAY) == 8 && at.get(Calendar.MINUTE) == 0;
        }
        assertTrue(atDefault);
    }
}
