/*
 * Reads the installed package from the "packageName" extra and shows its app name in the title.
 * The scan button opens the anti-scene intent built by SceneManager's bridge. Either button closes
 * the prompt.
 */
package com.notification.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.utils.AppUtils;

/**
 * The prompt shown when the user installed an app: names the app and offers a security scan.
 */
public class NewInstallAppActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_install_app);
        // The title shows whatever name AppUtils gives for this package.
        String packageName = getIntent().getStringExtra("packageName");
        ((TextView) findViewById(R.id.new_install_title)).setText(
                getString(R.string.string_new_app_installed, AppUtils.getAppName(this, packageName)));
        findViewById(R.id.new_install_scan).setOnClickListener(this);
        findViewById(R.id.new_install_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_install_scan) {
            // The scene is chosen by the key "key_scene_anti", and the bridge builds the intent.
            Intent intent = SceneManager.getBridge().createSceneIntent(this, "key_scene_anti");
            startActivity(intent);
        }
        // Closes after either button, and after starting the scan.
        finish();
    }
}
