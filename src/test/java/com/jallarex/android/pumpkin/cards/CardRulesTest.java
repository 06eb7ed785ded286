/*
 * Checks the rules behind the card editor. It covers where each personal label's value lands in
 * the stored profile, the server JSON and the parsed answer; which template codes the gallery
 * gives in each edition; and how saves and photo uploads report offline, refused, oversized and
 * successful cases. Each case starts from firstCard, as in CardJobsTest. pickPhoto drives the
 * photo chooser's gallery path through to the upload's toast. zip fills the code field of the
 * newest row, and personal lists the seven getters holding personal values in label order.
 */
package com.jallarex.android.pumpkin.cards;

import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CardActivity;
import com.jallarex.android.pumpkin.activity.CardEditActivity;
import com.jallarex.android.pumpkin.model.Account;
import com.jallarex.android.pumpkin.model.ContactBase;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.ContactJsonParser;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules jobs 29 to 31 rest on: where each field goes on save, the template codes, the upload's result codes. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest extends CardsTestBase {

	@Test
	public void eachPersonalLabelGoesToItsOwnField() throws Exception {
		CardEditActivity editor = firstCard(new CardActivity[1]);
		((EditText) editor.findViewById(R.id.card_edit_name_id)).setText("Li Lei");
		// The chooser offers only the labels left, so item 0 each time takes them in order.
		addRow(editor, R.id.mycard_edit_personal_id, 0, "Pumpkin Ltd");
		// Each address row has its own code field, and zip fills the one in the row just added.
		addRow(editor, R.id.mycard_edit_personal_id, 0, "1 Work Road");
		zip(editor, "100010");
		addRow(editor, R.id.mycard_edit_personal_id, 0, "2 Home Lane");
		zip(editor, "200020");
		LinearLayout personal = editor.findViewById(R.id.mycard_edit_personal_id);
		// Child 0 of the section opens the label chooser. Birthday is now the first label left, so
		// item 0 brings up a date picker instead of a text row.
		personal.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the value saves as 1990-05-06.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		addRow(editor, R.id.mycard_edit_personal_id, 0, "likes tea");
		save(editor);

		List<String> expected = Arrays.asList("Pumpkin Ltd", "1 Work Road", "100010", "2 Home Lane", "200020",
				"1990-05-06", "likes tea");
		// Company, work address, work zip, home address, home zip, birthday and note come back in
		// this order from the stored profile, the server JSON and the parsed answer.
		assertEquals(expected, personal(storedProfile(context)));
		JSONObject answer = serverCard();
		JSONObject card = answer.getJSONArray("result").getJSONObject(0);
		assertEquals(expected, Arrays.asList(card.getString("company"), card.getString("companyAddress"),
				card.getString("companyZipcode"), card.getString("homeAddress"), card.getString("homeZipcode"),
				card.getString("birthday"), card.getString("note")));
		assertEquals(expected, personal((ContactBase) ContactJsonParser.parseContacts(answer, context).get(0)));

		// Opened again, each value is back under its own label.
		CardActivity tab = Robolectric.buildActivity(CardActivity.class).setup().get();
		tab.findViewById(R.id.common_title_edit).performClick();
		editor = Robolectric.buildActivity(CardEditActivity.class,
				shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();
		personal = editor.findViewById(R.id.mycard_edit_personal_id);
		Map<String, String> rows = new HashMap<String, String>();
		// Starting at 1 skips child 0, the row clicked above to add labels.
		for (int i = 1; i < personal.getChildCount(); i++) {
			rows.put(((TextView) personal.getChildAt(i).findViewById(R.id.card_edit_title_id)).getText().toString(),
					((EditText) personal.getChildAt(i).findViewById(R.id.card_edit_id)).getText().toString());
		}
		String[] labels = context.getResources().getStringArray(R.array.personal_label);
		// Seven values fill five rows, because each zip sits in its address row's code field.
		assertEquals(5, rows.size());
		assertEquals(Arrays.asList("Pumpkin Ltd", "1 Work Road", "2 Home Lane", "1990-05-06", "likes tea"),
				Arrays.asList(rows.get(labels[0]), rows.get(labels[1]), rows.get(labels[2]), rows.get(labels[3]),
						rows.get(labels[4])));
	}

	@Test
	public void theTemplateTabKeepsTheChosenTemplate() throws Exception {
		CardEditActivity editor = firstCard(new CardActivity[1]);
		editor.findViewById(R.id.btn_templet_id).performClick();
		((AdapterView<?>) editor.findViewById(R.id.template_detail)).performItemClick(null, 4, 4);
		editor.findViewById(R.id.btn_profile_id).performClick();
		editor.findViewById(R.id.btn_templet_id).performClick();
		ViewFlipper card = editor.findViewById(R.id.card_layout_id);
		// The chosen position 4 survives the switch to the profile tab and back, so the flipper
		// shows child 4.
		assertEquals(4, card.getDisplayedChild());
		save(editor);
		assertEquals("ct5", storedProfile(context).getMetadata().getData1());
	}

	@Test
	public void theEditionGateLimitsTheCardToTwoTemplatesCt1AndCt7() throws Exception {
		// The basic edition, set for this check alone.
		PreferenceUtil.setPreference(context, "USER_TYPE", "1");
		try {
			CardEditActivity editor = firstCard(new CardActivity[1]);
			editor.findViewById(R.id.btn_templet_id).performClick();
			AdapterView<?> gallery = editor.findViewById(R.id.template_detail);
			// The basic edition offers two templates. Saving without a choice stores ct1, the
			// first of them.
			assertEquals(2, gallery.getAdapter().getCount());
			save(editor);
			assertEquals("ct1", storedProfile(context).getMetadata().getData1());

			// The second of the two is the last the user can choose: ct7, here, on the server and on the tab.
			editor = firstCard(new CardActivity[1]);
			editor.findViewById(R.id.btn_templet_id).performClick();
			((AdapterView<?>) editor.findViewById(R.id.template_detail)).performItemClick(null, 1, 1);
			save(editor);
			assertEquals("ct7", storedProfile(context).getMetadata().getData1());
			assertEquals("ct7", serverCard().getJSONArray("result").getJSONObject(0)
					.getJSONObject("ngCardTemplate").getString("sn"));
			CardActivity tab = Robolectric.buildActivity(CardActivity.class).setup().get();
			LinearLayout shown = tab.findViewById(R.id.card_layout_id);
			assertEquals(R.drawable.template07, shadowOf(shown.getChildAt(0).getBackground()).getCreatedFromResId());
			tab.findViewById(R.id.common_title_edit).performClick();
			// The card is reopened from the tab and saved unchanged, and the stored template must
			// stay ct7 rather than fall back to the gallery's first.
			save(Robolectric.buildActivity(CardEditActivity.class,
					shadowOf(tab).getNextStartedActivityForResult().intent).setup().get());
			assertEquals("ct7", storedProfile(context).getMetadata().getData1());
		} finally {
			// Removed in finally so that later tests see the full edition even if this one fails.
			PreferenceUtil.removePreference(context, "USER_TYPE");
		}
	}

	@Test
	public void theSaveIsKeptHereWithoutNetworkAndReportsARefusal() throws Exception {
		CardEditActivity editor = firstCard(new CardActivity[1]);
		((EditText) editor.findViewById(R.id.card_edit_name_id)).setText("Li Lei");
		ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// The connected network info is kept so it can be restored before the second half of the
		// test.
		shadowOf(network).setActiveNetworkInfo(null);
		editor.findViewById(R.id.common_title_edit).performClick();
		String offline = context.getString(R.string.network_error);
		waitFor(() -> offline.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(offline, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(editor.isFinishing());
		// The name is stored locally even though the upload failed, and the server's card query
		// still gives result "0" rather than a card list.
		assertEquals("Li Lei", storedProfile(context).getFullName());
		assertEquals("0", serverCard().getString("result"));

		// A number the server doesn't know: it refuses the card.
		shadowOf(network).setActiveNetworkInfo(connected);
		LinearLayout phones = editor.findViewById(R.id.mycard_edit_phone_id);
		((EditText) phones.getChildAt(1).findViewById(R.id.card_edit_id)).setText("13900000009");
		save(editor);
		assertEquals(context.getString(R.string.card_save_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(-22, shadowOf(editor).getResultCode());
	}

	@Test
	public void thePhotoUploadReportsTooLargeSuccessAndARefusal() throws Exception {
		CardEditActivity editor = firstCard(new CardActivity[1]);
		// 600 by 600 pixels of random colour is the case that must produce the size_out toast.
		// Seed 7 makes the bitmap the same on every run.
		int[] noise = new int[600 * 600];
		Random random = new Random(7);
		for (int i = 0; i < noise.length; i++) {
			noise[i] = random.nextInt();
		}
		pickPhoto(editor, new Intent().putExtra("data", Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888)));
		assertEquals(context.getString(R.string.avatar_upload_size_out), ShadowToast.getTextOfLatestToast());

		// A picker that gives the photo by its address.
		File picked = new File(context.getCacheDir(), "picked.png");
		// A 96 by 96 blank PNG written to the cache, so the picker can answer with a file URI
		// instead of a bitmap extra.
		try (OutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pickPhoto(editor, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(context.getString(R.string.avatar_upload_success), ShadowToast.getTextOfLatestToast());

		// Signed in under a number the server doesn't know: it refuses the photo.
		Account stranger = new Account();
		// The stranger's password goes in accountId and the unknown number in accountType.
		stranger.setAccountId("secret");
		stranger.setAccountType("13900000009");
		PropertyDao dao = new PropertyDao(context);
		dao.saveProperty("account", AppUtil.serialize(stranger));
		dao.close();
		// A new editor is built from the same intent so that it reads the stranger's account while
		// being set up.
		editor = Robolectric.buildActivity(CardEditActivity.class, editor.getIntent()).setup().get();
		pickPhoto(editor, new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		assertEquals(context.getString(R.string.avatar_upload_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheEditorAsksBeforeLeaving() throws Exception {
		CardEditActivity editor = firstCard(new CardActivity[1]);
		// Both the down and the up event are sent, and the editor must not finish until the dialog
		// is confirmed.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(editor.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(editor.isFinishing());
	}

	/** Picks a photo from the gallery, the picker answering with result, and waits for its upload's answer. */
	private void pickPhoto(CardEditActivity editor, Intent result) throws InterruptedException {
		// Toasts are reset so the wait below returns only on this upload's toast.
		ShadowToast.reset();
		editor.findViewById(R.id.contact_photo_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// Item 1 of the chooser starts the gallery pick with request code 3021; the result is then
		// fed back as the picker's answer.
		assertEquals(3021, pick.requestCode);
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Types the zip of the address row just added. */
	private static void zip(CardEditActivity editor, String zip) {
		LinearLayout rows = editor.findViewById(R.id.mycard_edit_personal_id);
		((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.card_edit_code_id)).setText(zip);
	}

	/** Organization, work address and zip, home address and zip, birthday, notes. */
	private static List<String> personal(ContactBase c) {
		// Company, work address, work zip, home address, home zip, birthday and note, read from
		// these getters in that order.
		return Arrays.asList(c.getPhoneticFamilyName(), c.getJobTitle(), c.getSipAddress(), c.getPhoneticGivenName(),
				c.getAlias(), c.getNameSuffix(), c.getWebsite());
	}
}
