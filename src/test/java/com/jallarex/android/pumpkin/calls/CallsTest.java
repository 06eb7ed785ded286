/*
 * Drives the incoming-call flow under Robolectric against a server run in the test. Each test
 * registers users on that server and fakes PHONE_STATE broadcasts through Phone, then follows the
 * intents the app starts. ring pulls IncomingService from the queued service intents, runs it, and
 * builds the call screen it launches. hangUp sends IDLE and polls through next for the prompt the
 * receiver opens after asking the server. importCard, favorite and texts read back what the update
 * screens wrote to the phone's contacts and to Pumpkin.db3. setUp must run first, because ring and
 * hangUp rely on the Phone.line, stored account and open lists it sets.
 */
package com.jallarex.android.pumpkin.calls;

import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static com.jallarex.android.pumpkin.TestHost.storeAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.TestHost;
import com.jallarex.android.pumpkin.activity.CallNumberInfoActivity;
import com.jallarex.android.pumpkin.activity.CallingShowActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.activity.UpdateDetialInfoActivity;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.IncomingService;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.ServiceFacade;

import appserver.AppServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 48 to 52: the caller's card while it rings, and the prompts after the call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
public class CallsTest {
	/**
	 * ME is the signed-in account, and FRIEND, USER and OTHER are the callers. OTHER is never
	 * registered, so the server knows nothing of that number.
	 */
	static final String ME = "13800000001", FRIEND = "13800000002", USER = "13800000003", OTHER = "13800000004";
	AppServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		TestHost.freshContacts();
		app = RuntimeEnvironment.getApplication();
		// FRIEND and USER get cards on the server. In the open lists below, FRIEND and ME each
		// list the other, while USER lists only ME; afterTheCallTheServerPicksThePrompt depends on
		// these three different standings.
		Phone.user(server, ME, "Me", "mine");
		Phone.user(server, FRIEND, "Fiona", "Hello from Fiona");
		Phone.user(server, USER, "Ulrich", "Ulrich here");
		MaikeApi.setMyOpenList(ME, FRIEND);
		MaikeApi.setMyOpenList(FRIEND, ME);
		MaikeApi.setMyOpenList(USER, ME);
		// The app talks to the server as ME from here on. A test that stores another account
		// switches back to ME before it drives the app.
		storeAccount(ME, Phone.PASSWORD);
		// A fresh Line resets the ended count for each test. A test may set line to null to run
		// without the hidden telephony interface.
		Phone.line = new Phone.Line();
	}

	@After
	public void tearDown() throws Exception {
		TestHost.settleContacts();
		stopServer(server);
	}

	/**
	 * Builds an app-model contact whose only mobile number is also its display name, so it can be
	 * matched by number in the phone's contacts.
	 */
	static Contact contact(String name, String number) {
		Contact contact = new Contact();
		contact.setFullName(name);
		contact.setDisplayName(number);
		PhoneNumber phone = new PhoneNumber();
		phone.setLabel("mobile");
		phone.setNumber(number);
		phone.setPriority(0);
		List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		phones.add(phone);
		contact.setPhones(phones);
		return contact;
	}

	/** RINGING: the receiver starts IncomingService, which opens the call screen. */
	CallingShowActivity ring(String number) {
		// Phone.broadcast sets the call state before sending the intent, so a receiver that reads
		// TelephonyManager sees RINGING with this number.
		Phone.broadcast(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
		Intent service;
		do { // past others started before it (job 51's screen starts the version check)
			// getNextStartedService pops started services in order. The loop skips the others, and
			// the assertion fails if the queue empties before IncomingService turns up.
			service = shadowOf(app).getNextStartedService();
			assertNotNull("IncomingService started", service);
		} while (!service.getComponent().getClassName().equals(IncomingService.class.getName()));
		// Robolectric only records started services. The service is therefore created here and
		// given one start command (flags 0, start id 1) so that it launches the call screen.
		Robolectric.buildService(IncomingService.class, service).create().startCommand(0, 1);
		// The call screen is the next activity started. setup takes it through create, start and
		// resume, so its views are filled when the test reads them.
		Intent show = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(CallingShowActivity.class, show).setup().get();
	}

	/** IDLE: the receiver checks the number with the server and opens a prompt. */
	static Intent hangUp(Application app, String number) throws InterruptedException {
		Phone.broadcast(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, number);
		// The prompt follows a server round trip, so it is polled for rather than read at once.
		return next(app);
	}

	/**
	 * Polls up to 200 rounds 50 ms apart, about 10 seconds. Each round drains the main looper so
	 * that results posted back from background work can start the activity. Returns the first
	 * started activity, or null if none arrives in time.
	 */
	static Intent next(Application app) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Assumes the id names a TextView in the activity's layout.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void friendsCallShowsTheirCardAndAnimationAndEndEndsIt() throws Exception {
		// Fiona gives ME the "Star" animation (an5); ME's phone fetches it as after an earlier call.
		storeAccount(FRIEND, Phone.PASSWORD);
		// setAnimation is called while FRIEND's account is stored, and ME is stored again straight
		// after, before the app's account state is checked.
		MaikeApi.setAnimation(FRIEND, ME, "an5");
		storeAccount(ME, Phone.PASSWORD);
		assertEquals(103, ServiceFacade.queryAccountState(app));
		// Fiona picks template 3 for her card; importing her update adds her as a new contact and
		// stores the template and her signature here.
		Phone.card(FRIEND, "Fiona", "Hello from Fiona", null, "ct3");
		// The card is imported before the ring, so the call screen finds FRIEND's name, signature
		// and template stored locally.
		importCard(FRIEND);

		CallingShowActivity screen = ring(FRIEND);
		assertEquals("Fiona", text(screen, R.id.my_name));
		assertEquals("Hello from Fiona", text(screen, R.id.my_sign));
		// The card is the first child of card_layout. Its background resource shows which template
		// is in use: ct3 gives template03.
		View card = ((ViewGroup) screen.findViewById(R.id.card_layout)).getChildAt(0);
		assertEquals(R.drawable.template03, shadowOf(card.getBackground()).getCreatedFromResId());
		// The assigned 16-pixel GIF, not the built-in 64-pixel one, sizes the animation view.
		View flash = screen.findViewById(R.id.flash);
		// The expected width is the 16-pixel GIF plus the horizontal padding. For example, 4 px on
		// each side gives 16 + 4 + 4 = 24.
		int expected = 16 + flash.getPaddingLeft() + flash.getPaddingRight();
		// The GIF arrives after the screen is set up, so the view is re-measured every 20 ms, up
		// to 100 times (about 2 seconds), until it reaches that width.
		for (int i = 0; i < 100 && flash.getMeasuredWidth() != expected; i++) {
			Thread.sleep(20);
			flash.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		}
		assertEquals(expected, flash.getMeasuredWidth());

		// The end button goes through the hidden interface to Line.endCall. That adds one to ended
		// and puts the shadow's call state back to IDLE, which the next three lines check.
		screen.findViewById(R.id.endCall).performClick();
		assertEquals(1, Phone.line.ended);
		assertTrue(screen.isFinishing());
		assertEquals(TelephonyManager.CALL_STATE_IDLE, Phone.tm().getCallState());
	}

	@Test
	public void withoutTheHiddenTelephonyTheCallScreenStillAnswersEndsAndCloses() throws Exception {
		// With line null, getITelephony returns null, so the screen has to answer and end calls
		// without the interface.
		Phone.line = null;
		CallingShowActivity screen = ring(FRIEND);
		screen.findViewById(R.id.answerCall).performClick();
		// Here only the IDLE broadcast closes the answered screen. The second ring then checks the
		// end button on a fresh screen.
		hangUp(app, FRIEND);
		assertTrue(screen.isFinishing());
		screen = ring(FRIEND);
		screen.findViewById(R.id.endCall).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void afterTheCallTheServerPicksThePrompt() throws Exception {
		// Each row pairs a caller with the isMaike value the prompt must carry: 2 for FRIEND, 1
		// for USER and 0 for the unregistered OTHER.
		String[][] cases = { { FRIEND, "2" }, { USER, "1" }, { OTHER, "0" } };
		for (String[] c : cases) {
			CallingShowActivity screen = ring(c[0]);
			Intent prompt = hangUp(app, c[0]);
			// The caller's number is the assertion message, so a failure names the row that broke.
			assertTrue(c[0], screen.isFinishing());
			assertEquals(c[0], CallNumberInfoActivity.class.getName(), prompt.getComponent().getClassName());
			assertEquals(c[0], Integer.parseInt(c[1]), prompt.getIntExtra("isMaike", -1));
		}
		// A friend already in the phone's contacts gets the updated cards instead.
		assertTrue(CollectionUtils.isContactSaved(app, contact("Fiona", FRIEND)));
		// This is the same ring and hang-up as the first row. Because FRIEND is now in the
		// contacts, the receiver opens UpdateCallNumInfoActivity instead of the prompt.
		ring(FRIEND);
		assertEquals(UpdateCallNumInfoActivity.class.getName(), hangUp(app, FRIEND).getComponent().getClassName());
	}

	/**
	 * Builds a prompt intent directly, so the prompt can be opened without ringing. isMaike 1 is
	 * the value a call from USER yields above.
	 */
	static Intent prompt(int isMaike, String number, boolean incoming) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallNumberInfoActivity.class);
		intent.putExtra("isMaike", isMaike);
		intent.putExtra("phonenumber", number);
		intent.putExtra("incommingFlag", incoming);
		return intent;
	}

	@Test
	public void promptAddsTheCallerAsFriendAndSavesTheirCard() throws Exception {
		CallNumberInfoActivity screen = open(CallNumberInfoActivity.class, prompt(1, USER, true));
		// The name line is compared whole, label and spacing included, so any change to that
		// string breaks this check.
		assertEquals("姓        名:  Ulrich", text(screen, R.id.call_name));
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		// OK returns at once and the request reaches the server later. The loop polls up to 100
		// times, 50 ms apart, draining the main looper each time, until isInOpenList(ME, USER)
		// answers 1.
		for (int i = 0; i < 100 && MaikeApi.isInOpenList(ME, USER) != 1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, MaikeApi.isInOpenList(ME, USER));
		// findContactIdByPhone gives a positive id once the number is saved; the next test shows
		// -1 when it is absent.
		assertTrue(CollectionUtils.findContactIdByPhone(app, USER) > 0);
	}

	/** Job 51: the updated cards open to ME; number's row ticked, then OK. */
	static void importCard(String number) {
		// Opened with an empty intent. Draining the looper lets its list finish loading, and the
		// list holds exactly two rows, one of them for number.
		UpdateCallNumInfoActivity screen = open(UpdateCallNumInfoActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.update_info_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Ticks number's row by clicking the checkbox in the view the adapter builds for that
		// position.
		list.getAdapter().getView(row(list, number), null, list).findViewById(R.id.update_checkbox).performClick();
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
	}

	static int row(ListView list, String number) {
		// With only two rows, number is in row 1 whenever row 0's display name differs. A number
		// in neither row also yields 1.
		return ((Contact) list.getAdapter().getItem(0)).getDisplayName().equals(number) ? 0 : 1;
	}

	@Test
	public void updatedCardsAreImportedAndShownInDetail() throws Exception {
		importCard(USER);
		assertTrue(CollectionUtils.findContactIdByPhone(app, USER) > 0);
		// Importing USER saves only USER. FRIEND's row was left unticked, so FRIEND stays out of
		// the contacts.
		assertEquals(-1, CollectionUtils.findContactIdByPhone(app, FRIEND));

		UpdateCallNumInfoActivity screen = open(UpdateCallNumInfoActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.update_info_listview);
		int user = row(list, USER);
		// Clicking USER's row starts the detail screen, whose intent is taken from the started
		// activities.
		list.performItemClick(null, user, user);
		UpdateDetialInfoActivity detail = open(UpdateDetialInfoActivity.class, shadowOf(app).getNextStartedActivity());
		android.widget.LinearLayout rows = (android.widget.LinearLayout) detail.findViewById(R.id.update_detail_layout);
		assertEquals("Ulrich", ((TextView) rows.getChildAt(0).findViewById(R.id.update_title_id)).getText().toString());
		// The joined titles are the assertion message, so a failure shows every row the detail
		// screen built.
		assertTrue(texts(rows), texts(rows).contains("Ulrich here"));

		// Ulrich, now in the phone's contacts, changes his card: OK updates him there and in Pumpkin.db3,
		// whose backup copy of his row keeps its favorite flag.
		Phone.card(USER, "Ulrich", "Ulrich moved", "Acme", null);
		// USER is already a contact now, so this second import updates that contact instead of
		// adding one.
		importCard(USER);
		long id = CollectionUtils.findContactIdByPhone(app, USER);
		// Reads the company from the organization data row whose raw contact id equals the id
		// found by phone.
		android.database.Cursor company = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { Organization.COMPANY }, ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
						+ ContactsContract.Data.MIMETYPE + " = ?", new String[] { "" + id, Organization.CONTENT_ITEM_TYPE }, null);
		assertTrue(company.moveToFirst());
		assertEquals("Acme", company.getString(0));
		company.close();
		ContactDao dao = new ContactDao(app);
		assertEquals("Ulrich moved", dao.getSignature(USER));
		// The app model keeps the company in phoneticFamilyName, the same field Phone.card fills.
		assertEquals("Acme", dao.findContactByAbId((int) id).getPhoneticFamilyName());
		dao.close();
		// The working row (backupfrom 0) and its backup (backupfrom equal to the contact id) must
		// hold the same favorite value.
		assertEquals(favorite(id, 0), favorite(id, id));
	}

	/** The favorite flag of the contact's row in Pumpkin.db3: the working copy (0) or its backup. */
	int favorite(long id, long backupfrom) {
		// Queries Pumpkin.db3 directly; mode 0 opens it as a private database. The assertion fails
		// if no row matches both abid and backupfrom.
		android.database.Cursor row = app.openOrCreateDatabase("Pumpkin.db3", 0, null).rawQuery(
				"SELECT favorite FROM contact WHERE abid = ? AND backupfrom = ?", new String[] { "" + id, "" + backupfrom });
		assertTrue(row.moveToFirst());
		int favorite = row.getInt(0);
		row.close();
		return favorite;
	}

	static String texts(android.view.ViewGroup rows) {
		// Joins the detail rows' titles, each followed by '|': the two rows Ulrich and Ulrich here
		// give "Ulrich|Ulrich here|".
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			all.append(((TextView) rows.getChildAt(i).findViewById(R.id.update_title_id)).getText()).append('|');
		}
		return all.toString();
	}
}
