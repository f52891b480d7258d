package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Clients of the web page shown in a dialog: http(s) pages load in place, other links (app
 * schemes, stores) go to the app that handles them.
 */
public class PluginWebView {

    public static class MyWebViewClient extends WebViewClient {
        private final Activity activity;

        public MyWebViewClient(Activity activity, WebView webView) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                return false;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {
            }
            return true;
        }
    }

    public static class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient(Activity activity) {
        }
    }

    /** The object the page reaches as androidJs / customerJs; it offers the page no method. */
    public static class AndroidJs {

        public AndroidJs(Activity activity) {
        }
    }
}
