/*
 * Tests the rules that decide whether a prompt follows a call, with the Phone shadow faking calls
 * and server users. setUp creates two users on the server and stores ME's account, so the app acts
 * as ME. call plays a whole call: it broadcasts ringing, runs IncomingService if one was started
 * and drops the activity that service opened. It then returns the intent hangUp gives back, which
 * is null when nothing follows the call.
 */
package com.jallarex.android.pumpkin.calls;

import static com.jallarex.android.pumpkin.calls.CallsTest.hangUp;
import static com.jallarex.android.pumpkin.calls.CallsTest.open;
import static com.jallarex.android.pumpkin.calls.CallsTest.prompt;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static com.jallarex.android.pumpkin.TestHost.storeAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CallNumberInfoActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.model.AppSettings;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the call prompts rest on: 15 days without invitations, 60 seconds after an answer, auto-sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
public class CallRulesTest {
	static final String ME = "13800000001", FRIEND = "13800000002", OTHER = "13800000004";
	AppServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		app = RuntimeEnvironment.getApplication();
		Phone.user(server, ME, "Me", "mine");
		Phone.user(server, FRIEND, "Fiona", "Hello from Fiona");
		MaikeApi.setMyOpenList(FRIEND, ME);
		storeAccount(ME, Phone.PASSWORD);
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	/** RINGING then IDLE, with IncomingService run as the phone runs it. */
	Intent call(String number) throws Exception {
		Phone.broadcast(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
		android.content.Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			// Runs the service the way a start request would, with start id 1.
			org.robolectric.Robolectric.buildService(com.jallarex.android.pumpkin.service.IncomingService.class, service)
					.create().startCommand(0, 1);
			// Discards the activity started while ringing, so the intent that hangUp returns is
			// the one checked.
			shadowOf(app).getNextStartedActivity();
		}
		return hangUp(app, number);
	}

	@Test
	public void noInvitationPromptFor15DaysAfterNoMorePrompts() throws Exception {
		CallNumberInfoActivity invite = open(CallNumberInfoActivity.class, prompt(0, OTHER, true));
		((CheckBox) invite.findViewById(R.id.no_prompt_box)).setChecked(true);
		// Ticking the no-prompt box and confirming starts the quiet period, so the next call to
		// OTHER opens UpdateCallNumInfoActivity instead.
		invite.findViewById(R.id.ok).performClick();
		assertEquals(UpdateCallNumInfoActivity.class.getName(), call(OTHER).getComponent().getClassName());

		// Sixteen days in milliseconds, 1,382,400,000, computed as a long: one day past the 15-day
		// limit.
		long sixteenDaysAgo = System.currentTimeMillis() - 16L * 24 * 3600 * 1000;
		// Backdating the stored showdialogtime ends the quiet period without waiting.
		PreferenceUtil.setPreference(app, "showdialogtime", String.valueOf(sixteenDaysAgo));
		assertEquals(CallNumberInfoActivity.class.getName(), call(OTHER).getComponent().getClassName());
	}

	@Test
	public void samePromptIsHiddenFor60SecondsAfterCancelOrSave() {
		// Outgoing call to a friend who isn't in the contacts: prompt state 3.
		CallNumberInfoActivity first = open(CallNumberInfoActivity.class, prompt(2, FRIEND, false));
		assertFalse(first.isFinishing());
		first.findViewById(R.id.cancel).performClick();
		// Reopening the same prompt straight away finishes it at once.
		assertTrue(open(CallNumberInfoActivity.class, prompt(2, FRIEND, false)).isFinishing());

		ContactDao dao = new ContactDao(app);
		// Moves the cancel time for prompt state 3 and this number 61 seconds back, past the
		// 60-second limit.
		dao.updateCancelFlag(3, FRIEND, System.currentTimeMillis() - 61 * 1000);
		dao.close();
		CallNumberInfoActivity again = open(CallNumberInfoActivity.class, prompt(2, FRIEND, false));
		assertFalse(again.isFinishing());
		again.findViewById(R.id.ok).performClick();
		// Saving hides the prompt for 60 seconds, just as cancelling did.
		assertTrue(open(CallNumberInfoActivity.class, prompt(2, FRIEND, false)).isFinishing());
	}

	@Test
	public void autoSyncOffLeavesCallsAlone() throws Exception {
		AppSettings settings = new AppSettings();
		settings.setAutoSync(false);
		PropertyDao dao = new PropertyDao(app);
		// The settings are stored serialized under softwaresetting.
		dao.saveProperty("softwaresetting", AppUtil.serialize(settings));
		dao.close();
		// With auto-sync off, ringing starts no service and the call ends with no follow-up
		// screen.
		assertNull(call(FRIEND));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
