/*
 * Opens the ad page in the shared web view screen, reading its address from the TUI_A_AD_URL extra
 * instead of the url extra.
 */
package com.miletix.filesgo.ui.ui;

import com.miletix.filesgo.ui.web.WebViewActivity;

/**
 * The TuiA activity page: the ad service's web page whose link the caller builds and passes
 * under "TUI_A_AD_URL".
 */
public class TuiAActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("TUI_A_AD_URL");
    }
}
