/*
 * A stand-in for the HTTP helper of the Tencent open SDK, which can't be had here. It hands the
 * request on to the app's own form POST (http.HttpUtil): the bundle's strings are the form fields,
 * and the answer's body is returned. The app only ever posts.
 */
package com.tencent.tauth.b;

import android.os.Bundle;

import com.jallarex.android.pumpkin.http.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class g {

	public static String a(String url, String method, Bundle params) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String key : params.keySet()) {
			form.put(key, params.getString(key));
		}
		return HttpUtil.postForm(url, form);
	}
}
