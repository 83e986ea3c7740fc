/*
 * Launched by PermissionManager with the permission names and a request key as intent extras. It
 * asks for them once, and when the dialog answers it collects the granted ones, closes itself and
 * passes them to PermissionManager.deliver under that key.
 */
package com.tbu.lib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent screen that shows the system permission dialog for one PermissionManager request
 * and hands the granted permissions back under the request's key.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks only on a fresh start, so a recreated activity does not show the dialog a second
        // time.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(PermissionManager.EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        // Both arrays bound the loop, so an empty grantResults, as when the request is
        // interrupted, reports nothing granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        finish();
        PermissionManager.getInstance().deliver(getIntent().getStringExtra(PermissionManager.EXTRA_KEY),
                granted.toArray(new String[0]));
    }
}
