/*
 * One instance runs twice, and the authorizeUrl field tells the two runs apart. The network call
 * stores the URL, then posting this same object to the web view brings it back on the UI thread to
 * load that URL.
 */
package com.jallarex.android.pumpkin.activity;

/**
 * First run (off the UI thread): gets a request token from the provider, with the callback the
 * redirect client waits for, and posts itself to the web view. Second run (UI thread): loads the
 * authorize page the provider gave.
 */
final class WebViewTask implements Runnable {

    WebViewTask(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (authorizeUrl != null) {
            activity.webView.loadUrl(authorizeUrl);
            return;
        }
        try {
            authorizeUrl = activity.provider.retrieveRequestToken(activity.consumer,
                    OAuthRedirectWebViewClient.CALLBACK);
            activity.webView.post(this);
        } catch (Exception e) {
            // If the request fails, nothing is posted, so the web view keeps whatever it was
            // showing.
            e.printStackTrace();
        }
    }

    private String authorizeUrl;
    final WebViewActivity activity;
}
