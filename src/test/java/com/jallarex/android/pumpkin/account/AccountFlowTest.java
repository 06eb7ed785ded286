/*
 * Drives the register and login screens through Robolectric against an AppServer that is started
 * before each test and stopped after it, so every test sees a fresh server. The static helpers
 * open, type, click and waitForToast are shared with AccountRulesTest. open builds a screen with
 * its entry extra set to 1, type fills an EditText, click presses a view and then drains the main
 * looper, and waitForToast blocks until a given string is the latest toast. Tests read the code
 * the server issued through lastCode and check what the app stored through AppUtil and FlashDao.
 */
package com.jallarex.android.pumpkin.account;

import static com.jallarex.android.pumpkin.TestHost.register;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.LoginActivity;
import com.jallarex.android.pumpkin.activity.RegisterActivity;
import com.jallarex.android.pumpkin.service.dao.FlashDao;
import com.jallarex.android.pumpkin.util.AppUtil;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: register, log in, request a code, forgotten password, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

	/**
	 * Recreated by start and released by stop around every test, so codes and accounts never carry
	 * over from one test to the next.
	 */
	private AppServer server;

	@Before
	public void start() throws Exception {
		server = startServer();
	}

	@After
	public void stop() {
		stopServer(server);
	}

	@Test
	public void registerWithTheSentCodeStoresAccountAndCallShows() throws Exception {
		RegisterActivity screen = open(RegisterActivity.class, "register");
		type(screen, R.id.my_account, "13812345678");
		click(screen, R.id.get_vercode);
		waitForToast(R.string.security_code_send_sucessed);
		// The code is read only after the success toast, once the request has reached the server.
		String code = server.lastCode("13812345678");

		type(screen, R.id.my_password, "secret");
		// Appending a digit makes a code that can't match, so this attempt must be refused and the
		// screen kept open.
		type(screen, R.id.my_vercode, code + "1");
		click(screen, R.id.register);
		waitForToast(R.string.vercode_error);
		assertFalse(screen.isFinishing());

		type(screen, R.id.my_vercode, code);
		click(screen, R.id.register);
		waitFor(screen::isFinishing);
		assertEquals(-4, shadowOf(screen).getResultCode());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("register", 0));
		assertEquals("13812345678", AppUtil.getAccountName(screen));
		assertEquals("secret", AppUtil.getAccountSecret(screen));
		// Registration also stores the three built-in call-shows, and an3 among them must carry
		// photo bytes.
		FlashDao flashes = new FlashDao(screen);
		assertEquals(3, flashes.findAllFlashes().size());
		assertNotNull(flashes.findFlashBySn("an3").getPhoto());
		flashes.close();
	}

	@Test
	public void loginWithTheRightPasswordOnly() throws Exception {
		// Creates the account on the server directly, so this test depends only on the login
		// screen.
		register(server, "13912345678", "secret");

		LoginActivity screen = open(LoginActivity.class, "login");
		type(screen, R.id.my_phone, "13912345678");
		type(screen, R.id.my_password, "wrong");
		click(screen, R.id.login);
		waitForToast(R.string.login_pwd_error);
		assertFalse(screen.isFinishing());

		type(screen, R.id.my_password, "secret");
		click(screen, R.id.login);
		waitFor(screen::isFinishing);
		assertEquals(-4, shadowOf(screen).getResultCode());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("login", 0));
		assertEquals("13912345678", AppUtil.getAccountName(screen));
	}

	@Test
	public void requestCodeOnLoginScreenCountsDownAndToastsAndTheCodeLogsIn() throws Exception {
		register(server, "13712345678", "secret");
		LoginActivity screen = open(LoginActivity.class, "login");
		type(screen, R.id.my_phone, "13712345678");
		click(screen, R.id.get_repsw);
		Button button = screen.findViewById(R.id.get_repsw);
		// The button is already disabled when the click has been handled, before the toast
		// arrives.
		assertFalse(button.isEnabled());
		waitForToast(R.string.security_code_send_sucessed);
		assertNotNull(server.lastCode("13712345678"));
		// The countdown replaces the label with a plain number. The wait ends at the first
		// all-digit text, and any value from 1 to 9 is accepted while the button stays disabled.
		waitFor(() -> button.getText().toString().matches("\\d+"));
		int left = Integer.parseInt(button.getText().toString());
		assertTrue(left > 0 && left < 10);
		assertFalse(button.isEnabled());

		// The code sent serves as the password from then on.
		type(screen, R.id.my_password, server.lastCode("13712345678"));
		click(screen, R.id.login);
		waitFor(screen::isFinishing);
		assertEquals(-4, shadowOf(screen).getResultCode());
		// The stored secret is the issued code, not the password given at registration.
		assertEquals(server.lastCode("13712345678"), AppUtil.getAccountSecret(screen));
	}

	@Test
	public void forgottenPasswordLinkOpensTheBrowser() {
		LoginActivity screen = open(LoginActivity.class, "login");
		TextView link = screen.findViewById(R.id.forgot_password);
		// The link text must be a Spanned holding at least one URLSpan; spans[0] would throw if
		// there were none.
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
		spans[0].onClick(link);
		// Clicking the span starts a view intent for the link, which the shadow records instead of
		// opening a browser.
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://account.example/wap/retrvpwd.html", browser.getDataString());
	}

	/** Opens the screen with the extra SplashActivity gives it. */
	static <T extends Activity> T open(Class<T> type, String flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(flag, 1);
		// setup takes the screen through create, start, resume and visible, so its views exist and
		// can be clicked when it returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs the work the click posted to the main looper, so the screen's handlers have
		// finished before the caller checks anything.
		ShadowLooper.idleMainLooper();
	}

	static void waitForToast(int id) throws InterruptedException {
		String text = RuntimeEnvironment.getApplication().getString(id);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Repeating the check as an assert reports a mismatch with both the expected and the
		// actual toast text.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
