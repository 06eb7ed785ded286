/*
 * Welcome screen that fades its layout in over three seconds and lets the user choose login or
 * registration, returning -1 or -2 to the caller and finishing. Back does not close it; it sends
 * the user to the home screen instead.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallarex.android.pumpkin.R;

public class LoginAndRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button loginButton;
	private Button registerButton;
	private LinearLayout welcomeLayout;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.login_btn == id) {
			// The result code tells the caller which choice was made: -1 for login, -2 for
			// register.
			setResult(-1);
			finish();
		} else if (R.id.register_new_btn == id) {
			setResult(-2);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_register_or_login);
		loginButton = (Button) findViewById(R.id.login_btn);
		registerButton = (Button) findViewById(R.id.register_new_btn);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		welcomeLayout = (LinearLayout) findViewById(R.id.welcome_layout);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// Duration in milliseconds, so the fade from transparent to opaque takes three seconds.
		alphaAnimation.setDuration(3000);
		welcomeLayout.startAnimation(alphaAnimation);
		alphaAnimation
				.setAnimationListener(new AnimationEndListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed; every other key returns false without reaching the superclass.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			handled = true;
		}
		return handled;
	}

}
