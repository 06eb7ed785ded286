package com.jallarex.android.pumpkin.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.ContactDetialActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.contact.ContactQuery;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import contactsprovider.ContactsProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 to 17 and 19: a contact's details and editing, opened as the contacts list opens them. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		Field ref = ContactRepository.class.getDeclaredField("instanceRef");
		ref.setAccessible(true);
		ref.set(null, null);
		ContactDetialActivity.itemIndex = 0;
		// As after the list's first load of an empty phone book.
		Field contacts = ContactRepository.class.getDeclaredField("contacts");
		contacts.setAccessible(true);
		contacts.set(ContactRepository.getInstance(app), new ArrayList());
	}

	/** A contact saved as the create screen saves it: provider and Pumpkin.db3. */
	private Contact saved() {
		Contact c = new Contact();
		c.setFullName("Li Lei");
		c.addPhone(phone("mobile", "13800100000"));
		c.addPhone(phone("workphone", "19912345678"));
		ImEntry mail = new ImEntry();
		mail.setLabel("other");
		mail.setType("gmail");
		mail.setValue("li@example.com");
		List ims = new ArrayList();
		ims.add(mail);
		c.setImEntries(ims);
		c.setCustomLabel("li.example.com");
		c.setNameSuffix("1990-03-05");
		c.setDisplayOrder(2);
		assertTrue(ContactRepository.getInstance(app).addContact(c));
		return c;
	}

	private static PhoneNumber phone(String key, String number) {
		PhoneNumber p = new PhoneNumber();
		p.setLabel(key);
		p.setNumber(number);
		return p;
	}

	private static ContactDetialActivity open(int actionType, int abId) {
		Intent intent = new Intent("android.intent.action.detail_contact");
		Bundle bundle = new Bundle();
		bundle.putInt("abId", abId);
		bundle.putInt("action_type", actionType);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(ContactDetialActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void type(ContactDetialActivity a, int row, String value) {
		((EditText) a.findViewById(row).findViewById(R.id.card_edit_id)).setText(value);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void viewShowsEachPhoneWithItsLocation() {
		ContactDetialActivity a = open(2, saved().getStarred());
		LinearLayout phones = (LinearLayout) a.findViewById(R.id.detial_layout_phone_id);
		assertEquals(2, phones.getChildCount());
		assertEquals("13800100000", text(phones.getChildAt(0), R.id.detial_phone_id));
		assertEquals("(北京)", text(phones.getChildAt(0), R.id.detial_location_id));
		assertEquals(View.GONE, phones.getChildAt(1).findViewById(R.id.detial_location_id).getVisibility());
		assertEquals("Li Lei", ((TextView) a.findViewById(R.id.detail_name)).getText().toString());
	}

	@Test
	public void rowsDialTextMailAndBrowse() {
		ContactDetialActivity a = open(2, saved().getStarred());
		View mobile = ((LinearLayout) a.findViewById(R.id.detial_layout_phone_id)).getChildAt(0);
		mobile.performClick();
		assertEquals("tel:13800100000", nextStarted().getDataString());
		mobile.findViewById(R.id.detial_sms_id).performClick();
		assertEquals("smsto:13800100000", nextStarted().getDataString());
		((LinearLayout) a.findViewById(R.id.detial_layout_im_id)).getChildAt(0).performClick();
		assertEquals("mailto:li@example.com", nextStarted().getDataString());
		((LinearLayout) a.findViewById(R.id.detial_layout_website_id)).getChildAt(0).performClick();
		assertEquals("http://li.example.com", nextStarted().getDataString());
	}

	@Test
	public void createSavesPhoneEmailBirthdayAndOrganization() {
		ContactDetialActivity a = open(0, 0);
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Han Meimei");
		type(a, 0, "13800100001");
		type(a, 1, "Pumpkin Ltd");
		type(a, 3, "han@example.com");
		a.findViewById(R.id.contact_edit_add_personal_layout_id).performClick();
		AlertDialog labels = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(labels).clickOnItem(2);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.common_title_edit).performClick();

		int abId = (int) CollectionUtils.findContactIdByPhone(app, "13800100001");
		assertTrue(abId > 0);
		assertEquals("Han Meimei", new ContactQuery(app).refreshContact(abId, new Contact()).getFullName());
		ContactDao dao = new ContactDao(app);
		Contact row = dao.findContactByAbId(abId);
		dao.close();
		assertEquals("1990-03-05", row.getNameSuffix());
		assertEquals("Pumpkin Ltd", row.getPhoneticFamilyName());
		assertNull(row.getJobTitle());
		ImEntry mail = (ImEntry) row.getImEntries().get(0);
		assertEquals("han@example.com", mail.getValue());
		assertEquals("email", mail.getLabel());
		assertEquals("work", mail.getType());
		assertTrue(a.isFinishing());
	}

	@Test
	public void createWithEveryFieldEmptySavesNothing() {
		ContactDetialActivity a = open(0, 0);
		a.findViewById(R.id.common_title_edit).performClick();
		assertTrue(a.isFinishing());
		assertTrue(new ContactQuery(app).loadContacts().isEmpty());
	}

	@Test
	public void editChangesTheContact() {
		int abId = saved().getStarred();
		ContactDetialActivity view = open(2, abId);
		view.findViewById(R.id.choose_contact_all).performClick();
		Intent edit = nextStarted();
		assertEquals(1, edit.getIntExtra("action_type", -1));
		ContactDetialActivity a = Robolectric.buildActivity(ContactDetialActivity.class, edit).setup().get();
		((EditText) a.findViewById(R.id.contact_edit_position_id)).setText("Manager");
		a.findViewById(R.id.common_title_edit).performClick();
		ContactDao dao = new ContactDao(app);
		Contact row = dao.findContactByAbId(abId);
		dao.close();
		assertEquals("Manager", row.getSortNameValue());
		assertEquals("13800100000", ((PhoneNumber) row.getPhones().get(0)).getNumber());
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(a.isFinishing());
	}

	@Test
	public void photoFromTheGalleryIsSaved() {
		ContactDetialActivity a = open(0, 0);
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Photo");
		a.findViewById(R.id.edit_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, result);
		a.findViewById(R.id.common_title_edit).performClick();
		Contact c = (Contact) ContactRepository.getInstance(app).getContacts().get(0);
		ContactDao dao = new ContactDao(app);
		Contact row = dao.findContactByAbId(c.getStarred());
		dao.close();
		assertNotNull(row.getPhoto());
	}

	@Test
	public void deleteRemovesFromProviderAndStore() {
		int abId = saved().getStarred();
		ContactDetialActivity a = open(2, abId);
		a.findViewById(R.id.choose_contact_reverse).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(CollectionUtils.findContactIdByPhone(app, "13800100000") <= 0);
		ContactDao dao = new ContactDao(app);
		assertNull(dao.findContactByAbId(abId));
		dao.close();
	}

	@Test
	public void cardIsSentBySms() {
		ContactDetialActivity a = open(2, saved().getStarred());
		a.findViewById(R.id.choose_contact_search).performClick();
		Intent sms = nextStarted();
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("姓名：Li Lei\n"));
		assertTrue(body, body.contains("工作电话：19912345678\n"));
		assertTrue(body, body.contains("手机：13800100000\n"));
	}
}
