/*
 * Checks three home-screen rules: which offer HomeBackDialogManager picks on back press, the order
 * in which GuideManager hands out guide steps, and how HandlerChain passes a request along. State
 * lives in SpHelper preferences, PropFlagConfig overrides and the GuideManager singleton. setUp
 * therefore resets the guide, and tearDown clears the overrides a test sets.
 */
package clean;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.miletix.filesgo.ui.main.GuideManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the home screen's jobs rest on: the back-press offer, the guide steps, the chain. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GuideManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        // the config copy is shared by the whole run
        for (String key : new String[]{"show_other_dialog", "cpu_dialog_is_show", "memory_dialog_is_show", "is_show_home_back_dialog"}) {
            // Covers every key the back-offer test sets.
            PropFlagConfig.setConfig(app, "home_back_guid.prop", key, null);
        }
    }

    @Test
    public void backOfferIsTheJunkCleanUntilShownThenNothingForADayAndNoneWhenSwitchedOff() {
        HomeBackDialogManager manager = HomeBackDialogManager.getInstance();
        // With no history the answer is 2, the junk-clean offer. Once that offer was shown just
        // now, nothing is offered.
        assertEquals(2, manager.computeDialogType(app, 0));
        SpHelper.putLong(app, "sp_home_back_guide_time", System.currentTimeMillis());
        assertEquals(0, manager.computeDialogType(app, 0));
        // Going 25 hours back moves past the one-day wait.
        SpHelper.putLong(app, "sp_home_back_guide_time", System.currentTimeMillis() - 25L * 3600 * 1000);
        // junk cleaned lately: the other offers are off unless the config turns them on
        SpHelper.putBoolean(app, "sp_home_back_guide_key_isrubbishcleaned", true);
        SpHelper.putLong(app, "sp_home_back_guide_rubbish_time", System.currentTimeMillis());
        assertEquals(0, manager.computeDialogType(app, 0));
        PropFlagConfig.setConfig(app, "home_back_guid.prop", "show_other_dialog", "1");
        // the machine's own CPU and memory readings are left out
        PropFlagConfig.setConfig(app, "home_back_guid.prop", "cpu_dialog_is_show", "0");
        PropFlagConfig.setConfig(app, "home_back_guid.prop", "memory_dialog_is_show", "0");
        // With other offers allowed and the CPU and memory ones off, the pick is 7. Switching the
        // back dialog off gives 0 whatever else holds.
        assertEquals(7, manager.computeDialogType(app, 0));
        PropFlagConfig.setConfig(app, "home_back_guid.prop", "is_show_home_back_dialog", "0");
        assertEquals(0, manager.computeDialogType(app, 0));
    }

    @Test
    public void guideStepsComeOneAtATimeInOrderAndTheAppLockOfferAtMostThreeTimesADayApart() {
        GuideManager guide = GuideManager.getInstance();
        // Asking again before finishGuide gives NONE, because only one step is out at a time.
        assertEquals(GuideManager.GuideType.SPEED_ICON, guide.nextGuideType());
        assertEquals(GuideManager.GuideType.NONE, guide.nextGuideType());
        // A step leads on to the next only after it is acted on and finished: icon made, then
        // widget requested, then the app-lock offer.
        guide.markIconCreated();
        guide.finishGuide();
        assertEquals(GuideManager.GuideType.SPEED_WIGHT, guide.nextGuideType());
        guide.markWidgetRequested();
        guide.finishGuide();
        assertEquals(GuideManager.GuideType.APP_LOCK, guide.nextGuideType());
        guide.finishGuide();
        // The app-lock offer is held back when it was last shown just now. It is also held back
        // once it has been shown three times, even with its last time reset to 0.
        SpHelper.putLong(app, "home_lsat_show_app_lock", System.currentTimeMillis());
        assertEquals(GuideManager.GuideType.NONE, guide.nextGuideType());
        SpHelper.putLong(app, "home_lsat_show_app_lock", 0L);
        SpHelper.putInt(app, "home_app_lock_dialog_count", 3);
        assertEquals(GuideManager.GuideType.NONE, guide.nextGuideType());
    }

    @Test
    public void chainHandsARequestOnUntilOneHandlerTakesItAndDropsOneNoneTakes() {
        final List<String> heard = new ArrayList<>();
        // boost takes request 3 and antivirus takes request 4; each passes anything else to next.
        HandlerChain chain = new HandlerChain()
                .addHandler(taking(3, "boost", heard))
                .addHandler(taking(4, "antivirus", heard));
        chain.reset();
        // The chain itself is passed as next, so a handler that passes a request on moves the
        // chain to its following handler. reset puts it back at the start before each request.
        // Trace: 4 passes boost and stops at antivirus, 3 stops at boost, and 99 passes both and
        // ends unhandled.
        chain.handle(null, null, 4, chain);
        chain.reset();
        chain.handle(null, null, 3, chain);
        chain.reset();
        chain.handle(null, null, 99, chain);
        assertEquals("[boost?4, antivirus!4, boost!3, boost?99, antivirus?99]", heard.toString());
        // without a reset the chain is spent
        chain.handle(null, null, 3, chain);
        assertEquals(5, heard.size());
    }

    /**
     * Builds a handler that records "name!n" when it takes request n and "name?n" when it passes
     * it on.
     */
    static ActionHandler taking(final int source, final String name, final List<String> heard) {
        return new ActionHandler() {
            @Override
            public void handle(Activity activity, CleanItem item, int requested, ActionHandler next) {
                if (requested == source) {
                    heard.add(name + "!" + requested);
                } else {
                    heard.add(name + "?" + requested);
                    next.handle(activity, item, requested, next);
                }
            }
        };
    }
}
