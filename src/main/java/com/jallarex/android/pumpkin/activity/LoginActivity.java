/*
 * Login screen that checks the phone and password and then runs LoginTask with both while a
 * progress dialog shows. A second button requests a security code: it disables itself and starts a
 * CountdownThread and a SendSecurityCodeTask, and resetCodeButton restores it. The checkbox
 * switches the password between plain and masked display. The caller gets result -3 from the
 * register link and -1 from Back.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.util.NotificationHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText phoneEdit, passwordEdit;
	private CheckBox showPasswordCheck;
	private TextView registerLink, forgotLink;
	private Button loginButton;
	Button getCodeButton;
	Context context;
	ProgressDialog progressDialog;
	String phone, password;
	Handler handler = new LoginHandler(this);
	/**
	 * Static, so it is shared by every instance and outlives the activity; it is assigned only
	 * through setUserInfo.
	 */
	static Contact userInfo;
	private static int[] requestCodes = { 31, 32, 51, 52 };
	/**
	 * Set back to 0 by resetCodeButton together with re-enabling the code button.
	 */
	int countdown = 0;
	int loginMode = 0;

	public static void setUserInfo(Contact user) {
		userInfo = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		context = this;
		loginMode = getIntent().getIntExtra("login", 0);
		phoneEdit = (EditText) findViewById(R.id.my_phone);
		passwordEdit = (EditText) findViewById(R.id.my_password);
		showPasswordCheck = (CheckBox) findViewById(R.id.show_pwd_cb);
		registerLink = (TextView) findViewById(R.id.register_aaccount);
		forgotLink = (TextView) findViewById(R.id.forgot_password);
		loginButton = (Button) findViewById(R.id.login);
		getCodeButton = (Button) findViewById(R.id.get_repsw);
		// This is the same view as forgotLink; the movement method is what lets the anchor in its
		// HTML text respond to taps.
		TextView text = (TextView) findViewById(R.id.forgot_password);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		registerLink.setOnClickListener(this);
		// Hidden right after it gets its listener, so the -3 branch in onClick runs only if the
		// link is made visible again.
		registerLink.setVisibility(View.GONE);
		loginButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		forgotLink.setOnClickListener(this);
		showPasswordCheck.setOnCheckedChangeListener(this);
		forgotLink
				.setText(Html
						.fromHtml("<a href=http://account.example/wap/retrvpwd.html>忘记密码</a> "));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain single-line text, unchecked masks it again.
		if (isChecked) {
			passwordEdit
					.setTransformationMethod(SingleLineTransformationMethod
							.getInstance());
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed before any check, so a password of spaces counts as empty.
		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		int id = v.getId();
		if (R.id.register_aaccount == id) {
			this.setResult(-3);
			finish();
		} else if (R.id.login == id) {
			// Login re-enables the code button first, even if a countdown is still running.
			resetCodeButton();
			if ("".equals(phone) || phone == null) {
				Toast.makeText(context, R.string.userphone_is_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The length is measured after trimming: for example "abc" or " ab " stops here with a
			// toast, while "abcd" passes.
			if (password.length() < 4) {
				Toast.makeText(context, R.string.pwd_4, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!NotificationHelper.isNetworkConnected(context)) {
				NotificationHelper.showNetworkErrorDialog(context);
				return;
			}
			// Shown before the task starts; onDestroy dismisses it if the screen goes away while
			// it is still showing.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.logining));
			progressDialog.show();
			LoginTask loginTask = new LoginTask(LoginActivity.this);
			loginTask.execute(phone, password);
		} else if (v == getCodeButton) {
			if ("".equals(phone) || phone == null) {
				Toast.makeText(context, R.string.userphone_is_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!NotificationHelper.isNetworkConnected(context)) {
				NotificationHelper.showNetworkErrorDialog(context);
				return;
			}
			// Stays disabled until resetCodeButton runs, which keeps repeated taps from sending
			// more code requests.
			getCodeButton.setEnabled(false);
			CountdownThread countdownThread = new CountdownThread(this);
			countdownThread.start();
			SendSecurityCodeTask codeTask = new SendSecurityCodeTask(this);
			codeTask.execute();
		}
	}

	/**
	 * Clears the countdown, re-enables the code button and restores its original label; called at
	 * the start of each login attempt.
	 */
	public final void resetCodeButton() {
		countdown = 0;
		getCodeButton.setEnabled(true);
		getCodeButton.setText(R.string.get_repwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports -1 to the caller and finishes, and the event still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(-1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
