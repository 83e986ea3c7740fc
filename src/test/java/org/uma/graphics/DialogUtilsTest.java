/*
 * Checks that DialogUtils.show displays a dialog on a running activity and dismiss hides it. Null
 * dialogs are accepted by both without effect. Once the activity is finishing, show does not
 * display the dialog.
 */
package org.uma.graphics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void showsOnALiveScreenAndSkipsAClosingOneAndNull() {
        // setup() drives the activity to resumed, so its window can host a dialog.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Dialog dialog = new Dialog(controller.get());
        DialogUtils.show(dialog);
        assertTrue(dialog.isShowing());
        DialogUtils.dismiss(dialog);
        assertFalse(dialog.isShowing());

        DialogUtils.show(null);
        DialogUtils.dismiss(null);
        // finish() marks the activity as finishing, which is enough for show to skip the dialog.
        controller.get().finish();
        DialogUtils.show(dialog);
        assertFalse(dialog.isShowing());
    }
}
