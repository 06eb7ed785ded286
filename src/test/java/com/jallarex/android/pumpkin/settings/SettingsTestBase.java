package com.jallarex.android.pumpkin.settings;

import static com.jallarex.android.pumpkin.TestHost.idle;
import static com.jallarex.android.pumpkin.TestHost.signIn;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallarex.android.pumpkin.activity.MainTabActivity;
import com.jallarex.android.pumpkin.view.SettingGroupView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import contactsprovider.ContactsProviderStub;

/**
 * A registered user on the server stand-in, the main tabs started, and the user's moves: open a
 * tab, tap a settings row, press a dialog button. AsyncTasks run in place so each move finishes
 * before the next.
 */
abstract class SettingsTestBase {
	static final String ME = "13800000001";
	static final String PASSWORD = "secret1";

	AppServer server;
	Application app;

	@Before
	public void start() throws Exception {
		server = startServer();
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test is a new run of the app; the host keeps the process, and so this static.
		ReflectionHelpers.setStaticField(MainTabActivity.class, "mainHandler", null);
	}

	@After
	public void stop() {
		stopServer(server);
	}

	/** Registers ME on the server and stores the account as registration does. */
	void register() {
		signIn(server, ME, PASSWORD);
	}

	MainTabActivity mainTabs() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		idle();
		return main;
	}

	/** The settings tab as the user opens it. */
	Activity settingsTab() {
		MainTabActivity main = mainTabs();
		main.getTabHost().setCurrentTab(3);
		idle();
		return main.getLocalActivityManager().getActivity("setting");
	}

	/** Taps the settings row titled by the string id. */
	static void tapRow(Activity activity, int titleId) {
		View row = find(activity.getWindow().getDecorView(), activity.getString(titleId));
		while (!(row.getParent() instanceof SettingGroupView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static void ok() {
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
	}
}
