/*
 * Copies every entry of a map into an Android Bundle, passes the URL, the string "post" and the
 * bundle to g.a, then logs and returns whatever that gives back.
 */
package com.jallarex.android.pumpkin.net.qq;

import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.b.g;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class QQRequestHelper {
	public static String postRequest(String url, Map map) throws IOException {
		Bundle bundle = new Bundle();
		Iterator iterator = map.keySet().iterator();
		do {
			if (!iterator.hasNext())
				break;
			String key = (String) iterator.next();
			// Keys and values must be Strings; any other type throws ClassCastException here,
			// before anything is sent.
			bundle.putString(key, (String) map.get(key));
		} while (true);

		String response = g.a(url, "post", bundle);
        Log.i("postRequest_res", response);
		return response;
	}
}
