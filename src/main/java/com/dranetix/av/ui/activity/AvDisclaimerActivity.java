/*
 * Shows the engine's terms with agree and decline buttons. Agreeing records acceptance through
 * AvScanner and then opens the full scan, passing the source "Disclaimer" and an empty second
 * argument. Either button closes this screen.
 */
package com.dranetix.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import clean.AvScanner;

import com.dranetix.av.R;
import com.zenlenix.ui.activity.BaseActivity;

/**
 * The scan engine's terms, accepted once before the first full scan, which then starts.
 */
public class AvDisclaimerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A non-Activity caller, such as a service or the application, has no task to join, so the
     * screen needs FLAG_ACTIVITY_NEW_TASK. An Activity caller keeps the screen in its own task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AvDisclaimerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_disclaimer);
        findViewById(R.id.av_disclaimer_agree).setOnClickListener(this);
        findViewById(R.id.av_disclaimer_decline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_disclaimer_agree) {
            AvScanner.acceptDisclaimer(this);
            AntivirusFullScanActivity.start(this, "Disclaimer", "");
        }
        finish();
    }
}
