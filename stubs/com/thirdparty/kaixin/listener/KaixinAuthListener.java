/*
 * A stand-in for the sign-in listener of the Kaixin SDK (see RequestManager): the four outcomes of
 * a sign-in. com.connect.sdk.listener.AuthListener is the same listener under another name.
 */
package com.thirdparty.kaixin.listener;

import android.os.Bundle;

import com.connect.sdk.error.AuthError;

public interface KaixinAuthListener {
	void onAuthComplete(Bundle values);

	void onAuthError(AuthError error);

	void onAuthCancel();

	void onAuthCancelLogin();
}
