/*
 * Checks four shared helpers under Robolectric. PropFlagConfig must read a shipped config file,
 * and MessageHandler must hold its owner weakly. ActivityStack must report the front activity.
 * Task continuations must pass results and failures on.
 */
package clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    @Test
    public void remoteConfigReadsTheShippedFileElseTheCallersDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // The shipped juhe_ads_config.prop sets show_splash_ad to 0, so the default of 1 loses.
        // For a file that isn't shipped, the caller's default comes back.
        assertEquals(0, PropFlagConfig.getInt(context, "juhe_ads_config.prop", "show_splash_ad", 1));
        assertEquals(10, PropFlagConfig.getInt(context, "juhe_ads_config.prop", "splash_next_time_interval", 10));
        assertEquals(24.0f, PropFlagConfig.getFloat(context, "not_shipped.prop", "show_splash_ad", 24.0f), 0f);
    }

    @Test
    public void messageHandlerDropsMessagesOnceItsOwnerIsGone() {
        List<Integer> handled = new ArrayList<>();
        MessageHandler.Callback owner = msg -> handled.add(msg.what);
        // The handler keeps its callback weakly; message 1 is handled while owner is still
        // referenced.
        MessageHandler handler = new MessageHandler(owner);
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handled.size());

        handler.sendEmptyMessage(2);
        // Message 2 is queued, then the only strong reference is dropped and GC runs up to 20
        // times until the probe clears. The queued message then finds no owner and is dropped.
        WeakReference<Object> probe = new WeakReference<>(owner);
        owner = null;
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
        }
        assertNull(probe.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handled.size());
    }

    @Test
    public void activityStackReportsEachActivityThatComesToTheFront() {
        List<Activity> tops = new ArrayList<>();
        // Trace: first comes to the front, then second, then first again after second's pause. The
        // final pause and resume of first report nothing because it is already at the front, which
        // makes three reports.
        ActivityStack.getInstance().addListener(tops::add);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        second.pause();
        first.resume();
        second.stop().destroy();
        first.pause().resume();

        assertEquals(3, tops.size());
        assertSame(first.get(), tops.get(0));
        assertSame(second.get(), tops.get(1));
        assertSame(first.get(), tops.get(2));
    }

    @Test
    public void continuationGetsTheResultOrPassesTheFailureOn() {
        // An inline executor runs the continuation as soon as the source is set, so 4 becomes 40
        // without a looper.
        Executor now = Runnable::run;
        TaskCompletionSource<Integer> ok = new TaskCompletionSource<>();
        Task<Integer> tenfold = ok.getTask().continueWith(now, task -> task.getResult() * 10);
        ok.setResult(4);
        assertEquals(Integer.valueOf(40), tenfold.getResult());

        TaskCompletionSource<Integer> failing = new TaskCompletionSource<>();
        Task<Integer> next = failing.getTask().continueWith(now, task -> task.getResult() * 10);
        Exception cause = new IllegalStateException("scan failed");
        // The failure reaches the continuation's task as the very same exception object.
        failing.setException(cause);
        assertFalse(next.isSuccessful());
        assertSame(cause, next.getException());
    }
}
