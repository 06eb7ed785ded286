/*
 * Shared fixture for the share tests. Each test starts an AppServer, registers
 * ContactsProviderStub under the contacts authority and runs AsyncTasks inline. register adds a
 * locally stored card on top of the server account. signInToSina plays the browser's part of a
 * sign-in, so tests can bind an account from a row or icon tap. halveList, share and shown then
 * build the share screen, send a text and read a platform's result label.
 */
package com.jallarex.android.pumpkin.share;

import static com.jallarex.android.pumpkin.TestHost.idle;
import static com.jallarex.android.pumpkin.TestHost.signIn;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.HalveListActivity;
import com.jallarex.android.pumpkin.activity.WebViewActivity;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import appserver.AppServer;
import contactsprovider.ContactsProviderStub;

/**
 * A registered user with a card on the server stand-in (which also answers for the sign-in and
 * social services), and the user's moves. AsyncTasks run in place.
 */
abstract class ShareTestBase {
	static final String ME = "13800000033";
	static final String PASSWORD = "secret33";

	AppServer server;
	Application app;

	@Before
	public void start() throws Exception {
		server = startServer();
		app = RuntimeEnvironment.getApplication();
		// Any contacts query the app makes during these tests is answered by ContactsProviderStub,
		// registered under ContactsContract.AUTHORITY.
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		// AsyncTask background work runs on the thread that executes it, so a task started by a
		// click has done its work before idle is called.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		stopServer(server);
	}

	/** Registers ME on the server and stores the account and a card with a signature. */
	void register() {
		signIn(server, ME, PASSWORD);
		// The card is serialized with AppUtil and saved under the profile property. Its ringtone
		// field carries the signature text the share screen is expected to show.
		ContactDraft card = new ContactDraft();
		card.setRingtone("old signature");
		PropertyDao dao = new PropertyDao(app);
		dao.saveProperty("profile", AppUtil.serialize(card));
		dao.close();
	}

	/**
	 * Taps a Sina row or icon and signs in on the screen it opens: that screen gets a request token
	 * and loads the provider's page, the user allows the app there, and the page sends the browser
	 * back. Returns what the sign-in screen opens next.
	 */
	Intent signInToSina(View sina) throws Exception {
		sina.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.webView);
		String page = null;
		// The page loads only after the request token arrives. So each round advances the main
		// looper 100 ms of virtual time and sleeps 50 ms real time until the WebView has loaded a
		// page, for at most 100 rounds. If nothing loads, page stays null and new URL throws,
		// ending the test.
		for (int i = 0; i < 100 && page == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			page = shadowOf(web).getLastLoadedUrl();
			Thread.sleep(page == null ? 50 : 0);
		}
		// Redirects are not followed, so the 302 can be checked. Its Location header is handed to
		// the WebViewClient, which must claim it by returning true.
		HttpURLConnection signIn = (HttpURLConnection) new URL(page).openConnection();
		signIn.setInstanceFollowRedirects(false);
		assertEquals(302, signIn.getResponseCode());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location")));
		return shadowOf(app).getNextStartedActivity();
	}

	HalveListActivity halveList(Intent intent) {
		// With no intent, the screen is built from a plain explicit intent. idle lets work queued
		// during setup finish before the caller reads views.
		HalveListActivity halve = Robolectric.buildActivity(HalveListActivity.class,
				intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), HalveListActivity.class))
				.setup().get();
		idle();
		return halve;
	}

	/** Types the text and presses OK with the given platforms' boxes checked. */
	static void share(HalveListActivity halve, String text, int... boxes) {
		((android.widget.EditText) halve.findViewById(R.id.sign_content_edit)).setText(text);
		// Boxes are only ever checked, never cleared, so boxes checked by an earlier call on the
		// same screen stay checked.
		for (int box : boxes) {
			((android.widget.CheckBox) halve.findViewById(box)).setChecked(true);
		}
		// The title bar's edit button sends, and idle runs what the send posted before any result
		// label is read.
		halve.findViewById(R.id.common_title_edit).performClick();
		idle();
	}

	static String shown(HalveListActivity halve, int result) {
		return ((android.widget.TextView) halve.findViewById(result)).getText().toString();
	}
}
