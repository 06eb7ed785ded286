/*
 * Shows a read-only detail page for a Contact passed as the serializable extra updateDetailInfo,
 * adding one inflated label-and-value row to update_detail_layout for each filled field. Rows come
 * in a fixed order: name, display name, nickname, company, position, work address, then mobile,
 * work, home and other phones, signature, work, home and other emails, website and birthday.
 * Several labels sit on fields with different names, so the mapping below is the one the screen
 * relies on. Back starts UpdateCallNumInfoActivity and closes this page.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.PhoneNumber;

import java.util.List;

public class UpdateDetialInfoActivity extends BaseActivity{
	private LayoutInflater inflater;
	private LinearLayout detailLayout;
	private TextView titleView;
	private Contact detailInfo;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_detail_info);
		// context is this activity; it serves the inflater and the back-key intent.
		this.context = this;
		this.inflater = LayoutInflater.from(context);
		this.detailLayout = (LinearLayout) findViewById(R.id.update_detail_layout);
		// The title view from the layout is reused with the update_detail_info string.
		titleView = (TextView) findViewById(R.id.setting_title_id);
		titleView.setText(R.string.update_detail_info);
		Intent intent = getIntent();
		// With no extra, detailInfo is null and only the title is shown.
		detailInfo = (Contact) intent.getSerializableExtra("updateDetailInfo");
		if (detailInfo != null) {
			detailInfo.getPhoto();
			// Each field check treats null, the empty string and the literal text "null" alike as
			// missing; equals on the constants cannot throw, so the null test can come last.
			if (!"".equals(detailInfo.getFullName()) && !"null".equals(detailInfo.getFullName()) && detailInfo.getFullName() != null){
				// Every row inflates the same update_detail_item_view with no parent, puts the
				// label in update_icon and the value in update_title_id, then appends it to the
				// layout.
				View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
				TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
				TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
				icon_view.setText("名字：");
				title_view.setText(detailInfo.getFullName());
				detailLayout.addView(itemView);
			}
			/**
			 * 号码
			 */
			if (!"".equals(detailInfo.getDisplayName()) && !"null".equals(detailInfo.getDisplayName()) && detailInfo.getDisplayName() != null) {
				// The display name is shown under the phone label 电话, matching its use as a phone
				// number in UpdateCallNumInfoActivity.
				View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
				TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
				TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
				icon_view.setText("电话：");
				title_view.setText(detailInfo.getDisplayName());
				detailLayout.addView(itemView);
			}
			// The first name field is shown as the nickname (昵称).
			if (!"".equals(detailInfo.getFirstName()) && !"null".equals(detailInfo.getFirstName()) && detailInfo.getFirstName() != null) {
				View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("昵称：");
					title_view.setText(detailInfo.getFirstName());
					detailLayout.addView(itemView);
			}
			/**
			 * 单位
			 */
			if (!"".equals(detailInfo.getPhoneticFamilyName()) && !"null".equals(detailInfo.getPhoneticFamilyName()) && detailInfo.getPhoneticFamilyName() != null) {
				View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("单位：");
					title_view.setText(detailInfo.getPhoneticFamilyName());
					detailLayout.addView(itemView);
			}
			/**
			 * 职位
			 */
			if (!"".equals(detailInfo.getSortNameValue()) && !"null".equals(detailInfo.getSortNameValue()) && detailInfo.getSortNameValue() != null) {
				View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("职位：");
					title_view.setText(detailInfo.getSortNameValue());
					detailLayout.addView(itemView);
			}
			/**
			 * 工作地址
			 */
			if (!"".equals(detailInfo.getJobTitle()) && !"null".equals(detailInfo.getJobTitle()) && detailInfo.getJobTitle() != null) {
				View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("工作地址：");
					title_view.setText(detailInfo.getJobTitle());
					detailLayout.addView(itemView);
			}	
			// Phones are shown in list order; only labels mobile, workphone, homephone and other
			// get a row, and any other label is skipped, so two mobile entries give two 手机 rows.
			List<PhoneNumber> phones = detailInfo.getPhones();
			if (phones != null && phones.size() > 0) {
				for (PhoneNumber phoneInfo : phones) {
					if (phoneInfo.getLabel().equals("mobile")) {
						// Inside each label branch the number gets the same null, empty and "null"
						// check as the other fields.
						if (!"".equals(phoneInfo.getNumber()) && !"null".equals(phoneInfo.getNumber()) && phoneInfo.getNumber() != null) {
							View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
							TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
							TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
							icon_view.setText("手机：");
							title_view.setText(phoneInfo.getNumber());
							detailLayout.addView(itemView);
						}
					}else if (phoneInfo.getLabel().equals("workphone")) {
						if (!"".equals(phoneInfo.getNumber()) && !"null".equals(phoneInfo.getNumber()) && phoneInfo.getNumber() != null) {
							View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
							TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
							TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
							icon_view.setText("工作电话：");
							title_view.setText(phoneInfo.getNumber());
							detailLayout.addView(itemView);
						}
					}else if (phoneInfo.getLabel().equals("homephone")) {
						if (!"".equals(phoneInfo.getNumber()) && !"null".equals(phoneInfo.getNumber()) && phoneInfo.getNumber() != null) {
							View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
							TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
							TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
							icon_view.setText("家庭电话：");
							title_view.setText(phoneInfo.getNumber());
							detailLayout.addView(itemView);
						}
					}else if (phoneInfo.getLabel().equals("other")) {
						if (!"".equals(phoneInfo.getNumber()) && !"null".equals(phoneInfo.getNumber()) && phoneInfo.getNumber() != null) {
							View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
							TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
							TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
							icon_view.setText("其他电话：");
							title_view.setText(phoneInfo.getNumber());
							detailLayout.addView(itemView);
						}
					}
				
				}
			}
				// The ringtone field is shown as the signature (签名), after all phones and before
				// the emails.
				if (!"".equals(detailInfo.getRingtone()) && !"null".equals(detailInfo.getRingtone()) && detailInfo.getRingtone() != null) {
					View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("签名：");
					title_view.setText(detailInfo.getRingtone());
					detailLayout.addView(itemView);
				}
			// Emails come from getImEntries; only entries of type email with label work, home or
			// other get a row, and entries of type other or any other type add nothing.
			List<ImEntry> emails = detailInfo.getImEntries();
			if (emails != null && emails.size() > 0) {
				for (ImEntry emailInfo : emails) {
					if (emailInfo.getType().equals("email")) {
						if (emailInfo.getLabel().equals("work")) {
							if (!"".equals(emailInfo.getValue()) && !"null".equals(emailInfo.getValue()) && emailInfo.getValue() != null) {
								View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
								TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
								TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
								icon_view.setText("工作邮箱：");
								title_view.setText(emailInfo.getValue());
								detailLayout.addView(itemView);
							}
						}else if (emailInfo.getLabel().equals("home")) {
							if (!"".equals(emailInfo.getValue()) && !"null".equals(emailInfo.getValue()) && emailInfo.getValue() != null) {
								View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
								TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
								TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
								icon_view.setText("家庭邮箱：");
								title_view.setText(emailInfo.getValue());
								detailLayout.addView(itemView);
							}
						}else if (emailInfo.getLabel().equals("other")) {
							if (!"".equals(emailInfo.getValue()) && !"null".equals(emailInfo.getValue()) && emailInfo.getValue() != null) {
								View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
								TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
								TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
								icon_view.setText("其他邮箱：");
								title_view.setText(emailInfo.getValue());
								detailLayout.addView(itemView);
							}
						}
					}else if (emailInfo.getType().equals("other")) {
					}
				}
			}
				/**
				 * 网址
				 */
				if (!"".equals(detailInfo.getCustomLabel()) && !"null".equals(detailInfo.getCustomLabel()) && detailInfo.getCustomLabel() != null) {
					View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("网址：");
					title_view.setText(detailInfo.getCustomLabel());
					detailLayout.addView(itemView);
				}
				// The name suffix is shown as the birthday (生日), the last row on the page.
				if (!"".equals(detailInfo.getNameSuffix()) && !"null".equals(detailInfo.getNameSuffix()) && detailInfo.getNameSuffix() != null) {
					View itemView = inflater.inflate(R.layout.update_detail_item_view, null);
					TextView icon_view = (TextView) itemView.findViewById(R.id.update_icon);
					TextView title_view = (TextView) itemView.findViewById(R.id.update_title_id);
					icon_view.setText("生日：");
					title_view.setText(detailInfo.getNameSuffix());
					detailLayout.addView(itemView);
				}
				
		}
				
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts UpdateCallNumInfoActivity anew, which rereads its static updateInfoList and
		// calls saveRecord again, then closes this page; the key is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//按返回键时，打开UpdateCallNumInfoActivity
			Intent intent = new Intent();
			intent.setClass(context, UpdateCallNumInfoActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
