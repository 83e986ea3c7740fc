/*
 * Runs once per process before any component. It sets up the context holders first, then the two
 * lifecycle callbacks, the scene bridge, the antivirus engine and install watching, and last the
 * WeChat API.
 */
package com.miletix.filesgo;

import android.app.Application;
import android.graphics.drawable.Drawable;

import clean.ActivityStack;
import clean.AppContext;
import clean.PropFlagConfig;

import com.dranetix.av.lib.helper.AvSdkInitializer;
import com.dranetix.av.lib.service.AntivirusRtpService;
import com.notification.scene.SceneManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
        // Comes first so that later helpers such as FeatureGate, which calls
        // AppContext.getContext, have a context.
        AppContext.init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // Creating a new tracker resets the shared screen count to zero.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        SceneManager.setBridge(new AppSceneBridge(this));
        AvSdkInitializer.initSdk(this);
        AntivirusRtpService.watchInstalls(this);
        // The app id is read from the w_c_i_d.prop config, with a fallback when the key is
        // missing. The same id is used both to create the API and to register it.
        String wxAppId = PropFlagConfig.getString(this, "w_c_i_d.prop", "we_chat_id", "YOUR_WECHAT_APP_ID");
        sWxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        sWxApi.registerApp(wxAppId);
    }

    public Application getApplication() {
        return this;
    }
}
