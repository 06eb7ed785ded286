/*
 * Full caller card shown while a call rings or is dialled. It reads a serialized contact from the
 * intent and plays the animation stored for that number, or a random built-in one. It then
 * inflates one of seven card templates chosen by the contact metadata code and fills it with the
 * contact's fields. The answer, end and dial buttons act on a telephony binder obtained by
 * reflection, which stays null if the lookup fails. The static handler is set last in onCreate and
 * cleared on every close path that completes.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.phone.telephony.remote.TelephonyInterface;
import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.dao.FlashDao;
import com.jallarex.android.pumpkin.view.GifView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

public class CallingShowActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static so other components can reach the running screen through getHandler. It is null until
	 * onCreate ends and again once the screen closes.
	 */
	static Handler	handler = null;
	/**
	 * Returns null before onCreate finishes, after the screen closes, or when no call screen
	 * exists.
	 */
	public static Handler getHandler() {
		return handler;
	}

	private Context context;
	private GifView flashView;
	private TextView mySign;
	private Button answerButton;
	private Button endButton;
	private ImageButton dialButton; //脉客-呼出界面呼出按钮
	private LinearLayout cardLayout;
	
	private TextView myName;
	private TextView myCompany;
	private TextView myPhone;
	private TextView myEmail;
	private TextView myWebsite;
	private TextView myAddress;
	private ImageView myAvatar;
	private Bitmap avatar;
	
	private boolean isOutGoing = false; //脉客-标识是否为呼出
	private com.jallarex.android.pumpkin.model.Contact incomingInfo;
	/**
	 * Parallel to templateBackgrounds: entry n-1 of each array belongs to template code "ctn", so
	 * both arrays must keep the same length and order.
	 */
	private int[] templateLayouts = {
		R.layout.template_01,
		R.layout.template_02,
		R.layout.template_03,
		R.layout.template_04,
		R.layout.template_05,
		R.layout.template_06,
		R.layout.template_07
	};
	private int[] templateBackgrounds = {
		R.drawable.template01,
		R.drawable.template02,
		R.drawable.template03,
		R.drawable.template04,
		R.drawable.template05,
		R.drawable.template06,
		R.drawable.template07,
	};
	/**
	 * The fallback animation is chosen at random from this array when no stored animation exists
	 * for the number.
	 */
	private int[] flashImages = {
		R.drawable.callshow_0,
		R.drawable.callshow_0,
	};
	
	
	/**
	 * Looks up each field view inside the inflated template; a template may lack any of them, so
	 * each view is null-checked. The fields map as coded: job title to the address view, phonetic
	 * family name to the company view, display name to the phone view and custom label to the
	 * website view. The decoded photo is kept in avatar.
	 */
	private void fillCard(LinearLayout layout, com.jallarex.android.pumpkin.model.Contact contact) {
		myAvatar = (ImageView) layout.findViewById(R.id.my_avatar);
		myAddress = (TextView) layout.findViewById(R.id.my_address);
		myCompany = (TextView) layout.findViewById(R.id.my_company);
		myEmail = (TextView) layout.findViewById(R.id.my_email);
		myName = (TextView) layout.findViewById(R.id.my_name);
		myPhone = (TextView) layout.findViewById(R.id.my_phone);
		myWebsite = (TextView) layout.findViewById(R.id.my_website);
		
		String emailValue = "";
		if (contact != null) {
			List<ImEntry> imEntries = contact.getImEntries();
			
			if (imEntries != null) {
				// The last work-labelled email entry with a non-empty value wins. For example, two
				// such entries with values a and b leave b.
				for(int i = 0; i < imEntries.size(); i++) {
					ImEntry item = imEntries.get(i);
					if (item.getLabel() != null) {
						if (item.getType().equals("email")
								&& item.getLabel().equals("work") && !"".equals(item.getValue())) {
							emailValue = item.getValue();
						}
					}
				}
			}
			
			if (myAvatar != null) {
				byte[] photo = contact.getPhoto();
				if (photo != null) {
					avatar = BitmapFactory.decodeByteArray(photo, 0, photo.length);
					myAvatar.setImageBitmap(avatar);
				}
			}
			
			if (myAddress != null) {
				myAddress.setText(contact.getJobTitle());
			}
			
			if (myCompany != null) {
				myCompany.setText(contact.getPhoneticFamilyName());
			}
			
			if (myEmail != null) {
				myEmail.setText(emailValue);
			}
			
			if (myName != null) {
				myName.setText(contact.getFullName());
			}
			
			if (myPhone != null) {
				myPhone.setText(contact.getDisplayName());
			}
			
			if (myWebsite != null) {
				myWebsite.setText(contact.getCustomLabel());
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Dial only closes the screen. End asks the binder to end the call when one exists, then
		// closes. Answer simulates a headset press unless the line is already off hook, in which
		// case it just closes.
		if (v == this.dialButton) {
			handler = null;
			finish();
		} else if (v == this.endButton) {
			//拒接电话
			try {
				if (telephony != null) {
					telephony.endCall();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			handler = null;
			finish();
		} else if (v == this.answerButton) {
			try {
				// With no binder, answering always falls back to the headset simulation.
				if (telephony == null || !telephony.isOffHook()) {
					simulateHeadsetPress(); //模拟耳机按键接听
				} else {
					handler = null;
					finish();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_show);
		context = this;
		Intent intent = getIntent();
		// The intent must carry "incoming_info"; the method reads it without a null check, and it
		// also needs non-null metadata.
		incomingInfo = (com.jallarex.android.pumpkin.model.Contact) intent.getSerializableExtra("incoming_info");
		isOutGoing = intent.getBooleanExtra("IS_OUT_GOING_CALL", false);
		flashView = (GifView) this.findViewById(R.id.flash);
		cardLayout = (LinearLayout) this.findViewById(R.id.card_layout);
		mySign = (TextView) this.findViewById(R.id.my_sign);
		
		if (incomingInfo.getRingtone() != null) {
			mySign.setText(incomingInfo.getRingtone());
		}
		
		// Without a "mobile" entry, the display name is used as the number for the animation
		// lookup.
		PhoneNumber targetNumber = incomingInfo.findMobilePhone("mobile");
		String mobile = "";
		if (targetNumber != null) {
			mobile = targetNumber.getNumber();
		} else {
			mobile = incomingInfo.getDisplayName();
		}
		
		ContactInfo flash = null;
		// The number maps to a stored stamp, and the stamp to the animation record; nothing is
		// looked up for an empty number.
		if (!"".equals(mobile)) {
			FlashDao flashDao = new FlashDao(context);
			String flashStamp = flashDao.findSettingByPhone(mobile);
			flash = flashDao.findFlashBySn(flashStamp);
			flashDao.close();
		}
		
		if (flash != null) {//已设置动画
			//数据库中直接获取byte数组
			flashView.setGifBytes(flash.getPhoto());
		} else {//未设置动画
			//随机选取一个资源
			Random random = new Random();
			// Reduces a random int modulo the array length to pick an entry.
			int flashSn = Math.abs(random.nextInt()) % flashImages.length;
			flashView.setGifResource(flashImages[flashSn]);
		}
		
		int templateIndex;
		LinearLayout layout;
		String templateCode = incomingInfo.getMetadata().getData1();
		if (templateCode != null && templateCode.length() > 0) {
			// Example: code "ct3" gives 3, then index 2, which is template_03 with background
			// template03. The number must be 1 to 7; non-numeric text throws
			// NumberFormatException.
			templateIndex = Integer.parseInt(templateCode.replace("ct", ""));
			layout = (LinearLayout) LinearLayout.inflate(this.context, templateLayouts[templateIndex - 1], null);
			layout.setBackgroundResource(templateBackgrounds[templateIndex - 1]);
		} else {
			// The default template gets no background from templateBackgrounds.
			layout = (LinearLayout) LinearLayout.inflate(this.context, R.layout.template_01, null);
		}
		
		// Fixed card height of 280 pixels, full parent width.
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 280));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = android.view.Gravity.CENTER;
		
		fillCard(layout, incomingInfo);
		
		cardLayout.addView(layout, layoutParams);
		answerButton = (Button) this.findViewById(R.id.answerCall);
		endButton = (Button) this.findViewById(R.id.endCall);
		this.dialButton = (ImageButton) this.findViewById(R.id.btn_dial); //脉客-拨号按钮
		dialButton.setOnClickListener(this);
		
		answerButton.setOnClickListener(this);
		// Outgoing calls hide Answer and show Dial; End stays visible in both cases.
		if (isOutGoing) {
			//如果是呼出操作，则隐藏接听按钮
			answerButton.setVisibility(View.GONE);
			//显示拨号按钮
			dialButton.setVisibility(View.VISIBLE);
		}
		endButton.setOnClickListener(this);
		
		TelephonyManager telephonyService = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		Method getITelephonyMethod = null;
		try {
			// getITelephony is a hidden TelephonyManager method, so it is found and made
			// accessible by reflection; any failure leaves telephony null.
			getITelephonyMethod = TelephonyManager.class
					.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			telephony = getITelephonyMethod == null ? null : (TelephonyInterface) getITelephonyMethod.invoke(
					telephonyService);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Assigned last, so other components see a handler only once the card and binder are
		// ready.
		handler = new CallingShowHandler(this); //初始化全局handler
	}

	TelephonyInterface telephony = null;

	/**
	 * Rejects the call unless the line is idle, then clears the handler and closes. A
	 * RemoteException skips both the clearing and the finish.
	 */
	static void callActivityFinish(CallingShowActivity activity) {
		try {
			if (activity.telephony != null && !activity.telephony.isIdle()) {
				activity.telephony.rejectCall();
			}
			handler = null;
			activity.finish();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends four ordered broadcasts in this order: headset plugged, hook key down, hook key up,
	 * headset unplugged. Each goes only to receivers holding CALL_PRIVILEGED. The plug intents
	 * reach only dynamically registered receivers, and any exception is printed and ignored.
	 */
	private synchronized void simulateHeadsetPress() {
		try {
			Intent headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headsetPlugIntent.putExtra("state", 1);
			headsetPlugIntent.putExtra("microphone", 1);
			headsetPlugIntent.putExtra("name", "Headset");
	        sendOrderedBroadcast(headsetPlugIntent, "android.permission.CALL_PRIVILEGED");
	        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
	        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
	        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent); 
	        sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
	         
	        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
	        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_HEADSETHOOK);
	        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent); 
	        sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
	         
	        headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
	        headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	        headsetPlugIntent.putExtra("state", 0);
	        headsetPlugIntent.putExtra("microphone", 1);
	        headsetPlugIntent.putExtra("name", "Headset");
	        sendOrderedBroadcast(headsetPlugIntent, "android.permission.CALL_PRIVILEGED");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
