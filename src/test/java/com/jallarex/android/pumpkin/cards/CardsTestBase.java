/*
 * Gives Cards tab tests a signed-in session: before each test it starts a local AppServer, signs
 * MOBILE in with password "secret" and makes the emulated TelephonyManager report MOBILE as the
 * device's own line, and after each test it stops that server. A subclass reaches the editor with
 * firstCard, fills it with addRow and saves, then compares storedProfile (the serialized profile
 * in the local property store) with serverCard (the server's JSON copy), or reads card fields with
 * text.
 */
package com.jallarex.android.pumpkin.cards;

import static com.jallarex.android.pumpkin.TestHost.post;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.TestHost;
import com.jallarex.android.pumpkin.activity.CardActivity;
import com.jallarex.android.pumpkin.activity.CardEditActivity;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import appserver.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Cards tab against the server stand-in, signed in as MOBILE (registered there and stored here). */
abstract class CardsTestBase {
	/**
	 * One value used three ways that must agree: the signed-in account, the device's line number
	 * and the ownerMobile key of serverCard.
	 */
	static final String MOBILE = "13812345678";

	AppServer server;
	Context context;

	@Before
	public void signIn() throws Exception {
		server = startServer();
		context = RuntimeEnvironment.getApplication();
		TestHost.signIn(server, MOBILE, "secret");
		// The tab opens its editor on the device's own number, so the line number is set to the
		// signed-in account to keep the two equal.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(MOBILE);
	}

	@After
	public void stop() {
		stopServer(server);
	}

	/** The first card, as registration leaves it: the Cards tab opens the editor on the own number. */
	CardEditActivity firstCard(CardActivity[] tab) {
		// Written before the activity is built, so the value is already stored when setup() runs
		// the tab's creation.
		PreferenceUtil.setPreference(context, "showdialogtime", "1");
		tab[0] = Robolectric.buildActivity(CardActivity.class).setup().get();
		ShadowActivity.IntentForResult edit = shadowOf(tab[0]).getNextStartedActivityForResult();
		// The tab must start the editor for a result with request code 23; any other start fails
		// here.
		assertEquals(23, edit.requestCode);
		// The tab is handed back through tab[0] because the return value is the editor.
		return Robolectric.buildActivity(CardEditActivity.class, edit.intent).setup().get();
	}

	/** Adds a row through the section's add row and chooser, and types its value. */
	static EditText addRow(Activity editor, int section, int choice, String value) {
		// Child 0 of the section is its add row; the chooser item picked decides the new row's
		// label, and the new row is appended last, which is why the last child is read.
		LinearLayout rows = editor.findViewById(section);
		rows.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		EditText edit = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.card_edit_id);
		edit.setText(value);
		return edit;
	}

	static void save(CardEditActivity editor) throws InterruptedException {
		editor.findViewById(R.id.common_title_edit).performClick();
		// Polls until the editor is finishing, so callers check results only once the save has
		// closed the screen.
		waitFor(editor::isFinishing);
	}

	static ContactDraft storedProfile(Context context) {
		PropertyDao dao = new PropertyDao(context);
		ContactDraft profile = (ContactDraft) AppUtil.deserialize((byte[]) dao.getProperty("profile"));
		dao.close();
		return profile;
	}

	/** My card as the stand-in gives it back. */
	JSONObject serverCard() throws Exception {
		return new JSONObject(post(server, "getSpecificUserInfo", "ownerMobile", MOBILE, "password", "secret"));
	}

	static String text(Activity screen, int id) {
		// The lookup starts at card_layout_id, so only views inside the displayed card are
		// searched.
		return ((TextView) screen.findViewById(R.id.card_layout_id).findViewById(id)).getText().toString();
	}
}
