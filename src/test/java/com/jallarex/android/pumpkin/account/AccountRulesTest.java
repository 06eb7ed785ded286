/*
 * Checks the input rules the account screens apply before sending anything, plus the preference
 * store, reusing the screen helpers from AccountFlowTest. The phone test starts a server because
 * numbers that pass go on to the server's code check. The password test runs without a server,
 * since the refusal must come before any request.
 */
package com.jallarex.android.pumpkin.account;

import static com.jallarex.android.pumpkin.account.AccountFlowTest.click;
import static com.jallarex.android.pumpkin.account.AccountFlowTest.open;
import static com.jallarex.android.pumpkin.account.AccountFlowTest.type;
import static com.jallarex.android.pumpkin.account.AccountFlowTest.waitForToast;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.LoginActivity;
import com.jallarex.android.pumpkin.activity.RegisterActivity;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: phone number, password length, stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void registerTakesElevenDigitsOrThirteenWith86() throws Exception {
		// Started by hand because only this test needs it; the finally block stops it even when an
		// assertion fails.
		AppServer server = startServer();
		try {
			RegisterActivity screen = open(RegisterActivity.class, "register");
			type(screen, R.id.my_password, "secret");
			type(screen, R.id.my_vercode, "0000");
			// Ten digits, twelve digits, a leading 12, a letter, and 86 in front of a leading 12
			// must all draw input_valid_phone.
			for (String bad : new String[] { "1381234567", "138123456789", "12812345678", "13912345a78",
					"8612812345678" }) {
				// Clearing the toasts keeps an earlier toast from satisfying the next check.
				ShadowToast.reset();
				type(screen, R.id.my_account, bad);
				click(screen, R.id.register);
				// The number serves as the failure message, so a failing case names itself.
				assertEquals(bad, text(R.string.input_valid_phone), ShadowToast.getTextOfLatestToast());
			}
			// Eleven digits, and the same with 86 in front, pass the local check, so the answer
			// comes from the server instead, as a vercode_error toast.
			for (String good : new String[] { "13812345678", "8615812345678" }) {
				ShadowToast.reset();
				type(screen, R.id.my_account, good);
				click(screen, R.id.register);
				// Past the check the server judges the code.
				waitForToast(R.string.vercode_error);
			}
		} finally {
			stopServer(server);
		}
	}

	@Test
	public void passwordsUnderFourCharactersAreRefused() {
		LoginActivity login = open(LoginActivity.class, "login");
		type(login, R.id.my_phone, "13812345678");
		// The text is five characters with its spaces and three without, so the pwd_4 refusal
		// shows the password is trimmed before its length is checked.
		type(login, R.id.my_password, " abc ");
		click(login, R.id.login);
		assertEquals(text(R.string.pwd_4), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		RegisterActivity register = open(RegisterActivity.class, "register");
		type(register, R.id.my_account, "13812345678");
		type(register, R.id.my_password, "abc");
		type(register, R.id.my_vercode, "1234");
		click(register, R.id.register);
		assertEquals(text(R.string.pwd_4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preferenceRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		// The key starts unset, a second set overwrites the first, and removal brings back null.
		assertNull(PreferenceUtil.getPreference(context, "SIM"));
		PreferenceUtil.setPreference(context, "SIM", "460001");
		PreferenceUtil.setPreference(context, "SIM", "460002");
		assertEquals("460002", PreferenceUtil.getPreference(context, "SIM"));
		PreferenceUtil.removePreference(context, "SIM");
		assertNull(PreferenceUtil.getPreference(context, "SIM"));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
