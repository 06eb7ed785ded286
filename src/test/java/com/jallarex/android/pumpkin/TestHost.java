package com.jallarex.android.pumpkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import appserver.AppServer;
import contactsprovider.ContactsProviderStub;
import mediaprovider.MediaProviderStub;

import com.jallarex.android.pumpkin.activity.ContactsListActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.http.HttpUtil;
import com.jallarex.android.pumpkin.model.Account;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The plumbing the tests share: the server stand-in set as the app's server, a user registered
 * there and signed in here, the contacts and media provider stand-ins, and waiting for the app's threads.
 */
public final class TestHost {

	private TestHost() {
	}

	/** Starts a server stand-in and makes it the app's server ("pumpkin.server"); registers the media provider stand-in. */
	public static AppServer startServer() throws Exception {
		// Port 0 asks for any free port; root() gives the address the app then uses.
		AppServer server = new AppServer(0);
		server.start();
		System.setProperty("pumpkin.server", server.root());
		Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
		return server;
	}

	public static void stopServer(AppServer server) {
		// Cleared before stopping, so a later test does not reach a server that is already gone.
		System.clearProperty("pumpkin.server");
		server.stop();
	}

	/** Registers mobile on the stand-in with the code it sends, as the app asks for it. */
	public static void register(AppServer server, String mobile, String password) {
		MaikeApi.getInstance();
		assertTrue(MaikeApi.requestVerCode(mobile));
		assertEquals(2, MaikeApi.register(mobile, password, server.lastCode(mobile)));
	}

	/** Stores the account as login and registration store it. */
	public static void storeAccount(String mobile, String password) {
		Account account = new Account();
		// The mobile goes in accountType and the password in accountId, serialized under the
		// "account" property.
		account.setAccountType(mobile);
		account.setAccountId(password);
		PropertyDao dao = new PropertyDao(RuntimeEnvironment.getApplication());
		dao.saveProperty("account", AppUtil.serialize(account));
		dao.close();
	}

	/** Registers mobile on the stand-in and stores the account here. */
	public static void signIn(AppServer server, String mobile, String password) {
		register(server, mobile, password);
		storeAccount(mobile, password);
	}

	/** A form posted to the stand-in's action, fields given as name, value, ...; its answer. */
	public static String post(AppServer server, String action, String... fields) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Fields come in name, value pairs, so an odd count throws on the last name; a repeated
		// name keeps its last value. For action "login" the form goes to root +
		// "mobile/login.action".
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		return HttpUtil.postForm(server.root() + "mobile/" + action + ".action", params);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads and main looper run until done holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// done is tested before each sleep, so a condition already true returns at once without
		// idling. 200 rounds of 50 ms make the 10 s limit.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 200) {
				throw new AssertionError("still waiting after 10 s");
			}
			Thread.sleep(50);
			idle();
		}
	}

	/**
	 * The provider stand-ins, empty, and the Contacts tab as in a new run of the app: its
	 * repository and the list's flags are process-wide statics that the host keeps between tests.
	 */
	public static ContentResolver freshContacts() {
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
		// Clearing the reference makes the next getInstance build a new repository.
		ReflectionHelpers.setStaticField(ContactRepository.class, "instanceRef", null);
		ContactsListActivity.contactsLoaded = false;
		ContactsListActivity.resultState = -1;
		ContactsListActivity.allowContactLoad = true;
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Waits until the Contacts tab's repository has no reload pending (its observer waits two
	 * seconds after the last change, then reloads on its own threads) and lets that reload end,
	 * so that nothing the app started posts into the next test.
	 */
	public static void settleContacts() throws InterruptedException {
		// The repository is held softly, so the reference may be null or already cleared; then
		// there is nothing to wait for.
		java.lang.ref.SoftReference<?> ref = ReflectionHelpers.getStaticField(ContactRepository.class, "instanceRef");
		Object repository = ref == null ? null : ref.get();
		if (repository != null) {
			waitFor(() -> !(Boolean) ReflectionHelpers.getField(repository, "loading"));
			// Ten more rounds of about 50 ms let results the reload posted reach the main looper.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				idle();
			}
		}
	}

	/** A raw contact put into the provider with its data rows, each given as mimetype, data1, data2, .... */
	public static long rawContact(String[]... rows) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The raw contact is inserted with no values; its id comes from the returned Uri.
		long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		for (String[] row : rows) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			v.put(ContactsContract.Data.MIMETYPE, row[0]);
			for (int i = 1; i < row.length; i++) {
				// Values after the mimetype fill data1, data2, ... in order. For example
				// {Phone.CONTENT_ITEM_TYPE, "123", "2"} gives data1 "123" and data2 "2".
				v.put("data" + i, row[i]);
			}
			resolver.insert(ContactsContract.Data.CONTENT_URI, v);
		}
		return id;
	}

	/** Opens the Contacts tab and waits for its first load. */
	public static ContactsListActivity openContactsTab() throws InterruptedException {
		ContactsListActivity tab = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(() -> ContactRepository.getInstance(tab).getContacts() != null);
		// One more run so the loaded contacts reach the list on the main looper.
		idle();
		return tab;
	}

	/**
	 * The phone's camera and crop screens for the screen that started the camera: the camera writes a
	 * photo of one colour through the output Uri it is given, the crop reads the file it is given
	 * and hands it back as the 96x96 "data" Bitmap, which it returns.
	 */
	public static Bitmap takePhoto(Activity screen, int color) throws Exception {
		ShadowActivity shadow = shadowOf(screen);
		// The camera intent must be the next one the screen started, or the action check fails.
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (OutputStream out = screen.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's data Uri is read as a file path, and the photo is scaled to the 96x96 the
		// crop extras ask for.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 96, 96, true);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}
}
