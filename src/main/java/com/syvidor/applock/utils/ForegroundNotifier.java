/*
 * Receives foreground components from AppMonitor's poll loop and passes them to registered
 * listeners, but only when the component changes. Components from this app's own package go to
 * onAppSwitched. All others go to onAppSwitchedWhileEnabled together with the current enabled
 * flag. Calling setEnabled(false) while monitoring replays the last component, so listeners see
 * the new flag without waiting for the next switch.
 */
package com.syvidor.applock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ForegroundNotifier {
    private Context context = null;
    private ComponentName lastComponent = null;
    private List<ForegroundListener> listeners;

    private boolean enabled = true;

    private static ForegroundNotifier instance;

    private ForegroundNotifier(Context context) {
        this.context = context;
        listeners = new ArrayList<ForegroundListener>();
    }

    public static ForegroundNotifier getInstance(Context context) {
        synchronized (ForegroundNotifier.class) {
            if (instance == null) {
                instance = new ForegroundNotifier(context);
            }
        }
        return instance;
    }

    /**
     * Nulls are ignored entirely, so lastComponent keeps the last real value. The same component
     * seen repeatedly fires listeners only once.
     */
    public void onForegroundChanged(ComponentName cn) {
        if (cn != null) {
            if (!cn.equals(lastComponent)) {
                notifyListeners(cn);
            }
            lastComponent = cn;
        }
    }

    private void notifyListeners(ComponentName cn) {
        if (cn != null) {
            String packageName = cn.getPackageName();
            // A component whose package equals context.getPackageName() goes only to onAppSwitched
            // and returns early, never reaching the enabled path.
            if (!TextUtils.isEmpty(packageName)
                    && packageName.equals(context.getPackageName())) {
                synchronized (listeners) {
                    // Listeners run on the caller's thread, which is the monitor thread for polls,
                    // while the list lock is held.
                    for (ForegroundListener listener : listeners) {
                        listener.onAppSwitched(cn);
                    }
                }
                return;
            }
        }
        synchronized (listeners) {
            for (ForegroundListener listener : listeners) {
                listener.onAppSwitchedWhileEnabled(cn, enabled);
            }
        }
    }

    public void addListener(ForegroundListener listener) {
        synchronized (listeners) {
            // The duplicate check uses equals, so adding the same listener twice still delivers
            // each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ForegroundListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only the switch to disabled replays the last component; re-enabling notifies nothing
        // until the next change.
        if (AppMonitor.getInstance(context).isMonitoring() && !this.enabled) {
            if (lastComponent != null) {
                notifyListeners(lastComponent);
            }
        }
    }

    public interface ForegroundListener {
        void onAppSwitched(ComponentName cn);

        void onAppSwitchedWhileEnabled(ComponentName cn, boolean enabled);
    }
}
