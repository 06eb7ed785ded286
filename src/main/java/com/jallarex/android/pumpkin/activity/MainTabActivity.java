/*
 * Root screen with four tabs (contacts, cards, calling show, settings). It also exposes itself,
 * the screen size, a SettingsManager and an update Handler through static getters. onCreate picks
 * the start tab from intent extras and a preference, deletes a leftover download file, and
 * compares the SIM subscriber id with the stored one: a change shows a dialog, otherwise a
 * ChannelSignTask runs. Each onStart with a network connection runs an UpdateCheckTask. Back must
 * be pressed twice within five seconds to go to the home screen.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.service.ExitApplication;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.PreferenceUtil;
import com.jallarex.android.pumpkin.view.PumpkinTabHost;

import java.io.File;

public class MainTabActivity extends TabActivity {

	private PumpkinTabHost tabHost;
	Context context;
	/**
	 * These statics are set in onCreate, so before the first onCreate the getters return 0 or
	 * null.
	 */
	private static int screenWidth;
	private static int screenHeight;
	ProgressDialog progressDialog;
	private int exitPressCount = 0;
	private long lastBackPressTime = 0;
	private int registerFlag, backFromWeiboFlag;
	private static SettingsManager dataManager;
	/**
	 * Created only once per process, so later instances keep the first UpdateHandler, which is
	 * bound to the activity that created it.
	 */
	static Handler mainHandler;
	/**
	 * Overwritten by each onCreate, so getInstance returns the most recently created tab screen.
	 */
	static MainTabActivity instance;

	public static MainTabActivity getInstance() {
		return instance;
	}

	/**
	 * Builds a custom indicator from main_tab_item with the given icon and label, and hosts the
	 * intent's activity as the tab content. Tabs get their index in the order they are added: 0
	 * contacts, 1 cards, 2 callshow, 3 setting.
	 */
	private void addTab(String tag, int nameId, Intent intent, int imageId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View tabView = inflater.inflate(R.layout.main_tab_item, null);
		ImageView icon = (ImageView) tabView.findViewById(R.id.tab_item_icon);
		icon.setImageResource(imageId);
		tabView.setBackgroundResource(R.drawable.tab_item_bg);
		TextView name = (TextView) tabView.findViewById(R.id.tab_item_name);
		name.setText(nameId);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(intent);
		tabHost.addTab(spec);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 获取数据管理器
	 */
	public static SettingsManager getDataManager() {
		return dataManager;
	}

	/**
	 * 获取异步处理Handler
	 */
	public static Handler getHandler() {
		return mainHandler;
	}

	/**
	 * 显示升级提示对话框
	 */
	public final void showUpdateDialog(String urlStr) {
		// The urlStr argument is shown only as the message text, and the single button just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon_dialog);
		builder.setTitle("脉客更新提示");
		builder.setMessage(urlStr);
		builder.setPositiveButton("关闭", new MainTabCancelDialogListener(this));
		builder.show();

	}

	/**
	 * 显示带确定和取消按钮的更新提示对话框
	 */
	public final void showConfirmDialog(String downloadUrl, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon_dialog);
		builder.setTitle("脉客更新提示");
		builder.setMessage(message);
		// Only the positive button receives the download URL, so cancelling just closes the
		// dialog.
		builder.setPositiveButton("确定", new DownloadConfirmListener(this,
				downloadUrl));
		builder.setNegativeButton("取消", new MainTabCancelClickListener(this));
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		ExitApplication.getInstance().addActivity(this);
		// Sizes are in pixels, read once per onCreate.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		instance = this;
		context = this;
		dataManager = new SettingsManager(this);
		registerFlag = getIntent().getIntExtra("register", 0);
		backFromWeiboFlag = getIntent().getIntExtra("backFromWeibo", 0);
		tabHost = (PumpkinTabHost) getTabHost();
		addTab("contact", R.string.tab_contacts, new Intent().setClass(this,
				ContactsListActivity.class), R.drawable.tab_contacts);
		addTab("cards", R.string.tab_cards, new Intent().setClass(this,
				CardActivity.class), R.drawable.tab_cards);
		addTab("callshow", R.string.tab_callingshow, new Intent().setClass(
				this, AnimeActivity.class), R.drawable.tab_callshow);
		addTab("setting", R.string.tab_settings, new Intent().setClass(this,
				SettingActivity.class), R.drawable.tab_settings);
		// Tab 1 (cards) is chosen when register is 1 or any non-zero backFromWeibo arrives,
		// otherwise tab 0. For example, HalveListActivity sends backFromWeibo=1 and lands on
		// cards. A registration also stores showdialogtime=1.
		if (registerFlag == 1 || backFromWeiboFlag != 0) {
			if (registerFlag == 1) {
				PreferenceUtil.setPreference(context, "showdialogtime",
						String.valueOf(1));
			}
			tabHost.setCurrentTab(1);
		} else {
			tabHost.setCurrentTab(0);
		}
		// Runs after the choice above, so a stored value of "true" under this key forces tab 1
		// whatever the extras say.
		if ("true".equals(PreferenceUtil.getPreference(context, "false"))) {
			tabHost.setCurrentTab(1);
		}
		// The stored value is used as a local file path: the file is deleted if present and the
		// key removed, so the cleanup happens once.
		String downloadURL = PreferenceUtil.getPreference(context, "downloadURL");
		if (downloadURL != null && downloadURL.length() > 0) {
			File file = new File(downloadURL);
			if (file.exists()) {
				file.delete();
			}
			PreferenceUtil.removePreference(context, "downloadURL");
		}
		if (mainHandler == null) {
			mainHandler = new UpdateHandler(this);
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The new id is stored before the comparison, so the dialog appears only on the first
		// start after a change. On a first run the stored id is null and the task runs, and a null
		// current id, as getSubscriberId can return, also skips the dialog.
		String currentSim = telephonyManager.getSubscriberId();
		String lastSim = PreferenceUtil.getPreference(context, "SIM");
		PreferenceUtil.setPreference(context, "SIM", currentSim);
		if (currentSim != null && lastSim != null && !currentSim.equals(lastSim)) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("手机号码已更换，请重新注册")
					.setPositiveButton("确定",
							new PhoneChangedDialogListener(this, context))
					.create().show();
		} else {
			ChannelSignTask channelSignTask = new ChannelSignTask(this);
			channelSignTask.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back records the time and shows a toast. A later Back within 5000 ms goes
			// home and resets the count; one after 5000 ms only restarts the window. For example,
			// presses at 0 s and 3 s go home, while presses at 0 s and 7 s show the toast again.
			if (exitPressCount == 0) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(context, R.string.please_press_again,
						Toast.LENGTH_SHORT).show();
				exitPressCount++;
			} else {
				if (System.currentTimeMillis() - lastBackPressTime > 5000) {
					lastBackPressTime = System.currentTimeMillis();
					Toast.makeText(context, R.string.please_press_again,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					exitPressCount = 0;
					handled = true;
				}
			}
		} else {
			// Keys other than Back keep the superclass behaviour.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from other screens, but only while a network
		// connection is present.
		if (NotificationHelper.isNetworkConnected(context)) {
			UpdateCheckTask updateCheckTask = new UpdateCheckTask(this);
			updateCheckTask.execute();
		}

	}

}
