/*
 * Keeps a static list of splash finish listeners. dispatchFinish calls each one while holding the
 * list's lock and then clears the list, so a listener is notified once per registration. The
 * context argument is not read.
 */
package com.miletix.filesgo.ui.splash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SplashFinishNotifier {

    private static List<SplashFinishListener> listeners = new ArrayList<>();

    public static void dispatchFinish(Context context) {
        synchronized (listeners) {
            for (SplashFinishListener listener : listeners) {
                listener.onSplashFinish();
            }
            listeners.clear();
        }
    }

    public static void addFinishListener(SplashFinishListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public interface SplashFinishListener {

        void onSplashFinish();
    }
}
