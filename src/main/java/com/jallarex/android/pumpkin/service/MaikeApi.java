/*
 * A static client for the server's mobile endpoints. Each method puts its arguments in a form map,
 * posts it through HttpUtil.postForm (or postFile) to baseUrl plus an action name, and reads the
 * JSON "result" field. The int-returning methods start at -2, keep it when the post, JSON parse or
 * number parse fails, and return -3 on a connection timeout. Methods that fetch data treat a
 * result under three characters as a status code and anything longer as a payload, which
 * ContactJsonParser turns into data that static activity setters receive with a success code.
 * baseUrl is set only by getInstance, so getInstance must run before any request.
 */
package com.jallarex.android.pumpkin.service;

import android.content.Context;
import android.util.Log;

import com.jallarex.android.pumpkin.activity.AnimeActivity;
import com.jallarex.android.pumpkin.activity.AnimeDetailActivity;
import com.jallarex.android.pumpkin.activity.CallNumberInfoActivity;
import com.jallarex.android.pumpkin.activity.LoginActivity;
import com.jallarex.android.pumpkin.activity.SettingActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.http.HttpUtil;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.model.LabeledValue;
import com.jallarex.android.pumpkin.model.PhoneBase;
import com.jallarex.android.pumpkin.util.ContactJsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Holds the server address that all the static calls share. The instance has no fields of its own;
 * getting it is how baseUrl gets set.
 */
public final class MaikeApi {
	/**
	 * Empty until getInstance runs; each request URL is this plus an action name, so a call made
	 * earlier posts to a bare name such as "login.action".
	 */
	private static String baseUrl="";
	private static MaikeApi instance;

	public static synchronized MaikeApi getInstance() {
		if (instance == null) {
			instance = new MaikeApi();
		}
		
		baseUrl = System.getProperty("pumpkin.server", "https://api.example/") + "mobile/";
		
		return instance;
	}
	
	/**
	 * 用户注册功能
	 */
	public static int register(String mobile, String password, String verCode) {
		// -2 stands for a failure that is not a timeout, such as a non-JSON reply or a non-numeric
		// result; it survives because the successful assignment is the last step in the try.
		int result = -2;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("verCode", verCode);
			params.put("clientType", String.valueOf(1));
			
			String fromServer = HttpUtil.postForm(baseUrl+"register.action", params);
			JSONObject jObject = new JSONObject(fromServer);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e){
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 
	 * 用户登录功能
	 */
	public static int login(String mobile, String password) {
		int result = -2;
		// Declared outside the try so the log below can show it: the raw body if JSON parsing
		// failed, the result field on success, or null if the post itself threw.
		String s = null;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("clientType", "1");
			
			s = HttpUtil.postForm(baseUrl+"login.action", params);
			JSONObject jObject = new JSONObject(s);
			s = jObject.getString("result");
			result = Integer.parseInt(s);
		}  catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Concatenating "" turns a null s into the text "null".
		Log.e("Login", s+"");
		return result;
	}
	
	/**
	 * 更改密码
	 */
	public static int changePassword(String mobile,String oriPassword,String newPassword) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("oriPassword", oriPassword);
			params.put("newPassword", newPassword);
			
