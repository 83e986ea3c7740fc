/*
 * Common base for the app's screens. onCreate applies the window mode chosen by the overridable
 * hooks: full screen first, otherwise a status bar with a drawn background and light icons. It
 * then fades the screen in, and finish fades it out. Floating guides registered through
 * addPermissionGuide are dismissed and forgotten on every onResume and in onDestroy. A guide
 * opened before the user went to a settings screen is therefore closed when they return.
 */
package com.zenlenix.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlenix.permissionguide.FloatingGuideWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: status-bar styling, enter/exit animations and the floating
 * permission guides a screen opened, which are closed when the screen comes back or ends.
 */
public class BaseActivity extends AppCompatActivity {

    /** The floating guide this screen shows, if any. */
    protected FloatingGuideWindow permissionGuide;
    /**
     * Guides waiting to be dismissed. addPermissionGuide fills the list and dismissGuides empties
     * it.
     */
    private final List<FloatingGuideWindow> guides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen wins: when isFullScreen returns true, status-bar styling is skipped even if
        // useImmersiveStatusBar also returns true.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (useImmersiveStatusBar()) {
            // false clears the light-status-bar flag, which gives light icons.
            initStatusBar(false);
        }
        if (isEnterAnimationEnabled()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissGuides();
    }

    @Override
    public void finish() {
        // overridePendingTransition must come right after finish for the fade to replace the
        // default exit animation.
        super.finish();
        if (isExitAnimationEnabled()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so no guide outlives the screen that registered it.
        dismissGuides();
        super.onDestroy();
    }

    private void dismissGuides() {
        for (FloatingGuideWindow guide : guides) {
            guide.dismiss();
        }
        // Cleared so each guide is dismissed once; a later onResume finds nothing left to dismiss.
        guides.clear();
    }

    /** Keeps a guide opened for this screen, to close it when the user comes back. */
    public void addPermissionGuide(FloatingGuideWindow guide) {
        if (guide != null) {
            guides.add(guide);
        }
    }

    /** Draws the status bar background and picks dark (light = true) or light icons. */
    protected void initStatusBar(boolean light) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setLightStatusBar(light);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /** Dark status-bar icons for a light bar. */
    public void setLightStatusBar(boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 on. Older versions keep their default
        // icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-bar bit changes; any other system UI flags already set are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Lays the content out under a transparent status bar. */
    public void setTranslucentStatus(boolean on) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (on) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets from changing when the bars hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Colours the status and navigation bars alike. */
    public void setThemeColor(int color) {
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean useImmersiveStatusBar() {
        return true;
    }

    protected boolean isEnterAnimationEnabled() {
        return true;
    }

    protected boolean isExitAnimationEnabled() {
        return true;
    }

    /** Whether floating ad windows may show over this screen. */
    protected boolean isFloatingWindowEnabled() {
        return true;
    }

    /** Whether a background clean may finish this screen. */
    public boolean isExcludedFromBackgroundClean() {
        return true;
    }

    /** Name used in page-view logs. */
    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
