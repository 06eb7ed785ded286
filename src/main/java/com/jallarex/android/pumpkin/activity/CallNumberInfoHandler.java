/*
 * Fills the call-info labels of CallNumberInfoActivity on the handler's thread, driven by message
 * codes. what=1 shows the full card from the static currentContact. It falls back to a phone
 * lookup when no contact is cached or isOpenFlag is false. what=3 always shows only the name and
 * number. what=2, posted by CallNumberRefreshTask, may raise a notification and then finishes the
 * activity. The activity's phoneNumber, maikeType and clicked fields must be set before messages
 * arrive.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jallarex.android.pumpkin.contact.ContactGroupManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.NotificationHelper;

import java.util.List;

/**
 * 处理来电的信息，有联系人信息时显示联系人信息，否则只显示姓名和号码
 */
final class CallNumberInfoHandler extends Handler {
	private final CallNumberInfoActivity activity;

	CallNumberInfoHandler(CallNumberInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			// Either condition alone selects the fallback: no cached contact, or isOpenFlag off.
			if (CallNumberInfoActivity.currentContact == null
					|| !activity.isOpenFlag) {
				// Only a positive id counts as found, so an id of 0 or below shows the stranger
				// label.
				long contactId = CollectionUtils.findContactIdByPhone(
						activity.context, activity.phoneNumber);
				if(contactId > 0) {					
					ContactGroupManager contactGroupManager = new ContactGroupManager(activity.context);
					Contact contact = contactGroupManager.queryContact((int) contactId);
					// If the id resolves to no contact, the name label keeps its previous text.
					if(contact != null) {
						activity.callName.setText("姓        名:  " + contact.getFullName());
					}
				} else {					
					activity.callName.setText("姓        名:  陌生号码");
				}
				
				// The extra rows get their prefixes with empty values and are then hidden, leaving
				// only the name and number; the method returns here instead of falling through to
				// the contact branch.
				activity.callMobile.setText("电        话:  "
						+ activity.phoneNumber);
				activity.callCompany.setText("公        司:  "
						+ "");
				activity.callCompanyPhone.setText("公司电话:  "
						+ "");
				activity.callDepartment.setText("部        门:  "
						+ "");
				activity.callEmail.setText("邮        箱:  "
						+ "");
				activity.callWebsite.setText("网        址:  "
						+ "");
				activity.callOther.setText("其        他:  "
						+ "");
				activity.callCompany.setVisibility(View.GONE);
				activity.callCompanyPhone.setVisibility(View.GONE);
				activity.callDepartment.setVisibility(View.GONE);
				activity.callEmail.setVisibility(View.GONE);
				activity.callWebsite.setVisibility(View.GONE);
				activity.callOther.setVisibility(View.GONE);
				return;
			}

			List<PhoneNumber> phones = CallNumberInfoActivity.currentContact
					.getPhones();
			List<ImEntry> imEntries = CallNumberInfoActivity.currentContact
					.getImEntries();
			String emailStr = "";
			String companyPhoneStr = "";
			String name = "";
			String companyStr = "";
			String departmentStr = "";
			String websiteStr = "";
			if (imEntries != null) {
				// All entries are scanned, so the last email labelled work wins; with two work
				// emails, the second is shown.
				for (ImEntry item : imEntries) {
					if (item.getType().equals("email")
							&& item.getLabel().equals("work")) {
						emailStr = item.getValue();
					}
				}
			}
			if (phones != null) {
				// Likewise, the last number labelled workphone becomes the company phone.
				for (PhoneNumber number : phones) {
					if (number.getLabel().equals("workphone")) {
						companyPhoneStr = number.getNumber();
					}
				}
			}
			// The literal string "null" is treated like a missing name, so such a contact shows
			// the stranger label.
			if (CallNumberInfoActivity.currentContact.getFullName() != null
					&& !"null".equals(CallNumberInfoActivity.currentContact
							.getFullName())) {
				name = CallNumberInfoActivity.currentContact.getFullName();
			} else {
				name = "陌生号码";
			}
			// The company text comes from getPhoneticFamilyName, the department from
			// getSortNameValue and the website from getCustomLabel. Each stays empty unless it is
			// set and is not "null".
			if (CallNumberInfoActivity.currentContact.getPhoneticFamilyName() != null
					&& !"null"
							.equals(CallNumberInfoActivity.currentContact
									.getPhoneticFamilyName())) {
				companyStr = CallNumberInfoActivity.currentContact
						.getPhoneticFamilyName();
			}

			if (CallNumberInfoActivity.currentContact.getSortNameValue() != null
					&& !"null".equals(CallNumberInfoActivity.currentContact
							.getSortNameValue())) {
				departmentStr = CallNumberInfoActivity.currentContact
						.getSortNameValue();
			}

			if (CallNumberInfoActivity.currentContact.getCustomLabel() != null
					&& !"null".equals(CallNumberInfoActivity.currentContact
							.getCustomLabel())) {
				websiteStr = CallNumberInfoActivity.currentContact
						.getCustomLabel();
			}

			activity.callName.setText("姓        名:  " + name);
			activity.callMobile.setText("电        话:  "
					+ activity.phoneNumber);

			// Each optional row is filled only for a non-empty value that is not "null", and is
			// hidden otherwise. No row is made visible again here, so a row hidden by an earlier
			// message stays hidden.
			if (companyStr != null && !"".equals(companyStr)
					&& !"null".equals(companyStr)) {
				activity.callCompany.setText("公        司:  " + companyStr);
			} else {
				activity.callCompany.setVisibility(View.GONE);
			}

			if (companyPhoneStr != null && !"".equals(companyPhoneStr)
					&& !"null".equals(companyPhoneStr)) {
				activity.callCompanyPhone.setText("公司电话:  "
						+ companyPhoneStr);
			} else {
				activity.callCompanyPhone.setVisibility(View.GONE);
			}

			if (departmentStr != null && !"".equals(departmentStr)
					&& !"null".equals(departmentStr)) {
				activity.callDepartment.setText("部        门:  "
						+ departmentStr);
			} else {
				activity.callDepartment.setVisibility(View.GONE);
			}

			if (emailStr != null && !"".equals(emailStr)
					&& !"null".equals(emailStr)) {
				activity.callEmail.setText("邮        箱:  " + emailStr);
			} else {
				activity.callEmail.setVisibility(View.GONE);
			}

			if (websiteStr != null && !"".equals(websiteStr)
					&& !"null".equals(websiteStr)) {
				activity.callWebsite.setText("网        址:  " + websiteStr);
			} else {
				activity.callWebsite.setVisibility(View.GONE);
			}

			// The condition tests constant empty strings, so it is false and the other row is
			// always hidden.
			if ("" != null && !"".equals("") && !"null".equals("")) {
				activity.callOther.setText("其        他:  " + "");
			} else {
				activity.callOther.setVisibility(View.GONE);
			}

			break;
		case 2:
			// 如果点击了，就不发通知
			if (msg.arg1 == 1 && !activity.clicked) {
				NotificationHelper.showNotification(activity.context,
						"陌生来电信息",
						4, activity.phoneNumber, activity.maikeType, activity.isOpenFlag);
			}
			// The activity finishes for every what=2 message, whatever arg1 holds.
			activity.finish();
			break;
		case 3:
			// 根据手机来电显示
			long contactId = CollectionUtils.findContactIdByPhone(
					activity.context, activity.phoneNumber);
			if(contactId > 0) {					
				ContactGroupManager contactGroupManager = new ContactGroupManager(activity.context);
				Contact contact = contactGroupManager.queryContact((int) contactId);
				activity.callName.setText("姓        名:  " + contact.getFullName());
			} else {					
				activity.callName.setText("姓        名:  陌生号码");
			}
			activity.callMobile.setText("电        话:  " + activity.phoneNumber);
			// 不再显示用户的其他信息
			activity.callCompany.setText("公        司:  " + "");
			activity.callCompanyPhone.setText("公司电话:  "
					+ "");
			activity.callDepartment.setText("部        门:  "
					+ "");
			activity.callEmail.setText("邮        箱:  " + "");
			activity.callWebsite.setText("网        址:  " + "");
			activity.callOther.setText("其        他:  " + "");
			
			// For maikeType 2 the name row is hidden as well.
			if(activity.maikeType == 2) {
				activity.callName.setVisibility(View.GONE);
			}

			// These rows are hidden for every maikeType, unlike the name row above.
			activity.callCompany.setVisibility(View.GONE);
			activity.callCompanyPhone.setVisibility(View.GONE);
			activity.callDepartment.setVisibility(View.GONE);
			activity.callEmail.setVisibility(View.GONE);
			activity.callWebsite.setVisibility(View.GONE);
			activity.callOther.setVisibility(View.GONE);

			break;
		}
	}
}
