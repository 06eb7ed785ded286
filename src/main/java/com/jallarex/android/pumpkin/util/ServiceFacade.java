/*
 * Thin wrappers over the MaikeApi singleton: each one fetches the instance, adds the stored
 * account name where needed and returns the API's int result unchanged.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;

import com.jallarex.android.pumpkin.service.MaikeApi;

import java.io.File;

public final class ServiceFacade {

	/**
	 * 查询帐户状态
	 * 
	 * @param context
	 * @return
	 */
	public static int queryAccountState(final Context context) {
		String username = AppUtil.getAccountName(context);
		MaikeApi api = MaikeApi.getInstance();
		return api.getAnimationNotifyList(context, username);
	}

	/**
	 * 根据手机号查询
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static int queryByNumber(final Context context, final String number) {
		String username = AppUtil.getAccountName(context);
		MaikeApi api = MaikeApi.getInstance();
		return api.addToMyOpenList(username, number);
	}

	/**
	 * 保存新的记录
	 * 
	 * @param context
	 * @param number
	 * @param filePath
	 * @return
	 */
	public static int saveRecord(final Context context, final String number, int filePath) {
		String username = AppUtil.getAccountName(context);
		// Only this wrapper also sends the stored secret, and the int filePath goes to
		// fetchUserInfo unchanged.
		String password = AppUtil.getAccountSecret(context);
		MaikeApi api = MaikeApi.getInstance();
		return api.fetchUserInfo(context, username, password, number, filePath);
	}

	/**
	 * 上传头像
	 * 
	 * @param file
	 * @param strCookie
	 * @return
	 */
	public static int uploadFile(final File file, final String strCookie) {
		// uploadFile and queryNumber use no stored account data; the caller supplies the cookie or
		// the phone number.
		MaikeApi api = MaikeApi.getInstance();
		return api.uploadAvatar(file, strCookie);
	}

	/**
	 * 检查脉客是否存在
	 * 
	 * @param phone
	 * @return
	 */
	public static int queryNumber(final String phone) {
		MaikeApi api = MaikeApi.getInstance();
		return api.checkNewAnimation(phone);
	}

	/**
	 * 检查描述更新结果
	 * 
	 * @param context
	 * @return
	 */
	public static int queryDevice(final Context context) {
		String username = AppUtil.getAccountName(context);
		MaikeApi api = MaikeApi.getInstance();
		// Only the account name is sent; the context serves just to look it up.
		return api.notifyAnimationListDone(username);
	}

	
	/**
	 * 删除脉客
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static int deleteRecord(final Context context, final String number) {
		String username = AppUtil.getAccountName(context);
		MaikeApi api = MaikeApi.getInstance();
		// Like queryByNumber, this sends the account name, then the number.
		return api.recommendMaike(username, number);
	}
}
