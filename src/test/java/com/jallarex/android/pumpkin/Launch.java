package com.jallarex.android.pumpkin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallarex.android.pumpkin.activity.SplashActivity;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric, and does the host's part only: it sends the launcher
 * intent to SplashActivity, with the app server stand-in (stubs/appserver) set as its server,
 * runs the main looper, starts each activity the app asks for, then
 * prints the screen that shows and saves it as target/screen.png. Not a test: run it with
 * mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(0);
		server.start();
		System.setProperty("pumpkin.server", server.root());
		System.out.println("App server stand-in at " + server.root());
		// A phone's installer makes the app's private folder, where the splash copies its data.
		new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
		Robolectric.setupContentProvider(contactsprovider.ContactsProviderStub.class, android.provider.ContactsContract.AUTHORITY);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity top = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		for (int step = 0; step < 10; step++) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			Intent next = Shadows.shadowOf(top).getNextStartedActivity();
			if (next == null) {
				break;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			top = Robolectric.buildActivity(type, next).setup().get();
		}
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		View root = top.getWindow().getDecorView();
		System.out.println("Screen: " + top.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
		server.stop();
	}

	private static void printTexts(View view) {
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
