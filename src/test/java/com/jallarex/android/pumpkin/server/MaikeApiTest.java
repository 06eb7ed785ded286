/*
 * Checks MaikeApi's integer answers against a running AppServer. The server's short codes come
 * back as 1 for success and 0 for refusal, and 100 and 105 mean a card or a number list came back.
 * -1 is a wrong password, -2 an unusable answer and -3 a refused connection. Ann and Ben are
 * registered before each test and the server is stopped after it, so every test starts from the
 * same two accounts.
 */
package com.jallarex.android.pumpkin.server;

import static com.jallarex.android.pumpkin.TestHost.register;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import appserver.AppServer;

import com.jallarex.android.pumpkin.activity.AnimeDetailActivity;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.service.MaikeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MaikeApi's own rules, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaikeApiTest {
	private static final String ANN = "13800000001", BEN = "13800000002";
	private final Context context = RuntimeEnvironment.getApplication();
	private AppServer server;

	@Before
	public void start() throws Exception {
		server = startServer();
		register(server, ANN, "pw1");
		register(server, BEN, "pw2");
	}

	@After
	public void stop() {
		stopServer(server);
	}

	/**
	 * Builds a card with a single mobile phone entry and template ct3 as data1 of its metadata.
	 */
	private ContactDraft card(String mobile) {
		ContactDraft draft = new ContactDraft();
		draft.addPhoneEntry("mobile", mobile);
		DataRecord template = new DataRecord();
		template.setData1("ct3");
		draft.setMetadata(template);
		return draft;
	}

	@Test
	public void aShortCodeIsTheAnswerAndACardArrayGives100() {
		assertEquals(1, MaikeApi.saveUserInfo(card(ANN)));
		// Ann's card is not open to Ben yet: the server answers "0".
		assertEquals(0, MaikeApi.fetchUserInfo(context, BEN, "pw2", ANN, 0));
		// Opening Ann's card to Ben turns the earlier 0 into 100.
		assertEquals(1, MaikeApi.addToMyOpenList(ANN, BEN));
		assertEquals(100, MaikeApi.fetchUserInfo(context, BEN, "pw2", ANN, 0));
		// With no target number and a last argument of 1, the answer is also a card array.
		assertEquals(100, MaikeApi.fetchUserInfo(context, BEN, "pw2", null, 1));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		assertEquals(0, MaikeApi.login(ANN, "pw2"));
		// The fetch reports the refused password as -1, while login reports it as 0.
		assertEquals(-1, MaikeApi.fetchUserInfo(context, ANN, "pw2", ANN, 0));
		assertEquals(1, MaikeApi.login(ANN, "pw1"));
	}

	@Test
	public void aBadAnswerGivesMinus2AndARefusedConnectionMinus3() throws Exception {
		// Points requests at a path no handler answers. The test relies on calling getInstance
		// after each property change to make later calls use the new root.
		System.setProperty("pumpkin.server", server.root() + "nothing/");
		MaikeApi.getInstance();
		assertEquals(-2, MaikeApi.login(ANN, "pw1"));
		// Starting and then stopping a server yields a root address with nothing listening, which
		// gives the refused connection.
		AppServer gone = new AppServer(0);
		gone.start();
		System.setProperty("pumpkin.server", gone.root());
		gone.stop();
		MaikeApi.getInstance();
		assertEquals(-3, MaikeApi.login(ANN, "pw1"));
		// requestVerCode reports only success or failure, so the refused connection comes back as
		// false.
		assertFalse(MaikeApi.requestVerCode(ANN));
	}

	@Test
	public void assigningAnAnimationListsItsNumbers() {
		// Nothing assigned yet: the empty answer gives -2, and the picker opens without marks.
		assertEquals(-2, MaikeApi.getAnimationToMobileList(ANN, "an1"));
		// A refused request (no such animation) is the short code 0, not a list of numbers.
		assertEquals(0, MaikeApi.getAnimationToMobileList(ANN, "none"));
		// Several numbers travel as one value joined with ~.
		assertEquals(1, MaikeApi.setAnimation(ANN, BEN + "~13800000003", "an1"));
		assertEquals(105, MaikeApi.getAnimationToMobileList(ANN, "an1"));
		// The list answer is kept in the static AnimeDetailActivity.animeName, in the same ~
		// joined form it was sent in.
		assertEquals(BEN + "~13800000003", AnimeDetailActivity.animeName);
	}
}
