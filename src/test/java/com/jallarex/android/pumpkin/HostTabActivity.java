/*
 * Robolectric shadows that let the app's real TabActivity and TabHost run. Tabs starts each tab's
 * activity once through Robolectric and keeps it by tab id, so a later switch to that tab gets the
 * same instance. Empty shadow classes make Robolectric run the framework's own code for those
 * types.
 */
package com.jallarex.android.pumpkin;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's tabs. Robolectric's own shadows give a TabActivity a new plain TabHost and fake the
 * TabHost's tabs, so the app's tab host is never used and no tab's activity starts. These shadows,
 * registered for every test in robolectric.properties, replace them: TabActivity, TabHost and
 * TabSpec run their own code. Only the host's part of LocalActivityManager is done here, since
 * Robolectric's ActivityThread cannot launch an embedded activity: a tab's activity is built from
 * the tab's content intent and taken through create, start and resume, and its window's view goes
 * into the tab content as on a phone. Unlike a phone's, it has no parent activity (the app never
 * asks for one), so what it starts is recorded as started by itself.
 */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Tabs {
		/**
		 * Per LocalActivityManager instance: tab id to the activity started for it; entries are
		 * never removed.
		 */
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			Activity activity = started.get(id);
			if (activity == null) {
				try {
					// The content intent needs an explicit component, since its class name alone
					// decides what is built.
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class);
					// Steps run in a phone's order (create, start, postCreate, resume) before the
					// window is handed back.
					activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				started.put(id, activity);
			}
			// A repeated id returns the first activity's window; the new intent is not delivered
			// to it.
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for a tab whose activity was never started.
			return started.get(id);
		}
	}
}
