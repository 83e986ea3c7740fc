/*
 * Result screen with the same title and summary handling as the junk-clean result. handleIntent
 * copies the title, summary, deep-clean flag and cache size from the extras, and updateViews shows
 * them, enlarging any title other than the optimized string and hiding a default summary when none
 * was passed. getPageType returns 303 in every case.
 */
package com.miletix.filesgo.ui.result;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miletix.filesgo.R;
import com.selritec.scanner.base.CleanResultHelper;

public class WhatAPPResultActivity extends CommonResultNewActivity {
    private String title;
    private String content;
    private ObjectAnimator animator;
    long sysCacheSize;
    boolean isDeepClean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void updateViews() {
        titleView.setText(title);
        if (!TextUtils.isEmpty(title) && !title.equals(getResources().getString(R.string.string_optimized))) {
            titleView.setTextSize(40);
        }
        CleanResultHelper.onResultShown(this, 3);

        if (TextUtils.isEmpty(content)) {
            summaryView.setAlpha(0);
            summaryView.setText(getString(R.string.junk_cleaned_summary));
        }else {
            summaryView.setText(content);
        }
    }


    @Override
    protected void handleIntent(Intent intent) {
        // A null intent or missing extras leaves every field at its default: null strings, zero
        // and false.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        title = extras.getString("commontransition_bottomtitle_text");
        content = extras.getString("commontransition_bottomcontent_text");
        // The deep-clean flag is read from getIntent() rather than from the intent argument.
        isDeepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
        sysCacheSize = extras.getLong("BUNDLE_SYS_CACHE_SIZE", 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected int getPageType() {
        return 303;
    }


}
