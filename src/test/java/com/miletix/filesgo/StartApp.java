/*
 * Launches one screen, then follows every activity it starts, building each from the intent it was
 * given and running the main looper for ten simulated seconds before checking for the next start.
 * The last activity built is the one reported. Its visible texts are printed depth-first, and its
 * decor view is drawn into a bitmap that is saved as a PNG. NATIVE graphics mode makes the drawing
 * produce real pixels.
 */
package com.miletix.filesgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would (the manifest's launcher, or -Dscreen=class),
 * follows the screens it opens, then prints the resumed screen and its texts and writes its
 * window to target/screen.png. Run: mvn test -Dtest=StartApp [-Dscreen=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "");
        // An empty property means the launcher intent from the manifest. Otherwise the property is
        // taken as a class name inside the app's own package.
        Intent intent = screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, screen);
        // The launcher intent is null when the manifest declares no launcher activity, so the test
        // ends quietly instead of failing.
        if (intent == null) {
            System.out.println("The launcher activity is not in the build yet.");
            return;
        }
        Activity activity = null;
        // The loop makes at most 8 hops, which stops screens that keep starting each other. It
        // also ends when nothing further was started, or when the started intent names no
        // component.
        for (int i = 0; i < 8 && intent != null && intent.getComponent() != null; i++) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Reads, and removes, the next start recorded on the application, so each start is
            // followed only once.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Resumed: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A view that was never laid out has zero size, and createBitmap rejects zero dimensions,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden view cuts off its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped so the printout lists only visible wording.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
