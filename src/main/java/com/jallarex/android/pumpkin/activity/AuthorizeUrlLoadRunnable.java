/*
 * Each run starts a new Thread on the same webTask object, so two calls to run make webTask run
 * twice at the same time.
 */
package com.jallarex.android.pumpkin.activity;

/**
 * Starts the Sina sign-in: runs the activity's webTask on its own thread, as it goes to the network.
 */
final class AuthorizeUrlLoadRunnable implements Runnable {

    AuthorizeUrlLoadRunnable(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void run() {
        new Thread(activity.webTask).start();
    }

    final WebViewActivity activity;
}
