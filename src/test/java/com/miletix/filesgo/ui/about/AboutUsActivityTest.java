/*
 * Checks the about screen's version label and the hidden tap counter on the view beside it.
 */
package com.miletix.filesgo.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletix.filesgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersionAndAppendsBuildInfoOnFourthIconTap() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        TextView version = activity.findViewById(R.id.app_version);
        assertEquals("Version 2.7.4.1601", version.getText().toString());

        // The icon is found by position, as the second child of the version label's parent, so a
        // change to the layout order breaks this test.
        View icon = ((ViewGroup) version.getParent()).getChildAt(1);
        for (int i = 0; i < 3; i++) {
            icon.performClick();
        }
        assertEquals("Version 2.7.4.1601", version.getText().toString());
        icon.performClick();
        assertTrue(version.getText().toString().startsWith("Version 2.7.4.1601\ncom.miletix.filesgo 2.7.4.1601"));
        // After a fifth tap the label must hold exactly two line breaks. Split gives three pieces,
        // and one less is 2, so the build info is not appended a second time.
        icon.performClick();
        assertEquals(2, version.getText().toString().split("\n").length - 1);
    }
}
