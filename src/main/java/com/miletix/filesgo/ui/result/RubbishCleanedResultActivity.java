/*
 * Shows the outcome of a junk clean. handleIntent copies the title, summary and cleaning context
 * from the launching intent's extras, and updateViews puts them on the title and summary views.
 * getPageType derives a page code from the app-clean context. onCreate stores the current time and
 * a cleaned flag in preferences and logs an event when the clean began on the home page; onDestroy
 * clears that home-page flag.
 */
package com.miletix.filesgo.ui.result;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import clean.AnalyticsTracker;
import clean.SpHelper;

import com.miletix.filesgo.R;
import com.selritec.scanner.base.CleanResultHelper;
import com.selritec.scanner.base.RubbishCleanListActivity;

public class RubbishCleanedResultActivity extends CommonResultNewActivity {
    private String title;
    private String content;
    private ObjectAnimator animator;
    long sysCacheSize;
    boolean isDeepClean;
    private int appCleanType;
    private boolean fromAppCleanPage;
    private int fromType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SpHelper.putLong(this, "sp_home_back_guide_rubbish_time", System.currentTimeMillis());
        SpHelper.putBoolean(this, "sp_home_back_guide_key_isrubbishcleaned", true);
        if (RubbishCleanListActivity.cleanFromHomePage) {
            AnalyticsTracker.logEvent("clean_result_home", null, "HomePage");
        }
    }

    @Override
    public void updateViews() {
        titleView.setText(title);
        // Any non-empty title other than the optimized string is enlarged to size 40; an empty or
        // null title keeps the default size.
        if (!TextUtils.isEmpty(title) && !title.equals(getResources().getString(R.string.string_optimized))) {
            titleView.setTextSize(40);
        }
        CleanResultHelper.onResultShown(this, 3);

        // With no summary passed, a default summary text is still set but hidden by zero alpha.
        if (TextUtils.isEmpty(content)) {
            summaryView.setAlpha(0);
            summaryView.setText(getString(R.string.junk_cleaned_summary));
        }else {
            summaryView.setText(content);
        }
    }


    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        title = extras.getString("commontransition_bottomtitle_text");
        content = extras.getString("commontransition_bottomcontent_text");
        // This flag and the two ints below come from getIntent(), not from the intent argument.
        isDeepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
        sysCacheSize = extras.getLong("BUNDLE_SYS_CACHE_SIZE", 0);
        adFromSource = extras.getString("AD_FROM_SOURCE");
        fromAppCleanPage = extras.getBoolean("FORM_APP_CLEAN_PAGE", false);
        // 1016 is the default when the extra is absent, which getPageType maps to 507.
        appCleanType = getIntent().getIntExtra("APP_CLEAN_TYPE", 1016);
        fromType = getIntent().getIntExtra("from", 0);

        //短视频清理页面跳转进来
        if (getString(R.string.string_short_video_cleaning).equals(content)){
            AnalyticsTracker.logDetailEvent("ResultPage", "VideoLite","AdvancedFeatures", "", "", title);
        }
    }

    @Override
    protected int getPageType() {
        // Example: from the app-clean page with type 1017 gives 511; any other type, including the
        // 1016 default, gives 507; otherwise 303.
        if (fromAppCleanPage) {
            if (appCleanType == 1016) {
                return 507;
            } else if (appCleanType == 1017) {
                return 511;
            } else {
                return 507;
            }
        }
        return 303;
    }

    @Override
    protected String getPageName() {
        return "ResultPage";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Cleared here so that a later result page not started from home does not log
        // clean_result_home.
        RubbishCleanListActivity.cleanFromHomePage = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
