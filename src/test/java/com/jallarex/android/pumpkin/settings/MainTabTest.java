/*
 * Drives MainTabActivity and UpdateAPKService under Robolectric, using the registration, server,
 * dialog and button helpers of SettingsTestBase. The tests cover which tab opens, removal of a
 * leftover download, the two-press exit, the SIM check, and the update path from the service's
 * offer through the download to the installer intent. Robolectric never runs services on its own:
 * each started Intent is taken from the shadow application and run with runService. idle or
 * waitFor lets posted or background work finish before the asserts.
 */
package com.jallarex.android.pumpkin.settings;

import static com.jallarex.android.pumpkin.TestHost.idle;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.jallarex.android.pumpkin.activity.CardEditActivity;
import com.jallarex.android.pumpkin.activity.LoginActivity;
import com.jallarex.android.pumpkin.activity.MainTabActivity;
import com.jallarex.android.pumpkin.activity.RegisterActivity;
import com.jallarex.android.pumpkin.service.UpdateAPKService;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

/** Jobs 7 and 8: the main tabs, the SIM check, leaving, and the update. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends SettingsTestBase {

	@Test
	public void opensOnContactsAndLeavesOnTwoBackPresses() throws Exception {
		register();
		// A file recorded under downloadURL marks an earlier download, and opening the tabs must
		// delete it and clear the preference.
		File leftover = File.createTempFile("pumpkin", ".apk");
		PreferenceUtil.setPreference(app, "downloadURL", leftover.getPath());
		MainTabActivity main = mainTabs();
		assertEquals("contact", main.getTabHost().getCurrentTabTag());
		assertFalse(leftover.exists());
		assertNull(PreferenceUtil.getPreference(app, "downloadURL"));
		// The first back press starts nothing, and the second starts the home screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(app).getNextStartedActivity());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void opensOnCardsAndItsNewCardEditorAfterRegistering() {
		register();
		// The register extra set to 1 makes the tabs open on cards and start the card editor at
		// once.
		MainTabActivity main = Robolectric
				.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class).putExtra("register", 1))
				.setup().get();
		idle();
		assertEquals("cards", main.getTabHost().getCurrentTabTag());
		assertEquals(CardEditActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewSimAsksToRegisterAgain() {
		register();
		PreferenceUtil.setPreference(app, "SIM", "460001111111111");
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class);
		// The subscriber ID must be set on the activity's TelephonyManager before setup, since the
		// SIM is compared while the activity is created. It differs from the stored
		// 460001111111111.
		shadowOf((TelephonyManager) tabs.get().getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("460002222222222");
		tabs.setup();
		idle();
		assertEquals("手机号码已更换，请重新注册", shadowOf(dialog()).getMessage().toString());
		// Confirming the dialog starts RegisterActivity and stores the new subscriber ID in place
		// of the old one.
		ok();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("460002222222222", PreferenceUtil.getPreference(app, "SIM"));
	}

	@Test
	public void anUpdateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		register();
		// Mounted external storage is needed for the download to land on the SD card checked
		// below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mainTabs();
		// Opening the tabs starts the update check service, and running it yields the offer
		// dialog.
		runService(shadowOf(app).getNextStartedService());
		assertEquals("Pumpkin 2.0 is out", shadowOf(dialog()).getMessage().toString());
		ok();
		Intent download = null;
		// The download service need not be started by the time ok returns, so this polls up to 100
		// times at 20 ms, about two seconds.
		for (int i = 0; i < 100 && download == null; i++) {
			Thread.sleep(20);
			download = shadowOf(app).getNextStartedService();
		}
		assertEquals(server.root() + "mobile/apk/pumpkin.apk", download.getStringExtra("downloadurl"));
		runService(download);
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// On the SD card, where the installer can read it.
		assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile());
		// The path is remembered under downloadURL, the entry the first test shows being deleted
		// on the next start.
		assertEquals(apk.getPath(), PreferenceUtil.getPreference(app, "downloadURL"));
		// The downloaded bytes must equal the apk file the server serves from stubs/appserver/apk.
		assertArrayEquals(Files.readAllBytes(new File("stubs/appserver/apk/pumpkin.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void theUpdateServiceRestartedByTheSystemDoesNothing() {
		// A system restart of a service delivers a null Intent; the test passes as long as
		// onStartCommand returns without throwing.
		Robolectric.buildService(UpdateAPKService.class).create().get().onStartCommand(null, 0, 2);
	}

	@Test
	public void aClosedScreenIsLetGo() throws Exception {
		register();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// Only a weak reference is held, so the activity can be collected once nothing else refers
		// to it.
		WeakReference<LoginActivity> closed = new WeakReference<LoginActivity>(login.get());
		login.get().finish();
		login.pause().stop().destroy();
		// Drops the controller, which would otherwise keep the activity reachable.
		login = null;
		mainTabs();
		// Garbage collection is requested up to 20 times with short pauses, since one System.gc
		// call need not collect.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(closed.get());
	}

	@Test
	public void tappingTheUpdateNotificationStartsTheDownload() throws Exception {
		NotificationHelper.showNotification(app, "Pumpkin 2.0 is out", 3, server.root() + "mobile/apk/pumpkin.apk", -1, false);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sends the pending intent of the notification with id 0, as a tap would.
		shadowOf(manager).getNotification(0).contentIntent.send();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateAPKService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.root() + "mobile/apk/pumpkin.apk", download.getStringExtra("downloadurl"));
	}

	/** The host's part: runs the service the app started. */
	static void runService(Intent intent) {
		// Creates the service with the given Intent and delivers one start command with flags 0
		// and start ID 1; idle then runs what it posted.
		Robolectric.buildService(UpdateAPKService.class, intent).create().startCommand(0, 1);
		idle();
	}
}
