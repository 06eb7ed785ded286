/*
 * Publishes a text status to the QQ graph endpoint. It packs the app key, access token, open id
 * and content into a map and hands it to QQRequestHelper.
 */
package com.jallarex.android.pumpkin.net.qq;

import java.util.HashMap;
import java.util.Map;

public final class QQPoster {
	/**
	 * The base can be replaced through the pumpkin.server system property, which is read once per
	 * instance.
	 */
	private String graphUrl = System.getProperty("pumpkin.server", "https://graph.qq.com/") + "t/add_t";

	private String response = null;

	public QQPoster() {
	}

	/**
	 * 发表分享。
	 * 
	 * @param accessToken
	 *            token
	 * @param openId
	 *            用户id
	 * @param content
	 *            文本消息
	 * @return 返回的信息，失败时为上次的结果
	 */
	public String publishStatus(String accessToken, String openId, String content) {
		Map map = new HashMap();
		map.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
		map.put("access_token", accessToken);
		map.put("openid", openId);
		map.put("content", content);
		try {
			response = QQRequestHelper.postRequest(graphUrl, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
