/*
 * A stand-in for the QQ/Tencent sign-in page of the Tencent open SDK, which can't be had here. It
 * asks no outside server: on opening it makes an access token, sends it in the broadcast
 * "com.tencent.auth.BROWSER" (extra access_token) that the app listens for, and closes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent("com.tencent.auth.BROWSER");
		result.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
		sendBroadcast(result);
		finish();
	}
}
