/*
 * Returning false for any other URL lets the WebView load it itself. Returning true for the
 * callback stops the WebView from trying to open the custom scheme.
 */
package com.jallarex.android.pumpkin.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lets the web view load the sign-in pages, and catches the redirect to CALLBACK: with an
 * oauth_verifier the account is bound, without one (sign-in refused) the screen closes.
 */
final class OAuthRedirectWebViewClient extends WebViewClient {
    /** Where the provider sends the user back after signing in. */
    static final String CALLBACK = "pumpkin://oauth_callback";

    OAuthRedirectWebViewClient(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // startsWith also matches the callback with a query string attached.
        if (!url.startsWith(CALLBACK)) {
            return false;
        }
        // getQueryParameter decodes the value and returns null when the parameter is absent.
        String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        if (verifier != null) {
            // The verifier is handed on, and the callback page itself is never loaded.
            activity.bindThirdPartyAccount(verifier);
        } else {
            activity.finish();
        }
        return true;
    }

    final WebViewActivity activity;
}
