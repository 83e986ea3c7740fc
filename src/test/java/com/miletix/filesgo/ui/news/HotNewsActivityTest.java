/*
 * Verifies that leaving HotNewsActivity always returns to MainActivity, whatever the from extra
 * says. With from set to recommend the back view is clicked, and with from set to card the system
 * back is used. Either way MainActivity must be started and the news page must finish.
 */
package com.miletix.filesgo.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotNewsActivityTest {

    @Test
    public void backLeadsToMainWhicheverWayItWasOpened() {
        // As the tools tab opens it.
        Intent fromTools = new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class).putExtra("from", "recommend");
        HotNewsActivity news = Robolectric.buildActivity(HotNewsActivity.class, fromTools).setup().get();
        news.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        // Both checks are needed, because starting MainActivity without finishing would leave the
        // news page on the back stack beneath it.
        assertTrue(news.isFinishing());

        HotNewsActivity card = Robolectric.buildActivity(HotNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class).putExtra("from", "card")).setup().get();
        card.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());
    }
}
