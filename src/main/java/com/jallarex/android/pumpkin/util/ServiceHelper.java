/*
 * Saves one ContactInfo through a new FlashDao, closes it and returns the save result.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;

import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.service.dao.FlashDao;

public final class ServiceHelper {

	/**
	 * 提交记录
	 * 
	 * @param context
	 * @param info
	 */
	public static boolean submitRecord(final Context context,final ContactInfo info) {
		FlashDao dao = new FlashDao(context);
		boolean isSuccess=dao.saveFlash(info);
		// The DAO is closed before returning, so each call opens its own.
		dao.close();
		return isSuccess;
	}
}
