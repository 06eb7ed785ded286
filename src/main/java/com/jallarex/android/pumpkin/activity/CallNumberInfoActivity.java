/*
 * Shows a prompt after a call to or from one number: it fills a contact card with placeholder
 * text, asks ServiceFacade.saveRecord to record the call, and then offers to send an SMS, add a
 * friend or save that friend's details. onCreate reads the intent extras and turns the saveRecord
 * result into isOpenFlag and a handler message (1 or 3). From maikeType, isOpenFlag and
 * incomingFlag it derives callState (0 to 7). If the same callState was cancelled for this number
 * within the last 60 s, the screen closes at once. Otherwise a 15 s timer may run
 * CallNumberRefreshTask. Cancel stores callState through ContactDao, which feeds the 60 s check on
 * the next call.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.service.dao.SendTimeDao;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.PreferenceUtil;
import com.jallarex.android.pumpkin.util.ServiceFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**添加名片的Activity
 * */
public class CallNumberInfoActivity extends BaseActivity implements View.OnClickListener {
	/** 陌电呼叫类型*/
	int maikeType;
	Context context;
	
	private LinearLayout ismaikeLayout;//是陌电的时候的提示
	private LinearLayout isfriendsLayout;//是好友的时候的提示
	private LinearLayout radioLayout;
	private TextView noticeMsg;//提示信息
	private TextView openCardTextView;//开关脉客卡的提示
	private CheckBox noPromptBox;
	private Button okButton;
	private Button cancelButton;
	private LinearLayout noPromptLayout;
	
