package com.miletix.filesgo;

import android.app.Application;
import android.graphics.drawable.Drawable;

import clean.ActivityStack;
import clean.AppContext;

import com.dranetix.av.lib.helper.AvSdkInitializer;
import com.dranetix.av.lib.service.AntivirusRtpService;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The application: sets up the context holders before any screen starts.
 */
public class App extends Application {

    public static App app;
    /** Splash icon fetched at start (see SplashActivity). */
    public static Drawable drawable;
    /** WeChat API, null until registered. */
    public static IWXAPI sWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        AppContext.init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        AvSdkInitializer.initSdk(this);
        AntivirusRtpService.watchInstalls(this);
    }

    public Application getApplication() {
        return this;
    }
}
