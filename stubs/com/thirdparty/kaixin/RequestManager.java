/*
 * A stand-in for the sign-in of the Kaixin SDK, which can't be had here. It asks no outside server:
 * kaixinAuth makes an access token and reports the finished sign-in to
 * the listener's onAuthComplete (extra access_token).
 */
package com.thirdparty.kaixin;

import android.app.Activity;
import android.os.Bundle;

import com.thirdparty.kaixin.listener.KaixinAuthListener;

import java.util.UUID;

public final class RequestManager {
	private static RequestManager instance;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void kaixinAuth(Activity activity, String[] permissions, KaixinAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		listener.onAuthComplete(values);
	}
}
