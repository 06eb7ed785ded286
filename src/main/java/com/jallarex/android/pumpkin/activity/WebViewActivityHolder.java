/*
 * Only holds a reference to its WebViewActivity and declares no methods for the page to call.
 */
package com.jallarex.android.pumpkin.activity;

/**
 * The object the sign-in page's JavaScript sees as "Methods". No page script calls into it.
 */
final class WebViewActivityHolder {

    WebViewActivityHolder(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    final WebViewActivity activity;
}
