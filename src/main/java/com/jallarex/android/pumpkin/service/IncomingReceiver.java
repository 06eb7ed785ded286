/*
 * Reacts to outgoing-call and phone-state broadcasts while an account name is stored. When a call
 * rings, or is placed with auto sync on, it starts IncomingService, and while ringing it first
 * disables a locked keyguard. When the phone returns to idle it re-enables the keyguard, sends
 * message 1 to CallingShowActivity's handler, stops the service, and consumes the callInfo
 * preference that IncomingService saved. From that value it starts UserTypeCheckTask, which may
 * chain FriendCheckTask; both read this receiver's package fields after onReceive has returned.
 */
package com.jallarex.android.pumpkin.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CallingShowActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.contact.KeyguardChecker;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.PreferenceUtil;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.model.AppSettings;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;

public class IncomingReceiver extends BroadcastReceiver {

	/**
	 * Overwritten on every broadcast and read later by the check tasks, so each task sees the
	 * values from the broadcast that started it.
	 */
	Context context;
        Intent intent;
	String phoneNumber;
	private boolean keyguardLocked = false;
	/**
	 * Static so a lock taken while ringing is still reachable when the later idle broadcast
	 * arrives, even on a different receiver instance.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock;
	boolean isIncomingCall = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context=context;
		this.intent=intent;
		
		String accountName=AppUtil.getAccountName(this.context);
		// Without a stored account name nothing is done at all.
		if (accountName != null && accountName != "")
		{
		if(""!=accountName&&!"".equals(accountName)){
		
		PropertyDao propertyDao = new PropertyDao(this.context);
		// Settings are kept as serialized bytes under softwaresetting. Missing, empty or
		// undeserializable data falls back to a default AppSettings.
		byte[] data = (byte[]) propertyDao.getProperty("softwaresetting");
		AppSettings settings = null;
		if (data != null && data.length > 0) {
			settings = (AppSettings) AppUtil.deserialize(data);
		}
		if (settings == null) {// 没有保存的设置时使用默认设置
			settings = new AppSettings();

		}
		propertyDao.close();
		boolean isAutoSync=settings.isAutoSync();
		// For an outgoing call, the broadcast intent itself is redirected to IncomingService with
		// the dialled number and IS_OUT_GOING_CALL true. The service is started only when auto
		// sync is on.
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {// 如果是去电
			phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			
			intent.setClass(this.context, IncomingService.class);
		
			intent.putExtra("phonenumber", phoneNumber);
			intent.putExtra("IS_OUT_GOING_CALL", true);
			Log.i("IncomingReceiver", "去电 :" + phoneNumber);
			Log.i("IncomingReceiver","toggle:"+isAutoSync);
			if(isAutoSync){
				this.context.startService(intent); // 启动服务，
			}
		} else {
			intent.putExtra("IS_OUT_GOING_CALL", false);
		}

		TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		// The switch runs for every broadcast, the outgoing-call one included, and uses the
		// current telephony state rather than a state taken from the intent.
		int callState = tm.getCallState();
		Log.e("IncomingReceiver", callState + "");
		switch (callState) {
		case TelephonyManager.CALL_STATE_RINGING: // 来电状态
			phoneNumber = intent.getStringExtra("incoming_number");
			Log.i("IncomingReceiver", "来电 :" + phoneNumber);
			Log.e("------------------1", keyguardLocked+"");
			if (isAutoSync) {
				// The keyguard is touched only when auto sync is on and the checker reports it
				// locked, so the idle branch has a lock to release only in that case.
				keyguardLocked = KeyguardChecker.isKeyguardLocked(this.context);
				if (keyguardLocked) {
					KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
					keyguardLock = keyguardManager.newKeyguardLock("");
					keyguardLock.disableKeyguard();
				}
				intent.setClass(this.context, IncomingService.class);
				this.context.startService(intent);

			}
			break;
		case TelephonyManager.CALL_STATE_IDLE: // 空闲状态
			Log.i("CALL_STATE_IDLE", "=====================================");			
			
			// Re-enables only a lock this process took, then clears it so a second idle broadcast
			// does nothing.
			if (keyguardLock != null) {
				keyguardLock.reenableKeyguard();
				keyguardLock = null;
			}
            Handler handler =CallingShowActivity.getHandler();
            if (handler!= null) {
                Message msg=handler.obtainMessage(1);
                msg.sendToTarget();
            }
			// 空闲状态时关闭服务，
			this.context.stopService(new Intent(this.context, IncomingService.class));
			
	
			// Read and removed together, so each finished call is handled once. The value is the
			// call-type label and the number joined by a colon: label:number splits into calls[0]
			// = label and calls[1] = number.
			String callInfo=PreferenceUtil.getPreference(this.context, "callInfo");
			PreferenceUtil.removePreference(this.context, "callInfo");
		     if(!"".equals(callInfo)&&null!=callInfo){
	            String[] calls=callInfo.split(":");;
	            Log.i("IncomingReceiver",callInfo);  
	           
	            
			try {
	            // Blocks the receiver for 2000 ms before the network checks start.
	            Thread.sleep(2000);	
	             
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Log.e("isNetWork", NotificationHelper.isNetworkConnected(this.context)+"");
			
		    phoneNumber=calls[1];
            Log.i("calls[1]", phoneNumber);
	        // A valid number starts UserTypeCheckTask, with the call direction taken from the
	        // label; a label matching neither string starts nothing. An invalid number opens
	        // UpdateCallNumInfoActivity directly with the broadcast intent.
	        if(AppUtil.isValidPhone(calls[1])){          
	               if(calls[0].equals(this.context.getString(R.string.out_call))){
	        	       Log.i("IncomingReceiver","去电");
	        	       isIncomingCall=false;  
	                   new UserTypeCheckTask(this).execute();//验证
                }
	               else if(calls[0].equals(this.context.getString(R.string.incomming_call))){        
	        	       Log.i("IncomingReceiver","来电");
	        	       isIncomingCall=true;  
	    	           new UserTypeCheckTask(this).execute();//验证  
               }
	        } else {
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.setClass(this.context, UpdateCallNumInfoActivity.class);
               this.context.startActivity(intent);
			}
		     }
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK: // 接听状态
			Log.i("CALL_STATE_OFFHOOK", "++++++++++++++++++");
			break;
		default:
			break;
		}
	
		}
		}
	}

}
