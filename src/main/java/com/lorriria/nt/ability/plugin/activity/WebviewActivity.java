/*
 * Shows one URL in a full-screen WebView. open puts the URL in the launching intent, and onCreate
 * builds the view and loads it. Back steps through page history before closing, and onDestroy
 * releases the view.
 */
package com.lorriria.nt.ability.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plain full-screen web page, such as the customer-service page.
 */
public class WebviewActivity extends Activity {
    /**
     * Intent extra key that both open and onCreate use.
     */
    private static final String URL = "url";
    private WebView webView;

    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
