/*
 * Shows the user's own card. loadProfile reads a serialized ContactDraft stored under "profile",
 * chooses a template index from the draft's metadata code, and showTemplate inflates that template
 * into cardLayout and fills its text and photo views. Tapping the card or the edit title opens
 * CardEditActivity with request code 23. A result of -22 reloads the card and can offer a one-time
 * recommend dialog, and a later result under 11112 starts RecommendTask and SmsSendTask with the
 * chosen names. onCreate either starts a new draft or loads the saved one, and onResume reloads it
 * each time the screen returns.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.model.LabeledValue;
import com.jallarex.android.pumpkin.model.PhoneBase;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.CommonUtil;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity implements OnClickListener
{
	/** 定义模板布局id数组 */
	private int[] templateLayouts = {
			R.layout.template_01, R.layout.template_02,
			R.layout.template_03, R.layout.template_04,
			R.layout.template_05, R.layout.template_06, R.layout.template_07
	};
	/**
	 * Background drawables that pair by position with templateLayouts. showTemplate indexes both
	 * arrays with the same value, so the two must keep the same length and order.
	 */
	private int[] templateBackgrounds = {
			R.drawable.template01, R.drawable.template02,
			R.drawable.template03, R.drawable.template04,
			R.drawable.template05, R.drawable.template06, R.drawable.template07
	};
	
	/**
	 * Two-entry subset used when USER_TYPE is "1". Once loadProfile assigns these to the two
	 * template fields, nothing in this class puts the seven-entry arrays back for the rest of this
	 * instance.
	 */
	private int[] smallTemplateLayouts = {
			R.layout.template_01, R.layout.template_07
			};
	private int[] smallTemplateBackgrounds = {
			R.drawable.template01, R.drawable.template07
			};
	
	
	/**
	 * Set to this activity at the start of onCreate; every preference, storage and intent call
	 * below goes through it.
	 */
	Context context;

	private LinearLayout cardLayout;// 模板布局

	private LayoutInflater inflater;// 模板解析器

	private ContactDraft profile;// 个人资料属性

	private View templateView;// 设置自定义模板布局

	private TextView editTitle;

	private EditText signatureEdit;

	/**
	 * Written only when the signature field is clicked, then kept on the draft through
	 * setRingtone.
	 */
	private String signature;

	/**
	 * Starts a draft that holds only the device's own number, labelled "mobile", and opens the
	 * editor with an empty signature. Request code 23 is what onActivityResult checks before
	 * reloading after a save.
	 */
	private void createProfile()
	{
		profile = new ContactDraft();
		String localNumber = CommonUtil.getLocalNumber(context);
		List phones = new ArrayList();
		PhoneBase phone = new PhoneBase();
		phone.setNumber(localNumber);
		phone.setLabel("mobile");
		phones.add(phone);
		profile.setPhoneEntries(phones);
		Intent intent = new Intent();
		intent.putExtra("profile", profile);
		intent.putExtra("sign", "");
		intent.setClass(context, CardEditActivity.class);
		startActivityForResult(intent, 23);
	}

	/**
	 * Falls back to 0 for any index outside the current array. For example, index 5 with the
	 * two-entry arrays shows template 0. The new view replaces everything in cardLayout and is
	 * kept in templateView so onClick can recognise a tap on the card.
	 */
	private void showTemplate(int index)
	{
		// 数组角标控制
		if (index < 0)
		{
			index = 0;
		}
		if (index >= templateLayouts.length)
		{
			index = 0;
		}
		templateView = inflater.inflate(templateLayouts[index], null);// 解析模板布局
		if (templateView != null)
		{
			// Makes a tap anywhere on the card open the editor.
			templateView.setOnClickListener(this);
			cardLayout.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			cardLayout.addView(templateView, layoutParams);// 加载到页面
			templateView.setBackgroundResource(templateBackgrounds[index]);// 设置背景图片

			if (profile != null)
			{
				// 根据偏移量设置模板类型
				DataRecord template = new DataRecord();
				// The stored type and code are one-based: index 2 becomes setDataType(3) and code
				// "ct3", which loadProfile reads back as index 2. Under USER_TYPE "1" the editor's
				// "ct7" is shown as index 1 and rewritten here as "ct2". This runs on every display,
				// so an index that fell back to 0 overwrites the in-memory template with "ct1".
				template.setDataType(index + 1);
				StringBuffer codeBuffer = new StringBuffer();
				codeBuffer.append("ct");
				codeBuffer.append(index + 1);
				template.setData1(codeBuffer.toString());
				profile.setMetadata(template);

				// 设置头相（需获取Template中的头像控件）

				ImageView myHeadImg = (ImageView) templateView
						.findViewById(R.id.my_avatar);
				// The photo is decoded only when bytes are present. If decoding returns null, the
				// layout's default image stays.
				if (profile.getRawData() != null && 0 != profile.getRawData().length)
				{
					byte[] photo = profile.getRawData();
					Bitmap avatar = BitmapFactory.decodeByteArray(photo, 0,
							photo.length);
					if (avatar != null)
					{
						myHeadImg.setImageBitmap(avatar);
					}
				}

				TextView myAddress = (TextView) templateView
						.findViewById(R.id.my_address);
				// Auto-link masks make the address, email, phone and website text tappable as map,
				// mail, dial and browser links.
				myAddress.setAutoLinkMask(Linkify.MAP_ADDRESSES);

				TextView myCompany = (TextView) templateView.findViewById(R.id.my_company);

				TextView myEmail = (TextView) templateView.findViewById(R.id.my_email);
				myEmail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);

				TextView myName = (TextView) templateView.findViewById(R.id.my_name);

				TextView myPhone = (TextView) templateView.findViewById(R.id.my_phone);
				myPhone.setAutoLinkMask(Linkify.PHONE_NUMBERS);

				TextView myWebSite = (TextView) templateView.findViewById(R.id.my_website);
				myWebSite.setAutoLinkMask(Linkify.WEB_URLS);

				List<PhoneBase> phones = profile.getPhoneEntries();// 获取电话号码
				if (phones != null && phones.size() != 0)
				{
					// Each entry labelled "mobile" is written in turn, so when there are several
					// the last one is shown. Entries with other labels are ignored, and every
					// label read here must be non-null.
					for (PhoneBase phone : phones)
					{
						if (phone.getLabel().equals("mobile"))
						{
							myPhone.setText(phone.getNumber());
						}
					}
				}

				List<LabeledValue> emails = profile.getEmailEntries();// 获取邮箱
				if (emails != null && emails.size() != 0)
				{
					for (int i = 0; i < emails.size(); i++)
					{
						LabeledValue email = emails.get(i);
						// Only entries of type "email" with label "work" qualify; the last
						// non-empty one is shown.
						if (email != null && email.getType().equals("email") && email.getLabel().equals("work"))
						{
							String emailString = email.getValue();
							if (emailString != null && emailString.length() != 0)
							{
								myEmail.setText(emailString);
							}
						}
					}
				}

				// 设置地址
				if (profile.getJobTitle() != null && profile.getJobTitle().length() != 0)
				{
					// The address view shows the draft's job-title value. Any field left empty
					// keeps the layout's own text.
					myAddress.setText(profile.getJobTitle());
				}

				// 设置公司
				if (profile.getPhoneticFamilyName() != null && profile.getPhoneticFamilyName().length() != 0)
				{
					// The company view shows the phonetic family name value.
					myCompany.setText(profile.getPhoneticFamilyName());
				}

				// 设置姓名
				if (profile.getFullName() != null && profile.getFullName().length() != 0)
				{
					myName.setText(profile.getFullName());
				}

				// 设置网址
				if (profile.getCustomLabel() != null && profile.getCustomLabel().length() != 0)
				{
					// The website view shows the custom label value.
					myWebSite.setText(profile.getCustomLabel());
				}
			}
		}
	}

	/***
	 * 读取已保存的个人资料并刷新名片页面
	 */
	private void loadProfile()
	{
		// 接收个人资料数据
		ContactDraft profileTemp = new ContactDraft();
		// The draft stored under "profile" is read back here. If it comes back null, profile
		// becomes null, template 0 is shown, and no fields are filled.
		PropertyDao propertyDao = new PropertyDao(context);
		byte[] data = (byte[]) propertyDao.getProperty("profile");
		profileTemp = (ContactDraft) AppUtil.deserialize(data);
		propertyDao.close();
		profile = profileTemp;
		// The inflater is created only here, so showTemplate must not run before the first
		// loadProfile.
		inflater = LayoutInflater.from(context);

		// 设置标题
		((TextView) findViewById(R.id.setting_title_id))
				.setText(R.string.mycard);
		editTitle = (TextView) findViewById(R.id.common_title_edit);

		// 设置标题右侧编辑
		editTitle.setText(R.string.edit);
		editTitle.setVisibility(View.VISIBLE);
		editTitle.setOnClickListener(this);

		signatureEdit = (EditText) findViewById(R.id.card_signature_edit);
		if (profile != null)
		{
			// The signature is kept in the draft's ringtone field.
			signatureEdit.setText(profile.getRingtone());
		}
		signatureEdit.setOnClickListener(this);

		cardLayout = (LinearLayout) findViewById(R.id.card_layout_id);

		// 根据用户类型选择模板，按个人资料中保存的模板显示，默认第一个模板

		String userType=PreferenceUtil.getPreference(context, "USER_TYPE");
		if(userType!=null&&"1".equals(userType))
		{
			/** 用户类型为1时只使用两个模板 **/
			templateLayouts=smallTemplateLayouts;
			templateBackgrounds=smallTemplateBackgrounds;
		}
		
		if(profile!=null&&profile.getMetadata()!=null)
		{
			profile.getMetadata().getDataType();
			String value=profile.getMetadata().getData1();
			// A missing code, or the literal text "null", selects template 0.
			if(value==null||"null".equals(value))
			{
				showTemplate(0);	
			}
			else
			{
				// Parsing works like this: "ct3" becomes "3", which becomes index 2. Any text left
				// after removing "ct" that is not an integer throws NumberFormatException here.
				int templateIndex=Integer.parseInt(value.replace("ct", ""))-1;
				if(userType!=null&&"1".equals(userType)&&templateIndex==6)
				{
					// For user type "1" the editor stores the second template as "ct7".
					templateIndex=1;
				}
				showTemplate(templateIndex);	
			}
		}
		else
		{
			showTemplate(0);
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//更新成功,重新刷新页面,提示用户是否推荐给朋友
		if (23 == requestCode && resultCode == -22)
		{
			loadProfile();
			// The flag is removed before the dialog is built, so the recommend prompt appears at
			// most once per setting of the flag.
			String flag=PreferenceUtil.getPreference(context,"showdialogtime");
			if(flag!=null&&flag.equals(String.valueOf(1)))
			{
				PreferenceUtil.removePreference(context, "showdialogtime");
				final EditText messageEdit = new EditText(context);
				messageEdit.setMinHeight(200);
				messageEdit.setGravity(51);
				messageEdit.setText(R.string.setting_friend_recommend_message);
				new AlertDialog.Builder(context)
				.setTitle(R.string.setting_friend_recommend_from_register)
				.setView(messageEdit)
				.setPositiveButton(android.R.string.ok, new CardInviteClickListener(this,messageEdit))
				.setNegativeButton(android.R.string.cancel,new CardDismissClickListener(this))
				.show();
		
			}
		}
		// 推荐给朋友
		else if (11112 == requestCode
				&& resultCode == Activity.RESULT_OK)
		{
			@SuppressWarnings("unchecked")
			List<Contact> selected = (List<Contact>) data
					.getSerializableExtra("selected_contacts");
			StringBuffer numberBuffer = new StringBuffer();
			String numbers = "";
			if (selected != null && selected.size() > 0)
			{
				for (int i = 0; i < selected.size(); i++)
				{
					Contact contact = selected.get(i);
					// Each display name is followed by "~". For picks "A" and "B" the buffer holds
					// "A~B~", and the trailing separator is cut below to give "A~B".
					String phone = contact.getDisplayName();
					numberBuffer.append(phone);
					numberBuffer.append("~");
					
				}
			} else
			{
				return;
			}
			numbers = numberBuffer.substring(0, numberBuffer
					.lastIndexOf("~"));
			// The same joined string goes to RecommendTask and, together with the recommend
			// message text, to SmsSendTask.
			new RecommendTask(this, (byte) 0).execute(numbers);
			String message = getString(R.string.setting_friend_recommend_message);
			new SmsSendTask(this, (byte) 0).execute(numbers, message);
		}

	}

	@Override
	public void onClick(View view)
	{
		// Both the edit title and the card open the editor with the current draft and the trimmed
		// signature, under request code 23.
		if (view == editTitle || view == templateView)// 点击编辑和模板事件
		{
			Intent intent = new Intent();
			intent.putExtra("profile", profile);
			intent.putExtra("sign", signatureEdit.getText().toString().trim());
			intent.setClass(context, CardEditActivity.class);
			startActivityForResult(intent, 23);
		} else if (view == signatureEdit) // 签名
		{
			Log.i("CardActivity", "mSign");
			// A tap on the signature field saves its trimmed text into the stored draft and then
			// opens HalveListActivity. Without a draft it only shows a toast.
			signature = signatureEdit.getText().toString().trim();
			if (profile == null)
			{
				Toast.makeText(context, R.string.add_info_first, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			profile.setRingtone(signature);
			PropertyDao propertyDao = new PropertyDao(context);
			// This overwrites the stored "profile" so that the next loadProfile, including the one
			// in onResume, shows the new signature.
			propertyDao.saveProperty("profile", AppUtil.serialize(profile));
			propertyDao.close();
			
			Intent intent = new Intent();
			intent.setClass(context, HalveListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		/** 设置标题栏和个人资料设置 */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cards_layout);

		context = this;
		String flag=PreferenceUtil.getPreference(context,"showdialogtime");
		String forceNewProfile=PreferenceUtil.getPreference(context,"false");
		// While the flag is set, each launch goes to the new-profile editor; the first save's
		// result removes it when it offers the recommend prompt. The "false" preference set to
		// "true" forces the same path and is never cleared here.
		if(flag!=null&&flag.equals(String.valueOf(1)))
		{
			createProfile();
		}
		else if("true".equals(forceNewProfile))
		{
			createProfile();
		}
		else
		{
			// onResume also calls loadProfile, so on this path the card is built twice during
			// launch.
			loadProfile();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		super.onKeyDown(keyCode,event);
		// Returns false after calling super, so every key is reported as unhandled whatever super
		// returned.
		return false;
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.i("==========", "onRestart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("++++++++++", "onResume");
		// Reloads each time the activity comes to the foreground, so changes saved by the editor
		// appear.
		loadProfile();
	}
	
	
	
}
