/*
 * A process-wide singleton list of activities. MyBaseNoBaseActivity adds itself in onCreate and
 * removes itself in onDestroy. getInstance is synchronized, but the list methods are not.
 */
package com.dorravik.libs.utils;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
	private static ActivityStack instance;
	private ArrayList<Activity> activities = new ArrayList<Activity>();
	private ActivityStack() {
	}
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	/**
	 * Returns the live list, not a copy, so a caller that changes it changes the stack.
	 */
	public ArrayList<Activity> getActivities() {
		return activities;
	}
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
};