			String fromServer = HttpUtil.postForm(baseUrl+"changePassword.action", params);
			JSONObject jObject = new JSONObject(fromServer);
			result = Integer.parseInt(jObject.getString("result"));
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 更改绑定手机号
	 */
	public static int changeMobileNum (String mobile,String password,String newMobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("newMobile", newMobile);
			
			String fromServer = HttpUtil.postForm(baseUrl+"changeMobileNum.action", params);
			JSONObject jObject = new JSONObject(fromServer);
			result = Integer.parseInt(jObject.getString("result"));
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 获取指定用户信息，或更新对我开放的名单
	 */
	public static int fetchUserInfo(Context context,String ownerMobile, String password,String specificMobile,int selectID) {
		int totalResult = -2;
		List<Contact> myUserInfo = new ArrayList<Contact>();
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", ownerMobile);
			params.put("password", password);
			
			// specificMobile is optional; without it only the owner's credentials are sent.
			if (specificMobile != null) {
				params.put("specificMobile", specificMobile);
			}
			
			String resultString;
			
			// Only a nonzero selectID aimed at another number refreshes the open-to-me list;
			// selectID 0, or a specificMobile equal to ownerMobile, fetches a single user's info.
			// A null ownerMobile throws here and ends as -2.
			if (selectID != 0 && !ownerMobile.equals(specificMobile)) {
				resultString = HttpUtil.postForm(baseUrl+"updateListOpenToMe.action", params);
			} else {
				resultString = HttpUtil.postForm(baseUrl+"getSpecificUserInfo.action", params);
			}
			
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");

			/**
			 * 判断返回码是否为错误码
			 */
			if (s.length() < 3) {
				totalResult = Integer.parseInt(s);
			} else {
				// Three or more characters means a payload; the parser reads contacts from the
				// whole reply object, and 100 marks success.
				myUserInfo = ContactJsonParser.parseContacts(jObject, context);
				totalResult = 100;
			}
		}catch(ConnectTimeoutException e) {
			totalResult = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Results are published only after the try, so a failure leaves the activities' static
		// data as it was. With selectID 0, the first contact becomes the call-info screen's
		// current contact, and also the logged-in user's info when the fetched number is the
		// owner's. Otherwise the whole parsed list goes to the update screen, including when
		// selectID is nonzero but the two numbers match.
		if (totalResult == 100) {
			if (selectID == 0) {
				if (specificMobile != null && myUserInfo != null && myUserInfo.size() > 0) {
					CallNumberInfoActivity.setCurrentContact(myUserInfo.get(0));
				}
				if (specificMobile != null && specificMobile.equals(ownerMobile) && myUserInfo != null && myUserInfo.size() > 0) {
					LoginActivity.setUserInfo(myUserInfo.get(0));
				}
			} else {
				UpdateCallNumInfoActivity.setUpdateInfoList(myUserInfo);
			}
		}
		
		return totalResult;
	}
	
	/**
	 * 保存及修改用户名片
	 */
	public static int saveUserInfo(ContactDraft draft) {
		int result = -2;
		
		Map<String, String> params = new HashMap<String, String> ();

		// Each slot defaults to "" so the server receives every key even when the draft has no
		// such number.
		String homePhone = "";
		String companyPhone = "";
		String otherPhone = "";
		String homeFax = "";		
		String companyFax = "";
		String mobilePhone = "";
		boolean haveStop = false;

		List<PhoneBase> listOfPhones = draft.getPhoneEntries();
		if (listOfPhones != null && listOfPhones.size() > 0) {
			// Labels are matched one by one, so a later entry with the same label overwrites an
			// earlier one; two "homephone" entries leave only the second number. A null label
			// throws here, outside the try, so the exception reaches the caller instead of
			// becoming -2.
			for (PhoneBase p:listOfPhones) {
				if(p.getLabel().equals("mobile"))
					mobilePhone = p.getNumber();

				if(p.getLabel().equals("homephone"))
					homePhone = p.getNumber();

				if(p.getLabel().equals("workphone"))
					companyPhone = p.getNumber();

				if(p.getLabel().equals("other")) {
					// The "other" number gets a "~ng~" suffix, and haveStop records this so the
					// suffix can be cut off after the loop.
					otherPhone = p.getNumber()+"~ng~";
					haveStop = true;
				}

				if(p.getLabel().equals("homefax"))
					homeFax = p.getNumber();

				if(p.getLabel().equals("workfax"))
					companyFax = p.getNumber();
			}
			if (haveStop == true) {
				// Cuts at the last "~ng~", so "555~ng~" becomes "555"; since each "other" entry
				// overwrites the previous one, a single number remains.
				int pos = otherPhone.lastIndexOf("~ng~");
				otherPhone = otherPhone.substring(0, pos);
			}
		}

		String homeEmail = "";
		String companyEmail = "";
		String otherEmail = "";
		String im = "";

		List<LabeledValue> listOfEmails = draft.getEmailEntries();
		if (listOfEmails != null && listOfEmails.size() > 0) {
			for (LabeledValue e : listOfEmails) {
				// This list mixes emails, IM accounts and social accounts, told apart by type and
				// then by label; unmatched types or labels are ignored.
				if (e.getType().equals("email")) {
					if (e.getLabel().equals("home")) {
						homeEmail = e.getValue();
					}
					if (e.getLabel().equals("work")) {
						companyEmail = e.getValue();
					}
					if (e.getLabel().equals("other")) {
						otherEmail = e.getValue();
					}
				}
				if (e.getType().equals("im")) {
					if (e.getLabel().equals("msn")) {
						// Each IM or social match overwrites im, so only the last matching entry
						// is sent, in the form label:value.
						im = "msn" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("qq")) {
						im = "qq" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("gtalk")) {
						im = "gtalk" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("yahoo")) {
						im = "yahoo" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("skype")) {
						im = "skype" + ":" + e.getValue() + "~ng~";
					}
				}
				if (e.getType().equals("other")) {
					if (e.getLabel().equals("neteaseWeibo")) {
						im = "neteaseWeibo" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("baiduhi")) {
						im = "baiduhi" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("facebook")) {
						im = "facebook" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("kaixin")) {
						im = "kaixin" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("tencentWeibo")) {
						im = "tencentWeibo" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("qqSpace")) {
						im = "qqSpace" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("renren")) {
						im = "renren" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("sinaWeibo")) {
						im = "sinaWeibo" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("twitter")) {
						im = "twitter" + ":" + e.getValue() + "~ng~";
					}
					if (e.getLabel().equals("wangwang")) {
						im = "wangwang" + ":" + e.getValue() + "~ng~";
					}
				}
			}
			// Strips the trailing separator: a "qq" entry with value "12345" becomes
			// "qq:12345~ng~" and then "qq:12345"; an empty im is left as it is.
			if (im.endsWith("~ng~")) {
				int position = im.lastIndexOf("~ng~");
				im = im.substring(0, position);
			}
		}

		String cardTemplate = "";
		// Without metadata the card template is sent as an empty string.
		if (draft.getMetadata() != null) {
			cardTemplate = draft.getMetadata().getData1();
		}

		// Draft getters fill the profile keys one to one; department and the other address and
		// zipcode are always sent empty.
		params.put("mobile", mobilePhone);
		params.put("name", draft.getFullName());
		params.put("nickName", draft.getFirstName());
		params.put("birthday", draft.getNameSuffix());
		params.put("company", draft.getPhoneticFamilyName());
		params.put("department", "");
		params.put("cardTemplate", cardTemplate);
		params.put("position", draft.getSortNameValue());
		params.put("note", draft.getWebsite());
		params.put("signature", draft.getRingtone());

		params.put("homePhone", homePhone);
		params.put("companyPhone", companyPhone);
		params.put("otherPhone", otherPhone);
		params.put("homeFax", homeFax);
		params.put("companyFax", companyFax);

		params.put("homeEmail", homeEmail);
		params.put("companyEmail", companyEmail);
		params.put("otherEmail", otherEmail);

		// All three webpage keys carry the same value.
		params.put("personalWebpage", draft.getCustomLabel());
		params.put("companyWebpage", draft.getCustomLabel());
		params.put("otherWebpage", draft.getCustomLabel());

		params.put("homeAddress", draft.getPhoneticGivenName());
		params.put("homeZipcode", draft.getAlias());
		params.put("companyAddress", draft.getJobTitle());
		params.put("companyZipcode", draft.getSipAddress());
		params.put("otherAddress", "");
		params.put("otherZipcode", "");

		params.put("ims", im);
		
		// The form map is built before the try, so only the post and the reply parsing get the -2
		// and -3 handling.
		try {
			String resultString = HttpUtil.postForm(baseUrl+"saveUserInfo.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		}catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 上传头像图片
	 */
	public static int uploadAvatar (File f,String ownerMobile) {
		int result = -2;
		
		try {
			// The image goes through postFile together with the owner's number, not through a form
			// map like the other calls.
			String resultString = HttpUtil.postFile(baseUrl+"setMyAvatar.action", f, ownerMobile);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		}catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 获取设置的动画名，交给动画详情界面使用
	 */
	public static int getAnimationToMobileList(String ownerMobile,String sn) {
		int totalResult = -2;
		// Declared outside the try so the name is still available when it is handed on below.
		String setedAnimation = "";
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", ownerMobile);
			params.put("sn", sn);
			
			String resultString = HttpUtil.postForm(baseUrl+"getAnimationToMobileList.action", params);
			JSONObject jObject = new JSONObject(resultString);
			setedAnimation = jObject.getString("result");
			
			// A short result is the server's code ("" fails the parse: -2). A longer one counts as
			// success (105), and that raw string is handed to the detail screen as the animation name.
			if (setedAnimation.length() < 3) {
				totalResult = Integer.parseInt(setedAnimation);
			} else {
				totalResult = 105;
				ContactJsonParser.splitResultAlt(jObject);
			}
		}  catch(ConnectTimeoutException e) {
			totalResult = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the success path updates the detail screen; a status code or a failure leaves its
		// name unchanged.
		if (totalResult == 105) {
			AnimeDetailActivity.setAnimeName(setedAnimation);
		}
		
		return totalResult;
	}
	
	/**
	 * 检查是否有新的动画资源，有则交给动画列表界面
	 */
	public static int checkNewAnimation(String crtAns) {
		int totalResult = -2;
		List newAnimations = null;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("crtAns", crtAns);
			
			String resultString = HttpUtil.postForm(baseUrl+"checkNewAnimation.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			
			if(s.length() < 3) {
				totalResult = Integer.parseInt(s);
			} else {
				// The parsed list reaches the list screen below, and only under code 106.
				newAnimations = ContactJsonParser.parseFlashInfos(jObject);
				totalResult = 106;
			}
		}  catch(ConnectTimeoutException e) {
			totalResult = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (totalResult == 106) {
			AnimeActivity.setAnimeList(newAnimations);
		}
		
		return totalResult;
	}
	
	/**
	 * 获取动画通知列表
	 */
	public static int getAnimationNotifyList(Context context,String mobile) {
		int totalResult = -2;
		List<Contact> myAnimeInfo = new ArrayList<Contact>();
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			
			String resultString = HttpUtil.postForm(baseUrl + "getAnimationNotifyList.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			
			if(s.length() < 3) {
				totalResult = Integer.parseInt(s);
			} else {
				// A long result is parsed together with the context and reported as 103.
				myAnimeInfo = ContactJsonParser.parseFlashes(context, jObject);
				totalResult = 103;
			}
		} catch(ConnectTimeoutException e){
			totalResult = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (totalResult == 103) {
			myAnimeInfo.size();
		}
		
		return totalResult;
	}
	
	/**
	 * 通知服务器动画列表已处理完毕
	 */
	public static int notifyAnimationListDone(String mobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			
			String resultString = HttpUtil.postForm(baseUrl+"notifyAnimationListDone.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		}catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 清空开放名单
	 */
	public static int clearOpenList(String mobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", mobile);
			
			String resultString = HttpUtil.postForm(baseUrl+"clearOpenList.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e){
            e.printStackTrace();
        }
		
		return result;
	}
	
	/**
	 * 查看开放名单
	 */
	public static int getOpenList(String mobile) {
		int totalResult = -2;
		// Holds the raw result; on success the whole string becomes the settings screen's title.
		String id = "";
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", mobile);
			
			String resultString = HttpUtil.postForm(baseUrl+"getOpenList.action", params);
			JSONObject jObject = new JSONObject(resultString);
			id = jObject.getString("result");
			
			if(id.length() < 3) {
				totalResult = Integer.parseInt(id);
			} else {
				// On a long result, splitResult processes the reply and 101 marks success.
				ContactJsonParser.splitResult(jObject);
				totalResult = 101;
			}
		}  catch(ConnectTimeoutException e) {
			totalResult = -3;
		}	catch (Exception e) {
			e.printStackTrace();
		}
		
		if (totalResult == 101) {
			SettingActivity.setCurrentTitle(id);
		}
		
		return totalResult;
	}
	
	/**
	 * 判断某号码是否为麦客用户
	 */
	public static int isMaikeUser(String mobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			
			String resultString = HttpUtil.postForm(baseUrl+"isMaikeUser.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		}catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 新建开放名单
	 */
	public static int setMyOpenList(String mobile,String selectedMobileNums) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", mobile);
			// The selected numbers go as one string under oppositeMobile, the same key that
			// addToMyOpenList uses for a single number.
			params.put("oppositeMobile",selectedMobileNums);
			
			String resultString = HttpUtil.postForm(baseUrl + "setMyOpenList.action", params);		
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 往开放名单中加联系人
	 */
	public static int addToMyOpenList(String ownerMobile,String oppositeMobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", ownerMobile);
			params.put("oppositeMobile", oppositeMobile);
		
			String resultString = HttpUtil.postForm(baseUrl+"addToMyOpenList.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		}catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 从开放名单中删联系人
	 */
	public static int removeFromMyOpenList(String ownerMobile,String oppositeMobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", ownerMobile);
			params.put("oppositeMobile", oppositeMobile);
		
			String resultString = HttpUtil.postForm(baseUrl+"removeFromMyOpenList.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		}  catch(ConnectTimeoutException e) {
			result = -3;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 判断对方号码是否在我的开放名单中
	 */
	public static int isInOpenList(String ownerMobile,String oppositeMobile) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", ownerMobile);
			params.put("oppositeMobile", oppositeMobile);
			
			String resultString = HttpUtil.postForm(baseUrl+"isInMyOpenList.action", params);
			// The raw reply is logged before parsing, so a malformed reply shows up in the log
			// before the method returns -2.
			Log.i("isFriend",resultString);
			
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}
	
	/**
	 * 设置个性签名
	 */
	public static int setMySignature(String mobile,String password,String signature) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", mobile);
			params.put("password", password);
			params.put("sigContent", signature);
			
			String resultString = HttpUtil.postForm(baseUrl+"setMySignature.action", params);
			JSONObject jsonObject = new JSONObject(resultString);
			String s = jsonObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 切换开放与非开放的状态
	 */
	public static int doSwitchOpen(String mobile, String onoff) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("onoff", onoff);
			
			String resultString = HttpUtil.postForm(baseUrl+"doSwitchOpen.action", params);
			JSONObject jsonObject = new JSONObject(resultString);
			String s = jsonObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 设置用户联系方式的动画信息
	 */
	public static int setAnimation(String ownerMobile,String oppositeMobile,String animation) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", ownerMobile);
			params.put("oppositeMobile", oppositeMobile);
			// The animation is sent under "sn", the same key getAnimationToMobileList uses to look
			// it up.
			params.put("sn", animation);
			
			String resultString = HttpUtil.postForm(baseUrl+"setAnimation.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			result = Integer.parseInt(s);
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 推荐麦客用户
	 */
	public static int recommendMaike(String mobile,String idStream) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ownerMobile", mobile);
			params.put("osMobile", idStream);
			
			String resultString = HttpUtil.postForm(baseUrl+"recommendMaike.action", params);
			// An empty reply is logged and skipped, leaving -2 without a parse attempt; a null
			// reply fails "".equals, reaches the JSON constructor, throws, and also ends as -2.
			if ("".equals(resultString))
				Log.e("Pumpkin:recommentMaike", "服务器返回为空");
			else
			{
				JSONObject jObject = new JSONObject(resultString);
				result = Integer.parseInt(jObject.getString("result"));			
			}
		} catch(ConnectTimeoutException e) {
			result = -3;
		}	catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 请求验证码，用于用户注册环节
	 */
	public static boolean requestVerCode (String mobile) {
		// Returns true only when the result parses to 0; any other code, a timeout or a parse
		// failure gives false, since timeouts are not handled separately here.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			
			String resultString = HttpUtil.postForm(baseUrl+"getVerCode.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			
			if(Integer.parseInt(s) == 0)
				return true;
		}catch (Exception e){
            e.printStackTrace();
        }
		
		return false;
	}
	
	/**
	 * 检查版本更新
	 */
	public static int checkVersion (Context context,String clientType,String currentVerNum) {
		int result = -2;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("clientType", clientType);
			params.put("currentVerNum", currentVerNum);
			
			String resultString = HttpUtil.postForm(baseUrl+"checkVersion.action", params);
			JSONObject jObject = new JSONObject(resultString);
			String s = jObject.getString("result");
			
			// A long result means an update exists: saveUpdateInfo stores it using the context,
			// and 104 tells the caller, which in UpdateCheckTask then reads the "updateinfo"
			// preference.
			if(s.length() < 3) {
				result = Integer.parseInt(s);
			} else {
				ContactJsonParser.saveUpdateInfo(context, jObject);
				result = 104;
			}
		} catch(ConnectTimeoutException e) {
			result = -3;
		} catch (Exception e) {
            e.printStackTrace();
        }
		
		return result;
	}
}
