/*
 * Drives the launch sequence and the introduction pages under Robolectric. A launcher intent into
 * SplashActivity must broadcast a shortcut install, start LoginAndRegisterActivity for request 257
 * and copy phonelocation.dat into the app's data folder. IntroductionActivity shows five pages
 * with five navigation children and finishes with result -5, passing the register extra back, or
 * closes at once when the login extra is set.
 */
package com.jallarex.android.pumpkin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.IntroductionActivity;
import com.jallarex.android.pumpkin.activity.LoginAndRegisterActivity;
import com.jallarex.android.pumpkin.activity.SplashActivity;
import com.jallarex.android.pumpkin.view.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Jobs 1 and 6: the start as the launcher intent starts the app, and the introduction pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashPutsShortcutCopiesLocationDataAndOpensWelcome() throws Exception {
		// The old copy is deleted first so that the length check at the end proves the copy was
		// made in this run; mkdirs lets the delete and that check work when the folder does not
		// yet exist.
		File copy = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName(), "phonelocation.dat");
		copy.getParentFile().mkdirs();
		copy.delete();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Advancing the main looper by one second and then running delayed UI tasks lets timed
		// splash steps run before the broadcast and the started activity are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

		// get(0) relies on the shortcut being the first broadcast the application sent.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(LoginAndRegisterActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(257, next.requestCode);
		// The copy runs on a thread of its own: real time passes as well as the looper's.
		for (int i = 0; i < 100 && copy.length() == 0; i++) {
			// At most 100 rounds of a 50 ms sleep give the 5 s named in the failure message, and
			// each round also advances the main looper by 100 ms.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue("phonelocation.dat not copied within 5 s", copy.length() > 0);
	}

	@Test
	public void introductionPagesEndWithResultMinusFive() {
		Intent intent = new Intent().putExtra("register", 1);
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
		assertEquals(5, ((LinearLayout) intro.findViewById(R.id.introduction_layout)).getChildCount());
		assertEquals(5, ((NavigationView) intro.findViewById(R.id.introduction_nav)).getChildCount());

		intro.findViewById(R.id.introduction_button).performClick();
		assertTrue(intro.isFinishing());
		assertEquals(-5, shadowOf(intro).getResultCode());
		assertEquals(1, shadowOf(intro).getResultIntent().getIntExtra("register", 0));
	}

	@Test
	public void introductionClosesAtOnceAfterLogin() {
		// With the login extra set, the activity is already finishing when setup returns, before
		// any click.
		Activity intro = Robolectric.buildActivity(IntroductionActivity.class, new Intent().putExtra("login", 1)).setup().get();
		assertTrue(intro.isFinishing());
		assertEquals(-5, shadowOf(intro).getResultCode());
	}
}
