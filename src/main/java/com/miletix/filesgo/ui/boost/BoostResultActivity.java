/*
 * Result page for the boost screens, built on CommonResultNewActivity. handleIntent reads the
 * title, summary and RESULT_TYPE extras, updateViews puts the two texts into the base class's
 * views, and the result type serves as the page type and picks the page name.
 */
package com.miletix.filesgo.ui.boost;

import android.content.Intent;

import com.miletix.filesgo.ui.result.CommonResultNewActivity;

/**
 * The result page of the memory boost (RESULT_TYPE 307) and the CPU cooler (302): what was freed
 * as the title, what was stopped as the summary; the result type is its ad slot.
 */
public class BoostResultActivity extends CommonResultNewActivity {

    private String title;
    private String content;
    private int resultType;

    @Override
    protected void handleIntent(Intent intent) {
        title = intent.getStringExtra("commontransition_bottomtitle_text");
        content = intent.getStringExtra("commontransition_bottomcontent_text");
        resultType = intent.getIntExtra("RESULT_TYPE", 307);
    }

    @Override
    public void updateViews() {
        titleView.setText(title);
        summaryView.setText(content);
    }

    @Override
    protected int getPageType() {
        return resultType;
    }

    @Override
    protected String getPageName() {
        // Any type other than 302, the default 307 included, reports the memory-boost page name.
        return resultType == 302 ? "CpuCoolerResultPage" : "MemoryBoostResultPage";
    }
}
