/*
 * Drives the app screen by screen in a loop of at most 20 steps. Each step runs the main looper,
 * then either starts the screen the top one asked for, or pops a finishing screen and hands its
 * result to the one beneath, or acts as the user when registering. When none applies it stops.
 * stack and requests grow and shrink together, so both lists are indexed alike.
 */
package com.jallarex.android.pumpkin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;
import contactsprovider.ContactsProviderStub;
import mediaprovider.MediaProviderStub;

import com.jallarex.android.pumpkin.activity.IntroductionActivity;
import com.jallarex.android.pumpkin.activity.LoginAndRegisterActivity;
import com.jallarex.android.pumpkin.activity.RegisterActivity;
import com.jallarex.android.pumpkin.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric, and does the host's part: it starts the app server
 * stand-in (stubs/appserver) and sets it as the app's server, registers the contacts and media
 * provider stand-ins, sends the launcher intent to SplashActivity, runs the main looper, starts each screen
 * the app asks for and hands each screen's result back to the one that asked. It prints every
 * screen that shows (its activity and visible texts) and saves the last one as target/screen.png.
 * With -Dregister=PHONE it also acts as a new user who registers PHONE with the code the stand-in
 * sends, and pages through the introduction to the main tabs. Not a test: run it with
 * mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dregister=13800000001]
 * [-Drobolectric.graphicsMode=NATIVE, on x86-64, for a drawn screen.png]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Screens in start order; the last is the one showing.
	 */
	private final List<Activity> stack = new ArrayList<Activity>();
	/**
	 * Request code each screen was started with, at the same index as in stack; below 0 means
	 * nobody waits for its result.
	 */
	private final List<Integer> requests = new ArrayList<Integer>();

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which root() then reports.
		AppServer server = new AppServer(0);
		server.start();
		System.setProperty("pumpkin.server", server.root());
		System.out.println("App server stand-in at " + server.root());
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
		// A phone's installer makes the app's private folder, where the splash copies its data.
		new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
		String phone = System.getProperty("register");
		if (phone != null) {
			// The phone's SIM holds its own number.
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(phone);
		}

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start, postCreate and resume before the splash is pushed as a screen
		// that answers nobody.
		push(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get(), -1);
		for (int step = 0; step < 20; step++) {
			// Runs posted work due within 5 s of looper time, so delayed posts such as the
			// splash's timer fire now.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			Activity top = stack.get(stack.size() - 1);
			ShadowActivity shadow = Shadow.extract(top);
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				push(Robolectric.buildActivity(type, next.intent).setup().get(), next.requestCode);
			} else if (top.isFinishing() && stack.size() > 1) {
				// remove(int) takes the value at that index, so stack's size is read before stack
				// itself shrinks.
				int request = requests.remove(stack.size() - 1);
				stack.remove(stack.size() - 1);
				Activity caller = stack.get(stack.size() - 1);
				if (request >= 0) {
					((ShadowActivity) Shadow.extract(caller)).callOnActivityResult(request, shadow.getResultCode(), shadow.getResultIntent());
				}
			} else if (phone == null || !actAsUser(top, phone, server)) {
				break;
			}
		}
		Activity top = stack.get(stack.size() - 1);
		View root = top.getWindow().getDecorView();
		// Width and height are 0 on an unlaid-out window, and createBitmap rejects 0, hence the
		// minimum of 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Written relative to the working directory, so target must already exist, as it does
		// under Maven.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
		server.stop();
	}

	private void push(Activity activity, int request) {
		stack.add(activity);
		requests.add(request);
		// Lets the new screen's posted work run before its texts are printed.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	/** The user's part on the screens of a registration; false when there is nothing to do. */
	private static boolean actAsUser(Activity top, String phone, AppServer server) {
		if (top instanceof LoginAndRegisterActivity) {
			top.findViewById(R.id.register_new_btn).performClick();
		} else if (top instanceof RegisterActivity && ((EditText) top.findViewById(R.id.my_vercode)).length() == 0) {
			((EditText) top.findViewById(R.id.my_account)).setText(phone);
			((EditText) top.findViewById(R.id.my_password)).setText("1234");
			top.findViewById(R.id.get_vercode).performClick();
			for (int i = 0; i < 100 && server.lastCode(phone) == null; i++) {
				idle();
			}
			((EditText) top.findViewById(R.id.my_vercode)).setText(server.lastCode(phone));
			System.out.println("User: registers " + phone + " with password 1234 and code " + server.lastCode(phone));
			top.findViewById(R.id.register).performClick();
			// Same bound while registration finishes the screen; the main loop then pops it.
			for (int i = 0; i < 100 && !top.isFinishing(); i++) {
				idle();
			}
		} else if (top instanceof IntroductionActivity) {
			top.findViewById(R.id.introduction_button).performClick();
		} else {
			return false;
		}
		return true;
	}

	/** Lets the app's background threads run a little, then its main looper. */
	private static void idle() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Runs only work already due; the looper clock does not move.
		ShadowLooper.idleMainLooper();
	}

	private static void printTexts(View view) {
		// An invisible view hides its whole subtree, so none of its children are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
