/*
 * Exercises the animation tab from end to end: the list refreshing from the server into FlashDao,
 * the preview decoding and playing a GIF, and assigning an animation to contacts through the
 * picker. Each test starts a fresh AppServer, and teardown settles the contacts provider before
 * stopping it. signIn stores an account and the built-in call-shows. served reads the GIF bytes
 * the server hands out, so stored photos can be compared byte for byte. animation builds the
 * ContactInfo the preview takes, and drag feeds a touch gesture to a list.
 */
package com.jallarex.android.pumpkin.anime;

import static com.jallarex.android.pumpkin.TestHost.freshContacts;
import static com.jallarex.android.pumpkin.TestHost.openContactsTab;
import static com.jallarex.android.pumpkin.TestHost.post;
import static com.jallarex.android.pumpkin.TestHost.rawContact;
import static com.jallarex.android.pumpkin.TestHost.startServer;
import static com.jallarex.android.pumpkin.TestHost.stopServer;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.TestHost;
import com.jallarex.android.pumpkin.activity.AnimeActivity;
import com.jallarex.android.pumpkin.activity.AnimeDetailActivity;
import com.jallarex.android.pumpkin.activity.ContactSelectActivity;
import com.jallarex.android.pumpkin.adapter.ContactAdapter;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.service.dao.FlashDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.view.AnimeItemView;
import com.jallarex.android.pumpkin.view.GifDecoder;
import com.jallarex.android.pumpkin.view.GifView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 35-37 against the server stand-in's catalogue: the built-in an1..an3 that registration stores,
 * then an4 Wave (3 frames) and an5 Star.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimeTabTest {
	private static final String ME = "13800000001";
	private AppServer server;
	private Context context;

	@Before
	public void start() throws Exception {
		server = startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() throws Exception {
		TestHost.settleContacts();
		stopServer(server);
	}

	/** Registers on the stand-in and stores the account and the built-in call-shows as registration does. */
	private void signIn(String mobile) throws Exception {
		TestHost.signIn(server, mobile, "pw");
		AppUtil.insertDefaultCallShows(context);
	}

	private static byte[] served(String file) throws Exception {
		// Reads from the stubs directory relative to the working directory; the first test expects
		// these exact bytes to be stored.
		return Files.readAllBytes(new File("stubs/appserver/anime/" + file).toPath());
	}

	private static ContactInfo animation(String sn, String name, byte[] gif) {
		ContactInfo info = new ContactInfo();
		// The sort key carries the sn, for example an4, which the preview intent and the server
		// query use to name the animation.
		info.setSortKey(sn);
		info.setDisplayName(name);
		info.setLookupKey("series");
		info.setPhoto(gif);
		return info;
	}

	private static void drag(ListView list, int... ys) {
		// One action per y value: down, two moves, then up. A drag may have at most four ys; a
		// fifth would run past this array.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			long now = SystemClock.uptimeMillis();
			// Each event uses the current uptime as both down time and event time, x 10 and meta
			// state 0.
			list.onTouchEvent(MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0));
		}
	}

	private ActivityController<AnimeDetailActivity> detail(ContactInfo animation) {
		Intent intent = new Intent(context, AnimeDetailActivity.class).putExtra("animation", animation);
		// The ContactInfo travels as a serializable extra named animation.
		return Robolectric.buildActivity(AnimeDetailActivity.class, intent).setup();
	}

	@Test
	public void theListShowsStoredAnimationsAndAfterARefreshTheCatalogueDownloadedAndStored() throws Exception {
		signIn(ME);
		// Port 1 on the loopback address refuses the connection, so the first load can only show
		// what is already stored.
		System.setProperty("pumpkin.server", "http://127.0.0.1:1/"); // the first query fails
		AnimeActivity screen = Robolectric.buildActivity(AnimeActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.anime_list_view);
		// The progress dialog closing marks the end of the first load.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1 + 3, list.getAdapter().getCount()); // the pull header and the three built-ins

		System.setProperty("pumpkin.server", server.root());
		// Dragging from y 0 down to 6000 pulls the header far enough to start a refresh, which now
		// reaches the server.
		drag(list, 0, 3000, 6000, 6000);
		FlashDao dao = new FlashDao(context);
		// The wait also requires both photos, not just five rows, so the byte comparisons below
		// see the finished downloads.
		waitFor(() -> dao.findAllFlashes().size() == 5 && dao.findFlashBySn("an4").getPhoto() != null
				&& dao.findFlashBySn("an5").getPhoto() != null);
		assertArrayEquals(served("wave.gif"), dao.findFlashBySn("an4").getPhoto());
		assertArrayEquals(served("star.gif"), dao.findFlashBySn("an5").getPhoto());
		dao.close();
		assertEquals(1 + 5, list.getAdapter().getCount());

		list.measure(0, 0);
		// Measuring and laying out a list 480 by 4000 creates the row views that getChildAt
		// returns.
		list.layout(0, 0, 480, 4000);
		// Child 4 is an4: position 0 is the pull header and 1 to 3 are the three built-ins.
		AnimeItemView row = (AnimeItemView) list.getChildAt(4);
		assertEquals("Wave", ((TextView) row.findViewById(R.id.anime_name)).getText().toString());
		list.performItemClick(row, 4, 4);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(AnimeDetailActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("an4", ((ContactInfo) preview.getSerializableExtra("animation")).getSortKey());
	}

	@Test
	public void thePreviewDecodesTheGifAndATapTogglesPlay() throws Exception {
		// Under Robolectric SystemClock.sleep doesn't wait, so a playing GIF posts frames as fast as
		// it can: the GIF is handed over message by message and paused at once.
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTasks are queued in background instead of run, so the test decides when the load
		// happens.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<AnimeDetailActivity> controller = detail(animation("an4", "Wave", served("wave.gif")));
		AnimeDetailActivity screen = controller.get();
		assertEquals("Wave", ((TextView) screen.findViewById(R.id.anime_detail_name)).getText().toString());
		GifView flash = (GifView) screen.findViewById(R.id.anime_flash);
		// decoder is a private field of GifView; reading it by reflection shows when decoding has
		// begun.
		Field field = GifView.class.getDeclaredField("decoder");
		field.setAccessible(true);
		background.remove(0).run(); // AnimeImageLoadTask
		// Runs main-looper tasks one at a time until the view holds a decoder; the bound of 10000
		// turns a hang into a failure.
		for (int i = 0; field.get(flash) == null; i++) {
			assertTrue("no decoder after 10000 main-looper tasks", i < 10000);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		View playImage = screen.findViewById(R.id.play_img_id);
		flash.performClick(); // pause on the first frame, the play sign shows
		assertTrue(flash.isFrameReady());
		assertNotNull(playImage.getBackground());
		GifDecoder decoder = (GifDecoder) field.get(flash);
		// join returns once decoding has ended, so the count of 3 frames for wave.gif is final.
		decoder.join();
		assertEquals(3, decoder.getFrameCount());

		flash.performClick(); // play
		// Playing clears the ready frame and removes the play sign's background.
		assertFalse(flash.isFrameReady());
		assertNull(playImage.getBackground());
		Field thread = GifView.class.getDeclaredField("decodeThread");
		thread.setAccessible(true);
		flash.setGifBytes(served("star.gif")); // another GIF while this one plays
		((GifDecoder) field.get(flash)).join();
		assertTrue(((Thread) thread.get(flash)).isAlive()); // the frame thread plays on, with the new frames
		controller.destroy(); // detaching the view ends its frame thread
	}

	/** The picker built from the intent the app started, over the provider's contacts. */
	private static ContactSelectActivity picker(Intent started) {
		// setup runs the picker's whole start-up with the intent the app built, so its list is
		// filled from the contacts provider.
		return Robolectric.buildActivity(ContactSelectActivity.class, started).setup().get();
	}

	/** The numbers of the picker's checked rows. */
	private static List<String> checked(ContactSelectActivity picker) {
		List<String> numbers = new ArrayList<String>();
		ListView list = picker.findViewById(R.id.choose_contact_list);
		for (Contact contact : ((ContactAdapter) list.getAdapter()).getSelectedContacts()) {
			// Each selected row's display name is taken as the number, the same field the
			// selection loop in the test matches on.
			numbers.add(contact.getDisplayName());
		}
		return numbers;
	}

	@Test
	public void assigningAnAnimationToTwoContactsAndThePickerPreselectsThemNextTime() throws Exception {
		signIn(ME);
		// Clears the provider so only the two contacts added next appear; rawContact takes pairs
		// of mime type and value.
		freshContacts();
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Anna" }, new String[] { Phone.CONTENT_ITEM_TYPE, "13900000001" },
				new String[] { Phone.CONTENT_ITEM_TYPE, "13900000002" });
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Bob" }, new String[] { Phone.CONTENT_ITEM_TYPE, "13900000003" });
		List<String> chosen = Arrays.asList("13900000001", "13900000003"); // one of Anna's rows and Bob's
		openContactsTab();
		// No photo is needed here, only the sn an5 that the assignment is stored under.
		AnimeDetailActivity screen = detail(animation("an5", "Star", null)).get();
		screen.findViewById(R.id.anime_setting).performClick();
		// Waits until the click has started the picker for a result; peek leaves the intent queued
		// for the next line to take.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(11113, started.getIntExtra("type", 0));
		assertFalse(started.hasExtra("animes")); // nothing assigned yet: the answer is ""

		ContactSelectActivity picker = picker(started);
		ListView list = picker.findViewById(R.id.choose_contact_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows that aren't Contact objects are skipped, and a fresh row view from getView is
			// passed when the click is performed.
			if (row instanceof Contact && chosen.contains(((Contact) row).getDisplayName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// The title button finishes the picker with its result, which receiveResult then hands to
		// the preview by hand.
		picker.findViewById(R.id.common_title_edit).performClick();
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		String done = context.getString(R.string.setting_animation_success);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps both numbers joined by ~, 13900000001 then 13900000003.
		assertTrue(post(server, "getAnimationToMobileList", "ownerMobile", ME, "sn", "an5").contains("13900000001~13900000003"));

		screen.findViewById(R.id.anime_setting).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		// The second picker must open with exactly the two saved numbers checked, in the same
		// order.
		assertEquals(chosen, checked(picker(shadowOf(screen).getNextStartedActivityForResult().intent)));
	}
}
