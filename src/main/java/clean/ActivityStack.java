package clean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's live activities in the order they last came to the front, the front one last. App
 * registers it for the activity lifecycle; listeners hear of each activity that becomes the front
 * one, and not again while it stays there.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public interface ActivityListener {
        void onActivityTop(Activity activity);
    }

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!activities.isEmpty() && activities.get(activities.size() - 1) == activity) {
            return;
        }
        activities.remove(activity);
        activities.add(activity);
        for (ActivityListener listener : listeners) {
            listener.onActivityTop(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
