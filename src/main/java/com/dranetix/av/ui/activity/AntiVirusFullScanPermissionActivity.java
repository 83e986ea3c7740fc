/*
 * A gate screen for the storage permission a full scan needs. The grant button asks for
 * WRITE_EXTERNAL_STORAGE. Once granted, this screen passes its own extras unchanged to
 * AntivirusFullScanActivity and closes. A denial leaves the screen open, so the user can retry or
 * go back.
 */
package com.dranetix.av.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.dranetix.av.R;
import com.zenlenix.ui.activity.BaseActivity;

/**
 * Asks for the storage permission a full scan needs, then starts the scan with the extras it was
 * opened with.
 */
public class AntiVirusFullScanPermissionActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, AntiVirusFullScanPermissionActivity.class);
        // Null extras are allowed and simply not copied.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_full_scan_permission);
        findViewById(R.id.av_permission_grant).setOnClickListener(this);
        findViewById(R.id.av_permission_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_permission_grant) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, which counts as not granted. The
        // request code is not checked, since only one request is made here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, AntivirusFullScanActivity.class);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }
    }
}
