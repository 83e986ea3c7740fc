/*
 * Follows the battery saver tile of the tools tab. It sets the saver flag if it is off, starts
 * SavePowerActivity from a plain activity, then opens the recorded intent and checks that the
 * switch mirrors the flag. Clicking the switch's row must turn both the button and the stored flag
 * off. The "HomePage" source given to start travels as the from_source extra.
 */
package com.batterysave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.R;
import com.zenlenix.ui.views.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavePowerActivityTest {

    @Test
    public void tileTurnsTheSaverOnAndItsRowTurnsItOff() {
        Activity home = Robolectric.setupActivity(Activity.class);
        // What the tools tab does on the battery saver tile.
        if (!SavePowerActivity.isSwitchOpened(home)) {
            SavePowerActivity.setSwitchOpened(home, true);
        }
        SavePowerActivity.start(home, "HomePage");

        Intent started = shadowOf(home).getNextStartedActivity();
        // Building from the recorded intent keeps the extras that start() added.
        SavePowerActivity saver = Robolectric.buildActivity(SavePowerActivity.class, started).setup().get();
        SwitchButton switchButton = saver.findViewById(R.id.switch_btn);
        assertTrue(switchButton.isChecked());

        // The click goes to the row container, not the button, and must still toggle the button
        // and the stored flag.
        saver.findViewById(R.id.ll_save_power_switch).performClick();
        assertFalse(switchButton.isChecked());
        assertFalse(SavePowerActivity.isSwitchOpened(saver));
        assertEquals("HomePage", started.getStringExtra("from_source"));
    }
}
