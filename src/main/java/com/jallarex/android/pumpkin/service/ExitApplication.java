/*
 * Tracks registered activities so they can all be finished together and the process then ended.
 * addActivity prunes entries that are already finishing before it appends. finishAll calls finish
 * on each entry and then exits the process.
 */
package com.jallarex.android.pumpkin.service;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExitApplication extends Application {

	private List activities = new LinkedList();
	private static ExitApplication instance;

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	public final void addActivity(Activity activity) {
		// Pruning on every add keeps the list from filling up with activities that have already
		// ended.
		for (Iterator i = activities.iterator(); i.hasNext();)
			if (((Activity) i.next()).isFinishing())
				i.remove();
		activities.add(activity);
	}

	public final void finishAll() {
		Activity activity;
		for (Iterator i = activities.iterator(); i.hasNext();) {

			activity = (Activity) i.next();
			activity.finish();
		}
		// Ends the process right after the finish requests, so no code after finishAll runs.
		System.exit(0);
	}
}
