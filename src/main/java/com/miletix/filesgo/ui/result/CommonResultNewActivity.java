/*
 * Base for result pages. onCreate sets the shared layout and finds the views, then calls
 * handleIntent and updateViews in that order, and finally asks AdManager to show the ad of the
 * given interaction type. Subclasses read their extras in handleIntent, fill titleView and
 * summaryView in updateViews, and give their ad slot through getPageType.
 */
package com.miletix.filesgo.ui.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ads.view.AdManager;
import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;

/**
 * The result page a clean ends on: a bar with the feature's name and back, a large title (what was
 * freed) and a summary. A page reads its extras in handleIntent, then fills the views in
 * updateViews; getPageType is its ad slot. The interstitial loaded for AD_INTERACTION_TYPE shows
 * when the page opens.
 */
public abstract class CommonResultNewActivity extends BaseActivity implements View.OnClickListener {

    protected TextView titleView;
    protected TextView summaryView;
    protected String adFromSource;
    private View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_result);
        titleView = findViewById(R.id.result_title);
        summaryView = findViewById(R.id.result_summary);
        backView = findViewById(R.id.result_back);
        backView.setOnClickListener(this);
        // A missing or empty commontransition_title_text falls back to the junk files string.
        String barTitle = getIntent().getStringExtra("commontransition_title_text");
        ((TextView) findViewById(R.id.result_bar_title)).setText(
                TextUtils.isEmpty(barTitle) ? getString(R.string.junk_files) : barTitle);
        // Extras are read before the views are filled, and both steps run after the shared views
        // are found, so subclasses can use titleView and summaryView.
        handleIntent(getIntent());
        updateViews();
        // Without AD_INTERACTION_TYPE the type is 700; CpuScanActivity passes 705, the
        // interstitial it loaded.
        AdManager.getInstance().showAd(getIntent().getIntExtra("AD_INTERACTION_TYPE", 700), this,
                getPageName(), null);
    }

    protected abstract void handleIntent(Intent intent);

    public abstract void updateViews();

    protected abstract int getPageType();

    @Override
    public void onClick(View v) {
        // Other views sent here do nothing unless a subclass overrides onClick.
        if (v == backView) {
            finish();
        }
    }
}
