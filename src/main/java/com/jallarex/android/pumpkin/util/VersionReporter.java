/*
 * Reads this app's version name and label from the package manager and starts UpdateAPKService
 * with them as extras; the version code is read but only printed.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jallarex.android.pumpkin.service.UpdateAPKService;

public final class VersionReporter{
	public static void  reportVersion(Context context){
		PackageManager manager = context.getPackageManager();
		int curVersion=0;
		String curVersionName="";
		String appID="";
		try {
			// If the package lookup fails, the stack trace is printed and no service is started.
			curVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			curVersionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			ApplicationInfo appInfo = manager.getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The app's display label, not its package name, is what gets sent as the appid extra.
			appID = (String) manager.getApplicationLabel(appInfo);
			System.out.println("curVersion::"+curVersion);	
			System.out.println("curVersionName::"+curVersionName);	
			System.out.println("appID::"+appID);	
			Intent intent = new Intent();
			intent.setClass(context, UpdateAPKService.class);
			intent.putExtra("update_msg",1);
			intent.putExtra("version", curVersionName);
			intent.putExtra("appid", appID);
			context.startService(intent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
