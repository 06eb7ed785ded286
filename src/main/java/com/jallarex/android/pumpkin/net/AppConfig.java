/*
 * Holds process-wide settings as public static fields that other code reads and overwrites
 * directly. Only legacySdk is computed, once, when the class loads.
 */
package com.jallarex.android.pumpkin.net;

import android.os.Build;

public final class AppConfig {


	/**
	 * 是否是旧版本SDK（2.2以下）
	 */
	public static boolean legacySdk = readSdkVersion() < 8;

	/**
	 * 获取SDK版本
	 */
	private static int readSdkVersion() {
		// A missing or unparsable SDK string yields 0, which makes legacySdk true.
		try {
			return Integer.valueOf(Build.VERSION.SDK);
		} catch(NumberFormatException e) {
			return 0;
		}
	}
	
	public static int defaultPort = 8001;

	public static String sessionId = "";

	public static String accountName = "";

	public static String serverUrl = "http://m.server.example/f/";

	public static int updatePort = 10011;

}
