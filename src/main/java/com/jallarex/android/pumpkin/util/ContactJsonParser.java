/*
 * Turns server JSON replies into app objects and stores parts of them: it splits a "~"-joined
 * result, classifies a raw reply, saves update info, and builds flash and contact lists. Most
 * readers expect their data under the reply's "result" key. Each method prints and swallows
 * JSONException, so callers get a default or partial result rather than an exception. Flash,
 * card-template and update data are saved through DAOs opened and closed within the call. Flash
 * files and contact avatars are downloaded on the calling thread from a server base read from the
 * pumpkin.server system property.
 */
package com.jallarex.android.pumpkin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallarex.android.pumpkin.net.AppConfig;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.dao.CardTemplateDao;
import com.jallarex.android.pumpkin.service.dao.FlashDao;

public final class ContactJsonParser {

	/**
	 * Returns the pieces of the "result" string split on "~", so "a~b" gives ["a","b"]. A null
	 * object, a missing key or an empty value gives an empty array. String.split drops trailing
	 * empty pieces, so "a~b~" also gives two.
	 */
	public static String[] splitResult(JSONObject json){
		String[] strings = new String[0];
		if(json != null){
			String result;
			try {
				result = json.getString("result");
				if(result != null && !"".equals(result)){
					strings = result.split("~");
				}
			} catch (JSONException e) {
				e.printStackTrace();				
			}
		}
		return strings;  
	}
	
	/**
	 * Same steps and result as splitResult.
	 */
	public static String[] splitResultAlt(JSONObject json){
		String[] strings = new String[0];
		if(json != null){
			String result;
			try {
				result = json.getString("result");
				if(result != null && !"".equals(result)){
					strings = result.split("~");
				}
			} catch (JSONException e) {
				e.printStackTrace();				
			}
		}
		return strings;  
	}
	
