/*
 * Forwards the WebView's loading progress to WebViewActivity's window progress bar.
 */
package com.jallarex.android.pumpkin.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the title bar (FEATURE_PROGRESS runs 0 to 10000).
 */
final class WebProgressChromeClient extends WebChromeClient {

    WebProgressChromeClient(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100, so 45 becomes 4500 and 100 gives the full 10000.
        activity.setProgress(newProgress * 100);
    }

    final WebViewActivity activity;
}
