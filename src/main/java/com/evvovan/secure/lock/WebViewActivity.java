/*
 * Loads the URL from the "url" extra into a WebView that fills the whole screen.
 */
package com.evvovan.secure.lock;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "url" extra (the agreement's terms and privacy links).
 */
public class WebViewActivity extends LockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and used as the whole content view, with no layout file.
        WebView webView = new WebView(this);
        // Links inside the page stay in this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The address comes only from the intent's "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
