package com.valmevia;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of a news item or a video (extra PageUrl) in a WebView, with its title (extra
 * Title) in the action bar.
 */
public class newsWebPageActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newswebpage);
        setTitle(getIntent().getStringExtra("Title"));

        WebView webView = (WebView) findViewById(R.id.webpage);
        // Scripts on the loaded page run, as they would in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        // keep the links that the page follows inside this screen
        webView.setWebViewClient(new WebViewClient());
        // Loading starts after the client is set, so even the first redirect stays in this
        // WebView.
        webView.loadUrl(getIntent().getStringExtra("PageUrl"));
    }
}
