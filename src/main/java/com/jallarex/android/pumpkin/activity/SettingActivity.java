/*
 * Builds the settings screen from four SettingGroupView groups. Each group is described by
 * parallel arrays of icons, string ids, values, view types and toggle states, and this activity is
 * the click listener for every group. onSettingClick switches on the clicked row's string id and
 * opens dialogs, starts activities or starts tasks and listeners that each receive this activity.
 * onActivityResult handles the contact pickers started with request codes 11111 and 11112: it
 * joins the chosen display names with "~" and passes them to tasks. processingDialog, toggleView
 * and selectedContacts are fields shared across these steps.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.AppSettings;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.service.ExitApplication;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.view.OnSettingClickListener;
import com.jallarex.android.pumpkin.view.SettingGroupView;

import java.util.Iterator;
import java.util.List;

public class SettingActivity extends BaseActivity implements OnSettingClickListener { 
	AlertDialog aboutDialog;
	ProgressDialog processingDialog;
	public static String currentTitle;
	private LinearLayout settingLayout;
	Context context;
	Handler updateHandler;
	/**
	 * Static, so every onCreate replaces the single shared instance.
	 */
	public static ProgressDialog checkVersionDialog;
	private final int settingMode = 0;
	Handler settingHandler = new SettingDismissHandler(this);
	/**
	 * Delegates to the ExitApplication singleton's finishAll.
	 */
	public static void exitApp(){
		ExitApplication.getInstance().finishAll();
	}
	public static void setCurrentTitle(String title){
		currentTitle = title;
	}
	private CountdownTimerTask aboutTimerTask = null;

	public View toggleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		context = this;
		// Both dialogs are created once per onCreate and reused by later clicks instead of being
		// rebuilt.
		processingDialog = new ProgressDialog(context);
		processingDialog.setMessage("处理中，请稍候...");
		checkVersionDialog = new ProgressDialog(context);
		checkVersionDialog.setMessage("检查中，请稍候...");
		updateHandler = new SettingPhoneHandler(this);
		inflater = LayoutInflater.from(context);
		settingLayout = (LinearLayout)findViewById(R.id.setting_layout);
		// 设置标题
		titleView = ((TextView) findViewById(R.id.setting_title_id));
		titleView.setText(R.string.tab_settings);
		
		// Within a group, index i of each array describes the same row. The cases in
		// onSettingClick match these rightText string ids.
		int[] leftIcon1 = {R.drawable.setting_sync};
		int[] rightText1 = {R.string.setting_sync_title};
		int[] rightValue1 = new int[1];
		int[] settingViewType1 = new int[1];
		boolean[] toggleValueList1 = new boolean[3];
		settingLayout.addView(createSettingGroup(leftIcon1 ,rightText1,rightValue1,settingViewType1,toggleValueList1, false));

		
		int[] leftIcon2 = {R.drawable.setting_weibo_authorize,R.drawable.setting_friend_recommend};
		int[] rightText2 = {R.string.setting_weibo_authorize,R.string.setting_friend_recommend};
		int[] rightValue2 = new int[2];
		int[] settingViewType2 = new int[2];
		boolean[] toggleValueList2 = new boolean[2];
		settingLayout.addView(createSettingGroup(leftIcon2 ,rightText2,rightValue2,settingViewType2,toggleValueList2, false));

		int[] leftIcon3 = {R.drawable.setting_interactive_toggle,
				R.drawable.setting_interactive_toggle, R.drawable.setting_open_cards};
		int[] rightText3 = {R.string.setting_interactive_toggle,
				R.string.setting_open_toggle, R.string.setting_open_cards};
		int[] rightValue3 = new int[3];
		int[] settingViewType3 = new int[3];
		// In group three, only the first two rows get view type 1. They take their initial states
		// from the stored isAutoSync and isShowNotification settings, and the third row keeps type
		// 0.
		settingViewType3[0] = 1;
		settingViewType3[1] = 1;
		MainTabActivity.getInstance();
		boolean autoSync = MainTabActivity.getDataManager().getSettings().isAutoSync();
		MainTabActivity.getInstance();
		boolean autoOpenCard = MainTabActivity.getDataManager().getSettings().isShowNotification();
		boolean[] toggleValueList3 = new boolean[]{autoSync, autoOpenCard, false};
		settingLayout.addView(createSettingGroup(leftIcon3 ,rightText3,rightValue3,settingViewType3,toggleValueList3, false));

		
		int[] leftIcon4 = {R.drawable.setting_replace_phone, R.drawable.setting_modify_password
				,R.drawable.setting_check_version, R.drawable.setting_about, R.drawable.setting_logout_account};
		int[] rightText4 = {R.string.setting_replace_phone, R.string.setting_modify_password,
				R.string.setting_check_version,R.string.setting_about, R.string.setting_logout_account};
		int[] rightValue4 = new int[5];
		// Every row in group four uses view type 2.
		int[] settingViewType4 = new int[]{2,2,2,2, 2};
		boolean[] toggleValueList4 = new boolean[5];
		// Only the last group passes showShadow as true.
		settingLayout.addView(createSettingGroup(leftIcon4 ,rightText4,rightValue4,settingViewType4,toggleValueList4, true));


	}
	
	/*
	 * 创建设置组
	 */
	private SettingGroupView createSettingGroup(int[] leftIcon ,int[] rightText, int[] rightValue,int[] settingViewType, boolean[] toggleValueList, boolean showShadow){
				
		SettingGroupView settingView = new SettingGroupView(context, leftIcon, rightText,rightValue,settingViewType,toggleValueList, showShadow);
		// Registering the activity here is what routes every row click into onSettingClick.
		settingView.setOnSettingClickListener(SettingActivity.this);
		
		return settingView;
	}
	
	/**
	 * 
	 * 设置信息按钮被点击时将触发
	 * 
	 */
	@Override
	public final void onSettingClick(int settingType, boolean checked, final View settingView) {
		System.out.println(settingType);
		System.out.println(R.string.setting_open_cards);
		
		// Cases are string resource ids. A settingType matching none of them does nothing.
		switch (settingType) {
		case R.string.setting_check_version:
			
			// The version check runs only when connected. The dialog is shown before
			// ClearCacheTask starts.
			if(NotificationHelper.isNetworkConnected(context)){
				checkVersionDialog.show();
				new ClearCacheTask(this).execute();
			}else{
				Toast.makeText(context, R.string.connect_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.string.setting_logout_account:
			new AlertDialog.Builder(context)
			.setTitle(R.string.setting_logout_account)
			.setMessage(R.string.setting_logout_message)
			.setPositiveButton(android.R.string.ok, new LogoutAccountListener(this))
			.setNegativeButton(android.R.string.cancel, new SettingNoopListener(this)).show();
			break;
		case R.string.setting_weibo_authorize:
			Intent intent = new Intent();
			intent.setClass(context, AccountBindActivity.class);
			startActivity(intent);
			break;
		case R.string.setting_about:
			String message1 = getString(R.string.setting_about_message1);
			String message2 = getString(R.string.setting_about_message2);
			String message3 = getString(R.string.setting_about_message3);
			String message4 = getString(R.string.setting_about_message4);
			final String aboutHtml = new StringBuilder(message1).append("<BR/><BR/>").append(message2).append("<BR/><BR/>").append(message4).append("<BR/><BR/>").append(message3).toString();
			aboutDialog = new AlertDialog.Builder(this).setTitle(R.string.setting_about).setMessage(Html.fromHtml(aboutHtml)).show();
			// Any pending timer from an earlier tap is cancelled first, so repeated taps leave
			// only the newest task scheduled. That task runs 3000 ms after the about dialog
			// appears.
			if(aboutTimerTask != null && aboutTimerTask.timer != null){
				aboutTimerTask.timer.cancel();
			}
			aboutTimerTask = new CountdownTimerTask(this, (byte) 0);
			aboutTimerTask.resetCount();
			aboutTimerTask.timer.schedule(aboutTimerTask, 3000);
			break;
		case R.string.setting_replace_phone:
			// view1 and its three inputs are handed to ReplacePhoneClickListener, which reads them
			// when OK is pressed.
			final View view1 = inflater.inflate(R.layout.setting_password_phone, null);
			((TextView)view1.findViewById(R.id.setting_old_phone_text)).setText(R.string.setting_old_phone);
			((TextView)view1.findViewById(R.id.setting_old_phone_password)).setText(R.string.setting_old_phone_password);
			((TextView)view1.findViewById(R.id.setting_new_password_phone_id)).setText(R.string.setting_new_phone);
			final EditText oldPhoneText = (EditText)view1.findViewById(R.id.setting_old_phone_value);
			final EditText phonePasswordText = (EditText)view1.findViewById(R.id.setting_old_password);
			final EditText newPhoneText = (EditText)view1.findViewById(R.id.setting_new_password);
			new AlertDialog.Builder(this)
			.setTitle(R.string.setting_replace_phone)
			.setTitle(R.string.notice)
			.setMessage(R.string.setting_change_phoneNum_notice)
			.setPositiveButton(R.string.ok, 
					new ReplacePhoneClickListener(this, view1, oldPhoneText, phonePasswordText, newPhoneText))
			.setNegativeButton("取消", new SettingDismissListener(this)).show();
			
			break;
		case R.string.setting_modify_password:
			
			// The phone-change layout is reused with new labels. Its fields map to current
			// password, new password and repeated password.
			final View view2 = inflater.inflate(R.layout.setting_password_phone, null);
			((TextView)view2.findViewById(R.id.setting_old_phone_text)).setText(R.string.setting_old_password);
			((TextView)view2.findViewById(R.id.setting_old_phone_password)).setText(R.string.setting_new_password);
			((TextView)view2.findViewById(R.id.setting_new_password_phone_id)).setText(R.string.setting_new_repassword);
			final EditText curPwdText = (EditText)view2.findViewById(R.id.setting_old_phone_value);
			final EditText newPwdText = (EditText)view2.findViewById(R.id.setting_old_password);
			final EditText rePwdText = (EditText)view2.findViewById(R.id.setting_new_password);
			// The form is shared with the phone change, where only the middle field is a password.
			curPwdText.setInputType(newPwdText.getInputType());
			rePwdText.setInputType(newPwdText.getInputType());
			new AlertDialog.Builder(this)
			.setTitle(R.string.setting_modify_password).setView(view2)
			.setPositiveButton(android.R.string.ok, new ChangePasswordClickListener(this, curPwdText,
					newPwdText, rePwdText))
			.show();
			break;
		case R.string.setting_interactive_toggle:
			
			// Turning sync on applies at once by reading the settings, setting autoSync and
			// writing them back. Turning it off first asks for confirmation, and
			// SettingToggleListener receives the row and the flag.
			if(checked == true){
				settingView.setSelected(checked);
				MainTabActivity.getInstance();
				AppSettings settings = MainTabActivity.getDataManager().getSettings();
				settings.setAutoSync(checked);
				MainTabActivity.getInstance();
				MainTabActivity.getDataManager().setSettings(settings);
			}else{
				new AlertDialog.Builder(context)
					.setTitle(R.string.notice)
					.setMessage(R.string.setting_Interactive_Toggle)
					.setPositiveButton(R.string.ok, new SettingToggleListener(this, settingView, checked))
					.setNegativeButton(R.string.cancel, new SettingCancelListener(this))
					.create()
					.show();
			}
			break;
		case R.string.setting_open_cards:
			// 选择用户的联系人以发卡
	    	MainTabActivity.getInstance();
	    	
	    	// Opening cards requires the stored isShowNotification flag. Without it, only a toast
	    	// is shown.
	    	boolean autoOpenCard = MainTabActivity.getDataManager().getSettings().isShowNotification();
	    	System.out.println(autoOpenCard);
	    	if(autoOpenCard){ // 是否有授权开卡
	    		processingDialog.show();
		  		// Offline, the list comes from ContactDao.getFriends and the picker opens
		  		// directly. Online, SettingOpenListTask takes over with the processing dialog
		  		// still showing.
		  		if(!NotificationHelper.isNetworkConnected(context)){//手机未联网
		  			ContactDao contactDao = 
							new ContactDao(context);
		  			final List<String> openCardList = contactDao.getFriends();
		  			contactDao.close();
					
					String openListExtra = "";
					// Joining produces, for example, ["111","222"] → "111~222~" → "111~222". An
					// empty list skips the substring, where lastIndexOf would return -1 and throw,
					// and passes "".
					if(openCardList.size()>0){
						openListExtra = "";
						for(final Iterator<String> iterator = openCardList.iterator(); iterator
						    .hasNext();){
							final String phoneNumber = iterator.next();
							openListExtra += phoneNumber
							+ "~";
						}
						openListExtra = openListExtra.substring(0, openListExtra.lastIndexOf("~"));
					}
					
					if (processingDialog != null && processingDialog.isShowing()){
						processingDialog.dismiss();
					}
					
					Intent intent2 = new Intent(context, ContactSelectActivity.class);
					intent2.putExtra("openList", openListExtra); // 向选择联系人页面传递开卡列表
					intent2.putExtra("type", 11111);
					// Request code 11111 routes the picker's result into the first branch of
					// onActivityResult.
					startActivityForResult(intent2, 11111);
		  		}else{//手机联网
		  			new SettingOpenListTask(this).execute();
		  		}
	    	}else{ // 尚未授权
	    		Toast.makeText(context, R.string.setting_open_cards_error, Toast.LENGTH_SHORT).show();
	    	}
			
			break;
		case R.string.setting_friend_recommend:
			// The recommendation text is prefilled but editable. ContactSelectClickListener
			// receives the input field.
			final EditText recommendMessageInput = new EditText(context);
			recommendMessageInput.setMinHeight(200);
			recommendMessageInput.setGravity(Gravity.LEFT | Gravity.TOP);//用这种方法设置文本框的对齐方式
			recommendMessageInput.setText(R.string.setting_friend_recommend_message);
			new AlertDialog.Builder(context)
			.setTitle(R.string.setting_friend_recommend)
			.setView(recommendMessageInput)
			.setPositiveButton(android.R.string.ok, new ContactSelectClickListener(this, recommendMessageInput))
			.setNegativeButton(android.R.string.cancel, new SettingCloseListener(this))
			.show();
			break;
		case R.string.setting_sync_title:
			Intent intentC = new Intent();
			intentC.setClass(context, SettingSyncOrRestoreActivity.class);
			startActivity(intentC);
			break;
		case R.string.setting_open_toggle:
			Log.e("", checked+"");
			// The row is kept in a public field, so code holding this activity can reach the
			// toggle after the dialog or task completes.
			toggleView = settingView;
			// Switching off asks for confirmation through SettingResendListener or
			// SettingEnableListener. Switching on shows the processing dialog if it is hidden and
			// starts SettingToggleTask with "on" and "0".
			if(checked == false){
				new AlertDialog.Builder(context)
					.setTitle(R.string.notice)
					.setMessage(R.string.setting_close_opencard_notice)
					.setPositiveButton(R.string.ok, new SettingResendListener(this))
					.setNegativeButton(R.string.cancel, new SettingEnableListener(this))
					.create()
					.show();
			}else{
				System.out.println("on");
				if(this.processingDialog != null && !processingDialog.isShowing()){
					this.processingDialog.show();
				}
				new SettingToggleTask(this).execute("on", "0");
			}
			break;
			
		}
		
	}
	
	private TextView titleView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks in this branch are independent: a non-empty selection starts
		// UnbindPhoneTask, and canceled without back starts ClearAccountTask, so one result can
		// trigger both.
		if(11111 == requestCode
				&& resultCode == Activity.RESULT_OK){
			List<Contact> openWeiboList = (List<Contact>)data.
					getSerializableExtra("selected_contacts");
			boolean cancel = data.getBooleanExtra("canceled", false);
			boolean back = data.getBooleanExtra("back",false);
			// As in the 11112 branch, an empty selection sends nothing: the substring below needs a "~".
			if(openWeiboList != null && openWeiboList.size() > 0){
		  		selectedContacts = "";
		  		Log.e("dsfddfdfdf", openWeiboList.size()+"");
				for(Contact contact : openWeiboList){
					selectedContacts+=contact.getDisplayName()+"~";
				}
				// The joined names stay in the selectedContacts field after this call, for example
				// "Ann~Bob".
				selectedContacts=selectedContacts.substring(0, selectedContacts.lastIndexOf("~"));
				
				new UnbindPhoneTask(this).execute(new String[] {selectedContacts});
				
			}
			if(cancel && !back){
				new ClearAccountTask(this, (byte) 0).execute();
			}
		}else if(11112 == requestCode
				&& resultCode == Activity.RESULT_OK){
			List<Contact> selectedFriendList = (List<Contact>)data.
					getSerializableExtra("selected_contacts");
			if(selectedFriendList != null && selectedFriendList.size()>0){
				String allNames="";
				for(Contact contact : selectedFriendList){
					String name = contact.getDisplayName();
					allNames+=name+"~";
				}
				// Trailing "~" removal, for example "Ann~Bob~" → "Ann~Bob".
				allNames=allNames.substring(0, allNames.lastIndexOf("~"));
				
				// Two tasks get the same joined names. SmsSendTask also gets the stored
				// recommend-message resource text.
				new  CheckStatusTask(this, (byte) 0).execute(new String[] {allNames});
				String sms = SettingActivity.this.getString(R.string.setting_friend_recommend_message);
				new SmsSendTask(this, (byte) 0).execute(allNames,sms);
			}
		}
	}

	String selectedContacts = "";
	private LayoutInflater inflater;
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// super still runs, but the method always returns false, so the key is reported as
		// unhandled whatever super returned.
		return false;
	}
}
