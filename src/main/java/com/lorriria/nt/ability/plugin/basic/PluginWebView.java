package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorriria.nt.ability.plugin.activity.NewPluginWebView;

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

    /**
     * The object the page in a dialog reaches as androidJs / customerJs: handleData sends the
     * page's data to the game (webviewHandleData), close closes the dialog (webviewClosed).
     */
    public static class AndroidJs {
        private final Activity activity;
        private final NewPluginWebView.WebViewDialog dialog;

        public AndroidJs(Activity activity, NewPluginWebView.WebViewDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void handleData(String data) {
            dialog.handleData(data);
        }

        @JavascriptInterface
        public void close() {
            activity.runOnUiThread(dialog::dismiss);
        }
    }
}
