/*
 * Drives phone-number registration. One click handler serves both buttons: the register button
 * validates the phone, password and code, then starts RegisterSubmitTask behind a progress dialog,
 * while the get-code button disables itself and starts RegisterCountdownThread and
 * RegisterSendCodeTask. Each of these receives this activity, and the package-visible countdown
 * field and handler sit beside them. resetCountdown undoes the get-code button's disabled state.
 * The checkbox listener decides whether the register button can be pressed.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	
	private CheckBox showPasswordBox = null;
	private LinearLayout agreeNoticeLayout = null;
	private EditText vercodeInput, passwordInput, accountInput = null;
	Button getVercodeButton;

	private String vercode;
	private TextView agreeText = null;
	Context context;

	private Button registerButton = null;
	/**
	 * Puts the get-code button back in the state it had before a code request: it zeroes
	 * countdown, re-enables the button disabled in onClick and restores its label.
	 */
	public final void resetCountdown() {
		countdown = 0;
		getVercodeButton.setEnabled(true);
		getVercodeButton.setText(R.string.get_repwd);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("sss", isChecked+"");
		if(isChecked == false){
			registerButton.setEnabled(isChecked);
			registerButton.setTextColor(getResources().getColor(R.color.black_60_transparent));
			agreeNoticeLayout.setVisibility(View.VISIBLE);
		}else{
			registerButton.setEnabled(isChecked);
			registerButton.setTextColor(Color.WHITE);
			agreeNoticeLayout.setVisibility(View.GONE);
		}
	}
	String phone, password;
	@Override
	public void onClick(View v) {
		// All three fields are read and trimmed on every click, whichever button was pressed, so
		// input made only of spaces counts as empty.
		phone = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		vercode = vercodeInput.getText().toString().trim();
		if(v == registerButton){
	    	  // The checks run in order (phone, password, code, then length), and only the first
	    	  // failure shows its toast.
	    	  if("".equals(phone)){
	    		  Toast.makeText(context, R.string.input_account_hint, Toast.LENGTH_SHORT).show();
	    	  }else if("".equals(password)){
	    		  Toast.makeText(context, R.string.pls_input_pwd, Toast.LENGTH_SHORT).show();
	    	  }else if("".equals(vercode)){
	    		  Toast.makeText(context, R.string.pls_input_repwd, Toast.LENGTH_SHORT).show();
	    	  }else if(password.length()<4){
	    		  Toast.makeText(context, R.string.pwd_4, Toast.LENGTH_SHORT).show();
	    	  }else{
	    		  boolean validPhone = false;
	    		  if(phone != null){
	    			  int start = 0;
	    			  // A leading "86" is skipped by shifting every index by 2. For example,
	    			  // "8613812345678" has length 13 = 11+2, a '1' at index 2 and a '3' at index
	    			  // 3, so it passes if AppUtil.isDigits accepts it. "13812345678" passes with
	    			  // start 0.
	    			  if(phone.startsWith("86"))
	    				  start = 2;
	    			  if(phone.length()==11+start&&phone.charAt(start)=='1'&&phone.charAt(start+1)>='3'&&phone.charAt(start+1)<='8'&&com.jallarex.android.pumpkin.util.AppUtil.isDigits(phone))
	    				  validPhone = true;
	    			  else
	    				  validPhone = false;
	    		  }
	    		  if(validPhone){
	    			  if(!com.jallarex.android.pumpkin.util.NotificationHelper.isNetworkConnected(context)) {
	    					com.jallarex.android.pumpkin.util.NotificationHelper.showNetworkErrorDialog(context);
	    					}
	    					else{
	    						// The dialog is kept in a field so onDestroy can dismiss it. The
	    						// task receives phone, password and code in that order.
	    						progressDialog = 
									    new ProgressDialog(context);
									progressDialog
									    .setMessage(context.getString(R.string.registering));
									progressDialog.show();
									new RegisterSubmitTask(this)
									.execute(new String[] { phone, password, vercode });
	    					}
	    		  }
	    		  else
	    		  {
	    			  Toast.makeText(context, R.string.input_valid_phone, Toast.LENGTH_SHORT).show(); 
	    		  }
	    	  }
		}else if(v == getVercodeButton){
			// Requesting a code needs only a non-empty phone. Its format is not checked on this
			// path.
			if("".equals(phone)||phone == null){
				Toast.makeText(context, R.string.userphone_is_null,Toast.LENGTH_SHORT).show();
			}else{
				if(!com.jallarex.android.pumpkin.util.NotificationHelper.isNetworkConnected(context)) {
					com.jallarex.android.pumpkin.util.NotificationHelper.showNetworkErrorDialog(context);
					}
					else{

						// The button is disabled before the thread and the task start, so a second
						// tap cannot begin another countdown. resetCountdown re-enables it.
						getVercodeButton.setEnabled(false);
						new RegisterCountdownThread(this).start();
						new RegisterSendCodeTask(this).execute();
						
					}
			}
			
		 }
	}
	  int countdown = 0;//倒数计时的秒数
	  Handler handler = new RegisterHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		context = this;
		accountInput = (EditText)findViewById(R.id.my_account);
		passwordInput = (EditText)findViewById(R.id.my_password);
		vercodeInput = (EditText)findViewById(R.id.my_vercode);
		showPasswordBox = (CheckBox)findViewById(R.id.show_pwd_cb);
		agreeText = (TextView)findViewById(R.id.agree_private);
		registerButton = (Button)findViewById(R.id.register);
		getVercodeButton = (Button)findViewById(R.id.get_vercode);
		// Only the checkbox gets the checked listener. Both buttons share onClick, which tells
		// them apart by reference.
		showPasswordBox.setOnCheckedChangeListener(this);
    	//设置协议链接文本及点击响应
    	agreeText
		.setText(Html
			.fromHtml("已阅读并同意    <a href=http://www.example-app.example/agreement.htm>使用条款及隐私协议</a>"));
    	// Without LinkMovementMethod the anchor in the HTML text would show but would not respond
    	// to taps.
    	agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    	agreeNoticeLayout = (LinearLayout)this.findViewById(R.id.agree_notice_layout);
    	registerButton.setOnClickListener(this);
    	getVercodeButton.setOnClickListener(this);
	}
	ProgressDialog progressDialog = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// progressDialog stays null until a registration is submitted, so the check is needed.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// SplashActivity starts this screen with request code 1025 and treats result -2 as a
			// return to LoginAndRegisterActivity.
			this.setResult(-2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
