/*
 * Shows a full-screen splash and uses a one-second animation whose listener receives this
 * activity. It also holds helpers for adding a launcher shortcut and copying the phone-location
 * data from assets to private storage. onActivityResult chains the login, register, introduction
 * and main screens: each pair of request code and result code starts the next screen.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends BaseActivity {
	Context context;

	// 在桌面创建快捷方式
	static void createShortcut(SplashActivity activity) {
		// The shortcut launches this same class with the MAIN action and the LAUNCHER category.
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.setClassName(activity, activity.getClass().getName());
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate set to false asks the launcher not to add a second identical shortcut.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
		activity.sendBroadcast(shortcutIntent);
	}

	// 号码归属地数据文件不存在时在后台拷贝
	static void copyPhoneLocationIfMissing(SplashActivity activity) {
		// The copy runs only when the private file is absent, on PhoneLocationCopyThread rather
		// than the calling thread.
		if (!new File(IoUtils.getPrivateFilePath("phonelocation.dat", activity.context)).exists()) {
			new PhoneLocationCopyThread(activity).start();
		}
	}

    public final void copyPhoneLocationData(){
    	   byte[] buffer = new byte[2048];   //长度可根据需要自行修改  
           try {  
                  
               InputStream isf = getAssets().open("phonelocation.dat");   //项目中放置的文件  
                 
                  
               //目标文件路径  
               String path = IoUtils.getPrivateFilePath("phonelocation.dat", this);  
                   
               File f = new File(path);  
               FileOutputStream fos = new FileOutputStream(f);  
                 
               int len = 0;  
                 
                  
               // read returns -1 at end of stream, which ends the loop. Each pass writes exactly
               // the len bytes read, never the whole buffer.
               while ((len = isf.read(buffer)) > 0){      
                  
                   fos.write(buffer, 0, len);    
               }   
               fos.close();             
               isf.close();
            } catch (IOException e) {   
               e.printStackTrace();   
               // Deleting a partial file makes copyPhoneLocationIfMissing see it as missing next
               // time, so the copy is retried.
               new File(IoUtils.getPrivateFilePath("phonelocation.dat", this)).delete();
            }   
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// One intent is reused. The eight request and result pairs are all distinct, so at most
		// one branch runs. For example, pressing back in RegisterActivity gives 1025/-2, which
		// opens LoginAndRegisterActivity with 257.
		Intent i=new Intent();
		// 根据请求码和结果码在登录、注册、介绍及主界面之间跳转
		if(257 == requestCode&&-1==resultCode){
			i.putExtra("login", 1);
			i.setClass(context, LoginActivity.class);
			startActivityForResult(i,1025);
		}
		if(1025 == requestCode&&resultCode==-1){
			i.setClass(context, LoginAndRegisterActivity.class);
			startActivityForResult(i,257);
		}
	    if(257 == requestCode&&resultCode==-6){
	    	finish();
	    }
	    if(257 == requestCode&&-2==resultCode
	    	 ||1025 == requestCode&&-3==resultCode	
	    		){
			i.putExtra("register", 1);
			i.setClass(context, RegisterActivity.class);
			startActivityForResult(i, 1025);
		}
		if(1025 == requestCode&&resultCode==-2){
			i.setClass(context, LoginAndRegisterActivity.class);
			startActivityForResult(i,257);
		}
		if(1025 == requestCode&&resultCode==-4){
			System.out.println("+++++++++++");
			// Extras are copied only when data is present. A missing value defaults to 0.
			if(data!=null){
				int register = data.getIntExtra("register",0);
				int login = data.getIntExtra("login",0);
				i.putExtra("register", register);
				i.putExtra("login", login);
			}
			i.setClass(context, IntroductionActivity.class);
			startActivityForResult(i, 513);	
		}
		if(513 == requestCode&&resultCode==-5){
			if(data!=null){
				int register = data.getIntExtra("register",0);
				i.putExtra("register", register);
			}
			i.setClass(context, MainTabActivity.class);
			// This is the one target started without a result, so the chain ends at
			// MainTabActivity.
			startActivity(i);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		context = this;
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		LayoutInflater inflater = LayoutInflater.from(context);
		View wrapper = inflater.inflate(R.layout.splash_layout, null);
		setContentView(wrapper);
		
		// Opacity goes from 1.0 to 1.0, so nothing visibly changes. The listener's callbacks
		// simply arrive about 1000 ms later.
		AlphaAnimation aa = new AlphaAnimation(1.0f,1.0f);
		aa.setDuration(1000);
		aa.setAnimationListener(new SplashAnimationListener(this));
		wrapper.startAnimation(aa);
		
	}
	
}