	/**
	 * Classifies a raw reply. It returns 0 for null, empty or a reply equal to
	 * AppConfig.updatePort, and 2 when the text ends in "400". It returns 1 when the text parses
	 * as a JSON object whose "id" is present and not JSON null, and 0 otherwise. For example
	 * "{\"id\":3}" gives 1 and "error 400" gives 2.
	 */
	public static int checkResultCode(String strResult){
		int ret = 0;
		if(strResult != null && strResult.length() > 0 && !strResult.equals(AppConfig.updatePort)){
			if(!strResult.endsWith("400")){
				JSONObject json = null;
				try {
					json = new JSONObject(strResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// isNull is true for a missing key as well as for JSON null, so both give 0;
				// unparsable text leaves json null and also gives 0.
				if(json != null && !json.isNull("id")){
					ret = 1;
				}
			}else{
				ret = 2;
			}
		}else{
			ret = 0;
		}
		return ret;  
	}
	
	/**
	 * Stores each entry of the "result" array under the single "updateinfo" preference, so after
	 * the loop only the last entry remains. A missing field throws JSONException and stops the
	 * loop, with earlier entries already written.
	 */
	public static void saveUpdateInfo(Context context,JSONObject json){
		try {
			if(json != null){
				JSONArray r = json.getJSONArray("result");
				if (r != null) {
					for (int i = 0; i < r.length(); i++) {
						JSONObject person = r.getJSONObject(i);
						String filename = person.getString("path");
						String type = person.getString("clientType");
						String method = person.getString("expression");
						String version = person.getString("versionNum");
						// For example clientType "android", expression "force", versionNum "3" and
						// path "app.apk" give "android,force,3,app.apk".
						String updateinfo = type + "," + method + "," + version + "," + filename;
						PreferenceUtil.removePreference(context, "updateinfo");
						PreferenceUtil.setPreference(context, "updateinfo", updateinfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves each flash in "result" whose sn is not yet stored and downloads its file as the photo.
	 * For every entry, new or known, it then records the sn with its owner mobile as a setting.
	 */
	public static List parseFlashes(Context context,JSONObject json){
		List flashes = new ArrayList();
		try {
			if(json != null){
				JSONArray r = json.getJSONArray("result");
				if (r != null) {
					FlashDao dao = new FlashDao(context);
					for (int i = 0; i < r.length(); i++) {
						ContactInfo flash = new ContactInfo();
						JSONObject person = r.getJSONObject(i);
						String sn = person.getString("sn");
						if(dao.findFlashBySn(sn)==null){
							// ContactInfo fields carry flash data here: sort key holds sn,
							// phonetic name the owner mobile, display name the description, times
							// contacted the type.
							flash.setSortKey(sn);
							flash.setPhoneticName(person.getString("ownerMobile"));
							flash.setDisplayName(person.getString("description"));
							flash.setTimesContacted(person.getInt("type"));
							String filename = person.getString("path");
							String dir = person.getString("dir");
							// The file URL is the server base followed by "mobile/", the dir and
							// the path; dir "flash" and path "a.gif" give base +
							// "mobile/flash/a.gif".
							String url = System.getProperty("pumpkin.server", "http://server.example/") + "mobile/" + dir + "/" + filename;
							byte[] bytes;
							try {
								bytes = IoUtils.downloadUrl(url);
								flash.setPhoto(bytes);								
							} catch (UnknownHostException e) {
								// An unresolvable host leaves the photo unset, and the flash is
								// still saved below.
								e.printStackTrace();
							}
							dao.saveFlash(flash);
						}
						// Runs for known and new flashes alike, so the setting is refreshed even
						// when the flash itself is skipped.
						flash.setSortKey(sn);
						flash.setPhoneticName(person.getString("ownerMobile"));
						dao.saveSetting(flash);
					}
					dao.close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return flashes;
	}
	
	/**
	 * Builds ContactInfo entries for the flashes in "result" without downloading anything. The
	 * full file URL goes into the note, sn into the sort key, description into the display name
	 * and type into times contacted. A null object gives an empty list but an empty array gives
	 * null, so callers must check for both; a missing field returns the entries built so far.
	 */
	public static List parseFlashInfos(JSONObject json){
		List personList = new ArrayList();
		try {
			if(json != null){
				JSONArray r = json.getJSONArray("result");
				if (r != null) {
					if(r.length() != 0){
						for (int i = 0; i < r.length(); i++) {
							ContactInfo flash = new ContactInfo();
							JSONObject person = r.getJSONObject(i);
							String displayName = person.getString("description");
							String dir = person.getString("dir");
							String filename = person.getString("path");
							String sn = person.getString("sn");
							int type = person.getInt("type");
							String url = System.getProperty("pumpkin.server", "http://server.example/") + "mobile/" + dir + "/" + filename;
							flash.setDisplayName(displayName);
							flash.setNote(url);
							flash.setSortKey(sn);
							flash.setTimesContacted(type);
							personList.add(flash);
						}
					}else{
						personList = null;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return personList;
	}
	/**
	 * Builds one Contact per entry in "result" from its text fields, phones, emails, IM accounts,
	 * avatar bytes and card template. Every key read must exist in each entry, because getString
	 * and getJSONArray throw when it is absent. That JSONException ends the whole loop, and the
	 * contacts built so far are returned.
	 */
	public static List parseContacts(JSONObject jsonObject,Context context) {
		List personList = new ArrayList();
		try {
			if (jsonObject != null) {
				JSONArray r = jsonObject.getJSONArray("result");
				if (r != null) {
					for (int i = 0; i < r.length(); i++) {
						List imlist = new ArrayList();
						Contact contact = new Contact();
						JSONObject person = r.getJSONObject(i);
						String birthday = person.getString("birthday");
						// getString returns a JSON null as the text "null", so each field is
						// copied only when it is neither empty nor "null"; the same test guards
						// the fields below.
						if(birthday != null && !"".equals(birthday) && !"null".equals(birthday))
							contact.setNameSuffix(birthday);
						String company = person.getString("company");
						if(company != null && !"".equals(company) && !"null".equals(company))
							contact.setPhoneticFamilyName(company);						
						String companyAddress = person.getString("companyAddress");
						if(companyAddress != null && !"".equals(companyAddress) && !"null".equals(companyAddress))
							contact.setJobTitle(companyAddress);						
						String homeAddress = person.getString("homeAddress");
						if(homeAddress != null && !"".equals(homeAddress) && !"null".equals(homeAddress))
							contact.setPhoneticGivenName(homeAddress);							
						String department = person.getString("department");
						if(department != null && !"".equals(department) && !"null".equals(department))
							contact.setSortNameText(department);						
						String mobile = person.getString("mobile");
						if(mobile != null && !"".equals(mobile) && !"null".equals(mobile))
							contact.setDisplayName(mobile);
						String name = person.getString("name");
						if(name != null && !"".equals(name) && !"null".equals(name))
							contact.setFullName(name);						
						String nickName = person.getString("nickName");
						if(nickName != null && !"".equals(nickName) && !"null".equals(nickName))
							contact.setFirstName(nickName);						
						String note = person.getString("note");
						if(note != null && !"".equals(note) && !"null".equals(note))
							contact.setWebsite(note);						
						String position = person.getString("position");
						String signature = person.getString("signature");
						String homeZipcode = person.getString("homeZipcode");
						String companyZipcode = person.getString("companyZipcode");
						// Department and position both go to setSortNameText; position is applied
						// later, so it wins when both are present.
						if(position != null && !"".equals(position) && !"null".equals(position))
							contact.setSortNameText(position);
						if(signature != null && !"".equals(signature) && !"null".equals(signature))
							contact.setRingtone(signature);
						if(homeZipcode != null && !"".equals(homeZipcode) && !"null".equals(homeZipcode))
							contact.setAlias(homeZipcode);
						if(companyZipcode != null && !"".equals(companyZipcode) && !"null".equals(companyZipcode))
							contact.setSipAddress(companyZipcode);
						String companyEmail = person.getString("companyEmail");
						String homeEmail = person.getString("homeEmail");
						String otherEmail = person.getString("otherEmail");
						ImEntry email = null;
						// Emails share one list with IM accounts, marked by type "email" and
						// labelled work, home or other; IM entries are appended after them.
						if(!"".equals(companyEmail)&&!"null".equals(companyEmail)){
							email = new ImEntry();
							email.setLabel("work");
							email.setValue(companyEmail);
							email.setType("email");
							imlist.add(email);
						}
						if(!"".equals(homeEmail)&&!"null".equals(homeEmail)){
							email = new ImEntry();
							email.setLabel("home");
							email.setValue(homeEmail);
							email.setType("email");
							imlist.add(email);
						}
						if(!"".equals(otherEmail)&&!"null".equals(otherEmail)){
							email = new ImEntry();
							email.setLabel("other");
							email.setValue(otherEmail);
							email.setType("email");
							imlist.add(email);
						}
						String ngAvatar = person.getString("ngAvatar");
						if(ngAvatar != null && !"".equals(ngAvatar) && !"null".equals(ngAvatar)){
							// ngAvatar holds a JSON object encoded as a string, so it is parsed
							// again, and its path is appended to the server base plus "avarta/".
							JSONObject ngAvatarObject = new JSONObject(ngAvatar);
							String imgurl = ngAvatarObject.getString("path");
							imgurl = System.getProperty("pumpkin.server", "http://server.example/") + "avarta/" + imgurl;
							try {
								URL url = new URL(imgurl);
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								conn.setDoInput(true);
								conn.connect();
								InputStream is = conn.getInputStream();
								Bitmap mBitmap = BitmapFactory.decodeStream(is);
								is.close();
								conn.disconnect();
								// A body that is no picture decodes to null; the contact then has no photo.
								if (mBitmap != null) {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									// The bitmap is re-encoded as PNG, which ignores the quality
									// argument, so the stored photo may differ in bytes and size
									// from the served file.
									mBitmap.compress(Bitmap.CompressFormat.PNG, 100,
											baos);
									byte[] buffer = baos.toByteArray();
									contact.setPhoto(buffer);
								}
							} catch (FileNotFoundException e) {
								// HttpURLConnection raises FileNotFoundException when the server
								// returns an error such as 404; it is only logged and the contact
								// keeps no photo.
								Log.e("JSONUtil", "头像图片没有找到");
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// -----------名片模版---------------
						String ngCardTemplate = person.getString("ngCardTemplate");
						Log.e("名片模版", ngCardTemplate);
						if(ngCardTemplate != null && !"".equals(ngCardTemplate) && !"null".equals(ngCardTemplate)){
							// Like ngAvatar, the template is a JSON string. Its sn is saved
							// through CardTemplateDao against this contact's mobile before the
							// DataRecord gets sn, path, description and type.
							JSONObject obj = new JSONObject(ngCardTemplate);
							String path = obj.getString("path");
							String sn = obj.getString("sn");
							CardTemplateDao cardTemplateDao = new CardTemplateDao(context);
							cardTemplateDao.saveCardTemplate(mobile, sn);
							cardTemplateDao.close();
							String description = obj.getString("description");
							int type = obj.getInt("type");
							DataRecord cardTemplate = new DataRecord();
							cardTemplate.setData3(description);
							cardTemplate.setData2(path);
							cardTemplate.setData1(sn);
							cardTemplate.setPosition(type);
							contact.setMetadata(cardTemplate);
						}
						
						// -----------网址----------
						String companyWebpage = person.getString("companyWebpage");
						// Unlike the fields above, the web page is copied without the empty or
						// "null" test.
						contact.setCustomLabel(companyWebpage);
						List phoneList = new ArrayList();
						String companyPhone = person.getString("companyPhone");
						String homePhone = person.getString("homePhone");
						String homeFax = person.getString("homeFax");
						String companyFax = person.getString("companyFax");
						// Phones are listed in a fixed order: home phone, work phone, home fax,
						// work fax, mobile, then each otherPhones entry labelled with its own
						// phoneType.
						PhoneNumber phone = new PhoneNumber();
						if(!"".equals(homePhone)&&!"null".equals(homePhone)){
							phone.setLabel("homephone");
							phone.setNumber(homePhone);
							phoneList.add(phone);
						}
						if(!"".equals(companyPhone)&&!"null".equals(companyPhone)){
							phone = new PhoneNumber();
							phone.setLabel("workphone");
							phone.setNumber(companyPhone);
							phoneList.add(phone);
						}
						if(!"".equals(homeFax)&&!"null".equals(homeFax)){
							phone = new PhoneNumber();
							phone.setLabel("homefax");
							phone.setNumber(homeFax);
							phoneList.add(phone);
						}
						if(!"".equals(companyFax)&&!"null".equals(companyFax)){
							phone = new PhoneNumber();
							phone.setLabel("workfax");
							phone.setNumber(companyFax);
							phoneList.add(phone);
						}
						if(!"".equals(mobile)&&!"null".equals(mobile)){
							phone = new PhoneNumber();
							phone.setLabel("mobile");
							phone.setNumber(mobile);
							phoneList.add(phone);
						}						
						// otherPhones and ims must be present as arrays, even if empty; a missing
						// or non-array value throws and ends parsing of all remaining contacts.
						JSONArray otherPhonesList = person.getJSONArray("otherPhones");
						if (otherPhonesList != null) {
							for (int j = 0; j < otherPhonesList.length(); j++) {
								phone = new PhoneNumber();
								JSONObject otherPhones = otherPhonesList.getJSONObject(j);
								String phoneNumber = otherPhones.getString("phoneNumber");
								String phoneType = otherPhones.getString("phoneType");
								phone.setLabel(phoneType);
								phone.setNumber(phoneNumber);
								phoneList.add(phone);
							}
						}
						contact.setPhones(phoneList);
						
						JSONArray ims = person.getJSONArray("ims");
						if (ims != null) {
							for (int j = 0; j < ims.length(); j++) {
								ImEntry im = new ImEntry();
								JSONObject persong = ims.getJSONObject(j);
								String type1 = persong.getString("imType");
								String account = persong.getString("imAddr");
								im.setLabel(type1);
								im.setValue(account);
								im.setType("im");
								imlist.add(im);
							}
						}
						contact.setImEntries(imlist);
						
						personList.add(contact);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personList;		
	}	
}
