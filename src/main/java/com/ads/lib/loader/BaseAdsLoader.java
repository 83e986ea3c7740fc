/*
 * Shared base for the placement loaders: a subclass supplies its prop files through
 * getConfigFiles, and isAvailable passes them with the stored context to PropFlagConfig.isEnabled.
 * The constructor creates the pending-ad list, a copy-on-write listener list and a handler bound
 * to the main looper.
 */
package com.ads.lib.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import clean.LoaderCallback;
import clean.PropFlagConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAdsLoader {
    /**
     * Static, so one lock guards listener removal across every loader instance and subclass.
     */
    private static final Object LOCK = new Object();

    protected List<Object> pendingAds;

    private Handler mainHandler;

    private List<AdLoadListener> listeners;

    protected Context context;

    private boolean isLoading = false;

    public BaseAdsLoader(Context context) {
        pendingAds = new ArrayList<>();
        mainHandler = null;
        listeners = new CopyOnWriteArrayList<>();
        this.context =  context;

        mainHandler = new Handler(Looper.getMainLooper());
    }

    private LoaderCallback callback = new LoaderCallback() {
    };

    public void removeListener(AdLoadListener listener) {
        synchronized(LOCK) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public boolean isAvailable() {
        return PropFlagConfig.isEnabled(context, getConfigFiles());
    }

    /**
     * A loader built on an activity is spent once that activity is destroyed.
     */
    public boolean isDestroyed() {
        // A non-activity context, such as the application, never counts as destroyed.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public abstract String[] getConfigFiles();
}
