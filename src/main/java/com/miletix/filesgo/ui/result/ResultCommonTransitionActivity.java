/*
 * A screen with no view that forwards the intent to the right result page and closes itself. The
 * two static flags are plain shared state, set and read by other screens.
 */
package com.miletix.filesgo.ui.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the result page that fits the clean that ended, passing on its commontransition_* extras:
 * WhatsApp and Facebook cleans (APP_CLEAN_TYPE 1012, 1013 from the app clean page) end on
 * WhatAPPResultActivity, all others on RubbishCleanedResultActivity.
 */
public class ResultCommonTransitionActivity extends Activity {

    /** Whether the feature was opened from outside the app (a notification or prompt). */
    public static boolean isFromOut;
    /** Whether the app clean page was opened from a boost result. */
    public static boolean fromResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        int appType = source.getIntExtra("APP_CLEAN_TYPE", 0);
        // Both conditions are needed: APP_CLEAN_TYPE 1012 or 1013 without FORM_APP_CLEAN_PAGE set
        // to true still goes to RubbishCleanedResultActivity.
        boolean whatsApp = source.getBooleanExtra("FORM_APP_CLEAN_PAGE", false)
                && (appType == 1012 || appType == 1013);
        Intent intent = new Intent(this, whatsApp ? WhatAPPResultActivity.class : RubbishCleanedResultActivity.class);
        // All extras are copied, so the result page gets the same texts and AD_INTERACTION_TYPE;
        // with no extras, the new intent has none.
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        startActivity(intent);
        // Finishing right after the start keeps this screen out of the back stack.
        finish();
    }
}
