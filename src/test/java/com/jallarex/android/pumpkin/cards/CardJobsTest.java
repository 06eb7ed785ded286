/*
 * Runs the Cards tab jobs against the server through the CardsTestBase helpers. firstCard returns
 * the editor the tab opens after registration and puts the tab into the one-slot array it is
 * given. save stores the editor's card, and serverCard and storedProfile read the card back from
 * the server's JSON and from local storage. Most tests edit, save, and then check the same values
 * in the server answer, the stored profile and the tab once it receives the editor's result code
 * -22.
 */
package com.jallarex.android.pumpkin.cards;

import static com.jallarex.android.pumpkin.TestHost.takePhoto;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.telephony.SmsManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jallarex.android.pumpkin.HostSms;
import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CardActivity;
import com.jallarex.android.pumpkin.activity.CardEditActivity;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.ContactJsonParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27 to 32, from the Cards tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends CardsTestBase {

	@Test
	public void myCardShowsOnItsTemplate() {
		ContactDraft profile = new ContactDraft();
		profile.setFullName("Li Lei");
		// As the asserts below show, the company goes in phoneticFamilyName, the address in
		// jobTitle and the website in customLabel.
		profile.setPhoneticFamilyName("Pumpkin Ltd");
		profile.setJobTitle("1 Work Road");
		profile.setCustomLabel("www.example.com");
		profile.addPhoneEntry("mobile", MOBILE);
		profile.addEmailEntry("email", "work", "li@example.com");
		DataRecord template = new DataRecord();
		template.setData1("ct3");
		profile.setMetadata(template);
		PropertyDao dao = new PropertyDao(context);
		// The profile is stored directly under "profile", so the tab's display is tested apart
		// from the editor.
		dao.saveProperty("profile", AppUtil.serialize(profile));
		dao.close();

		// Built after the store, so the tab reads that profile while it is being set up.
		CardActivity tab = Robolectric.buildActivity(CardActivity.class).setup().get();
		assertEquals("Li Lei", text(tab, R.id.my_name));
		assertEquals("Pumpkin Ltd", text(tab, R.id.my_company));
		assertEquals("1 Work Road", text(tab, R.id.my_address));
		assertEquals("www.example.com", text(tab, R.id.my_website));
		assertEquals(MOBILE, text(tab, R.id.my_phone));
		assertEquals("li@example.com", text(tab, R.id.my_email));
		LinearLayout card = tab.findViewById(R.id.card_layout_id);
		assertEquals(R.drawable.template03, shadowOf(card.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theFirstCardIsCreatedAfterRegistration() {
		CardActivity[] tab = new CardActivity[1];
		CardEditActivity editor = firstCard(tab);
		LinearLayout phones = editor.findViewById(R.id.mycard_edit_phone_id);
		// The phone section has two children. The second already holds MOBILE, filled in from
		// registration.
		assertEquals(2, phones.getChildCount());
		assertEquals(MOBILE, ((EditText) phones.getChildAt(1).findViewById(R.id.card_edit_id)).getText().toString());
	}

	@Test
	public void editMyCardAndUploadIt() throws Exception {
		CardActivity[] tab = new CardActivity[1];
		CardEditActivity editor = firstCard(tab);
		((EditText) editor.findViewById(R.id.card_edit_name_id)).setText("Li Lei");
		((EditText) editor.findViewById(R.id.card_edit_position_id)).setText("Engineer");
		addRow(editor, R.id.mycard_edit_personal_id, 0, "Pumpkin Ltd");
		addRow(editor, R.id.mycard_edit_email_id, 0, "li@example.com");
		save(editor);
		// The editor sets -22 as its result after saving; the tab is handed the same code below.
		assertEquals(-22, shadowOf(editor).getResultCode());
		assertEquals(context.getString(R.string.card_save_success), ShadowToast.getTextOfLatestToast());

		JSONObject answer = serverCard();
		JSONObject card = answer.getJSONArray("result").getJSONObject(0);
		assertEquals("Li Lei", card.getString("name"));
		assertEquals("Engineer", card.getString("position"));
		assertEquals("Pumpkin Ltd", card.getString("company"));
		assertEquals("li@example.com", card.getString("companyEmail"));
		// The parsed server answer and the stored profile must agree, so both paths map the fields
		// alike.
		Contact readBack = (Contact) ContactJsonParser.parseContacts(answer, context).get(0);
		ContactDraft stored = storedProfile(context);
		assertEquals(stored.getFullName(), readBack.getFullName());
		assertEquals(stored.getPhoneticFamilyName(), readBack.getPhoneticFamilyName());
		// The display name of the parsed contact carries the mobile number.
		assertEquals(MOBILE, readBack.getDisplayName());

		long start = System.nanoTime();
		// receiveResult runs the tab's result handler on the test thread, so the two-second bound
		// below limits how long that handler blocks.
		shadowOf(tab[0]).receiveResult(new Intent(context, CardEditActivity.class), -22, null);
		// The tab shows the saved card at once, without holding the main thread.
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
		assertEquals("Li Lei", text(tab[0], R.id.my_name));
		assertEquals("Pumpkin Ltd", text(tab[0], R.id.my_company));
	}

	@Test
	public void chooseAnotherTemplate() throws Exception {
		CardActivity[] tab = new CardActivity[1];
		CardEditActivity editor = firstCard(tab);
		editor.findViewById(R.id.btn_templet_id).performClick();
		AdapterView<?> gallery = editor.findViewById(R.id.template_detail);
		// The full edition offers seven templates. Position 4 gives code ct5, which the tab draws
		// as template05.
		assertEquals(7, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 4, 4);
		save(editor);

		assertEquals("ct5", storedProfile(context).getMetadata().getData1());
		JSONObject card = serverCard().getJSONArray("result").getJSONObject(0);
		// The server keeps the template code under ngCardTemplate.sn.
		assertEquals("ct5", card.getJSONObject("ngCardTemplate").getString("sn"));
		CardActivity again = Robolectric.buildActivity(CardActivity.class).setup().get();
		LinearLayout shown = again.findViewById(R.id.card_layout_id);
		assertEquals(R.drawable.template05, shadowOf(shown.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void changeMyPhotoAndUploadIt() throws Exception {
		CardEditActivity editor = firstCard(new CardActivity[1]);
		editor.findViewById(R.id.contact_photo_id).performClick();
		// Item 0 of the photo chooser leads to the camera path that takePhoto answers; item 1 is
		// the gallery path used in CardRulesTest.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		takePhoto(editor, Color.RED);
		// The upload finishes after takePhoto returns. Waiting for the success toast before saving
		// means the saved card refers to the new avatar.
		waitFor(() -> context.getString(R.string.avatar_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) editor.findViewById(R.id.card_edit_name_id)).setText("Li Lei");
		save(editor);
		JSONObject card = serverCard().getJSONArray("result").getJSONObject(0);
		// Downloads the avatar from the path the server lists under ngAvatar, then checks that
		// pixel (48, 48) is the red the camera returned.
		byte[] avatar = new URL(server.root() + "avarta/" + card.getJSONObject("ngAvatar").getString("path")).openStream().readAllBytes();
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getPixel(48, 48));
	}

	@Test
	public void inviteFriendsAfterTheFirstSave() throws Exception {
		HostSms.install();
		CardActivity[] tab = new CardActivity[1];
		CardEditActivity editor = firstCard(tab);
		((EditText) editor.findViewById(R.id.card_edit_name_id)).setText("Li Lei");
		save(editor);
		ShadowActivity cards = shadowOf(tab[0]);
		// Handing the tab -22 after this first save is what brings up the invite dialog that the
		// next line confirms.
		cards.receiveResult(new Intent(context, CardEditActivity.class), -22, null);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult select = cards.getNextStartedActivityForResult();
		// Confirming starts contact selection for a result, with both the request code and the
		// "type" extra equal to 11112.
		assertEquals(11112, select.requestCode);
		assertEquals(11112, select.intent.getIntExtra("type", 0));

		List<Contact> chosen = new ArrayList<Contact>();
		// Each chosen contact carries only a display name, the number to invite.
		for (String number : new String[] { "13900000001", "13900000002" }) {
			Contact friend = new Contact();
			friend.setDisplayName(number);
			chosen.add(friend);
		}
		// The log is cleared so that recommendResult finds only this run's entry.
		ShadowLog.clear();
		cards.receiveResult(select.intent, Activity.RESULT_OK,
				new Intent().putExtra("selected_contacts", (java.io.Serializable) chosen));
		waitFor(() -> recommendResult() != null);
		assertEquals("1", recommendResult());
		assertEquals(java.util.Arrays.asList("13900000001", "13900000002"), server.recommended(MOBILE));
		// Waits until the last text sent went to the second number.
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
				&& "13900000002".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()));
		assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	/** RecommendTask logs the stand-in's answer; 1 means it took the recommendation. */
	private static String recommendResult() {
		// Returns the message of the first log entry with this tag, or null until RecommendTask
		// has logged it.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if ("发送推荐结果".equals(item.tag)) {
				return item.msg;
			}
		}
		return null;
	}
}
