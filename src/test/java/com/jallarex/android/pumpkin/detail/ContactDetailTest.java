/*
 * Drives the contact screen ContactDetialActivity, which serves viewing, creating and editing,
 * from the Contacts list over an empty emulated provider, and checks what a save writes to the
 * provider, the repository and the Contact row in Pumpkin.db3. view and create capture the intent
 * the list starts and build the screen from it; started does the same for the editor opened from a
 * detail. Edit helpers find rows by the label they show, so the chooser index given to add decides
 * which label type must use next. save records the repository list and runs the main looper;
 * reloaded waits for the tab's later reload; stored reads the saved row through ContactDao.
 */
package com.jallarex.android.pumpkin.detail;

import static com.jallarex.android.pumpkin.TestHost.freshContacts;
import static com.jallarex.android.pumpkin.TestHost.settleContacts;
import static com.jallarex.android.pumpkin.TestHost.takePhoto;
import static com.jallarex.android.pumpkin.TestHost.openContactsTab;
import static com.jallarex.android.pumpkin.TestHost.rawContact;
import static com.jallarex.android.pumpkin.TestHost.signIn;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.ContactDetialActivity;
import com.jallarex.android.pumpkin.activity.ContactsListActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 12 to 17 and 19: a contact's details and editing, opened from the Contacts tab as its rows
 * and its "新建" button open them, over the provider stand-in and Pumpkin.db3.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
	private Application app;
	private ContentResolver resolver;
	private ContactsListActivity tab;
	/**
	 * The repository's list just before the last save; reloaded compares by identity to see that a
	 * new list was loaded.
	 */
	private List beforeSave;
	/**
	 * Set only by tests that sign in.
	 */
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resolver = freshContacts();
	}

	@After
	public void settle() throws Exception {
		settleContacts();
		// Most tests never start a server, so there may be nothing to stop.
		if (server != null) {
			stopServer(server);
		}
	}

	/** A phone contact with a mobile and a work number, put into the provider. */
	private void phoneContact(String name, String mobile, String work) {
		// Types go in as strings, mobile first; the detail tests expect the numbers back in this
		// order.
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, name },
				new String[] { Phone.CONTENT_ITEM_TYPE, mobile, String.valueOf(Phone.TYPE_MOBILE) },
				new String[] { Phone.CONTENT_ITEM_TYPE, work, String.valueOf(Phone.TYPE_WORK) });
	}

	private void openList() throws Exception {
		tab = openContactsTab();
	}

	private ContactDetialActivity started(Activity from) {
		// Consumes the next intent started by from, so each started screen is read once; serves
		// both the list opening a detail and a detail opening its editor.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals("android.intent.action.detail_contact", intent.getAction());
		return Robolectric.buildActivity(ContactDetialActivity.class, intent).setup().get();
	}

	/** The list row of the named contact, or -1. */
	private int rowOf(String name) {
		// Returns -1 instead of failing so reloaded can poll it.
		ListView list = tab.findViewById(R.id.contact_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Contact && name.equals(((Contact) item).getFullName())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the list row of the named contact: the detail screen it opens. */
	private ContactDetialActivity view(String name) {
		int i = rowOf(name);
		if (i == -1) {
			throw new AssertionError("no row " + name);
		}
		ListView list = tab.findViewById(R.id.contact_list);
		// A freshly made row view is passed as the clicked view, with the row's position as
		// position and id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return started(tab);
	}

	/** The tab's "新建" → "新建联系人": the create screen. */
	private ContactDetialActivity create() {
		// The title-bar button opens a chooser whose item 0 starts the create screen.
		tab.findViewById(R.id.common_title_edit).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return started(tab);
	}

	/** The edit row labelled label in the section layoutId. */
	private static View row(Activity a, int layoutId, String label) {
		ViewGroup section = a.findViewById(layoutId);
		for (int i = 0; i < section.getChildCount(); i++) {
			View row = section.getChildAt(i);
			// Labels are compared with the exact text shown, e.g. "手机" or an entry of
			// R.array.phone_label; a label not on screen fails with AssertionError.
			if (label.equals(((TextView) row.findViewById(R.id.card_edit_title_id)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static void type(Activity a, int layoutId, String label, String value) {
		((EditText) row(a, layoutId, label).findViewById(R.id.card_edit_id)).setText(value);
	}

	/**
	 * Address rows carry a second field for the postal code, read through card_edit_code_id.
	 */
	private static void zip(Activity a, int layoutId, String label, String value) {
		((EditText) row(a, layoutId, label).findViewById(R.id.card_edit_code_id)).setText(value);
	}

	/** Taps a section's "add" row and picks the label at index item. */
	private static void add(Activity a, int addLayoutId, int item) {
		// The chooser index picks the new row's label: in createLiLei, index 2 of the phone
		// section gives the "工作电话" row that type fills next.
		a.findViewById(addLayoutId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void pickDate(int year, int month, int day) {
		// Months are zero-based as DatePicker takes them: pickDate(1990, 2, 5) is stored as
		// "1990-03-05". The positive button confirms, then the looper runs what it posted.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Saves; the tab's reload after it replaces the repository's contacts (see reloaded). */
	private void save(Activity a) {
		// Captured before the click so reloaded can tell a list loaded afterwards from this one.
		beforeSave = ContactRepository.getInstance(app).getContacts();
		a.findViewById(R.id.common_title_edit).performClick();
		// Runs the main looper's tasks due within one second of its clock; the tab's later reload
		// is awaited separately by reloaded.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * The tab reloads from the provider after a save (job 11, 2 s later in real time): waits until
	 * the repository holds the contact saved, in contacts loaded anew, and the list shows it.
	 */
	private void reloaded(String name) throws Exception {
		// Holds only once the list is a new object, not empty, headed by the named contact, and
		// the list view has a row for it; save must have run first to set beforeSave.
		waitFor(() -> {
			List now = ContactRepository.getInstance(app).getContacts();
			return now != null && now != beforeSave && !now.isEmpty() && name.equals(((Contact) now.get(0)).getFullName())
					&& rowOf(name) != -1;
		});
	}

	/** Li Lei, made on the create screen: two numbers and a Gmail address; then the tab reloads. */
	private void createLiLei() throws Exception {
		createLiLei(null);
	}

	/** Li Lei as above, with the website site unless it is null. */
	private void createLiLei(String site) throws Exception {
		ContactDetialActivity a = create();
		// The website add row is clicked and its "网站" row filled only when a site is given.
		if (site != null) {
			a.findViewById(R.id.contact_edit_add_website_layout_id).performClick();
			type(a, R.id.contact_edit_website_layout_id, "网站", site);
		}
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Li Lei");
		type(a, R.id.contact_edit_phone_layout_id, "手机", "13800100000");
		// Index 2 of the phone chooser adds the work number row and index 2 of the IM chooser the
		// Gmail row, both then found by label.
		add(a, R.id.contact_edit_add_phone_layout_id, 2);
		type(a, R.id.contact_edit_phone_layout_id, "工作电话", "19912345678");
		add(a, R.id.contact_edit_add_im_layout_id, 2);
		type(a, R.id.contact_edit_im_layout_id, "Gmail", "li@example.com");
		save(a);
		reloaded("Li Lei");
	}

	private Contact stored(String name) throws Exception {
		// On a slow machine the tab's reload (2 s after a save, in real time) may be under way.
		waitFor(() -> ContactRepository.getInstance(app).getContacts() != null);
		// The first repository contact is taken as the one just saved, so every caller holds a
		// single contact; its name is asserted before the DAO read.
		Contact c = (Contact) ContactRepository.getInstance(app).getContacts().get(0);
		assertEquals(name, c.getFullName());
		ContactDao dao = new ContactDao(app);
		// Reads the row from Pumpkin.db3 by abId, so checks see the local store rather than the
		// repository's copy.
		Contact row = dao.findContactByAbId(c.getAbId());
		dao.close();
		return row;
	}

	private int providerRows(String selection, String... args) {
		// A null selection counts every data row, which the empty-create and delete tests rely on.
		Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> texts(Activity a, int layoutId, int id) {
		ViewGroup section = a.findViewById(layoutId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < section.getChildCount(); i++) {
			texts.add(text(section.getChildAt(i), id));
		}
		return texts;
	}

	private Intent nextStarted() {
		// Starts from every context are queued on the application's shadow in order; each call
		// takes the next one.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void viewShowsEachPhoneWithItsLocation() throws Exception {
		phoneContact("Li Lei", "13800100000", "19912345678");
		openList();
		ContactDetialActivity a = view("Li Lei");
		assertEquals("Li Lei", ((TextView) a.findViewById(R.id.detail_name)).getText().toString());
		LinearLayout phones = a.findViewById(R.id.detial_layout_phone_id);
		assertEquals(Arrays.asList("13800100000", "19912345678"), texts(a, R.id.detial_layout_phone_id, R.id.detial_phone_id));
		// The mobile number's row shows a location text, while the work number's location view is
		// hidden.
		assertEquals("(北京 )", text(phones.getChildAt(0), R.id.detial_location_id));
		assertEquals(View.GONE, phones.getChildAt(1).findViewById(R.id.detial_location_id).getVisibility());
	}

	@Test
	public void rowsDialTextAndMail() throws Exception {
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "QQ Wang" },
				new String[] { Im.CONTENT_ITEM_TYPE, "12345678", null, null, null, String.valueOf(Im.PROTOCOL_QQ) },
				new String[] { StructuredPostal.CONTENT_ITEM_TYPE, "1 Work Rd", String.valueOf(StructuredPostal.TYPE_WORK) });
		openList();
		createLiLei("pumpkin.example");
		ContactDetialActivity a = view("Li Lei");
		View mobile = ((LinearLayout) a.findViewById(R.id.detial_layout_phone_id)).getChildAt(0);
		// Tapping a phone row dials; its SMS icon texts the same number.
		mobile.performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800100000", dial.getDataString());
		mobile.findViewById(R.id.detial_sms_id).performClick();
		assertEquals("smsto:13800100000", nextStarted().getDataString());
		((LinearLayout) a.findViewById(R.id.detial_layout_im_id)).getChildAt(0).performClick();
		// The Gmail entry, though in the IM section, opens a mail address.
		assertEquals("mailto:li@example.com", nextStarted().getDataString());
		((LinearLayout) a.findViewById(R.id.detial_layout_website_id)).getChildAt(0).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://pumpkin.example", web.getDataString());
		// The QQ row starts a chat with its number; the work-address row starts nothing.
		a = view("QQ Wang");
		((LinearLayout) a.findViewById(R.id.detial_layout_personal_id)).getChildAt(0).performClick();
		((LinearLayout) a.findViewById(R.id.detial_layout_im_id)).getChildAt(0).performClick();
		// The address row was tapped first; since the next start is the QQ chat, the address tap
		// started nothing.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345678", nextStarted().getDataString());
	}

	@Test
	public void createSavesPhoneEmailAndBirthday() throws Exception {
		// Signs in so the save can also add the new mobile to the signed-in user's open list on
		// the server.
		server = startServer();
		signIn(server, "13800000001", "secret");
		openList();
		ContactDetialActivity a = create();
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Han Meimei");
		type(a, R.id.contact_edit_phone_layout_id, "手机", "13800100001");
		type(a, R.id.contact_edit_email_layout_id, "工作邮箱", "han@example.com");
		// On a new contact, index 2 of the personal chooser opens the birthday date picker.
		add(a, R.id.contact_edit_add_personal_layout_id, 2);
		pickDate(1990, 2, 5);
		save(a);
		assertTrue(a.isFinishing());
		assertEquals(1, providerRows("data1 = ?", "Han Meimei"));
		assertEquals(1, providerRows("data1 = ?", "13800100001"));
		Contact row = stored("Han Meimei");
		assertEquals(2, row.getDisplayOrder());
		// The birthday is kept in the row's nameSuffix field.
		assertEquals("1990-03-05", row.getNameSuffix());
		assertEquals("13800100001", ((PhoneNumber) row.getPhones().get(0)).getNumber());
		ImEntry mail = (ImEntry) row.getImEntries().get(0);
		assertEquals("han@example.com", mail.getValue());
		ShadowLooper.idleMainLooper();
		ListView list = tab.findViewById(R.id.contact_list);
		// Position 1, after the letter header, is the new contact.
		assertEquals("Han Meimei", ((Contact) list.getAdapter().getItem(1)).getFullName());
		// The new contact's mobile goes into my open list on the server.
		waitFor(() -> MaikeApi.isInOpenList("13800000001", "13800100001") == 1);
	}

	@Test
	public void createWithEveryFieldEmptySavesNothing() throws Exception {
		openList();
		ContactDetialActivity a = create();
		// A save with no field filled still closes the screen, but writes no provider row and
		// leaves the repository empty.
		save(a);
		assertTrue(a.isFinishing());
		assertEquals(0, providerRows(null));
		assertTrue(ContactRepository.getInstance(app).getContacts().isEmpty());
	}

	@Test
	public void backOnTheCreateScreenAsksBeforeLeaving() throws Exception {
		openList();
		ContactDetialActivity a = create();
		// Back needs both the down and up events; it only opens a confirm dialog, and the screen
		// finishes after its positive button.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void editChangesTheContact() throws Exception {
		openList();
		createLiLei();
		ContactDetialActivity detail = view("Li Lei");
		// choose_contact_all on a detail opens the editor for the same contact.
		detail.findViewById(R.id.choose_contact_all).performClick();
		ContactDetialActivity a = started(detail);
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Li Leilei");
		((EditText) a.findViewById(R.id.contact_edit_position_id)).setText("Manager");
		type(a, R.id.contact_edit_phone_layout_id, "工作电话", "19912345679");
		add(a, R.id.contact_edit_add_personal_layout_id, 0);
		type(a, R.id.contact_edit_personal_layout_id, "公司", "Pumpkin Ltd");
		a.findViewById(R.id.contact_edit_add_website_layout_id).performClick();
		type(a, R.id.contact_edit_website_layout_id, "网站", "pumpkin.example");
		save(a);
		assertTrue(a.isFinishing());
		Contact row = stored("Li Leilei");
		// The position typed in the editor is kept in sortNameValue.
		assertEquals("Manager", row.getSortNameValue());
		assertEquals("19912345679", ((PhoneNumber) row.getPhones().get(1)).getNumber());
		// Opening the screen twice (view, then edit) must not double the stored Gmail entry.
		assertEquals(1, row.getImEntries().size());
		// The repository copy carries the change too, before any reload.
		assertEquals("Manager", ((Contact) ContactRepository.getInstance(app).getContacts().get(0)).getSortNameValue());
		// Provider rows exist for the new name and number and none remain for the old ones.
		assertEquals(2, providerRows("data1 IN (?, ?)", "Li Leilei", "19912345679"));
		assertEquals(0, providerRows("data1 IN (?, ?)", "Li Lei", "19912345678"));
		// After the tab reloads from the provider, the detail shows them and a second save keeps them.
		reloaded("Li Leilei");
		detail = view("Li Leilei");
		assertEquals("Manager", ((TextView) detail.findViewById(R.id.detail_position_id)).getText().toString());
		assertTrue(texts(detail, R.id.detial_layout_personal_id, R.id.detial_phone_id).contains("Pumpkin Ltd"));
		assertEquals(Arrays.asList("pumpkin.example"), texts(detail, R.id.detial_layout_website_id, R.id.detial_phone_id));
		detail.findViewById(R.id.choose_contact_all).performClick();
		save(started(detail));
		row = stored("Li Leilei");
		// Company is kept in phoneticFamilyName and the website in customLabel; both survive a
		// reload and a save with nothing changed.
		assertEquals("Pumpkin Ltd", row.getPhoneticFamilyName());
		assertEquals("pumpkin.example", row.getCustomLabel());
	}

	@Test
	public void photoFromTheGalleryIsSaved() throws Exception {
		openList();
		ContactDetialActivity a = create();
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Photo");
		a.findViewById(R.id.edit_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// This gallery result carries the bitmap itself in the "data" extra.
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		save(a);
		reloaded("Photo");
		assertNotNull(stored("Photo").getPhoto());
		// Read back from Pumpkin.db3, it shows on the detail, the list row and the editor.
		ContactDetialActivity detail = view("Photo");
		// The detail, the list row and the editor each mark a shown photo by being selected.
		assertTrue(detail.findViewById(R.id.detail_avatar).isSelected());
		ListView list = tab.findViewById(R.id.contact_list);
		assertTrue(list.getAdapter().getView(rowOf("Photo"), null, list).findViewById(R.id.contact_item_photo).isSelected());
		detail.findViewById(R.id.choose_contact_all).performClick();
		assertTrue(started(detail).findViewById(R.id.edit_avatar).isSelected());
	}

	@Test
	public void photoTheGalleryGivesByItsAddressIsShown() throws Exception {
		openList();
		ContactDetialActivity a = create();
		a.findViewById(R.id.edit_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File picked = new File(app.getCacheDir(), "picked.png");
		try (OutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Here the gallery returns a file URI instead of a bitmap extra; the shown bitmap must be
		// created from another bitmap.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.edit_avatar)).getDrawable()).getBitmap();
		assertNotNull(shadowOf(shown).getCreatedFromBitmap());
	}

	@Test
	public void photoFromTheCameraIsSaved() throws Exception {
		openList();
		ContactDetialActivity a = create();
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Camera");
		a.findViewById(R.id.edit_avatar).performClick();
		// Chooser item 0 is the camera; takePhoto answers it with a red photo, checked at pixel
		// (48, 48).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Bitmap taken = takePhoto(a, Color.RED);
		assertEquals(Color.RED, taken.getPixel(48, 48));
		// The editor's image is the taken photo scaled to the view (the host's bitmaps keep no scaled pixels).
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.edit_avatar)).getDrawable()).getBitmap();
		assertSame(taken, shadowOf(shown).getCreatedFromBitmap());
		save(a);
		reloaded("Camera");
		byte[] photo = stored("Camera").getPhoto();
		// The stored photo decodes to the shown bitmap's width, so the saved image has the scaled
		// size.
		assertEquals(shown.getWidth(), BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
	}

	@Test
	public void deleteRemovesFromProviderAndStore() throws Exception {
		openList();
		createLiLei();
		int abId = ((Contact) ContactRepository.getInstance(app).getContacts().get(0)).getAbId();
		ContactDetialActivity a = view("Li Lei");
		// choose_contact_reverse on a detail deletes after a confirm dialog.
		a.findViewById(R.id.choose_contact_reverse).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertEquals(0, providerRows(null));
		ContactDao dao = new ContactDao(app);
		assertNull(dao.findContactByAbId(abId));
		dao.close();
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("Pumpkin.db3", 0, null);
		// The phones and econnections tables must both be empty, so the delete reaches the
		// contact's child rows as well.
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "phones") + android.database.DatabaseUtils.queryNumEntries(db, "econnections"));
		db.close();
	}

	@Test
	public void cardIsSentBySms() throws Exception {
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Li Lei" },
				new String[] { Phone.CONTENT_ITEM_TYPE, "13800100000", String.valueOf(Phone.TYPE_MOBILE) },
				new String[] { Phone.CONTENT_ITEM_TYPE, "19912345678", String.valueOf(Phone.TYPE_WORK) },
				new String[] { Organization.CONTENT_ITEM_TYPE, "Acme", null, null, "Engineer" },
				new String[] { StructuredPostal.CONTENT_ITEM_TYPE, "1 Work Rd", String.valueOf(StructuredPostal.TYPE_WORK) });
		openList();
		// choose_contact_search on a detail sends the card as an SMS with no recipient.
		view("Li Lei").findViewById(R.id.choose_contact_search).performClick();
		Intent sms = nextStarted();
		assertEquals("smsto:", sms.getDataString());
		// The body follows a fixed field order, name, company, title, work number, mobile,
		// address, not the order the rows were inserted, where the mobile came first.
		assertEquals("姓名：Li Lei\n公司：Acme\n职位：Engineer\n工作电话：19912345678\n手机：13800100000\n地址：1 Work Rd",
				sms.getStringExtra("sms_body"));
	}

	@Test
	public void fieldLabelsAreSavedAsTheirTypesAndShownBack() throws Exception {
		openList();
		ContactDetialActivity a = create();
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Types");
		// Row i is added with chooser index i and found by labels[i], so the test follows
		// R.array.phone_label; the stored labels must come back in that order.
		String[] labels = a.getResources().getStringArray(R.array.phone_label);
		type(a, R.id.contact_edit_phone_layout_id, labels[0], "13800100000");
		for (int i = 1; i < labels.length; i++) {
			add(a, R.id.contact_edit_add_phone_layout_id, i);
			type(a, R.id.contact_edit_phone_layout_id, labels[i], "1380010000" + i);
		}
		type(a, R.id.contact_edit_email_layout_id, "工作邮箱", "w@example.com");
		add(a, R.id.contact_edit_add_email_layout_id, 0);
		type(a, R.id.contact_edit_email_layout_id, "个人邮箱", "h@example.com");
		type(a, R.id.contact_edit_im_layout_id, "QQ", "10001");
		add(a, R.id.contact_edit_add_im_layout_id, 2);
		type(a, R.id.contact_edit_im_layout_id, "Gmail", "g@example.com");
		save(a);
		List<String> phones = new ArrayList<String>();
		for (Object p : stored("Types").getPhones()) {
			phones.add(((PhoneNumber) p).getLabel() + " " + ((PhoneNumber) p).getNumber());
		}
		assertEquals(Arrays.asList("mobile 13800100000", "homephone 13800100001", "workphone 13800100002",
				"workfax 13800100003", "homefax 13800100004", "other 13800100005"), phones);
		List<String> entries = new ArrayList<String>();
		for (Object e : stored("Types").getImEntries()) {
			entries.add(((ImEntry) e).getLabel() + " " + ((ImEntry) e).getType() + " " + ((ImEntry) e).getValue());
		}
		// The email and IM entries are compared without regard to order.
		assertTrue(entries.toString(), entries.containsAll(Arrays.asList("email work w@example.com",
				"email home h@example.com", "im qq 10001", "other gmail g@example.com")));
		reloaded("Types");
		ContactDetialActivity detail = view("Types");
		// The detail shows each phone's label rebuilt from its stored type.
		assertEquals(Arrays.asList("电话(手机)", "电话(家庭电话)", "电话(工作电话)", "电话(工作传真)", "电话(家庭传真)", "电话(其他)"),
				texts(detail, R.id.detial_layout_phone_id, R.id.detial_label_id));
		assertEquals(Arrays.asList("w@example.com", "h@example.com"), texts(detail, R.id.detial_layout_email_id, R.id.detial_phone_id));
		assertEquals(Arrays.asList("邮箱(工作邮箱)", "邮箱(个人邮箱)"), texts(detail, R.id.detial_layout_email_id, R.id.detial_label_id));
		assertEquals(Arrays.asList("QQ", "Gmail"), texts(detail, R.id.detial_layout_im_id, R.id.detial_label_id));
	}

	@Test
	public void aContactEditedTwiceShowsTheLastBirthday() throws Exception {
		phoneContact("Born", "13800100000", "19912345678");
		openList();
		ContactDetialActivity detail = view("Born");
		detail.findViewById(R.id.choose_contact_all).performClick();
		ContactDetialActivity edit = started(detail);
		// For this existing contact, index 3 of the personal chooser opens the birthday picker.
		add(edit, R.id.contact_edit_add_personal_layout_id, 3);
		pickDate(1985, 2, 8);
		save(edit);
		reloaded("Born");
		// The second edit changes the stored birthday on its row.
		detail = view("Born");
		detail.findViewById(R.id.choose_contact_all).performClick();
		edit = started(detail);
		// Tapping the existing birthday field reopens the picker for that row.
		row(edit, R.id.contact_edit_personal_layout_id, "生日").findViewById(R.id.card_edit_id).performClick();
		pickDate(1986, 3, 9);
		save(edit);
		reloaded("Born");
		assertTrue(texts(view("Born"), R.id.detial_layout_personal_id, R.id.detial_phone_id).contains("1986-04-09"));
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("Pumpkin.db3", 0, null);
		// A single contact row shows both edits updated one row rather than adding another.
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "contact"));
		db.close();
	}

	@Test
	public void eachPersonalLabelIsSavedToItsOwnField() throws Exception {
		openList();
		ContactDetialActivity a = create();
		((EditText) a.findViewById(R.id.contact_edit_name_id)).setText("Fields");
		type(a, R.id.contact_edit_personal_layout_id, "公司", "Pumpkin Ltd");
		// Index 0 of the personal chooser adds an address row, the work one first and the home one
		// on the next add; both are then found by label.
		add(a, R.id.contact_edit_add_personal_layout_id, 0);
		type(a, R.id.contact_edit_personal_layout_id, "工作地址", "1 Work St");
		zip(a, R.id.contact_edit_personal_layout_id, "工作地址", "100001");
		add(a, R.id.contact_edit_add_personal_layout_id, 0);
		type(a, R.id.contact_edit_personal_layout_id, "家庭地址", "2 Home Rd");
		zip(a, R.id.contact_edit_personal_layout_id, "家庭地址", "100002");
		add(a, R.id.contact_edit_add_personal_layout_id, 1);
		type(a, R.id.contact_edit_personal_layout_id, "备注", "a note");
		save(a);
		Contact row = stored("Fields");
		// Each personal field lands in a Contact field named for something else: company in
		// phoneticFamilyName, work address and code in jobTitle and sipAddress, home address and
		// code in phoneticGivenName and alias, note in website; with no birthday, nameSuffix stays
		// null.
		assertEquals("Pumpkin Ltd", row.getPhoneticFamilyName());
		assertEquals("1 Work St", row.getJobTitle());
		assertEquals("100001", row.getSipAddress());
		assertEquals("2 Home Rd", row.getPhoneticGivenName());
		assertEquals("100002", row.getAlias());
		assertEquals("a note", row.getWebsite());
		assertNull(row.getNameSuffix());
	}
}
