/*
 * Lets the user edit a signature text and share it to up to four platforms: sina, tencent, qzone
 * and kaixin. onCreate loads the saved ContactDraft and fills the text box from it, letting a
 * non-empty HalveContent extra override that text. For each platform it reads the stored
 * authorisation record and makes either its checkbox or its icon visible. In onClick an icon opens
 * a binding screen, while the confirm button saves the edited text back into the draft and starts
 * an upload task plus one task per platform whose checkbox is shown and checked. The back button
 * and the Back and Home keys all return to MainTabActivity with backFromWeibo set.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.net.ProfileInfo;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.service.dao.AccreditDao;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

public class HalveListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Icons and checkboxes pair up by platform, and onCreate sets one member of each pair visible
	 * according to that platform's stored authorisation record.
	 */
	private ImageView tencentIcon, sinaIcon, kaixinIcon, qzoneIcon;
	private CheckBox sinaCheckBox, tencentCheckBox, kaixinCheckBox,
			qzoneCheckBox;
	private TextView titleText, editButton, backButton;
	EditText contentEdit;
	/**
	 * Deserialised from the "profile" property in onCreate; its ringtone carries the signature
	 * text, which is rewritten and saved back under the same key on confirm. Every read checks it
	 * for null first.
	 */
	private ContactDraft profile;
	/**
	 * The default instances here are replaced by findAccredit results in onCreate before any of
	 * them is read.
	 */
	ProfileInfo sinaInfo = new ProfileInfo();
	TextView sinaResult, qqResult, kaixinResult, qzoneResult;
	ProfileInfo tencentInfo = new ProfileInfo();
	ProfileInfo kaixinInfo = new ProfileInfo();
	Context context;
	/**
	 * 微博内容
	 */
	private String content;
	/**
	 * Platform keys passed to findAccredit; kaixin's key is written inline in onCreate instead.
	 */
	private String sinaPlatform;
	private String tencentPlatform;
	Handler handler = new SendStatusHandler(this);
	/**
	 * Guard for the upload started on confirm: a new UploadSignTask starts only when this is null,
	 * finished or cancelled.
	 */
	UploadSignTask shareTask;
	ProgressDialog progressDialog;

	@Override
	public void onClick(View v) {
		Log.e("onClick", "ViewonClick");
		// The trimmed text is read before branching, so every branch, including the extras handed
		// to the share screens, sees the current edit.
		content = contentEdit.getText().toString().trim();
		// A USER_TYPE of "1" makes every icon branch show a toast instead of opening a screen; any
		// other value, or none, lets the icons through.
		String userType = PreferenceUtil.getPreference(context, "USER_TYPE");
		if (v == sinaCheckBox) {
			// 勾选框点击不做额外处理
		} else if (v == sinaIcon) {
			if (userType != null && "1".equals(userType)) {
				Toast.makeText(context, "如需分享个性签名到微博平台请升级到最高版本",
						Toast.LENGTH_SHORT).show();
			} else {

				// An unbound sina icon opens WebViewActivity with thrid_weibo=sina_weibo,
				// thrid_from=1, share=2 and the current text, whereas the other platforms open
				// AccountBindActivity with share=1. The empty bundle adds no extras.
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				i.setClass(getApplicationContext(), WebViewActivity.class);
				i.putExtras(bundle);
				i.putExtra("thrid_weibo", "sina_weibo");
				i.putExtra("thrid_from", 1);
				i.putExtra("share", 2);
				i.putExtra("HalveContent", content);
				startActivity(i);
			}
		} else if (v == tencentIcon) {
			if (userType != null && "1".equals(userType)) {
				Toast.makeText(context, "如需分享个性签名到微博平台请升级到最高版本",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("share", 1);
				intent.putExtra("HalveContent", content);
				intent.setClass(context, AccountBindActivity.class);
				startActivity(intent);
				return;
			}
		} else if (v == qzoneIcon) {
			if (userType != null && "1".equals(userType)) {
				Toast.makeText(context, "如需分享个性签名到微博平台请升级到最高版本",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("share", 1);
				intent.putExtra("HalveContent", content);
				intent.setClass(context, AccountBindActivity.class);
				startActivity(intent);
			}
		} else if (v == kaixinIcon) {
			if (userType != null && "1".equals(userType)) {
				Toast.makeText(context, "如需分享个性签名到微博平台请升级到最高版本",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("share", 1);
				intent.putExtra("HalveContent", content);
				intent.setClass(context, AccountBindActivity.class);
				startActivity(intent);
			}
		} else if (v == editButton) {
			// The dialog is shown before validation and cannot be cancelled with Back (last
			// argument false), so each early exit below must dismiss it itself.
			progressDialog = ProgressDialog.show(context, "分享签名", "正在处理...",
					true, false);
			progressDialog
					.setOnCancelListener(new CancelTaskListener(HalveListActivity.this));
			// Text that is empty after trimming stops here with a toast, so no task starts and the
			// draft is not rewritten.
			if (contentEdit == null || content.length() == 0) {
				progressDialog.dismiss();
				Toast.makeText(context, R.string.sign_null, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!NotificationHelper.isNetworkConnected(context)) {
				progressDialog.dismiss();
				NotificationHelper.showNetworkErrorDialog(context);
				return;
			}
			if (shareTask == null
					|| shareTask.getStatus() == AsyncTask.Status.FINISHED
					|| shareTask.isCancelled()) {
				new UploadSignTask(HalveListActivity.this).execute();
			}

			// The edited text becomes the draft's ringtone, and the whole draft is serialised
			// under the same "profile" key that onCreate reads, so the next visit opens with it.
			if (profile != null) {
				profile.setRingtone(content);
			}
			PropertyDao pd = new PropertyDao(context);
			pd.saveProperty("profile",
					AppUtil.serialize(profile));
			pd.close();
			// A platform gets a task only if its checkbox is both shown and checked. isShown also
			// requires every ancestor to be visible, so a checked box inside a hidden layout is
			// skipped. Each task receives the text as its single argument.
			if (sinaCheckBox.isShown() && sinaCheckBox.isChecked()) {
				WeiboShareTask weiboShareTask = new WeiboShareTask(
						HalveListActivity.this);
				weiboShareTask.execute(content);
			}
			if (tencentCheckBox.isShown() && tencentCheckBox.isChecked()) {
				QqOpenIdTask openIdTask = new QqOpenIdTask(
						HalveListActivity.this);
				openIdTask.execute(content);
			}
			if (qzoneCheckBox.isShown() && qzoneCheckBox.isChecked()) {
				QzoneShareTask task = new QzoneShareTask(HalveListActivity.this);
				task.execute(content);
			}
			if (kaixinCheckBox.isShown() && kaixinCheckBox.isChecked()) {
				KaixinUploadTask uploadTask = new KaixinUploadTask(
						HalveListActivity.this);
				uploadTask.execute(content);
			}
		} else if (v == backButton) {
			// backFromWeibo=1 makes MainTabActivity open on its second tab.
			Intent i = new Intent();
			i.putExtra("backFromWeibo", 1);
			i.setClass(context, MainTabActivity.class);
			startActivity(i);
			HalveListActivity.this.finish();
		} else if (v == contentEdit) {
			// Tapping the box re-enables focus in touch mode so the user can type into it.
			contentEdit.setFocusableInTouchMode(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.halve_list_layout);
		context = this;
		content = getIntent().getStringExtra("HalveContent");
		ContactDraft profileInfo = new ContactDraft();
		PropertyDao pd = new PropertyDao(context);
		profileInfo = (ContactDraft) AppUtil.deserialize((byte[]) pd
				.getProperty("profile"));
		pd.close();
		profile = profileInfo;
		sinaPlatform = "sina_weibo";
		tencentPlatform = "tencent_weibo";
		sinaResult = (TextView) findViewById(R.id.sina_send_result);
		qqResult = (TextView) findViewById(R.id.qq_send_result);
		kaixinResult = (TextView) findViewById(R.id.kaixin_send_result);
		qzoneResult = (TextView) findViewById(R.id.qqzone_send_result);
		titleText = (TextView) findViewById(R.id.setting_title_id);
		editButton = (TextView) findViewById(R.id.common_title_edit);
		backButton = (TextView) findViewById(R.id.common_title_back);
		sinaCheckBox = (CheckBox) findViewById(R.id.cb);
		tencentCheckBox = (CheckBox) findViewById(R.id.cbtencent);
		kaixinCheckBox = (CheckBox) findViewById(R.id.kaixincb);
		qzoneCheckBox = (CheckBox) findViewById(R.id.cbqqzone);
		tencentIcon = (ImageView) findViewById(R.id.imgtencent);
		sinaIcon = (ImageView) findViewById(R.id.img);
		kaixinIcon = (ImageView) findViewById(R.id.kaixinimg);
		qzoneIcon = (ImageView) findViewById(R.id.imgqqzone);
		contentEdit = (EditText) findViewById(R.id.sign_content_edit);
		contentEdit.setOnClickListener(this);
		if (profile != null) {
			Log.e("mProfileInfo", profile+"");
			contentEdit.setText(profile.getRingtone());
		}
		if (content != null && content.length() > 0) {
			Log.e("mWeiboContent", content + "");
			contentEdit.setText(content);
		}
		titleText.setText("微博列表");
		editButton.setText(R.string.ok);
		backButton.setText(R.string.back);
		editButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		sinaCheckBox.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		tencentIcon.setOnClickListener(this);
		kaixinIcon.setOnClickListener(this);
		qzoneIcon.setOnClickListener(this);
		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// A platform counts as authorised when its record has a non-empty nickname or title, or
		// for kaixin a non-empty title only. The checkbox is then shown, otherwise the icon.
		// findAccredit's result is used without a null check, so each lookup must return an
		// object.
		AccreditDao sinaDao = new AccreditDao(getApplicationContext());
		sinaInfo = sinaDao.findAccredit(sinaPlatform);
		if ((sinaInfo.getNickname() != null && sinaInfo.getNickname().length() > 0)
				|| (sinaInfo.getTitle() != null && sinaInfo.getTitle().length() > 0)) {
			sinaCheckBox.setVisibility(View.VISIBLE);
		} else {
			sinaIcon.setVisibility(View.VISIBLE);
		}
		tencentInfo = sinaDao.findAccredit(tencentPlatform);
		if ((tencentInfo.getNickname() != null && tencentInfo.getNickname()
				.length() > 0)
				|| (tencentInfo.getTitle() != null && tencentInfo.getTitle()
						.length() > 0)) {
			tencentCheckBox.setVisibility(View.VISIBLE);
		} else {
			tencentIcon.setVisibility(View.VISIBLE);
		}
		// QQ空间的显示状态同样取决于腾讯微博的授权信息
		tencentInfo = sinaDao.findAccredit(tencentPlatform);
		if ((tencentInfo.getNickname() != null && tencentInfo.getNickname()
				.length() > 0)
				|| (tencentInfo.getTitle() != null && tencentInfo.getTitle()
						.length() > 0)) {
			qzoneCheckBox.setVisibility(View.VISIBLE);
		} else {
			qzoneIcon.setVisibility(View.VISIBLE);
		}
		kaixinInfo = sinaDao.findAccredit("kaixin_weibo");
		if (kaixinInfo.getTitle() != null && kaixinInfo.getTitle().length() > 0) {
			kaixinCheckBox.setVisibility(View.VISIBLE);
		} else {
			kaixinIcon.setVisibility(View.VISIBLE);
		}
		// Closed only after all four lookups, which share this one DAO.
		sinaDao.close();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both open MainTabActivity with backFromWeibo=1 and finish this screen, and
		// the event is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(context, MainTabActivity.class);
			i.putExtra("backFromWeibo", 1);
			startActivity(i);
			HalveListActivity.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent();
			i.setClass(context, MainTabActivity.class);
			i.putExtra("backFromWeibo", 1);
			startActivity(i);
			HalveListActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
