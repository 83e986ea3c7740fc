/*
 * Shows the permission guide full screen, built from a Bundle of guide fields. start copies the
 * bundle into the intent's extras and launches the given screen class. It adds a new-task flag
 * when the caller is not an activity. onCreate reads the type, title and description back out and
 * builds a GuideAnimationView from them. A tap anywhere on the view closes the screen.
 */
package com.zenlenix.permissionguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The guide as a screen of its own, for devices where no overlay window can be shown: the title
 * and steps over the animation of the gesture.
 */
public class SecurityPermissionGuideActivity extends Activity {

    public static void start(Context context, Bundle guide) {
        start(context, guide, SecurityPermissionGuideActivity.class);
    }

    static void start(Context context, Bundle guide, Class<? extends Activity> screen) {
        Intent intent = new Intent(context, screen);
        intent.putExtras(guide);
        if (!(context instanceof Activity)) {
            // Starting an activity from a service or application context needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty bundle, so a launch without extras shows type 0 and no text
        // instead of throwing.
        Bundle guide = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        GuideAnimationView view = new GuideAnimationView(this,
                guide.getInt(PermissionGuideLauncher.PermissionGuideBundle.KEY_TYPE, 0));
        view.setTitle(guide.getString(PermissionGuideLauncher.PermissionGuideBundle.KEY_TITLE));
        String desc = guide.getString(PermissionGuideLauncher.PermissionGuideBundle.KEY_DESC);
        // An empty or missing description falls back to the content text.
        view.setDesc(TextUtils.isEmpty(desc)
                ? guide.getString(PermissionGuideLauncher.PermissionGuideBundle.KEY_CONTENT) : desc);
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }
}
