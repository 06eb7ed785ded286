/*
 * Drives each settings-tab row end to end against the AppServer started in SettingsTestBase,
 * through the same taps, dialogs and activity results a user would produce. Each test registers
 * ME, opens the settings tab, acts on a row through tapRow, ok and press, then checks the stored
 * settings or account, the views on screen, and what the server now answers or records. Picker
 * results are fed back by hand through callOnActivityResult with the request code the started
 * intent carried: 11111 for the open list and 11112 for the recommendation. Each result is
 * followed by idle, so its handling finishes before the asserts run.
 */
package com.jallarex.android.pumpkin.settings;

import static com.jallarex.android.pumpkin.TestHost.idle;
import static com.jallarex.android.pumpkin.TestHost.post;
import static com.jallarex.android.pumpkin.TestHost.rawContact;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallarex.android.pumpkin.HostSms;
import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.TestHost;
import com.jallarex.android.pumpkin.activity.ContactSelectActivity;
import com.jallarex.android.pumpkin.activity.SettingSyncOrRestoreActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 38 to 47: each settings row as the user reaches it from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsTestBase {
	/**
	 * Second phone number, registered on the server or added as a local contact where a test needs
	 * someone other than ME.
	 */
	private static final String OTHER = "13900000001";

	@Test
	public void syncScreenOpensAndItsBackClosesIt() {
		register();
		Activity settings = settingsTab();
		tapRow(settings, R.string.setting_sync_title);
		Intent sync = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingSyncOrRestoreActivity.class.getName(), sync.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(SettingSyncOrRestoreActivity.class, sync).setup().get();
		screen.findViewById(R.id.common_title_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inCallDisplayTurnsOffAfterAskingAndOnAtOnce() {
		register();
		Activity settings = settingsTab();
		tapRow(settings, R.string.setting_interactive_toggle);
		ok();
		assertFalse(new SettingsManager(app).getSettings().isAutoSync());
		assertFalse(toggleOf(settings, R.string.setting_interactive_toggle).isSelected());
		tapRow(settings, R.string.setting_interactive_toggle);
		assertTrue(new SettingsManager(app).getSettings().isAutoSync());
		assertTrue(toggleOf(settings, R.string.setting_interactive_toggle).isSelected());
	}

	/** Whether OTHER, in my open list, is given my card by the server. */
	private boolean otherSeesMyCard() throws Exception {
		return post(server, "getSpecificUserInfo", "ownerMobile", OTHER, "password", PASSWORD, "specificMobile", ME)
				.contains(ME);
	}

	@Test
	public void myCardClosesOnTheServerAndOpensAgain() throws Exception {
		register();
		TestHost.register(server, OTHER, PASSWORD);
		MaikeApi.setMySignature(ME, PASSWORD, "hi");
		MaikeApi.setMyOpenList(ME, OTHER);
		assertTrue(otherSeesMyCard());
		Activity settings = settingsTab();
		tapRow(settings, R.string.setting_open_toggle);
		assertEquals(settings.getString(R.string.setting_close_opencard_notice),
				shadowOf(dialog()).getMessage().toString());
		ok();
		assertFalse(otherSeesMyCard());
		assertFalse(new SettingsManager(app).getSettings().isShowNotification());
		assertFalse(toggleOf(settings, R.string.setting_open_toggle).isSelected());
		tapRow(settings, R.string.setting_open_cards);
		assertEquals(settings.getString(R.string.setting_open_cards_error), ShadowToast.getTextOfLatestToast());
		tapRow(settings, R.string.setting_open_toggle);
		assertTrue(otherSeesMyCard());
		assertTrue(new SettingsManager(app).getSettings().isShowNotification());
		assertTrue(toggleOf(settings, R.string.setting_open_toggle).isSelected());
	}

	@Test
	public void whoMaySeeMyCardIsChosenFromTheServersList() throws Exception {
		register();
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Anna" }, new String[] { Phone.CONTENT_ITEM_TYPE, OTHER });
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Bob" }, new String[] { Phone.CONTENT_ITEM_TYPE, "13900000003" });
		MaikeApi.setMyOpenList(ME, OTHER + "~13900000002"); // 13900000002 is in no contact: it gets a row of its own
		Activity settings = settingsTab();
		waitFor(() -> ContactRepository.getInstance(app).getContacts() != null);
		tapRow(settings, R.string.setting_open_cards);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(11111, started.getIntExtra("type", 0));
		ContactSelectActivity picker = picker(started);
		assertEquals(Arrays.asList("13900000002", OTHER), checked(picker));
		shadowOf(settings).callOnActivityResult(11111, Activity.RESULT_OK, done(picker, OTHER, "13900000003"));
		idle();
		assertEquals(Arrays.asList("13900000002", "13900000003"), friends());
		tapRow(settings, R.string.setting_open_cards);
		picker = picker(shadowOf(app).getNextStartedActivity());
		assertEquals(Arrays.asList("13900000002", "13900000003"), checked(picker));
		// Leaving the picker with back still yields a result intent, and delivering it is expected
		// to clear the list: friends ends empty and the next launch carries an empty openList
		// extra.
		picker.onBackPressed();
		shadowOf(settings).callOnActivityResult(11111, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		idle();
		assertTrue(friends().isEmpty());
		tapRow(settings, R.string.setting_open_cards);
		assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("openList"));
	}

	@Test
	public void anOpenListUntickedToNobodySendsNothing() throws Exception {
		register();
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Anna" }, new String[] { Phone.CONTENT_ITEM_TYPE, OTHER });
		MaikeApi.setMyOpenList(ME, OTHER);
		Activity settings = settingsTab();
		waitFor(() -> ContactRepository.getInstance(app).getContacts() != null);
		tapRow(settings, R.string.setting_open_cards);
		ContactSelectActivity picker = picker(shadowOf(app).getNextStartedActivity());
		shadowOf(settings).callOnActivityResult(11111, Activity.RESULT_OK, done(picker, OTHER));
		idle();
		assertFalse(settings.isFinishing());
		tapRow(settings, R.string.setting_open_cards);
		assertEquals(OTHER, shadowOf(app).getNextStartedActivity().getStringExtra("openList"));
	}

	@Test
	public void theAppIsRecommendedBySms() throws Exception {
		register();
		HostSms.install();
		Activity settings = settingsTab();
		tapRow(settings, R.string.setting_friend_recommend);
		ok();
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(11112, picker.getIntExtra("type", 0));
		shadowOf(settings).callOnActivityResult(11112, Activity.RESULT_OK, picked("13900000005"));
		idle();
		assertEquals("13900000005", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
		assertEquals(settings.getString(R.string.setting_send_recommend_sms_over), ShadowToast.getTextOfLatestToast());
		waitFor(() -> server.recommended(ME).contains("13900000005"));
	}

	@Test
	public void phoneNumberChangesAndAnInvalidOneIsRefused() {
		register();
		Activity settings = settingsTab();
		replacePhone(settings, "12345");
		assertEquals(settings.getString(R.string.setting_input_phoneNum), ShadowToast.getTextOfLatestToast());
		assertEquals(ME, AppUtil.getAccountName(app));
		replacePhone(settings, "13800000002");
		assertEquals(settings.getString(R.string.setting_operation_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", AppUtil.getAccountName(app));
		assertEquals(1, MaikeApi.login("13800000002", PASSWORD));
	}

	@Test
	public void passwordChangesAndAWrongOldOneIsRefused() {
		register();
		Activity settings = settingsTab();
		changePassword(settings, "wrong1", "newpass1");
		assertEquals(settings.getString(R.string.setting_old_psw_wrong), ShadowToast.getTextOfLatestToast());
		changePassword(settings, PASSWORD, "newpass1");
		assertEquals(settings.getString(R.string.setting_change_psw_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, MaikeApi.login(ME, "newpass1"));
		assertEquals("newpass1", AppUtil.getAccountSecret(app));
	}

	@Test
	public void aboutClosesItselfAfterThreeSeconds() throws Exception {
		register();
		Activity settings = settingsTab();
		tapRow(settings, R.string.setting_about);
		AlertDialog about = dialog();
		assertTrue(about.isShowing());
		waitFor(() -> !about.isShowing());
		assertFalse(about.isShowing());
	}

	@Test
	public void versionCheckedByHandIsAlreadyTheLatest() {
		register();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		Activity settings = settingsTab();
		shadowOf(app).clearStartedServices();
		tapRow(settings, R.string.setting_check_version);
		assertNotNull(PreferenceUtil.getPreference(app, "updatetime"));
		MainTabTest.runService(shadowOf(app).getNextStartedService());
		assertEquals("\t目前已是最新版本", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void logoutEmptiesTheStoreAndExits() {
		register();
		Activity settings = settingsTab();
		ContactDao dao = new ContactDao(app);
		dao.insertFriend("13900000001");
		dao.close();
		tapRow(settings, R.string.setting_logout_account);
		SecurityManager before = System.getSecurityManager();
		// Confirming logout is expected to call System.exit; this manager turns that call into a
		// SecurityException carrying the status, so the test JVM keeps running. Its empty
		// checkPermission lets every other check pass, including the setSecurityManager call in
		// finally that puts the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			ok();
		} catch (RuntimeException exit) {
			// The exception may arrive wrapped by the click handling, so the cause chain is walked
			// down to the SecurityException, whose message must name status 0.
			Throwable cause = exit;
			while (!(cause instanceof SecurityException)) {
				cause = cause.getCause();
			}
			assertEquals("exit 0", cause.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertNull(AppUtil.getAccountName(app));
		assertTrue(friends().isEmpty());
	}

	/**
	 * The replace-phone row asks for confirmation first, then opens a form. The field ids do not
	 * match their use here: setting_old_phone_value gets the current number, setting_old_password
	 * the password, and setting_new_password the new number.
	 */
	private void replacePhone(Activity settings, String newPhone) {
		tapRow(settings, R.string.setting_replace_phone);
		ok();
		AlertDialog form = dialog();
		((EditText) form.findViewById(R.id.setting_old_phone_value)).setText(ME);
		((EditText) form.findViewById(R.id.setting_old_password)).setText(PASSWORD);
		((EditText) form.findViewById(R.id.setting_new_password)).setText(newPhone);
		press(form, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Unlike replacePhone, this row opens the form with no confirmation. The same three field ids
	 * hold the old password, the new password and its confirmation, and the last two always get
	 * the same text.
	 */
	private void changePassword(Activity settings, String old, String changed) {
		tapRow(settings, R.string.setting_modify_password);
		AlertDialog form = dialog();
		// Labels light on the dark dialog; old, new and confirmation all masked.
		int[] labels = { R.id.setting_old_phone_text, R.id.setting_old_phone_password, R.id.setting_new_password_phone_id };
		int[] fields = { R.id.setting_old_phone_value, R.id.setting_old_password, R.id.setting_new_password };
		// Each label must be light (luminance above 0.5) and each field a masked text input; i
		// indexes both arrays in step, so labels and fields must stay in matching order.
		for (int i = 0; i < 3; i++) {
			assertTrue(Color.luminance(((TextView) form.findViewById(labels[i])).getCurrentTextColor()) > 0.5f);
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
					((EditText) form.findViewById(fields[i])).getInputType());
		}
		((EditText) form.findViewById(R.id.setting_old_phone_value)).setText(old);
		((EditText) form.findViewById(R.id.setting_old_password)).setText(changed);
		((EditText) form.findViewById(R.id.setting_new_password)).setText(changed);
		press(form, DialogInterface.BUTTON_POSITIVE);
	}

	private static View toggleOf(Activity settings, int titleId) {
		// Unlike tapRow, this searches only the title's direct parent for setting_multi_id, so the
		// toggle must sit beside the title in the same container.
		View row = find(settings.getWindow().getDecorView(), settings.getString(titleId));
		return ((View) row.getParent()).findViewById(R.id.setting_multi_id);
	}

	/**
	 * Builds a result shaped like the picker's: one Contact per number with only the display name
	 * set, in the given order, as the serializable list under selected_contacts.
	 */
	private static Intent picked(String... numbers) {
		List<Contact> contacts = new ArrayList<Contact>();
		for (String number : numbers) {
			Contact contact = new Contact();
			contact.setDisplayName(number);
			contacts.add(contact);
		}
		return new Intent().putExtra("selected_contacts", (Serializable) contacts);
	}

	private List<String> friends() {
		// A ContactDao is opened and closed per read, so no connection outlives the call.
		ContactDao dao = new ContactDao(app);
		List<String> friends = dao.getFriends();
		dao.close();
		return friends;
	}
}
