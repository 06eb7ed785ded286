/*
 * Reads the phone's own number from TelephonyManager and never returns null, so callers can test
 * it with isEmpty alone.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CommonUtil {

	/**
	 * The phone's own number as the SIM reports it; "" when the SIM does not hold it.
	 */
	public static String getLocalNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = telephonyManager.getLine1Number();
		return number == null ? "" : number;
	}

}
