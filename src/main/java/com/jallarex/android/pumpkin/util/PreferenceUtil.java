/*
 * Reads, writes and removes string settings by key through PropertyDao. Each call opens a fresh
 * DAO and closes it before returning, so calls need no setup or shared state.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;

import com.jallarex.android.pumpkin.service.dao.PropertyDao;

public final class PreferenceUtil {
	
	public static String getPreference(Context context,String key){
		PropertyDao propertyDao  = new PropertyDao(context);
		String value = (String) propertyDao.getProperty(key);
		propertyDao.close();
		return value;
	}
	
	public static void setPreference(Context context,String key,String value){
		PropertyDao propertyDao  = new PropertyDao(context);
		propertyDao.saveProperty(key, value);
		propertyDao.close();
	}
	
	public static void removePreference(Context context,String key){
		PropertyDao propertyDao  = new PropertyDao(context);
		propertyDao.removeProperty(key);
		propertyDao.close();
	}

}
