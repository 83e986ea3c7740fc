/*
 * Hosts a WebView with JavaScript on and loads the address that getUrl returns. Subclasses only
 * override getUrl to read a different extra. The Chrome client copies each page title into the
 * header. Back, from the header arrow or the system, first walks the WebView's history and only
 * closes the screen when there is none. The WebView is destroyed with the activity.
 */
package com.miletix.filesgo.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;

/**
 * Shows the web page passed under the extra "url" (the privacy pages of the settings), with the
 * page's title in the header. Back goes back in the page's history first.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Protected so subclasses can reach the same view; it is set in onCreate and used by back
     * handling and onDestroy.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final TextView titleView = findViewById(R.id.header_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view rather than handing off to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // Subclasses choose the address here; with null nothing loads and the page stays blank.
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the view are stepped back one at a time before the activity itself
        // finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super so the view lets go of its resources while the activity still
        // exists.
        webView.destroy();
        super.onDestroy();
    }
}
