/*
 * Keeps a static instance, set by the constructor and by onCreate, and a list of registered
 * screens. Only exit empties the list, so finished screens stay in it until then.
 */
package com.brivira.car3dOnline.game;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application object (manifest's application). Screens register themselves with addActivity in
 * onCreate; exit finishes every registered screen that is still open.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public MyApplication() {
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			// Fallback for calls made before the framework has created the application; the object
			// built here has no base context attached.
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Finishes every registered screen and forgets them. */
	public void exit() {
		// A copy is iterated so the list can change while screens finish.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
