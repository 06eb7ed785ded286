/*
 * Shared fixture for the settings tests: each test gets a freshly started AppServer, the
 * Robolectric application and a freshContacts run. Helpers stand for user moves. settingsTab
 * builds MainTabActivity and switches to the settings tab, and tapRow finds a row by its visible
 * title and clicks it. dialog, press and ok act on the latest AlertDialog, while picker, checked
 * and done drive ContactSelectActivity. Each move ends with idle, so queued main-looper work has
 * run before the caller asserts.
 */
package com.jallarex.android.pumpkin.settings;

import static com.jallarex.android.pumpkin.TestHost.freshContacts;
import static com.jallarex.android.pumpkin.TestHost.idle;
import static com.jallarex.android.pumpkin.TestHost.signIn;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.TestHost;
import com.jallarex.android.pumpkin.activity.ContactSelectActivity;
import com.jallarex.android.pumpkin.activity.MainTabActivity;
import com.jallarex.android.pumpkin.adapter.ContactAdapter;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.view.SettingGroupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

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
		freshContacts();
		// With Runnable::run as the executor, an AsyncTask's background work runs inline on the
		// thread that executes it, and idle() then lets its posted results through.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test is a new run of the app; the host keeps the process, and so this static.
		ReflectionHelpers.setStaticField(MainTabActivity.class, "mainHandler", null);
	}

	@After
	public void stop() throws Exception {
		TestHost.settleContacts();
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
		// Tab index 3 is the settings tab, and its activity is looked up under the id "setting";
		// both must follow MainTabActivity's tab order and ids. idle lets the tab's activity
		// finish creating before it is fetched.
		main.getTabHost().setCurrentTab(3);
		idle();
		return main.getLocalActivityManager().getActivity("setting");
	}

	/** Taps the settings row titled by the string id. */
	static void tapRow(Activity activity, int titleId) {
		// The title text is matched exactly, and the walk climbs from it until the parent is a
		// SettingGroupView, so the click lands on the whole row rather than the label. If no view
		// shows the text, find returns null and the walk fails with a NullPointerException.
		View row = find(activity.getWindow().getDecorView(), activity.getString(titleId));
		while (!(row.getParent() instanceof SettingGroupView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		idle();
	}

	static View find(View view, String text) {
		// Depth-first search in child order: the first TextView whose text equals the string wins,
		// including subclasses such as buttons and edit fields. Null comes back when none matches.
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
		// Returns whatever AlertDialog Robolectric saw shown last, so callers must read it right
		// after the step that opens it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int which) {
		// idle after the click runs anything the button's listener posted to the main looper
		// before the next step.
		dialog.getButton(which).performClick();
		idle();
	}

	static void ok() {
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** The picker built from the intent the app started, over the provider's contacts. */
	static ContactSelectActivity picker(Intent started) {
		return Robolectric.buildActivity(ContactSelectActivity.class, started).setup().get();
	}

	/** The numbers of the picker's checked rows. */
	static List<String> checked(ContactSelectActivity picker) {
		List<String> numbers = new ArrayList<String>();
		// Reads the selection from the adapter rather than from check box views, and returns each
		// selected contact's display name in the adapter's order.
		for (Contact contact : ((ContactAdapter) rows(picker).getAdapter()).getSelectedContacts()) {
			numbers.add(contact.getDisplayName());
		}
		return numbers;
	}

	/** Taps the rows of the numbers (each flips its box) and presses done; the picker's result. */
	static Intent done(ContactSelectActivity picker, String... numbers) {
		ListView list = rows(picker);
		// Only Contact items are tapped; other row kinds are skipped. Each matching row gets a
		// fresh view from getView for the click, and since a click flips the box, naming an
		// already checked number unchecks it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Contact && Arrays.asList(numbers).contains(((Contact) row).getDisplayName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// The title bar's edit button acts as done and sets the result intent that is returned.
		picker.findViewById(R.id.common_title_edit).performClick();
		return shadowOf(picker).getResultIntent();
	}

	private static ListView rows(ContactSelectActivity picker) {
		return picker.findViewById(R.id.choose_contact_list);
	}
}