	String phoneNumber;
	TextView callName;
	TextView callCompany;
	TextView callCompanyPhone;
	TextView callDepartment;
	TextView callMobile;
	TextView callWebsite;
	TextView callOther;
	TextView callEmail;
	/**
	 * Starts from the "isOpenFlag" extra, but a saveRecord result of 100 or 0 overwrites it before
	 * callState is derived.
	 */
	boolean isOpenFlag = false;
	boolean clicked = false;
	private boolean incomingFlag = false ;//是否为来电
	private boolean addFlag = false ;
	/** 当前的提示状态，由isMaike、isOpenFlag及是否来电决定（1-7），用于记录取消标记 */
	public static int callState = 0;
	/**
	 * Lets other code supply the contact that OK saves when isOpenFlag is set; call it before the
	 * user presses OK.
	 */
	public static void setCurrentContact(Contact contact) {
		currentContact = contact;
	}
	/**
	 * Static and shared by all instances; it starts as an empty Contact and is replaced only by
	 * setCurrentContact.
	 */
	static Contact currentContact = new Contact();//当前要保存的联系人
	/**
	 * Read only on OK when maikeType is 0: true stores the "do not show" preferences instead of
	 * sending the SMS.
	 */
	boolean showDialog = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow(); 
		// requestFeature must come before setContentView, and the icon can only be set after the
		// layout exists, so these three calls must keep this order.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.callnumber_info);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		context = this;
		ismaikeLayout = (LinearLayout)findViewById(R.id.ismaike_layout);
		isfriendsLayout = (LinearLayout)findViewById(R.id.isfriends_layout);
		radioLayout = (LinearLayout) findViewById(R.id.radio_layout);
		noPromptLayout = (LinearLayout) findViewById(R.id.no_prompt_layout);
		noticeMsg = (TextView)findViewById(R.id.notice_msg);
		openCardTextView = (TextView)findViewById(R.id.open_card_textView);
		noPromptBox = (CheckBox) findViewById(R.id.no_prompt_box);
		noPromptBox.setOnCheckedChangeListener(new AutoAnswerCheckListener(this));
		noPromptBox.setText(R.string.no_prompt);
		okButton = (Button)this.findViewById(R.id.ok);
		cancelButton = (Button)this.findViewById(R.id.cancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		maikeType = intent.getIntExtra("isMaike", 0);
		isOpenFlag = intent.getBooleanExtra("isOpenFlag", false);
		phoneNumber = intent.getStringExtra("phonenumber");
		// The key is read with the spelling "incommingFlag", so senders must use exactly that key.
		incomingFlag = intent.getBooleanExtra("incommingFlag", false);
		
		// A "from" value of 3 skips saveRecord and posts message 1 directly, so isOpenFlag keeps
		// its extra value on that path.
		int from = intent.getIntExtra("from", 0);
		
		callName = (TextView)findViewById(R.id.call_name);
		callCompany = (TextView)findViewById(R.id.call_comany);
		callCompanyPhone = (TextView)findViewById(R.id.call_comany_phone);
		callDepartment = (TextView)findViewById(R.id.call_department);
		callMobile = (TextView)findViewById(R.id.call_mobile);
		callWebsite = (TextView)findViewById(R.id.call_website);
		callOther = (TextView)findViewById(R.id.call_other);
		callEmail = (TextView)findViewById(R.id.call_email);
		// Placeholder text until the handler fills in the card; the mobile line shows the dialled
		// number at once.
		callName.setText("姓        名:  正在更新....");
		callCompany.setText("公        司:  正在更新....");
		callCompanyPhone.setText("公司电话:  正在更新....");
		callDepartment.setText("部        门:  正在更新....");
		callMobile.setText("电        话:  " + phoneNumber);
		callWebsite.setText("网        址:  正在更新....");
		callOther.setText("其        他:  正在更新....");
		callEmail.setText("邮        箱:  正在更新....");
		if (from == 3) {
			// handler is a field initialised when the activity is constructed, so it exists here;
			// the message runs only after onCreate returns.
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			// A result of 100 sets isOpenFlag true and posts message 1, and 0 sets it false and
			// posts message 3. Results -1 and -3 only toast, and -2 or any other value changes
			// nothing, so isOpenFlag keeps its extra value in those cases.
			int result = ServiceFacade.saveRecord(context, phoneNumber, 0);
			// Runs whatever saveRecord returned.
			new AnimationNotifyTask(this).execute();
			switch (result) {
			case 100:
				isOpenFlag = true;
				{
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
				break;
			case 0:
				isOpenFlag = false;
				{
					Message message = handler.obtainMessage();
					message.what = 3;
					handler.sendMessage(message);
				}
				break;
			case -1:
				Toast.makeText(context, R.string.back_error, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				break;
			case -3:
				Toast.makeText(context, R.string.connect_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		
		
		// Mapping from type to state, for example: type 1 gives 1 (open) or 2; type 2 gives 3 or
		// 4; type 3 open gives 5 when incoming or 6 when outgoing, and 7 when not open.
		if (maikeType==0) {
			callState = 0;
			ismaikeLayout.setVisibility(View.VISIBLE);
			noPromptLayout.setVisibility(View.VISIBLE);
			radioLayout.setVisibility(View.GONE);
			isfriendsLayout.setVisibility(View.GONE);
			noticeMsg.setText(R.string.send_sms_to_b);
		} else if (maikeType==1) {
			isfriendsLayout.setVisibility(View.VISIBLE);
			radioLayout.setVisibility(View.VISIBLE);
			openCardTextView.setVisibility(View.VISIBLE);
			String openStr;
			if (isOpenFlag) {
				callState = 1;
				okButton.setText(R.string.save);
				openStr = getString(R.string.change_friend);
			} else {
				callState = 2;
				openStr = getString(R.string.not_friend) + "<br/>" + getString(R.string.save_friend);
			}
			openCardTextView.setText(Html.fromHtml(openStr));
		} else if (maikeType==2) {
			isfriendsLayout.setVisibility(View.VISIBLE);
			radioLayout.setVisibility(View.VISIBLE);
			openCardTextView.setVisibility(View.VISIBLE);
			String openStr;
			if (isOpenFlag) {
				callState = 3;
				openStr = getString(R.string.save_friend_newinfo_out);
			} else {
				callState = 4;
				openStr = getString(R.string.save_local_contact_flag);
			}
			openCardTextView.setText(Html.fromHtml(openStr));
			okButton.setText(R.string.save);
		} else if (maikeType==3) {
			isfriendsLayout.setVisibility(View.VISIBLE);
			openCardTextView.setVisibility(View.VISIBLE);
			if (isOpenFlag) {
				if (incomingFlag) {
					callState = 5;
					openCardTextView.setText(R.string.save_friend_newinfo_out);
				} else {
					callState = 6;
					openCardTextView.setText(R.string.save_friend_newinfo);
				}
				okButton.setText(R.string.save);
			} else {
				callState = 7;
				String openStr = getString(R.string.add_friend_flag1) 	
					+ "<BR/>" +
						getString(R.string.add_friend_flag2) ;
				openCardTextView.setText(Html.fromHtml(openStr));
			}
		}
		// Example: cancelState 6, callState 6 and a stored time 30 s ago give 30,000 ≤ 60,000, so
		// the screen closes. A cancelState of 0 means nothing was recorded, and prompts are always
		// shown.
		boolean showPrompt = true ;
		//默认为true，即显示提示；一分钟内以相同状态取消过该号码的提示时为false
		ContactDao contactDao = new ContactDao(context);
		//上次发短信的时间
		long time = contactDao.getLastSendTime(phoneNumber);
		//上次取消时记录的提示状态
		int cancelState = contactDao.getCancelState(phoneNumber);
		// The DAO is closed once both values are read; the comparisons below use only the copied
		// values.
		contactDao.close();
		if (cancelState != 0) {
			if (callState == cancelState) {
				if (System.currentTimeMillis()-time<=60*1000) {
					showPrompt = false ;
				}
			}
		}
		if (!showPrompt) {
			//如果不用提示，则直接finish
			this.finish();
		}else{
			//此处使用定时器，添加延时逻辑
			if((!isOpenFlag) && (maikeType==2) && (!incomingFlag)){
				//isOpenFlag == false && maikeType == 2 && incomingFlag == false 时不启动定时器
			}else{
				timer = new Timer();
				// Runs timeoutTask once, 15 s from now; the task instance belongs to this activity
				// and is scheduled at most once.
				timer.schedule(timeoutTask, new Date(new Date().getTime()+15*1000));
			}
		}
	}
	
	private Timer timer;
	/**
	 * Created with the activity itself, so it exists before onCreate schedules it.
	 */
	private TimerTask timeoutTask = new CallNumberRefreshTask(this);
	
	Handler handler = new CallNumberInfoHandler(this);
	
	
	/**
	 * With isSaveFlag set and the card open, saves currentContact. If it has no usable name
	 * (empty, "null" or null), a fresh contact is used instead, named after the phone number and
	 * carrying it as a mobile entry. Existing contacts get their display name and ringtone
	 * updated, and the success toast shows either way. Every other case opens the contact detail
	 * screen in new-friend mode, with the number and the counting flag.
	 */
	private void saveOrAddFriend(boolean isSaveFlag) {
		if (isSaveFlag) {
			Contact contact = new Contact();
			if (isOpenFlag) {
				contact = currentContact;
				// The "".equals and "null".equals tests accept null, so the explicit null checks
				// can sit last.
				if("".equals(contact.getFullName())||"".equals(contact.getDisplayName())
						||"null".equals(contact.getFullName())||"null".equals(contact.getDisplayName())
						||null==contact.getFullName()||null==contact.getDisplayName()){
							//加入通讯录
							contact = new Contact();
							contact.setFullName(phoneNumber);
							contact.setDisplayName(phoneNumber);
							List<PhoneNumber> nums = new ArrayList<PhoneNumber>() ;
							PhoneNumber number = new PhoneNumber() ;
							number.setPriority(0);
							number.setLabel("mobile");
							number.setNumber(phoneNumber);
							nums.add(number);
							contact.setPhones(nums);
						}
				// Splits the full name before the saved-contact lookup, so the lookup sees the
				// split name fields.
				SettingsManager.splitFullName(contact);//拆分Contact的名字
				
				if (CollectionUtils.isContactSaved(context, contact)){
						CollectionUtils.updateContactInfo(context, contact.getDisplayName(), contact.getRingtone());
				}
				Toast.makeText(this.context, R.string.add_friend_success, Toast.LENGTH_SHORT).show();
			} else {
				Intent addNewFriendIntent = new Intent("android.intent.action.detail_contact");
				Bundle addNewFriendBundle = new Bundle();
				addNewFriendBundle.putInt("action_type", 0);//新建好友
				addNewFriendBundle.putInt("isCallAdd", 1);//加入好友并计数
				addNewFriendBundle.putString("phoneNumber", phoneNumber);
				addNewFriendIntent.putExtras(addNewFriendBundle);
				startActivity(addNewFriendIntent);
			}
		} else {
			Intent addNewFriendIntent = new Intent("android.intent.action.detail_contact");
			Bundle addNewFriendBundle = new Bundle();
			addNewFriendBundle.putInt("action_type", 0);//新建好友
			addNewFriendBundle.putInt("isCallAdd", 1);//加入好友并计数
			addNewFriendBundle.putString("phoneNumber", phoneNumber);
			addNewFriendIntent.putExtras(addNewFriendBundle);
			startActivity(addNewFriendIntent);
		}
	}
	@Override
	public void onClick(View v) {
		clicked = true;
		if (v == okButton) {
			if (maikeType == 1) {//调用AddFriendTask添加好友
				new AddFriendTask(this).execute(phoneNumber);
				if (isOpenFlag) {//更新好友信息
					saveOrAddFriend(true);
				} else {//添加好友
					saveOrAddFriend(false);
				}
			} else if (maikeType == 0) {//只发短信
				if (showDialog) {//不再提示发短信 
					// Both preferences are stored as strings: "1" and the current time in
					// milliseconds.
					PreferenceUtil.setPreference(context, "showdialog", String.valueOf(1));//设置发短信的提示不再显示
					PreferenceUtil.setPreference(context, "showdialogtime", String.valueOf(System.currentTimeMillis()));//记录设置的时间
				} else {//直接向对方发短信
					CollectionUtils.sendSms(context,phoneNumber ,"HI 朋友 我的脉客圈正等你加入哦！ 了解脉客http://wap.download.example/detail.do?softwareId=20");
				}
				if (timer != null) {
					timer.cancel();
				}
				this.finish();
				// Returns because the screen is already finishing; the shared timer cancel and
				// finish below would otherwise run twice.
				return;
			} else if (maikeType == 2) {
				SendTimeDao sendTimeDao = new SendTimeDao(context);
				sendTimeDao.saveTime(phoneNumber, System.currentTimeMillis());//记录发短信的时间
				sendTimeDao.close();
				if (isOpenFlag ) {
					// With no current contact, this returns before the timer cancel and finish, so
					// the prompt stays open.
					if(currentContact==null){
						return;
					}
					Log.i("", "保存到本地通讯录中");
					saveOrAddFriend(true);
				} else {
					saveOrAddFriend(true);
				}			
			} else if (maikeType == 3) {
				if (isOpenFlag && currentContact!=null) {
					SettingsManager.splitFullName(currentContact);
					// The display name is passed as the phone number to look up, and the long id
					// is narrowed to int for setAbId.
					int starred = (int)CollectionUtils.findContactIdByPhone(context, currentContact.getDisplayName());
					currentContact.setAbId(starred);
					ContactDao contactDao = new ContactDao(context);
					Contact tempContact = contactDao.findContactByAbId(currentContact.getAbId());
					// A stored row is restored when its display order is 0 or hasContact reports
					// it missing.
					if (tempContact != null &&(tempContact.getDisplayOrder()==0 || !contactDao.hasContact(currentContact.getAbId()))) {//已存在但被删除时恢复
						contactDao.restoreContact(currentContact.getAbId());
					}
					contactDao.saveSignature(currentContact.getDisplayName(), currentContact.getRingtone());
					contactDao.close();
					// saveContact writes the contact and then replaces it in the cache.
					dataManager.saveContact(currentContact, addFlag);
				}
				Log.i("isMaike=3","添加对方为好友，并更新好友信息");
				new AddFriendTask(this).execute(phoneNumber);
			} else {
				return;
			}

		} else if (v == cancelButton) {
			// An incoming type-2 call deletes the friend; every other cancel records callState and
			// the current time for the 60 s suppression check in onCreate.
			if (maikeType == 2 && incomingFlag) {//来电情况下删除好友
				new DeleteFriendTask(this).execute();
			} else {//添加标记
				ContactDao contactDao = new ContactDao(context);
				long time = System.currentTimeMillis();
				// A last-send time of 0 is taken to mean no row for this number yet, so a row is
				// inserted; otherwise the existing row is updated.
				if (contactDao.getLastSendTime(phoneNumber)==0) {
					contactDao.insertCancelFlag(callState, phoneNumber, time);
				} else {
					contactDao.updateCancelFlag(callState, phoneNumber, time);
				}
				contactDao.close();
			}
		} else {
			return;
		}
		// Cancelling the timer keeps the refresh task from running after the screen has closed.
		if (timer != null) {
			timer.cancel();
		}
		this.finish();
	}
	
}
